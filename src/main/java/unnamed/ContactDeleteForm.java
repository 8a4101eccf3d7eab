/*
 * Runs first through LoginTask when the client is not connected; run is then expected to be called
 * again. Each contact id gets its own ServerProtocol, login, request and errOK check before it is
 * removed locally. The first failure stops the loop, so ids before it stay deleted on both sides
 * and the ids after it are left alone.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

/**
 * Deletes contacts on the gateway (command 47, one request per contact), then in the local address book,
 * and shows the address book again. Run (showRunnable) after ComposeLauncher's confirmation.
 */
public class ContactDeleteForm extends AsyncTask {
	/**
	 * Server-side contact ids, each sent in its own request under the key "intId".
	 */
	private String[] intIds;
	/**
	 * When true, AddressBookManager.clearContacts runs after every id has been deleted on the
	 * server.
	 */
	private boolean all;

	public ContactDeleteForm(String[] intIds) {
		this(intIds, false);
	}

	public ContactDeleteForm(String[] intIds, boolean all) {
		this.intIds = intIds;
		this.all = all;
	}

	public void run() {
		if (!MIDletEmailClient.connected) {
			LoginTask.start(this);
			return;
		}

		for (int i = 0; i < intIds.length; i++) {
			Hashtable args = new Hashtable(1);
			args.put("intId", intIds[i]);
			ServerProtocol serverProtocol = new ServerProtocol();
			try {
				// A failed login, a reply other than errOK, or an exception each show an error and
				// return; finally still closes the connection for that contact.
				if (!serverProtocol.login()) {
					UiAlerts.showConnectError(ScreenManager.getMainScreen(), 20);
					return;
				}
				serverProtocol.sendCommandArg(ServerProtocol.encodeHashtable(args), 47);
				ServerResponse response = ServerProtocol.parseResponse(serverProtocol.receive());
				if (!"errOK".equals(response.get("strErr"))) {
					String errStr = LocalizedStrings.get("發生未知錯誤...") + response.get("strErr");
					ScreenManager.getInstance().show(MessageForm.showWithRedirect("", errStr, ScreenManager.getMainScreen(), -2, false), true);
					return;
				}
				AddressBookManager.removeContact(intIds[i]);
			} catch (Exception e) {
				UiAlerts.showConnectError(ScreenManager.getMainScreen(), 20);
				return;
			} finally {
				serverProtocol.close();
			}
		}
		if (all) {
			AddressBookManager.clearContacts();
		}

		// Reached only when every request in the loop succeeded.
		AddressBookManager.showContacts(AppController.getMidlet());
	}
}
