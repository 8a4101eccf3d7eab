package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import unnamed.AttachmentInfo;
import unnamed.AttachmentStorage;
import unnamed.MailRecord;
import unnamed.MailStorage;
import unnamed.MailboxRefresher;
import unnamed.Preferences;

/**
 * With receive-now: a CMPOP account's mail received by Pop3MailFetcher, its attachments listed, a supported
 * one downloaded with ERET from the CMPOP stand-in and shown, an unsupported one refused.
 */
public class AttachmentTest {

	@Test
	public void downloadsAndShowsACmpopAttachment() throws Exception {
		// The body is empty here because the multipart set below replaces the message's content.
		MimeMessage message = Suite.mail("amy@example.com", "Notes for Monday", "");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("See the notes.");
		parts.addBodyPart(text);
		MimeBodyPart notes = new MimeBodyPart();
		notes.setText("Meeting at nine.");
		notes.setFileName("notes.txt");
		parts.addBodyPart(notes);
		MimeBodyPart tool = new MimeBodyPart();
		// Raw bytes under a generic type, so the only thing that marks this part as unsupported is
		// its .exe name.
		tool.setContent(new byte[] { 77, 90, 0, 1 }, "application/octet-stream");
		tool.setFileName("tool.exe");
		parts.addBodyPart(tool);
		message.setContent(parts);
		// saveChanges updates the MIME headers for the new multipart before the message goes to
		// the server.
		message.saveChanges();
		Suite.deliver(message);

		// the CMPOP account an earlier run saved, and the Debug Console to set the receiver to CMPOP
		Suite.startLoggedIn(Suite.jad("cmpop"), Suite::cmpopAccountSaved);
		Suite.setPop3(false, true);

		Phone.command("立即接收郵件");
		Phone.waitFor("主旨: Notes for Monday");
		Phone.command("開啟");
		Phone.waitFor("See the notes.");
		Phone.command("附件");
		// A few bytes of text are listed as 1 K.
		Phone.waitFor("notes.txt   1 K");
		Phone.highlight("tool.exe");
		Phone.command("詳細內容");
		Phone.waitFor("支援: 否");
		Phone.command("返回");
		// the supported types come from the gateway (cmd 41) after the login
		Phone.waitUntil(d -> Preferences.getSupportTypes().contains(".txt"), "the supported types");
		// If this were selected before the cmd 41 list arrived, it would get the same refusal as
		// tool.exe.
		Phone.select("notes.txt");
		Phone.waitFor("Meeting at nine.");

		// This reads back the mail as stored after the download, along with the first attachment's
		// saved bytes.
		MailRecord mail = (MailRecord) MailStorage.listMails(MailboxRefresher.getStoreNames()[0]).elementAt(0);
		assertEquals("2", mail.get("strMailSaveType"));
		AttachmentInfo stored = (AttachmentInfo) AttachmentStorage.getAttachments(mail).elementAt(0);
		assertEquals("Meeting at nine.", new String(AttachmentStorage.loadBinaryData(stored, 1), "UTF-8"));

		Phone.command("返回");
		Phone.select("tool.exe");
		Phone.waitFor("不支援此夾檔類型 (035)");
	}
}
