package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The inbox: one store per day of the mails' date, "datexxx" + yyyy-MM-dd
 * (DataStore.dateKey), kept for the days of Preferences.RETAIN_DAYS; and its
 * unread counter, the store "unReadInboxMailCount" with one record per unread
 * inbox mail holding the name of the mail's day store.
 */
public class MailboxRefresher {

	private static final String DAY_PREFIX = "datexxx";

	private static final String UNREAD_STORE = "unReadInboxMailCount";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** The day stores, newest first. */
	public static String[] getStoreNames() {
		String[] all = RecordStore.listRecordStores();
		Vector names = new Vector();
		for (int i = 0; all != null && i < all.length; i++) {
			if (!all[i].startsWith(DAY_PREFIX))
				continue;
			int j = 0;
			while (j < names.size() && ((String) names.elementAt(j)).compareTo(all[i]) > 0)
				j++;
			names.insertElementAt(all[i], j);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public static int getUnreadCount() {
		return BlobStore.listRecordIds(UNREAD_STORE).size();
	}

	public static void onUnreadAdded(String storeName) {
		Vector record = new Vector(1);
		record.addElement(storeName);
		BlobStore.addRecord(UNREAD_STORE, record);
	}

	public static void onUnreadRemoved(String storeName) {
		int id = BlobStore.findId(UNREAD_STORE, 0, storeName);
		if (id != -1)
			BlobStore.deleteRecord(UNREAD_STORE, id);
	}

	/** Deletes the day store with its mails' attachments and their unread marks. */
	public static void clearStore(String storeName) {
		Vector ids = BlobStore.listRecordIds(storeName);
		for (int i = 0; i < ids.size(); i++)
			MailStorage.deleteAttachments(new MailRecord(storeName, ((Integer) ids.elementAt(i)).intValue()));
		BlobStore.deleteStore(storeName);

		int id;
		while ((id = BlobStore.findId(UNREAD_STORE, 0, storeName)) != -1)
			BlobStore.deleteRecord(UNREAD_STORE, id);
	}

	/** Deletes every day store (the inbox's "delete all"). */
	public static void clearAll() {
		String[] names = getStoreNames();
		for (int i = 0; i < names.length; i++)
			clearStore(names[i]);
		MainMenu.refreshMenu();
	}

	/** Deletes the day stores older than the retention setting. */
	public static void refreshFolders() {
		int days;
		try {
			days = Integer.parseInt(Preferences.get(Preferences.RETAIN_DAYS).trim());
		} catch (NumberFormatException e) {
			return;
		}
		// the oldest day kept is today - (days - 1)
		String lastDropped = DAY_PREFIX
				+ DateUtil.formatTimestamp(new Date(System.currentTimeMillis() - days * DAY_MILLIS)).substring(0, 10);
		String[] names = getStoreNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].compareTo(lastDropped) <= 0)
				clearStore(names[i]);
		}
	}

	/** Applies the retention setting and redraws the main menu's counters. */
	public static void refresh() {
		refreshFolders();
		MainMenu.refreshMenu();
	}

	/** Counts the unread inbox mails anew. */
	public static void refreshInbox() {
		BlobStore.deleteStore(UNREAD_STORE);
		String[] names = getStoreNames();
		for (int i = 0; i < names.length; i++) {
			Vector ids = BlobStore.listRecordIds(names[i]);
			for (int j = 0; j < ids.size(); j++) {
				MailRecord mail = new MailRecord(names[i], ((Integer) ids.elementAt(j)).intValue());
				if ("0".equals(mail.get("strIsRead")))
					onUnreadAdded(names[i]);
			}
		}
		MainMenu.refreshMenu();
	}
}
