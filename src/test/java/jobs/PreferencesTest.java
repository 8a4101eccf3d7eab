package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Preferences;

/** The settings form saves every setting, uploads a push change (cmd 26), and resets the system. */
public class PreferencesTest {

	@Test
	public void settingsAreSavedPushChangeUploadedAndSystemReset() throws Exception {
		Suite.startLoggedIn("enterprise");
		Phone.select("系統設定");
		Phone.select("喜好設定");
		// Index 0 of a single check box; false clears it.
		Phone.choose("接收Push郵件", 0, false);
		Phone.choose("新郵件畫面提醒", 0, false);
		Phone.choose("先收主旨", 0, true);
		Phone.choose("記憶登入密碼", 0, false);
		Phone.choose("手機送信註腳", 0, true);
		Phone.type("一頁顯示幾封郵件", "10");
		Phone.type("收件匣僅保存幾天內之郵件", "14");
		Phone.type("設定接收的圖片寬度", "240");
		// Index 1 of the sound choice; it is read back below as strSound "2".
		Phone.choose("聲音通知提醒", 1, true);
		Phone.choose("夜間靜音", 0, true);
		Phone.type("開始時間", "22");
		Phone.type("結束時間", "6");
		Phone.choose("發送郵件加入簽名", 0, true);
		Phone.type("編輯簽名", "Sent from my phone");
		// a lone minus sign (a numeric field takes it) is out of range, as the alert says
		Phone.type("收件匣僅保存幾天內之郵件", "-");
		Phone.command("確定");
		// The save stops at this alert, so nothing is stored until a valid value is put back.
		Phone.waitFor("保存天數介於1~30");
		Phone.dismiss();
		Phone.type("收件匣僅保存幾天內之郵件", "14");
		Phone.command("確定");
		Phone.waitFor("語系設定");

		GatewayUser user = Suite.servers().user();
		// Turning push off is sent to the gateway, so both sides must show the change.
		Phone.waitUntil(d -> "0".equals(user.settings().get("isPushEnabled")) && !Preferences.isPushEnabled(),
				"push off on the gateway and the phone");
		// read back from RMS, not from Preferences' cache
		Preferences.load();
		String[][] saved = { { "isNewMailNotify", "0" }, { "isPrefetch", "1" }, { "isAutoLogin", "0" }, { "isHandsetFooter", "1" },
				{ "intPageCount", "10" }, { "strKeepNDaysMail", "14" }, { "intImageWidth", "240" }, { "strSound", "2" },
				{ "isNightMute", "1" }, { "strNightMuteStart", "22" }, { "strNightMuteEnd", "6" },
				{ "isSignatureEnabled", "1" }, { "strSignature", "Sent from my phone" } };
		for (String[] s : saved)
			assertEquals(s[0], s[1], Preferences.get(s[0]));

		Phone.select("喜好設定");
		Phone.command("系統重設");
		Phone.waitFor("確定要重設系統設定");
		Phone.command("確定");
		// listRecordStores returns null when no store is left, so the reset deletes every record
		// store.
		Phone.waitUntil(d -> javax.microedition.rms.RecordStore.listRecordStores() == null, "no record store left");
	}
}
