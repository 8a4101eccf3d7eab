package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.MailStorage;

/**
 * Sending in the CMPOP edition whose mail goes out through the phone's own CMPOP account (isNotSame=0, the edition's other
 * form; the suite's cmpop.jad, isNotSame=1, sends through the gateway like the enterprise edition): MailSender dials
 * the SMTP server of the CMPOP account an earlier run saved, from its address, and the mail goes to the Sent box.
 */
public class CmpopSendTest {

	@Test
	public void newMailGoesOutThroughTheCmpopAccountsSmtpServer() throws Exception {
		Map<String, String> jad = Suite.jad("cmpop");
		jad.put("isNotSame", "0");
		// The CMPOP account is in place before the client starts, so no account form is needed.
		Suite.startLoggedIn(jad, Suite::cmpopAccountSaved);

		Phone.select("寫　信");
		Phone.type("收件者", "friend@localhost");
		Phone.type("主旨", "Via CMPOP");
		Phone.type("內　容", "Sent by the phone itself.");
		Phone.command("送出");
		Phone.waitFor("寄件備份 (1)");
		MimeMessage[] sent = Suite.servers().greenMail().getReceivedMessages();
		assertEquals(1, sent.length);
		assertEquals("tester@139.com", sent[0].getHeader("From", ","));
		assertEquals("Via CMPOP", sent[0].getSubject());
		assertEquals("Sent by the phone itself.", String.valueOf(sent[0].getContent()));
		// Nothing is left waiting in the outbox once the mail has gone.
		assertEquals(0, MailStorage.countMails("PushEmailWaitingToSendMailbox"));
	}
}
