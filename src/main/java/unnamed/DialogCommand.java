/*
 * Exits the application, first deleting every record store when it was constructed with reset set
 * to true.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class DialogCommand implements Callback {
	private boolean reset;

	public DialogCommand(boolean reset) {
		this.reset = reset;
	}

	public void execute() {
		if (reset) {
			// Wipe every record store: mails, accounts and settings.
			String[] stores = RecordStore.listRecordStores();
			for (int i = 0; stores != null && i < stores.length; i++) {
				// A store that fails to delete is skipped so the others are still removed, and the
				// app exits either way.
				try {
					RecordStore.deleteRecordStore(stores[i]);
				} catch (Exception e) {
				}
			}
		}
		AppController.exitApp();
	}
}
