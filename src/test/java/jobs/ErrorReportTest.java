package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Hardware;
import unnamed.PopSettingForm;
import unnamed.Preferences;

/** J22: a gateway reply the client cannot decrypt is reported (cmd 22); the Debug Console opens the POP3 settings form. */
public class ErrorReportTest {

	@Test
	public void undecryptableReplyIsReportedAndDebugConsoleSetsPop3() throws Exception {
		GatewayUser user = Suite.servers().user();
		Suite.servers().gateway().spoilNextReply(41);
		Suite.startLoggedIn("enterprise");
		Phone.waitUntil(d -> !user.errorReports().isEmpty(), "an error report on the gateway");
		List<Map<String, String>> reports = user.errorReports();
		assertEquals(1, reports.size());
		assertEquals("023", reports.get(0).get("strErr"));
		assertTrue(reports.get(0).get("strContent"), reports.get(0).get("strContent").contains("find Aes error with CMD:41"));

		Phone.select("Debug Console");
		Phone.command("編輯");
		Phone.type("Email:", "tester@localhost");
		Phone.type("Account:", "tester");
		Phone.type("Password:", "secret");
		Phone.type("POP3 Server IP:", Suite.HOST);
		Phone.type("POP3 Server Port:", "110");
		Phone.command("確定");
		Phone.waitUntil(d -> "Debug Console".equals(d.getTitle()), "the Debug Console again");
		assertEquals(Suite.HOST, Preferences.get(PopSettingForm.serverIpKey));
		assertEquals("tester", Preferences.get(PopSettingForm.accountKey));
		assertEquals("2", Preferences.get(PopSettingForm.serverTypeKey));
		assertTrue(Hardware.isAvailable());
	}
}
