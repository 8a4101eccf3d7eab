/*
 * Registers this MIDlet with the display manager when it starts, then shows a list view built from
 * a bundled XML resource; pausing and destroying do nothing.
 */
package cameo.addressbook;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.DisplayManager;
import unnamed.MailFacade;

public class MIDletAddressBook extends MIDlet{
	public void startApp(){
		DisplayManager.register(this);
		MailFacade.showListView("/testAddressBook.xml");
	}
	
	public void pauseApp(){
		
	}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		
	}
}
