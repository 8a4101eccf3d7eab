package jobs;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cameo.addressbook.MIDletAddressBook;
import unnamed.MailFacade;

/** J23: MIDletAddressBook alone: its test menu, then contacts kept on the phone through the XML views; quit. */
public class AddressBookMidletTest {

	@Test
	public void testMenuListsAddsEditsOpensDeletesAndSearchesContacts() throws Exception {
		Phone.start("cameo.addressbook.MIDletAddressBook", Suite.jad("enterprise"));
		assertEquals("通訊錄測試\n通訊錄\n壓力測試\n選取聯絡人\n離開\n", Phone.text(list("壓力測試")));
		Phone.select("通訊錄");
		Phone.command("新增");
		Phone.type("電子郵件", "nobody@example.com");
		Phone.command("儲存");
		Phone.waitFor("姓名  不得為空");
		Phone.command("OK");
		Phone.command("返回");
		list("通訊錄");
		assertEquals(0, MailFacade.getCount("strAddressBook"));
		for (String name : new String[] { "Bob", "Amy" }) {
			Phone.command("新增");
			Phone.type("姓名", name);
			Phone.type("電子郵件", name.toLowerCase() + "@example.com");
			Phone.command("儲存");
			list(name);
		}
		assertEquals("通訊錄\nAmy\nBob\n", Phone.text(list("Amy")));

		Phone.highlight("Bob");
		Phone.command("編輯");
		Phone.type("公司", "Acme");
		Phone.command("儲存");
		list("Bob");
		assertEquals("Acme", MailFacade.loadItem("strAddressBook",
				MailFacade.searchIdsExact("strAddressBook", "strEmail", "bob@example.com")[0]).get("strCompany"));
		Phone.highlight("Bob");
		Phone.command("開啟");
		Phone.waitFor("公司:Acme");
		Phone.command("返回");

		Phone.command("搜尋");
		Phone.type("姓名", "am");
		Phone.command("搜尋");
		assertEquals("搜尋結果\nAmy\n", Phone.text(list("搜尋結果")));
		Phone.command("返回");
		Phone.waitFor("通訊錄\nAmy\nBob");

		Phone.highlight("Bob");
		Phone.command("刪除");
		Phone.waitUntil(d -> Phone.text(d).equals("通訊錄\nAmy\n"), "the list without Bob");
		assertEquals(1, MailFacade.getCount("strAddressBook"));

		Phone.command("返回");
		Phone.select("離開");
		Phone.waitUntil(d -> !(MIDletBridge.getCurrentMIDlet() instanceof MIDletAddressBook), "the address book closed");
	}

	private static Displayable list(String piece) {
		return Phone.waitUntil(d -> d instanceof List && Phone.text(d).contains(piece), "a list showing " + piece);
	}
}
