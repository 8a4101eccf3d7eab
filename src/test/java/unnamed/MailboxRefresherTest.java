package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * The inbox's day stores and unread counter, driven as MailStorage drives them (storeMail adds the mail to
 * DataStore.dateKey's store and reports it unread; markAsRead and removeMail report it gone).
 */
public class MailboxRefresherTest {

	@Before
	public void freshPhone() throws Exception {
		Rms.reset();
	}

	@Test
	public void theUnreadCounterCountsPerDayStore() {
		// Day store names are "datexxx" plus the first 10 characters of a timestamp.
		String today = "datexxx" + day(0);
		String yesterday = "datexxx" + day(1);
		MailboxRefresher.onUnreadAdded(today);
		MailboxRefresher.onUnreadAdded(today);
		MailboxRefresher.onUnreadAdded(yesterday);
		assertEquals(3, MailboxRefresher.getUnreadCount());

		MailboxRefresher.onUnreadRemoved(today);
		assertEquals(2, MailboxRefresher.getUnreadCount());
		// a cleared day takes its unread mails with it
		MailboxRefresher.clearStore(yesterday);
		// Three added and one removed leave 2; clearing yesterday takes its one unread mail and
		// leaves 1.
		assertEquals(1, MailboxRefresher.getUnreadCount());
	}

	@Test
	public void dayStoresAreNamedByTheMailDateListedNewestFirstAndKeptForTheRetentionDays() {
		int[] ages = { 9, 7, 6, 0 };
		for (int i = 0; i < ages.length; i++) {
			MailRecord mail = new MailRecord();
			mail.put("strDate", day(ages[i]) + " 12:00:00");
			mail.put("strIsRead", "0");
			String store = DataStore.dateKey(mail);
			BlobStore.addRecord(store, mail.getItems());
			MailboxRefresher.onUnreadAdded(store);
		}
		// A store that is not a day store must stay out of getStoreNames and survive the retention
		// clean-up.
		BlobStore.addRecord("PushEmailSentbox", new MailRecord().getItems());
		assertArrayEquals(new String[] { "datexxx" + day(0), "datexxx" + day(6), "datexxx" + day(7), "datexxx" + day(9) },
				MailboxRefresher.getStoreNames());

		// 7 days: today and the six before it
		Preferences.put(Preferences.RETAIN_DAYS, "7");
		MailboxRefresher.refreshFolders();
		// The stores 7 and 9 days old are dropped, and their two unread mails leave the counter: 4
		// becomes 2.
		assertArrayEquals(new String[] { "datexxx" + day(0), "datexxx" + day(6) }, MailboxRefresher.getStoreNames());
		assertEquals(2, MailboxRefresher.getUnreadCount());
		assertEquals(1, BlobStore.listRecordIds("PushEmailSentbox").size());
	}

	/**
	 * 24L keeps the product in long arithmetic. In int, 25 days would be 2,160,000,000, past
	 * Integer.MAX_VALUE.
	 */
	private static String day(int daysAgo) {
		return DateUtil.formatTimestamp(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000)).substring(0, 10);
	}
}
