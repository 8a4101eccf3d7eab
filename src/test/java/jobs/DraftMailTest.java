package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.BlobStore;
import unnamed.MailStorage;

/** Drafts: save a new mail as a draft, find it in the draft list, reopen it, finish and send it. */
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
		// reopened with all it held
		String form = Phone.text(Phone.waitFor("To be continued"));
		assertTrue(form, form.contains("friend@localhost") && form.contains("Unfinished thoughts"));
		Phone.type("內　容", "Finished now.");
		Phone.command("送出");

		// no longer a draft, and sent as edited
		Phone.waitUntil(d -> Phone.text(d).equals("草　稿\n"), "the empty draft list");
		Phone.command("返回");
		Phone.waitFor("寄件備份 (1)");
		// The menu entry shows a count only while drafts exist.
		assertFalse(Phone.text(Phone.screen()).contains("草　稿 ("));
		assertEquals(0, MailStorage.countMails("PushEmailDraft"));
		// The draft's extra record is removed along with the mail.
		assertEquals(0, BlobStore.listRecordIds("DraftInfoTable").size());
		MimeMessage[] sent = Suite.servers().greenMail().getReceivedMessages();
		// The last message received is the one just sent, with the edited body.
		assertEquals("Finished now.", String.valueOf(sent[sent.length - 1].getContent()));
	}
}
