package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;

import unnamed.DateUtil;
import unnamed.MailStorage;
import unnamed.MailboxRefresher;
import unnamed.Rms;

/**
 * Deletes from the inbox: one mail on phone and server (cmd 13), one on the phone only, the oldest day from the
 * storage-full dialog, a page, then all.
 */
public class DeleteMailTest {

	@Test
	public void deletesOnPhoneAndServerAndFreesAFullStorage() throws Exception {
		// record stores whose free space Rms.setSizeAvailable sets
		Suite.startLoggedIn(Suite.jad("enterprise"), () -> ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(Rms.STORES));

		// The server's UIDs become the phone mails' strMailID, tying the two lists together.
		long[] uids = { Suite.deliver(Suite.mail("amy@example.com", "On the server", "x")),
				Suite.deliver(Suite.mail("amy@example.com", "Kept on the server", "x")) };
		GreenMail greenMail = Suite.servers().greenMail();
		MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUser("tester"));
		Suite.storeMail("Old 1", Suite.yesterday());
		Suite.storeMail("Old 2", Suite.yesterday());
		for (int i = 1; i <= 6; i++)
			Suite.storeMail("New " + i, DateUtil.currentTimestamp());
		// newest first: these two head the list
		Suite.storeMail("Kept on the server", DateUtil.currentTimestamp(), "strMailID", String.valueOf(uids[1]));
		Suite.storeMail("On the server", DateUtil.currentTimestamp(), "strMailID", String.valueOf(uids[0]));

		Phone.select("收件匣");
		Phone.highlight("On the server");
		Phone.command("同步刪除伺服器郵件");
		Phone.command("確定");
		// One message is left on the server after the cmd 13 delete.
		Phone.waitUntil(d -> inbox.getMessageCount() == 1, "the mail deleted on the server");
		assertEquals(Collections.singletonList(String.valueOf(uids[0])), Suite.servers().user().trash());
		Phone.waitUntil(d -> MailStorage.countMails("PushEmailTrashCan") == 0, "the trash can emptied");

		Phone.highlight("Kept on the server");
		Phone.command("刪除郵件");
		Phone.command("確定");
		// Waiting for New 6 as well means the list has been redrawn, not merely not yet drawn.
		Phone.waitUntil(d -> !Phone.text(d).contains("Kept on the server") && Phone.text(d).contains("New 6"), "the mail gone");
		// A phone-only delete leaves the server's message in place.
		assertArrayEquals(new long[] { uids[1] }, inbox.getMessageUids());

		// no room left to move a mail to To-do: the storage-full dialog frees the oldest day
		Rms.setSizeAvailable(0);
		Phone.highlight("New ");
		Phone.command("移至【待處理】");
		Phone.waitFor("儲存空間不足，無法儲存新郵件，請至收件匣刪除最久之前那天的郵件(002-1)");
		Rms.setSizeAvailable(-1);
		Phone.command("刪除最早一日郵件");
		Phone.command("確定");
		// Only today's store is left once yesterday's two mails are gone.
		Phone.waitUntil(d -> Phone.text(d).startsWith("收件匣\n") && MailboxRefresher.getStoreNames().length == 1, "the oldest day deleted");
		// Eight mails were stored today, minus the two deleted above, which leaves 6. The day
		// store is named after the timestamp's first ten characters.
		assertEquals(6, MailStorage.countMails("datexxx" + DateUtil.currentTimestamp().substring(0, 10)));

		Phone.command("刪除本頁郵件");
		Phone.command("確定");
		Phone.select("收件匣 (0/1)");
		Phone.command("刪除所有郵件");
		Phone.command("確定");
		Phone.waitUntil(d -> Phone.text(d).equals("收件匣\n"), "the empty inbox");
		// Deleting every mail also removes the day stores.
		assertEquals(0, MailboxRefresher.getStoreNames().length);
	}
}
