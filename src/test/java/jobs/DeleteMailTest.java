package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import unnamed.DataStore;
import unnamed.DateUtil;
import unnamed.MailRecord;
import unnamed.MailStorage;
import unnamed.MailboxRefresher;

/**
 * J14: deletes from the inbox: one mail on phone and server (cmd 13), one on the phone only, the oldest day from the
 * storage-full dialog, a page, then all.
 */
public class DeleteMailTest {
	/** Free bytes the phone's record stores report; -1: the JVM's free memory, as MicroEmulator's memory RMS. */
	private static volatile int free = -1;

	@Test
	public void deletesOnPhoneAndServerAndFreesAFullStorage() throws Exception {
		GreenMail greenMail = Suite.servers().greenMail();
		Phone.start(Suite.CLIENT, Suite.jad("enterprise"), () -> ((Common) MIDletBridge.getMicroEmulator())
				.setRecordStoreManager(new MemoryRecordStoreManager() {
					public int getSizeAvailable(RecordStoreImpl store) {
						return free >= 0 ? free : super.getSizeAvailable(store);
					}
				}));
		Phone.type("行動電話號碼", "0912345678");
		Phone.type("密碼", "1234");
		Phone.command("啟動");
		Phone.waitFor("收件匣");

		for (String subject : new String[] { "On the server", "Kept on the server" })
			greenMail.getUserManager().getUser("tester").deliver(
					GreenMailUtil.createTextEmail("tester@localhost", "amy@example.com", subject, "x", ServerSetupTest.SMTP));
		MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUser("tester"));
		long[] uids = inbox.getMessageUids();
		String yesterday = DateUtil.formatTimestamp(new Date(System.currentTimeMillis() - 86400000L));
		store("Old 1", "", yesterday);
		store("Old 2", "", yesterday);
		for (int i = 1; i <= 6; i++)
			store("New " + i, "", DateUtil.currentTimestamp());
		// newest first: these two head the list
		store("Kept on the server", String.valueOf(uids[1]), DateUtil.currentTimestamp());
		store("On the server", String.valueOf(uids[0]), DateUtil.currentTimestamp());

		Phone.select("收件匣");
		Phone.highlight("On the server");
		Phone.command("同步刪除伺服器郵件");
		Phone.command("確定");
		Phone.waitUntil(d -> inbox.getMessageCount() == 1, "the mail deleted on the server");
		assertEquals(Collections.singletonList(String.valueOf(uids[0])), Suite.servers().user().trash());
		Phone.waitUntil(d -> MailStorage.countMails("PushEmailTrashCan") == 0, "the trash can emptied");

		Phone.highlight("Kept on the server");
		Phone.command("刪除郵件");
		Phone.command("確定");
		Phone.waitUntil(d -> !Phone.text(d).contains("Kept on the server") && Phone.text(d).contains("New 6"), "the mail gone");
		assertArrayEquals(new long[] { uids[1] }, inbox.getMessageUids());

		// no room left to move a mail to To-do: the storage-full dialog frees the oldest day
		free = 0;
		Phone.highlight("New ");
		Phone.command("移至【待處理】");
		Phone.waitFor("儲存空間不足，無法儲存新郵件，請至收件匣刪除最久之前那天的郵件(002-1)");
		free = -1;
		Phone.command("刪除最早一日郵件");
		Phone.command("確定");
		Phone.waitUntil(d -> Phone.text(d).startsWith("收件匣\n") && MailboxRefresher.getStoreNames().length == 1, "the oldest day deleted");
		assertEquals(6, MailStorage.countMails("datexxx" + DateUtil.currentTimestamp().substring(0, 10)));

		Phone.command("刪除本頁郵件");
		Phone.command("確定");
		Phone.select("收件匣 (0/1)");
		Phone.command("刪除所有郵件");
		Phone.command("確定");
		Phone.waitUntil(d -> Phone.text(d).equals("收件匣\n"), "the empty inbox");
		assertEquals(0, MailboxRefresher.getStoreNames().length);
	}

	private static void store(String subject, String uid, String date) {
		MailRecord mail = new MailRecord();
		mail.put("strMailSaveType", "1");
		mail.put("strMailID", uid);
		mail.put("strSender", "amy@example.com");
		mail.put("strDate", date);
		mail.put("strSubject", subject);
		mail.put("strIsRead", "1");
		MailStorage.storeMail(DataStore.dateKey(mail), mail);
	}
}
