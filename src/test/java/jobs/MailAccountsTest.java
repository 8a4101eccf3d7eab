package jobs;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Preferences;

/** Enterprise: the server-side account list: add and edit (43), set default (36), delete (34), sync (42). */
public class MailAccountsTest {

	@Test
	public void enterpriseAccountsAreKeptOnTheGateway() throws Exception {
		GatewayUser user = Suite.servers().user();
		Suite.startLoggedIn("enterprise");
		// The login downloads the account list; waiting for it keeps the size checks below from
		// racing that download.
		Phone.waitUntil(d -> Preferences.getAccounts().size() == 1, "the account list the login downloads (42)");
		Phone.select("系統設定");
		Phone.select("信箱帳號設定");
		Phone.waitFor("tester@localhost");

		Phone.command("新增");
		Phone.type("信箱名稱", "work");
		Phone.type("電子郵件位址", "work@example.com");
		Phone.type("收信伺服器:", Suite.HOST);
		Phone.type("帳號:", "work");
		Phone.type("密碼:", "pw");
		Phone.command("儲存");
		Phone.highlight("work");
		// The save reaches the gateway at once, so its list holds the login's account and the new
		// one.
		assertEquals(2, user.accounts().size());
		Map<String, String> account = user.accounts().values().stream().filter(a -> "work".equals(a.get("strUserServerSettingName")))
				.findFirst().get();
		assertEquals("work@example.com", account.get("strEmailAddress"));
		String work = account.get("intUserMailSettingID");

		Phone.command("設成預設帳號");
		Phone.waitFor("* work");
		assertEquals(work, user.defaultAccountId());

		Phone.highlight("work");
		Phone.command("編輯");
		Phone.type("密碼:", "pw2");
		Phone.command("儲存");
		Phone.waitUntil(d -> "pw2".equals(user.accounts().get(work).get("strMailPassword")), "the account changed on the gateway");

		Phone.highlight("tester@localhost");
		Phone.command("刪除");
		// Both at once: the deleted row gone, and work still marked as default, so deleting the
		// other account leaves the default alone.
		Phone.waitUntil(d -> !Phone.text(d).contains("tester@localhost") && Phone.text(d).contains("* work"), "the list without the account");
		assertEquals("[" + work + "]", user.accounts().keySet().toString());

		Map<String, String> home = new HashMap<>();
		home.put("strUserServerSettingName", "home");
		home.put("strEmailAddress", "home@example.com");
		// Added on the gateway only, so the phone can learn of it through the sync below and no
		// other way.
		user.saveAccount(home);
		Phone.command("同步信箱設定");
		// the result first, then the list it leaves
		Phone.waitFor("同步成功!");
		Phone.highlight("home");
		// a sync whose reply does not come through keeps the accounts and says so
		Suite.servers().gateway().spoilNextReply(42);
		Phone.command("同步信箱設定");
		Phone.waitFor("同步失敗...");
		// The failed sync leaves the phone's two accounts, work and home, in place.
		assertEquals(2, Preferences.getAccounts().size());
	}
}
