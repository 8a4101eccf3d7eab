package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Preferences;

/** A "0000" login must change the password first (cmd 17); the settings change it again. */
public class ChangePasswordTest {

	@Test
	public void passwordIsChangedAfterA0000LoginAndFromTheSettings() throws Exception {
		System.setProperty("standins.password", "0000");
		GatewayUser user = Suite.servers().user();
		Suite.startClient("enterprise");
		Suite.login("0912345678", "0000");
		Phone.waitFor("變更密碼");
		// The forced change comes before the inbox and sets the password on both the gateway and
		// the phone.
		Phone.type("輸入新密碼", "2468");
		Phone.type("確認新密碼", "2468");
		Phone.command("儲存");
		Phone.waitFor("收件匣");
		assertEquals("2468", user.password());
		assertEquals("2468", Preferences.get(Preferences.KEY_PASSWORD));

		Phone.select("系統設定");
		Phone.select("變更密碼");
		// A wrong old password on purpose, which gives the 010-3 error.
		Phone.type("輸入原登入密碼", "1234");
		Phone.type("輸入新密碼", "1357");
		Phone.type("確認新密碼", "1357");
		Phone.command("確定");
		Phone.waitFor("密碼錯誤 (010-3)");
		// Only the old password is retyped; the new fields keep 1357 from before.
		Phone.type("輸入原登入密碼", "2468");
		Phone.command("確定");
		Phone.waitFor("語系設定");
		assertEquals("1357", user.password());
		assertEquals("1357", Preferences.get(Preferences.KEY_PASSWORD));
	}
}
