package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.AddressBookManager;
import unnamed.Setup;

/**
 * A new mail (a recipient from the address book, one by hand), sent through the gateway (cmd 32) to SMTP, and
 * the Sent box, with a mail the gateway refused for its address.
 */
public class SendMailTest {

	@Test
	public void newMailGoesThroughTheGatewayToSmtpAndIntoTheSentBox() throws Exception {
		Map<String, String> contact = new HashMap<>();
		contact.put("strName", "Friend");
		contact.put("strEmail", "friend@localhost");
		Suite.servers().user().addContact(contact);
		Suite.startLoggedIn("enterprise");
		// the first login downloads the address book (cmd 48)
		Phone.waitUntil(d -> !Setup.syncing && AddressBookManager.containsEmail("friend@localhost"), "the contact downloaded");

		Phone.select("寫　信");
		Phone.itemCommand("收件者", "通訊錄");
		Phone.highlight("Friend");
		Phone.command("確定");
		Phone.type("副　本", "other@localhost");
		Phone.type("主旨", "Hello from the phone");
		Phone.type("內　容", "first line\nsecond line");
		Phone.command("送出");
		Phone.waitFor("寄件備份 (1)");

		// one copy for each recipient
		MimeMessage[] sent = Suite.servers().greenMail().getReceivedMessages();
		// GreenMail keeps one received copy per recipient, so one mail with a To and a Cc gives
		// two entries with the same subject and headers.
		assertEquals(2, sent.length);
		assertEquals("Hello from the phone", sent[0].getSubject());
		// The To header carries the contact's name from the address book, not only the address.
		assertEquals("Friend <friend@localhost>", sent[0].getHeader("To", ","));
		assertEquals("other@localhost", sent[0].getHeader("Cc", ","));
		assertTrue(String.valueOf(sent[0].getContent()).contains("second line"));

		// a mistyped address: the gateway answers errSMTPRecipientInvalid, the mail goes to the Sent box marked
		Phone.select("寫　信");
		// The double @ makes the gateway refuse the recipient.
		Phone.type("收件者", "friend@@localhost");
		Phone.type("主旨", "Typo");
		Phone.command("送出");
		Phone.waitFor("寄件備份 (2)");
		Phone.select("寄件備份");
		Phone.waitFor("[收件者錯誤]Typo");
		// Opening the first sent mail must still show its body from the Sent box copy.
		Phone.select("Hello from the phone");
		Phone.waitFor("second line");
		// The refused mail never reached SMTP, so the count stays at the two copies of the first
		// mail.
		assertEquals(2, Suite.servers().greenMail().getReceivedMessages().length);
	}
}
