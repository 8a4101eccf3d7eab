package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import stubs.GatewayUser;
import unnamed.RecordStorage;

/**
 * J20: the client's address book kept in step with the gateway (download 48, upload 46, delete 47), mail to a
 * contact, recipients picked in compose, sender and recipients of a mail imported.
 */
public class AddressBookTest {

	@Test
	public void addressBookKeepsTheGatewayInStep() throws Exception {
		GatewayUser user = Suite.servers().user();
		Map<String, String> amy = new HashMap<>();
		amy.put("strName", "Amy");
		amy.put("strEmail", "amy@example.com");
		user.addContact(amy);
		MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(Suite.servers().greenMail().getSmtp().getServerSetup()));
		mail.setFrom(new InternetAddress("carol@example.com"));
		mail.setRecipients(Message.RecipientType.TO, "tester@localhost");
		mail.setRecipients(Message.RecipientType.CC, "dan@example.com");
		mail.setSubject("Team lunch");
		mail.setText("Friday at noon.");
		GreenMailUtil.sendMimeMessage(mail);
		Suite.startLoggedIn("enterprise");
		// after the first login the address book is downloaded silently
		Phone.waitUntil(d -> RecordStorage.getRecordCount("strAddressBook") == 1, "Amy downloaded after the login");

		Phone.select("Debug Console");
		Phone.command("編輯");
		Phone.type("Account", "tester");
		Phone.type("Password", "secret");
		Phone.type("POP3 Server IP", Suite.HOST);
		Phone.type("POP3 Server Port", "110");
		Phone.command("確定");
		Phone.waitFor("Debug Console");
		Phone.command("返回");
		Phone.command("立即接收郵件");
		Phone.waitFor("Team lunch");
		Phone.command("開啟");
		Phone.command("匯入寄件者");
		list("carol@example.com");
		assertEquals("[amy@example.com, carol@example.com]", gateway(user, "strEmail"));
		Phone.command("返回");
		Phone.select("收件匣");
		Phone.select("Team lunch");
		Phone.command("副本");
		Phone.command("匯入【通訊錄】");
		list("dan@example.com");
		assertEquals("[amy@example.com, carol@example.com, dan@example.com]", gateway(user, "strEmail"));

		amy.put("strName", "Eve");
		amy.put("strEmail", "eve@example.com");
		user.addContact(amy);
		Phone.command("下載通訊錄");
		assertEquals("通訊錄\nAmy\nEve\ncarol@example.com\ndan@example.com\n", Phone.text(list("Eve")));

		Phone.command("新增");
		Phone.type("姓名", "Bob");
		Phone.type("電子郵件", "bob@example.com");
		Phone.command("儲存");
		list("Bob");
		assertEquals("[amy@example.com, bob@example.com, carol@example.com, dan@example.com, eve@example.com]", gateway(user, "strEmail"));

		Phone.highlight("Bob");
		Phone.command("編輯");
		Phone.type("公司", "Acme");
		Phone.command("儲存");
		list("Bob");
		assertEquals("[, Acme]", gateway(user, "strCompany"));

		Phone.highlight("Bob");
		Phone.command("開啟");
		Phone.waitFor("公司:Acme");
		Phone.command("返回");
		Phone.command("搜尋");
		Phone.type("姓名", "bo");
		Phone.command("搜尋");
		assertEquals("搜尋結果\nBob\n", Phone.text(list("搜尋結果")));
		Phone.command("返回");
		Phone.waitFor("通訊錄\nAmy");

		Phone.highlight("Bob");
		Phone.command("刪除");
		Phone.command("確定");
		assertEquals("通訊錄\nAmy\nEve\ncarol@example.com\ndan@example.com\n", Phone.text(list("Amy")));
		assertEquals("[amy@example.com, carol@example.com, dan@example.com, eve@example.com]", gateway(user, "strEmail"));

		Phone.highlight("Amy");
		Phone.command("寫信");
		Phone.waitFor("收件者:\"Amy\" <amy@example.com>\n");
		Phone.type("收件者", "");
		Phone.itemCommand("收件者", "通訊錄");
		Phone.highlight("Amy");
		Phone.command("確定");
		Phone.waitFor("收件者:\"Amy\" <amy@example.com>\n");
		Phone.command("取消");
		Phone.command("確定");
		Phone.select("通訊錄");
		Phone.command("全部刪除");
		Phone.command("確定");
		assertEquals("通訊錄\n", Phone.text(Phone.waitUntil(d -> d instanceof List && ((List) d).size() == 0, "an empty list")));
		assertTrue(user.contacts().isEmpty());
	}

	private static String gateway(GatewayUser user, String field) {
		TreeSet<String> values = new TreeSet<>();
		for (Map<String, String> contact : user.contacts().values())
			values.add(contact.get(field));
		return values.toString();
	}

	private static Displayable list(String piece) {
		return Phone.waitUntil(d -> d instanceof List && Phone.text(d).contains(piece), "a list showing " + piece);
	}
}
