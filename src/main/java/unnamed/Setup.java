package unnamed;

import com.obraro.midp.MIDletEmailClient;

/**
 * The address-book download (gateway command 48): replaces the local address book with the contacts the
 * gateway keeps. With showResult (ListAddressBook.downloadAddressBook) it ends on the address book; after a
 * login it runs silently.
 */
public class Setup extends AsyncTask {
	// true while the download runs
	public static boolean syncing = false;

	private boolean showResult;

	public Setup(boolean showResult) {
		this.showResult = showResult;
	}

	public void run() {
		if (!MIDletEmailClient.connected) {
			LoginTask.start(this);
			return;
		}
		// Stays true through a failed login too; reset after the close.
		syncing = true;
		ServerProtocol serverProtocol = new ServerProtocol();
		boolean loggedIn = serverProtocol.login();
		if (loggedIn) {
			serverProtocol.sendCommand(48);
			// Cleared only after login and the request. A connection that drops midway leaves just
			// the contacts received.
			AddressBookManager.clearContacts();
			// Any exception, end of stream or a bad packet alike, ends the download.
			try {
				// one contact a packet, until the connection ends
				while (true) {
					ServerResponse contact = ServerProtocol.parseResponse(serverProtocol.receive());
					AddressBookManager.updateContact(new ParamMap(contact.getTable()));
				}
			} catch (Exception e) {
			}
		}
		serverProtocol.close();
		syncing = false;

		if (showResult) {
			if (loggedIn) {
				AddressBookManager.showContacts(AppController.getMidlet());
			} else {
				UiAlerts.showConnectError(ScreenManager.getMainScreen(), 19);
			}
		}
	}
}
