package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import unnamed.MailStorage;

/**
 * J9 in the CMPOP edition whose mail goes out through the phone's own CMPOP account (isNotSame=0, the edition's other
 * form; the suite's cmpop.jad, isNotSame=1, sends through the gateway like the enterprise edition): MailSender dials
 * the account's SMTP server, and the mail goes to the Sent box.
 */
public class CmpopSendTest {

	@Test
	public void newMailGoesOutThroughTheCmpopAccountsSmtpServer() throws Exception {
		Suite.servers();
		Map<String, String> jad = Suite.jad("cmpop");
		jad.put("isNotSame", "0");
		Phone.start(Suite.CLIENT, jad);
		Phone.type("行動電話號碼", "0912345678");
		Phone.type("密碼", "1234");
		Phone.command("啟動");
		Phone.select("系統設定");
		Phone.select("CMPOP信箱設定");
		Phone.command("新增");
		Phone.type("信箱名稱", "Work");
		Phone.type("收信伺服器:", Suite.HOST);
		Phone.type("收信伺服器埠號", "10110");
		Phone.type("帳號:", "tester");
		Phone.type("密碼:", "secret");
		Phone.type("寄信伺服器:", Suite.HOST);
		Phone.type("寄信伺服器埠號", "25");
		Phone.command("儲存");
		Phone.waitFor("* Work");
		Phone.command("返回");
		Phone.waitFor("喜好設定");
		Phone.command("返回");

		Phone.select("寫　信");
		Phone.type("收件者", "friend@localhost");
		Phone.type("主旨", "Via CMPOP");
		Phone.type("內　容", "Sent by the phone itself.");
		Phone.command("送出");
		Phone.waitFor("寄件備份 (1)");
		MimeMessage[] sent = Suite.servers().greenMail().getReceivedMessages();
		assertEquals(1, sent.length);
		// the account's address: the account name on the CMPOP domain
		assertEquals("tester@139.com", sent[0].getHeader("From", ","));
		assertEquals("Via CMPOP", sent[0].getSubject());
		assertEquals("Sent by the phone itself.", String.valueOf(sent[0].getContent()));
		assertEquals(0, MailStorage.countMails("PushEmailWaitingToSendMailbox"));
	}
}
