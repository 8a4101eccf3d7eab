/*
 * Uploads contacts to the gateway one at a time with command 46 and stores each returned server id
 * in the local address book. When not connected it hands itself to LoginTask first. A skipped
 * contact and a normal send each advance the shared ProgressGauge three times, the count
 * RecipientSearchAction's timer assumes. The finished flag records that an error was shown or that
 * the last save already chose the next screen, so run does not show the contact list a second
 * time.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

public class ContactSyncTask
        extends AsyncTask {

    private Vector entries;
    /**
     * When true, contacts whose strEmail AddressBookManager already holds are not sent.
     */
    private boolean skipKnownEmails;
    private boolean finished;

    public ContactSyncTask(Vector contacts) {
        this(contacts, false);
    }

    public ContactSyncTask(Vector contacts, boolean skipKnownEmails) {
        entries = contacts;
        this.skipKnownEmails = skipKnownEmails;
    }

    public void run() {
        if (!MIDletEmailClient.connected) {
            LoginTask.start(this);
            return;
        }

        for (int i=0; i<entries.size(); i++) {
        	//check whether the email is already known
        	boolean ignore = false;
        	Hashtable contact = (Hashtable) entries.elementAt(i);
        	if (this.skipKnownEmails) {
            	// With skipping on, every entry must hold strEmail, because toString is called on
            	// the value.
            	if (AddressBookManager.containsEmail(contact.get("strEmail").toString())) {
            		ignore = true;
            	}
        	}
        	
        	if (ignore) {
                // Three ticks, the same as a sent contact, keep the gauge in step with the planned
                // total.
                ProgressGauge.getCurrent().increment();
                ProgressGauge.getCurrent().increment();
                ProgressGauge.getCurrent().increment();
        	} else {
            	ServerResponse response = new ServerResponse(contact);
                // buildContactMap copies the eight contact fields; ServerResponse.get gives "" for
                // absent keys, so a new contact is sent with an empty intId.
                String data = buildContactMap(response);

                //start login
                ServerProtocol serverProtocol = new ServerProtocol();
                String dataReceived = null;

                try {
                    if (serverProtocol.login()) {
                        serverProtocol.sendCommandArg(data, 46);
                        ProgressGauge.getCurrent().increment();
                        dataReceived = serverProtocol.receive();

                        // Only the last entry passes true, so only its save may pick the screen
                        // that follows.
                        saveContact(dataReceived, contact, (i==entries.size()-1));
                    } else {
                        ProgressGauge.getCurrent().increment();
                        //alert display if status is show
                        UiAlerts.showConnectError(ScreenManager.getMainScreen(), 14);
                        finished = true;
                    }

                    ProgressGauge.getCurrent().increment();
                } catch (Exception e) {
                    UiAlerts.showConnectError(ScreenManager.getMainScreen(), 14);
                    finished = true;
                }
                serverProtocol.close();
                ProgressGauge.getCurrent().increment();
        	}
        }

        //show contacts
        if (!this.finished) {
            AddressBookManager.showContacts(AppController.getMidlet());
        }
	}

    /**
     * Parses the reply. On errOK it puts the server's intId into the caller's table and updates
     * the local contact; the previous intId, or "-1" when the entry had none, tells
     * handleSyncResult whether this was an add or an edit.
     */
    private void saveContact(String dataReceived, Hashtable pendingData, boolean lastContact) {
        ServerResponse response = ServerProtocol.parseResponse(dataReceived);
        if ("errOK".equals(response.get("strErr"))) {
        	String oldId = "-1";
        	if (pendingData.containsKey("intId")) {
        		oldId = pendingData.get("intId").toString();
        	}
    		// pendingData is the same Hashtable held in entries, so the caller's map is changed in
    		// place.
    		pendingData.put("intId", response.get("intId"));
            AddressBookManager.updateContact(new ParamMap(pendingData));
            if (lastContact) {
            	handleSyncResult(oldId);
                finished = true;
            }
        } else {
            String errStr = LocalizedStrings.get("發生未知錯誤...") + response.get("strErr") + " (042-2)";
            ScreenManager.getInstance().show(MessageForm.showWithRedirect("", errStr, ScreenManager.getMainScreen(), -2, false), true);
            finished = true;
        }
    }

    /**
     * A new contact ("-1") reopens the contact list; an edited one only calls refreshContacts.
     */
    private void handleSyncResult(String oldId) {
	    //show contacts
        if ("-1".equals(oldId)) {
            AddressBookManager.showContacts(AppController.getMidlet());
        } else {
            AddressBookManager.refreshContacts();
        }
    }

	/**
	 * The table is sized for the eight fields, and encodeHashtable turns it into the string sent
	 * with command 46.
	 */
	private String buildContactMap(ServerResponse response){
		Hashtable hashtable = new Hashtable(8);
		
		hashtable.put("intId", response.get("intId"));
		hashtable.put("strName", response.get("strName"));
		hashtable.put("strEmail", response.get("strEmail"));
		hashtable.put("strMobilePhone", response.get("strMobilePhone"));
		hashtable.put("strCompany", response.get("strCompany"));
		hashtable.put("strTitle", response.get("strTitle"));
		hashtable.put("strTelephone", response.get("strTelephone"));
		hashtable.put("strFax", response.get("strFax"));

		return ServerProtocol.encodeHashtable(hashtable);
	}

    
}
