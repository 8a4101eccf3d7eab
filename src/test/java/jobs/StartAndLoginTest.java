package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Preferences;

public class StartAndLoginTest {

	@Test
	public void firstStartLogsInAndShowsTheMainMenu() throws Exception {
		Suite.startClient("enterprise");
		Phone.waitFor("行動電話號碼");
		Phone.type("行動電話號碼", "0912345678");
		Phone.type("密碼", "1234");
		Phone.command("啟動");
		Phone.waitFor("收件匣");
		assertEquals("0912345678", Preferences.get(Preferences.phoneKey));
	}
}
