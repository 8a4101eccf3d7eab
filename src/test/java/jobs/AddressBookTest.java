package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import stubs.GatewayUser;
import unnamed.RecordStorage;
import unnamed.Setup;

/**
 * The client's address book kept in step with the gateway (download 48, upload 46, delete 47), mail to a
 * contact, sender and recipients of a mail imported (picking recipients in compose: SendMailTest).
 */
public class AddressBookTest {

	@Test
	public void addressBookKeepsTheGatewayInStep() throws Exception {
		// Amy is on the gateway before the login, so the silent download after the first login
		// stores exactly one record.
		GatewayUser user = Suite.servers().user();
		Map<String, String> amy = new HashMap<>();
		amy.put("strName", "Amy");
		amy.put("strEmail", "amy@example.com");
		user.addContact(amy);
		MimeMessage mail = Suite.mail("carol@example.com", "Team lunch", "Friday at noon.");
		mail.setRecipients(Message.RecipientType.CC, "dan@example.com");
		Suite.deliver(mail);
		Suite.startLoggedIn("enterprise");
		// after the first login the address book is downloaded silently
		Phone.waitUntil(d -> RecordStorage.getRecordCount("strAddressBook") == 1, "Amy downloaded after the login");

		Suite.setPop3(false, false);
		Phone.command("立即接收郵件");
		Phone.waitFor("Team lunch");
		Phone.command("開啟");
		Phone.command("匯入寄件者");
		Phone.list("carol@example.com");
		// Importing the sender uploads carol; gateway lists every contact's value sorted.
		assertEquals("[amy@example.com, carol@example.com]", gateway(user, "strEmail"));
		Phone.command("返回");
		Phone.select("收件匣");
		Phone.select("Team lunch");
		Phone.command("副本");
		Phone.command("匯入【通訊錄】");
		Phone.list("dan@example.com");
		assertEquals("[amy@example.com, carol@example.com, dan@example.com]", gateway(user, "strEmail"));
		// a known sender: nothing to upload, the wait screen gives way to the address book
		Phone.command("返回");
		Phone.select("收件匣");
		Phone.select("Team lunch");
		Phone.command("匯入寄件者");
		// Carol is already known, so nothing is uploaded and the gateway still holds three
		// addresses.
		Phone.list("carol@example.com");

		amy.put("strName", "Eve");
		amy.put("strEmail", "eve@example.com");
		user.addContact(amy);
		Phone.command("下載通訊錄");
		// Contacts without a name are listed by their email address.
		assertEquals("通訊錄\nAmy\nEve\ncarol@example.com\ndan@example.com\n", Phone.text(Phone.list("Eve")));

		Phone.command("新增");
		Phone.type("姓名", "Bob");
		Phone.type("電子郵件", "bob@example.com");
		Phone.command("儲存");
		Phone.list("Bob");
		assertEquals("[amy@example.com, bob@example.com, carol@example.com, dan@example.com, eve@example.com]", gateway(user, "strEmail"));

		Phone.highlight("Bob");
		Phone.command("編輯");
		Phone.type("公司", "Acme");
		Phone.command("儲存");
		Phone.list("Bob");
		// The set collapses duplicates: the empty company of the other contacts appears once,
		// beside Acme.
		assertEquals("[, Acme]", gateway(user, "strCompany"));

		Phone.highlight("Bob");
		Phone.command("開啟");
		Phone.waitFor("公司:Acme");
		Phone.command("返回");
		Phone.command("搜尋");
		Phone.type("姓名", "bo");
		Phone.command("搜尋");
		assertEquals("搜尋結果\nBob\n", Phone.text(Phone.list("搜尋結果")));
		Phone.command("返回");
		Phone.waitFor("通訊錄\nAmy");

		Phone.highlight("Bob");
		Phone.command("刪除");
		Phone.command("確定");
		assertEquals("通訊錄\nAmy\nEve\ncarol@example.com\ndan@example.com\n", Phone.text(Phone.list("Amy")));
		assertEquals("[amy@example.com, carol@example.com, dan@example.com, eve@example.com]", gateway(user, "strEmail"));

		Phone.highlight("Amy");
		Phone.command("寫信");
		Phone.waitFor("收件者:\"Amy\" <amy@example.com>\n");
		Phone.command("取消");
		Phone.command("確定");
		Phone.select("通訊錄");
		// a reply that does not come through (delete 47, upload 46) is shown as an error; a failed delete-all keeps the phone's contacts
		Suite.servers().gateway().spoilNextReply(47);
		Phone.command("全部刪除");
		Phone.command("確定");
		Phone.waitFor("(006-20)");
		assertEquals(4, RecordStorage.getRecordCount("strAddressBook"));
		Phone.command("返回");
		Phone.select("通訊錄");
		Phone.command("下載通訊錄");
		Phone.list("Amy");
		Phone.command("全部刪除");
		Phone.command("確定");
		Phone.waitUntil(d -> Phone.text(d).equals("通訊錄\n"), "the empty list");
		assertTrue(user.contacts().isEmpty());
		// The spoiled upload reply gives (006-14).
		Suite.servers().gateway().spoilNextReply(46);
		Phone.command("新增");
		Phone.type("姓名", "Bob");
		Phone.type("電子郵件", "bob@example.com");
		Phone.command("儲存");
		Phone.waitFor("(006-14)");

		// while a download runs the address book is not opened: the message over the menu, where a mail's notice goes back to
		Phone.command("返回");
		// Setting the flag directly stands for a download that is running.
		Setup.syncing = true;
		Phone.select("通訊錄");
		Phone.waitFor("通訊錄同步中，請稍後再試");
		Suite.deliver(Suite.mail("amy@example.com", "Agenda", "Items."));
		Phone.waitFor("主旨: Agenda");
		Phone.command("返回");
		Phone.list("收件匣");
	}

	private static String gateway(GatewayUser user, String field) {
		// A TreeSet sorts the values and drops duplicates, so the assertions do not depend on the
		// gateway's order. A null field value would throw.
		TreeSet<String> values = new TreeSet<>();
		for (Map<String, String> contact : user.contacts().values())
			values.add(contact.get(field));
		return values.toString();
	}
}
