package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.Test;

import unnamed.MailRecord;
import unnamed.MailStorage;
import unnamed.MailboxRefresher;

/**
 * Receiving mail: POP3 set in the Debug Console's form; a mail put into that mailbox is pushed (cmd 53),
 * received over POP3 and announced.
 */
public class ReceiveMailTest {

	@Test
	public void pushedMailIsReceivedIntoTheInboxAndAnnounced() throws Exception {
		Suite.startLoggedIn("enterprise");
		Suite.setPop3(false, false);

		Suite.deliver(Suite.mail("Amy <amy@example.com>", "Budget 2024", "Numbers attached."));
		Phone.waitFor("寄件者: amy@example.com\n主旨: Budget 2024");

		// The mail went into a single store, one of those the refresher lists.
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
		// Read fresh from the record store, to see that opening the mail marked it read there.
		assertEquals("1", new MailRecord(days[0], mail.getId()).get("strIsRead"));

		// the next push brings only the new mail: the first one's UID is remembered. Its subject is an encoded word between
		// plain text, its body the first text of mixed[alternative[plain, html], a text attachment]
		MimeMessage agenda = Suite.mail("Amy <amy@example.com>", "", "");
		MimeBodyPart plain = new MimeBodyPart();
		plain.setText("See you there.");
		MimeBodyPart html = new MimeBodyPart();
		html.setContent("<p>See you there.</p>", "text/html");
		MimeBodyPart alternative = new MimeBodyPart();
		alternative.setContent(new MimeMultipart("alternative", plain, html));
		MimeBodyPart itinerary = new MimeBodyPart();
		itinerary.setText("Flight 7");
		itinerary.setFileName("itinerary.txt");
		agenda.setContent(new MimeMultipart(alternative, itinerary));
		// Set by hand after the content, so the subject holds an encoded word between plain text;
		// the phone must show it decoded, with the spaces next to it dropped.
		agenda.setHeader("Subject", "Re: =?UTF-8?B?5pyD6K2w?= (draft)");
		agenda.saveChanges();
		Suite.deliver(agenda);
		Phone.waitFor("主旨: Re:會議(draft)");
		// Two mails, not three, so the first mail was not fetched again.
		assertEquals(2, MailStorage.countMails(days[0]));
		// The second mail comes first in the list; its body is the plain part, not the HTML or the
		// attachment.
		assertEquals("See you there.", ((MailRecord) MailStorage.listMails(days[0]).elementAt(0)).get("strBody").trim());
	}
}
