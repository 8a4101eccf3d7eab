/*
 * Pulls the server's blacklist rules into local storage and drops local rules the server no longer
 * sends. If not connected, run hands itself to LoginTask and stops. Otherwise it pushes status,
 * sends command 39 with intIncludeAdmin set, and saves each rule parsed from the replies. After
 * the sync it can show a return screen.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

public class MailSyncTask extends AsyncTask {

	private boolean openAfterSync;

	private FormScreen returnScreen;

	public MailSyncTask() {
		this(false, null);
	}

	public MailSyncTask(boolean openAfterSync, FormScreen returnScreen) {
		this.openAfterSync = openAfterSync;
		this.returnScreen = returnScreen;
	}

	public void run() {
		if (!MIDletEmailClient.connected) {
			LoginTask.start(this);
			return;
		}
		new PushStatusThread(false).run();

		ServerProtocol sp = new ServerProtocol();
		if (sp.login()) {
			sp.sendCommandArg(buildRequest(), 39);
			Vector serverIDs = new Vector(1);
			// read rules until the server has no more (it closes the connection: IndexOutOfBoundsException)
			while (true) {
				try {
					ServerResponse response = ServerProtocol.parseResponse(sp.receive());
					MailRule rule = new MailRule(response);
					BlacklistStore.save(rule);
					serverIDs.addElement(rule.get("intID"));
				} catch (IndexOutOfBoundsException e) {
					// Only this end-of-stream case prunes the local rules. Any other exception
					// stops the loop without pruning, so a failed read deletes nothing locally.
					removeMissing(serverIDs);
					break;
				} catch (Exception e) {
					break;
				}
			}
		}
		sp.close();

		if (openAfterSync) {
			ScreenManager.getInstance().show(returnScreen, true);
		}

	}

	private String buildRequest() {
		Hashtable h = new Hashtable(1);
		h.put("intIncludeAdmin", "1");
		return ServerProtocol.encodeHashtable(h);
	}

	/**
	 * A local rule is kept only if its intID equals one the server sent. If the server sent 3 and
	 * 5 and the local rules are 3, 4 and 5, then rule 4 is removed.
	 */
	private static void removeMissing(Vector serverIDs) {
		Vector known = BlacklistStore.getAll();
		for (int i = 0; i < known.size(); i++) {
			MailRule mailRule = (MailRule) known.elementAt(i);
			if (!serverIDs.contains(mailRule.get("intID")))
				BlacklistStore.remove(mailRule.getId());
		}
	}

}
