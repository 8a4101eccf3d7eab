package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import unnamed.DataStore;
import unnamed.DateUtil;
import unnamed.MailRecord;
import unnamed.MailStorage;

/**
 * J7: the inbox pages over its day stores; a pushed mail's body, To and Cc come from the gateway (cmd 30), or the
 * gateway's errFail is shown.
 */
public class InboxTest {

	@Test
	public void pagesOpensPushedMailsFromTheGatewayAndReadsTheirPages() throws Exception {
		Suite.startLoggedIn("enterprise");
		GreenMail greenMail = Suite.servers().greenMail();
		StringBuilder body = new StringBuilder();
		while (body.length() < 2100)
			body.append("line ").append(body.length()).append('\n');
		MimeMessage message = GreenMailUtil.createTextEmail("tester@localhost", "amy@example.com", "Quarterly report",
				body + "END-OF-REPORT", ServerSetupTest.SMTP);
		message.setRecipient(Message.RecipientType.CC, new InternetAddress("bob@example.com"));
		greenMail.getUserManager().getUser("tester").deliver(message);
		long uid = greenMail.getManagers().getImapHostManager()
				.getInbox(greenMail.getUserManager().getUser("tester")).getMessageUids()[0];

		// five read mails of yesterday, then the pushed one of today, as the gateway download stores them
		String today = DateUtil.currentTimestamp();
		String yesterday = DateUtil.formatTimestamp(new java.util.Date(System.currentTimeMillis() - 86400000L));
		for (int i = 1; i <= 5; i++)
			store("1", String.valueOf(100 + i), yesterday, "Old " + i, "1");
		MailRecord pushed = store("0", String.valueOf(uid), today, "Quarterly report", "0");
		store("0", "999", today, "Recalled", "0");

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
		Phone.waitFor("郵件數量: 7");
		Phone.dismiss();
		Phone.command("返回");
		Phone.waitFor("收件匣 (1/7)");

		MailRecord read = new MailRecord(pushed.getStoreName(), pushed.getId());
		assertEquals("1", read.get("strIsRead"));
		assertEquals("bob@example.com", read.get("strCC"));
		assertEquals(true, read.get("strBody").endsWith("END-OF-REPORT"));
	}

	private static MailRecord store(String type, String uid, String date, String subject, String read) {
		MailRecord mail = new MailRecord();
		mail.put("strMailSaveType", type);
		mail.put("strMailID", uid);
		mail.put("strSender", "amy@example.com");
		mail.put("strDate", date);
		mail.put("strSubject", subject);
		mail.put("strIsRead", read);
		MailStorage.storeMail(DataStore.dateKey(mail), mail);
		return mail;
	}
}
