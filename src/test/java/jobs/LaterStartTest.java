package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import com.obraro.midp.MIDletEmailClient;

import stubs.GatewayUser;
import unnamed.BlacklistStore;
import unnamed.BlobStore;
import unnamed.MailRecord;
import unnamed.MailRule;
import unnamed.MailStorage;
import unnamed.Preferences;

/** A later start on a phone an earlier login left: the password form, the re-login (cmd 45), the background services. */
public class LaterStartTest {

	@Test
	public void passwordFormThenReloginStartsTheBackgroundServices() throws Exception {
		GatewayUser user = Suite.servers().user();
		Map<String, String> rule = new HashMap<>();
		rule.put("intAction", "1");
		rule.put("intTarget", "0");
		rule.put("strMatchString", "spam@example.com");
		user.saveRule(rule);
		// The gateway's rule flag is on, and the phone must take it after the re-login.
		user.putSettings(Collections.singletonMap(Preferences.mailRuleSetting.key, "1"));
		Map<String, String> jad = Suite.jad("enterprise");
		// Without auto-login, the start shows the password form.
		jad.put("isAutoLogin", "0");
		Phone.start(Suite.CLIENT, jad, LaterStartTest::leftByAnEarlierLogin);

		// the password form checks the stored password on the phone
		Phone.type("密碼", "9999");
		// 9999 differs from the stored 4321, so the phone refuses it (009-4) before anything
		// reaches the gateway.
		Phone.command("啟動");
		Phone.waitFor("帳號或密碼錯誤 (009-4)");
		Phone.command("返回");
		// 4321 passes the phone's check but not the gateway's, which gives 009-3.
		Phone.type("密碼", "4321");
		Phone.command("啟動");
		// the login daemon's cmd 45 with the stored password, changed since on the gateway: the password form asks again
		Phone.waitFor("帳號或密碼錯誤 (009-3)");
		Phone.type("密碼", "1234");
		Phone.command("啟動");
		Phone.waitFor("收件匣");
		// The password the gateway accepted replaces the stored one.
		assertEquals("1234", Preferences.get(Preferences.KEY_PASSWORD));

		// the login (cmd 45), then push (53), push status (25), rules (39), support types (41), outbox (32), trash (13)
		Phone.waitUntil(d -> MIDletEmailClient.ready, "push connection ready");
		// The trash can's mail id 7 reaches the gateway's trash, and the phone's trash can is
		// emptied.
		Phone.waitUntil(d -> user.trash().contains("7") && MailStorage.countMails("PushEmailTrashCan") == 0, "trash cleaned on the server");
		Phone.waitUntil(d -> MailStorage.countMails("PushEmailSentbox") == 1, "outbox mail sent");
		boolean delivered = false;
		// The outbox mail was addressed to example.org, so only that domain is searched.
		for (MimeMessage m : Suite.servers().greenMail().getReceivedMessagesForDomain("example.org"))
			delivered |= "Sent at the next start".equals(m.getSubject());
		assertTrue(delivered);
		// Empty until the cmd 41 reply has been stored.
		Phone.waitUntil(d -> !"".equals(Preferences.get(Preferences.SUPPORT_TYPES)), "support types");
		assertTrue(Preferences.getSupportTypes().contains(".pdf"));
		Phone.waitUntil(d -> BlacklistStore.getAll().size() == 1, "the gateway's rule on the phone");
		assertEquals("spam@example.com", ((MailRule) BlacklistStore.getAll().elementAt(0)).get("strMatchString"));
		assertTrue(Preferences.isMailRuleEnabled());
	}

	/** What the first login left with a password since changed, one mail waiting in the outbox, one deleted mail in the trash can. */
	private static void leftByAnEarlierLogin() {
		Suite.loggedInEarlier();
		// Differs from the gateway's password, so the first re-login fails.
		Preferences.put(Preferences.KEY_PASSWORD, "4321");
		MailRecord mail = new MailRecord();
		mail.put("strMailSaveType", "0");
		mail.put("strReceiver", "friend@example.org");
		mail.put("strSubject", "Sent at the next start");
		mail.put("strBody", "Hello");
		BlobStore.addRecord("PushEmailWaitingToSendMailbox", mail.getItems());
		MailRecord deleted = new MailRecord();
		// The trash can record needs only the mail id.
		deleted.put("strMailID", "7");
		BlobStore.addRecord("PushEmailTrashCan", deleted.getItems());
	}
}
