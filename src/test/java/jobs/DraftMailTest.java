package jobs;

import static org.junit.Assert.assertEquals;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.MailStorage;

/** J10 Drafts: save a new mail as a draft, find it in the draft list, reopen it, finish and send it. */
public class DraftMailTest {

	@Test
	public void aSavedDraftIsReopenedAndSent() throws Exception {
		Suite.startLoggedIn("enterprise");
		Phone.select("寫　信");
		Phone.type("收件者", "friend@localhost");
		Phone.type("主旨", "Unfinished thoughts");
		Phone.type("內　容", "To be continued");
		Phone.command("存成草稿");
		Phone.select("草　稿 (1)");
		Phone.select("Unfinished thoughts");
		Phone.waitFor("To be continued");
		Phone.type("內　容", "Finished now.");
		Phone.command("送出");

		MimeMessage sent = Phone.waitFor(() -> {
			MimeMessage[] all = Suite.servers().greenMail().getReceivedMessages();
			return all.length > 0 ? all[0] : null;
		}, "the mail at the SMTP server");
		assertEquals("Unfinished thoughts", sent.getSubject());
		assertEquals("friend@localhost", sent.getHeader("To", ","));
		assertEquals("Finished now.", String.valueOf(sent.getContent()));
		Phone.waitFor(() -> MailStorage.countMails("PushEmailSentbox") == 1 ? "" : null, "the mail in the Sent box");
		assertEquals(0, MailStorage.countMails("PushEmailDraft"));
	}
}
