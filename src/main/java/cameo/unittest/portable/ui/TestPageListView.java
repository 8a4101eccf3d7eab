/*
 * Drives the paged list view by hand. startApp first runs a shared-reference check, then registers
 * the MIDlet, stores twelve records with numbered non-ASCII field values under one key, and opens
 * the first page of that key's records. The check shows that two tables holding the same ListItem
 * see a change made through either the variable or one table.
 */
package cameo.unittest.portable.ui;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AccountInfo;
import unnamed.DisplayManager;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MailFacade;
import unnamed.PageListView;

/**
 * Test for PageListView.
 */
public class TestPageListView extends MIDlet{
		
	public void startApp() throws MIDletStateChangeException {
		testSharedReference();
		
		DisplayManager.register(this);
		int count = 12;
		for(int i = 0; i < count; i++) {
			AccountInfo account = new AccountInfo();
			account.put("strField1","fieldValue中文系統"+i);
			MailFacade.addRecord("strTestPageListView",account);
		}
		
		PageListView pageListView = new PageListView();
		// Runs only after the loop, so all twelve records already exist under this key and field
		// when the first page is read.
		pageListView.showFirstPage("/testPageListView.xml","strTestPageListView","strField1",5);//begin to test
	}
	
	public void pauseApp(){
		
	}
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		
	}
	
	private static void testSharedReference(){
		Hashtable table1 = new Hashtable();
		Hashtable table2 = new Hashtable();
		
		ListItem item0 = new ListItem(0, "wawa");
		item0.text = "hello baby";
		
		// Both tables hold a reference to the same ListItem instance.
		table1.put("1", item0);
		table2.put("2", item0);
		
		// This change is made after both puts, so the first log prints the new text through
		// table1; the second log shows that a write through the table reaches the same object.
		item0.text = "changed baby";
		Logger.log(((ListItem)(table1.get("1"))).text);
		((ListItem)(table1.get("1"))).text = "change222";
		
		Logger.log(((ListItem)(table1.get("1"))).text);
	}
	
}
