package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Preferences;

/**
 * Consumer: 個人信箱設定: an account added (43), the default one deleted (34): the first one left becomes the
 * default (36). (Edit, set default and sync: MailAccountsTest.)
 */
public class ConsumerAccountsTest {

	@Test
	public void theFirstAccountLeftBecomesTheDefault() throws Exception {
		GatewayUser user = Suite.servers().user();
		Suite.startLoggedIn("consumer");
		// Waits for the downloaded list so the highlight below finds the account.
		Phone.waitUntil(d -> Preferences.getAccounts().size() == 1, "the account list the login downloads (42)");
		Phone.select("系統設定");
		Phone.select("個人信箱設定");
		Phone.highlight("tester@localhost");

		Phone.command("新增");
		Phone.type("信箱名稱", "home");
		Phone.type("電子郵件位址", "home@example.com");
		Phone.type("帳號:", "home");
		Phone.type("密碼:", "pw");
		Phone.command("儲存");
		Phone.highlight("home");
		assertEquals(2, user.accounts().size());

		Phone.highlight("tester@localhost");
		Phone.command("刪除");
		// The star marks the default account; home is now the only one left.
		Phone.highlight("* home");
		assertEquals(1, user.accounts().size());
		// With one account left, its id is the only key, and the gateway must also hold it as the
		// default.
		String home = user.accounts().keySet().iterator().next();
		assertEquals("home", user.accounts().get(home).get("strUserServerSettingName"));
		assertEquals(home, user.defaultAccountId());
	}
}
