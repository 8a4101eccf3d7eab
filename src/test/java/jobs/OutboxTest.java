package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.Test;

import unnamed.SendMailThread;

/**
 * The outbox and the send error path: while the mail server refuses the gateway's SMTP login (cmd 32 answers errFail)
 * the mails stay in the outbox; there they are listed, opened, deleted, and sent with "send now" once it works.
 */
public class OutboxTest {

	@Test
	public void failedMailsWaitInTheOutboxToBeSentNowOrDeleted() throws Exception {
		Suite.startLoggedIn("enterprise");
		GreenMailUser mailbox = Suite.servers().greenMail().getUserManager().getUser("tester");
		// The mail server no longer takes the gateway's login, so every send fails and the mail
		// stays in the outbox.
		mailbox.setPassword("changed");
		send("Stuck mail");
		Phone.waitFor("寄件匣 (1)");
		send("Never mind");
		Phone.waitFor("寄件匣 (2)");

		Phone.select("寄件匣 (2)");
		Phone.select("Stuck mail");
		Phone.waitFor("主　旨: Stuck mail");
		Phone.command("返回");
		Phone.select("Never mind");
		Phone.waitFor("主　旨: Never mind");
		Phone.command("返回");
		Phone.waitFor("Never mind");
		// the outbox refuses a delete while the send thread runs (041): wait out the failing sends
		Phone.waitUntil(d -> !SendMailThread.isRunning(), "the sends over");
		Phone.command("刪除郵件");
		Phone.waitUntil(d -> !Phone.text(d).contains("Never mind") && Phone.text(d).contains("Stuck mail"), "the outbox without the deleted mail");

		// The mail server accepts the login again, so send now goes through.
		mailbox.setPassword("secret");
		Phone.command("送出");
		Phone.waitFor("寄件備份 (1)");
		// With the outbox empty, its row loses its count.
		assertFalse(Phone.text(Phone.screen()).contains("寄件匣 ("));
		// Only Stuck mail reached the server: Never mind was deleted, and the earlier attempts
		// failed.
		assertEquals(1, Suite.servers().greenMail().getReceivedMessages().length);
		assertEquals("Stuck mail", Suite.servers().greenMail().getReceivedMessages()[0].getSubject());
	}

	private static void send(String subject) {
		Phone.select("寫　信");
		Phone.type("收件者", "friend@localhost");
		Phone.type("主旨", subject);
		Phone.command("送出");
	}
}
