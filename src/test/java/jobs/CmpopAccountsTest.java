package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import unnamed.BaseRecord;
import unnamed.Preferences;

/** CMPOP: a new account is kept on the phone only after its POP3 login works on the CMPOP server. */
public class CmpopAccountsTest {

	@Test
	public void cmpopAccountIsSavedAfterAPop3LoginCheck() throws Exception {
		Suite.startLoggedIn("cmpop");
		Phone.select("系統設定");
		Phone.select("CMPOP信箱設定");
		Phone.command("新增");
		Phone.type("信箱名稱", "cmpop");
		Phone.type("收信伺服器:", Suite.HOST);
		Phone.type("收信伺服器埠號", "10110");
		Phone.type("帳號:", "tester");
		// With the wrong password the POP3 check fails and nothing is kept, which is why exactly
		// one account exists at the end.
		Phone.type("密碼:", "wrong");
		Phone.command("儲存");
		Phone.waitFor("密碼錯誤 (054-2)");
		Phone.command("返回");
		Phone.type("密碼:", "secret");
		Phone.command("儲存");
		Phone.list("cmpop");

		Vector<?> accounts = Preferences.getAccounts();
		assertEquals(1, accounts.size());
		BaseRecord account = (BaseRecord) accounts.elementAt(0);
		// The saved address is the login followed by @139.com, with the server and port as typed.
		assertEquals("tester@139.com " + Suite.HOST + ":10110 secret", account.get("strEmailAddress") + " "
				+ account.get("strMailServerIP") + ":" + account.get("strMailServerPort") + " " + account.get("strMailPassword"));
	}
}
