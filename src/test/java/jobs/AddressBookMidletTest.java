package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MailFacade;

/**
 * MIDletAddressBook alone: its test menu, then contacts kept on the phone through the XML views, and the commands
 * that need the client; quit. (Edit, open and search run through the same views in the client: AddressBookTest.)
 */
public class AddressBookMidletTest {

	@Test
	public void testMenuAddsAndDeletesAContactAndQuits() throws Exception {
		// This runs MIDletAddressBook alone, without the email client, from the enterprise
		// descriptor.
		Phone.start("cameo.addressbook.MIDletAddressBook", Suite.jad("enterprise"));
		assertEquals("通訊錄測試\n通訊錄\n壓力測試\n選取聯絡人\n離開\n", Phone.text(Phone.list("壓力測試")));
		Phone.select("通訊錄");
		Phone.command("新增");
		Phone.type("電子郵件", "nobody@example.com");
		Phone.command("儲存");
		// A contact with an empty name is rejected, so nothing is stored and the count stays 0.
		Phone.waitFor("姓名  不得為空");
		Phone.command("OK");
		Phone.command("返回");
		Phone.list("通訊錄");
		assertEquals(0, MailFacade.getCount("strAddressBook"));

		Phone.command("新增");
		Phone.type("姓名", "Amy");
		Phone.type("電子郵件", "amy@example.com");
		Phone.command("儲存");
		assertEquals("通訊錄\nAmy\n", Phone.text(Phone.list("Amy")));
		// An exact search by email must find exactly one record.
		assertEquals(1, MailFacade.searchIdsExact("strAddressBook", "strEmail", "amy@example.com").length);

		Phone.highlight("Amy");
		Phone.command("刪除");
		// Waiting on the list text instead of reading it once, since the list is only redrawn
		// after the delete.
		Phone.waitUntil(d -> Phone.text(d).equals("通訊錄\n"), "the list without Amy");
		assertEquals(0, MailFacade.getCount("strAddressBook"));

		// without the client: mail to a contact and the picks show their addresses, delete all stays on the phone, the
		// download ends in the connect error
		Phone.command("新增");
		Phone.type("姓名", "Bob");
		Phone.type("電子郵件", "bob@example.com");
		Phone.command("儲存");
		Phone.highlight("Bob");
		Phone.command("寫信");
		Phone.waitFor("\"Bob\" <bob@example.com>");
		Phone.dismiss();
		Phone.command("返回");
		Phone.select("選取聯絡人");
		Phone.highlight("Bob");
		Phone.command("確定");
		Phone.waitFor("\"Bob\" <bob@example.com>");
		Phone.dismiss();
		Phone.command("返回");
		Phone.select("通訊錄");
		Phone.command("全部刪除");
		Phone.waitUntil(d -> Phone.text(d).equals("通訊錄\n"), "the list without Bob");
		assertEquals(0, MailFacade.getCount("strAddressBook"));
		// With no client logged in, the download ends in the connect error.
		Phone.command("下載通訊錄");
		Phone.waitFor("無法連接伺服器");
		Phone.dismiss();

		Phone.command("返回");
		Phone.select("離開");
		// Leaving must end the MIDlet.
		Phone.waitEnded();
	}
}
