package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import unnamed.MailRecord;
import unnamed.MailStorage;
import unnamed.MailboxRefresher;

/** J6: POP3 set in the Debug Console's form; a mail put into the mailbox is pushed (cmd 53), received and announced. */
public class ReceiveMailTest {

	@Test
	public void pushedMailIsReceivedIntoTheInboxAndAnnounced() throws Exception {
		Suite.startLoggedIn("enterprise");
		Phone.select("Debug Console");
		Phone.command("編輯");
		Phone.type("POP3 Server IP", Suite.HOST);
		Phone.type("POP3 Server Port", "110");
		Phone.type("Account", "tester");
		Phone.type("Password", "secret");
		Phone.command("確定");
		Phone.waitFor("Debug Console");
		Phone.command("返回");
		Phone.waitFor("收件匣");

		deliver("Budget 2024");
		Phone.waitFor("寄件者: amy@example.com\n主旨: Budget 2024");

		String[] days = MailboxRefresher.getStoreNames();
		assertEquals(1, days.length);
		Vector mails = MailStorage.listMails(days[0]);
		assertEquals(1, mails.size());
		MailRecord mail = (MailRecord) mails.elementAt(0);
		assertEquals("Numbers attached.", mail.get("strBody").trim());
		assertEquals("1", mail.get("strMailSaveType"));

		// the alert opens the new mail
		Phone.command("開啟");
		Phone.waitFor("Numbers attached.");
		assertEquals("1", new MailRecord(days[0], mail.getId()).get("strIsRead"));

		// the next push brings only the new mail: the first one's UID is remembered
		deliver("Budget 2025");
		Phone.waitFor("主旨: Budget 2025");
		assertEquals(2, MailStorage.countMails(days[0]));
	}

	private static void deliver(String subject) throws Exception {
		Suite.servers().greenMail().getUserManager().getUser("tester").deliver(GreenMailUtil.createTextEmail(
				"tester@localhost", "Amy <amy@example.com>", subject, "Numbers attached.", ServerSetupTest.SMTP));
	}
}
