package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import unnamed.DateUtil;
import unnamed.MailRecord;

/**
 * The inbox pages over its day stores; a pushed mail's body, To and Cc come from the gateway (cmd 30), or the
 * gateway's errFail is shown.
 */
public class InboxTest {

	@Test
	public void pagesOpensPushedMailsFromTheGatewayAndReadsTheirPages() throws Exception {
		Suite.startLoggedIn("enterprise");
		StringBuilder body = new StringBuilder();
		// Grows by "line N" lines until the body reaches 2100 characters, which is more than one
		// page and so shows 尚有下一頁....
		while (body.length() < 2100)
			body.append("line ").append(body.length()).append('\n');
		MimeMessage message = Suite.mail("amy@example.com", "Quarterly report", body + "END-OF-REPORT");
		// The Cc exists only in the server's copy; the phone's record gets strCC when the mail is
		// opened, as checked at the end.
		message.setRecipient(Message.RecipientType.CC, new InternetAddress("bob@example.com"));
		long uid = Suite.deliver(message);

		// five read mails of yesterday, then the pushed ones of today (body on the gateway), as the gateway download stores them
		String today = DateUtil.currentTimestamp();
		for (int i = 1; i <= 5; i++)
			Suite.storeMail("Old " + i, Suite.yesterday(), "strMailID", String.valueOf(100 + i));
		MailRecord pushed = Suite.storeMail("Quarterly report", today, "strMailSaveType", "0", "strMailID", String.valueOf(uid), "strIsRead", "0");
		// Id 999 was never delivered, so the gateway answers errFail.
		Suite.storeMail("Recalled", today, "strMailSaveType", "0", "strMailID", "999", "strIsRead", "0");

		Phone.select("收件匣");
		Phone.waitFor("下一頁");
		Phone.select("下一頁");
		Phone.waitFor("上一頁");
		Phone.select("上一頁");
		// the gateway no longer has this one (cmd 30 answers errFail)
		Phone.select("Recalled");
		Phone.waitFor("郵件已從伺服器刪除 (012)");
		Phone.command("返回");
		Phone.select("Quarterly report");
		Phone.waitFor("尚有下一頁...");
		Phone.command("下一頁");
		Phone.waitFor("END-OF-REPORT");
		Phone.command("收件者");
		Phone.waitFor("tester@localhost");
		Phone.command("返回");
		Phone.command("副本");
		Phone.waitFor("bob@example.com");
		Phone.command("返回");
		Phone.waitFor("END-OF-REPORT");
		Phone.command("返回");
		Phone.command("詳細內容");
		// Seven mails: five from yesterday and two from today.
		Phone.waitFor("郵件數量: 7");
		Phone.dismiss();
		Phone.command("返回");
		Phone.waitFor("收件匣 (1/7)");

		// Read again from storage, so the checks see what opening the mail saved.
		MailRecord read = new MailRecord(pushed.getStoreName(), pushed.getId());
		assertEquals("1", read.get("strIsRead"));
		assertEquals("bob@example.com", read.get("strCC"));
		assertEquals(true, read.get("strBody").endsWith("END-OF-REPORT"));
	}
}
