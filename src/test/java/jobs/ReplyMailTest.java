package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.MailStorage;

/**
 * Reply / reply-all / forward of a mail received by POP3, sent by SMTP directly (type "1"), and a new mail sent by
 * SMTP as the Debug Console's Send Email Type says.
 */
public class ReplyMailTest {

	@Test
	public void forwardAndReplyToAllOfAReceivedMailGoOutBySmtp() throws Exception {
		Suite.startLoggedIn("enterprise");
		Suite.setPop3(true, false);
		GreenMail mail = Suite.servers().greenMail();

		// Send Email Type = SMTP sends a new mail by SMTP too, not through the gateway: the phone's SmtpClient writes base64
		Phone.select("寫　信");
		Phone.type("收件者", "friend@localhost");
		Phone.type("主旨", "Lunch");
		Phone.command("送出");
		// Polls the server's received mail until one has this subject.
		MimeMessage lunch = Phone.waitFor(() -> only(mail.getReceivedMessages(), "Lunch"), "the new mail");
		assertEquals("base64", lunch.getHeader("Content-Transfer-Encoding", ","));
		Phone.waitFor("寄件備份 (1)");

		MimeMessage original = Suite.mail("boss@localhost", "Quarterly plan", "Please read the plan.");
		original.setRecipients(Message.RecipientType.CC, "colleague@localhost");
		Suite.deliver(original);

		// the push announces it, the phone fetches it by POP3 and shows the new-mail alert
		Phone.waitFor("Quarterly plan");
		Phone.command("開啟");
		// forward it to an address typed by hand, without the original text
		Phone.command("轉寄");
		Phone.waitFor("FW: Quarterly plan");
		Phone.type("收件者", "friend@localhost");
		Phone.type("內　容", "See below.");
		// Unchecked, so the forward's body is only the typed text.
		Phone.choose("包含原郵件內容", 0, false);
		Phone.command("送出");
		MimeMessage forward = Phone.waitFor(() -> only(mail.getReceivedMessages(), "FW: Quarterly plan"), "the forward");
		assertEquals("friend@localhost", forward.getHeader("To", ","));
		assertEquals("See below.", String.valueOf(forward.getContent()));
		// back on the inbox: reply to all, with the original text
		Phone.select("Quarterly plan");
		Phone.command("全部回覆");
		Phone.waitFor("RE: Quarterly plan");
		Phone.type("內　容", "Agreed.");
		Phone.choose("包含原郵件內容", 0, true);
		Phone.command("送出");
		MimeMessage reply = Phone.waitFor(() -> only(mail.getReceivedMessages(), "RE: Quarterly plan"), "the reply");
		// Reply to all goes to the user's own address and the sender, and the original Cc stays in
		// Cc.
		assertEquals("tester@localhost, boss@localhost", reply.getHeader("To", ","));
		assertEquals("colleague@localhost", reply.getHeader("Cc", ","));
		String body = String.valueOf(reply.getContent());
		// The typed text comes first, then a quoted header naming the sender, then the original
		// body at the end.
		assertTrue(body, body.startsWith("Agreed.") && body.contains("From: boss@localhost") && body.endsWith("Please read the plan."));

		// the reply to all comes back to the user's own mailbox too: a new-mail alert may cover the screen
		Phone.waitUntil(d -> MailStorage.countMails("PushEmailSentbox") == 3, "the three mails in the Sent box");
	}

	/**
	 * The first message with exactly this subject, or null so that waitFor keeps polling.
	 */
	static MimeMessage only(MimeMessage[] messages, String subject) throws Exception {
		for (MimeMessage m : messages)
			if (subject.equals(m.getSubject()))
				return m;
		return null;
	}
}
