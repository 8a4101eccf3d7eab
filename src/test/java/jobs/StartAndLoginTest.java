package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import unnamed.Preferences;

/** The first login through the login screen, after the errors it shows and lets the user correct. */
public class StartAndLoginTest {

	@Test
	public void firstStartLogsInAfterTheErrorsAndShowsTheMainMenu() throws Exception {
		// no management server at the JAD's address: the message, whose OK ends the client; the next start asks again
		Map<String, String> unreachable = Suite.jad("enterprise");
		// Port 1 on the test host stands for an address where no management server answers, so the
		// first login fails with the network message.
		unreachable.put("strServerIPPort", Suite.HOST + ":1");
		Suite.servers();
		Phone.start(Suite.CLIENT, unreachable);
		Suite.login("0912345678", "1234");
		Phone.waitFor("(006-3)");
		Phone.command("確定");
		Phone.waitEnded();
		// The OK ended the client, so a fresh start is needed to reach the login screen again.
		Suite.startClient("enterprise");
		// a number the management server does not know: the message, then back to the login screen
		Suite.login("0900000000", "1234");
		Phone.waitFor("手機門號不存在 (022)");
		Phone.command("返回");
		// a wrong password (the gateway's errWrongPassword): the login screen again, with the message
		Suite.login("0912345678", "9999");
		Phone.waitFor("帳號或密碼錯誤 (009-2)");
		Suite.login("0912345678", "1234");
		Phone.waitFor("收件匣");
		// Only the successful login stores these; the AES key must equal what aesKey() derives
		// from /login.png.
		assertEquals("0912345678", Preferences.get(Preferences.phoneKey));
		assertEquals("1234", Preferences.get(Preferences.KEY_PASSWORD));
		assertEquals("1", Preferences.get(Preferences.loggedInKey));
		assertEquals(Suite.aesKey(), Preferences.get(Preferences.AES_KEY));
	}
}
