package jobs;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.DebugConsole;

/** A gateway reply the client cannot decrypt is reported (cmd 22). (The Debug Console's POP3 form: ReceiveMailTest.) */
public class ErrorReportTest {

	@Test
	public void undecryptableRepliesAreReported() throws Exception {
		GatewayUser user = Suite.servers().user();
		// three at login (support types 41 and push status 25 side by side, then the rules' 39 with one rule to send):
		// the later ones fail while the report of the first is on its way
		user.saveRule(Collections.singletonMap("strMatchString", "boss@example.com"));
		// Spoils one reply for each command, so each of the three fails exactly once.
		for (int cmd : new int[] { 41, 25, 39 })
			Suite.servers().gateway().spoilNextReply(cmd);
		Suite.startLoggedIn("enterprise");
		// all three met, and no report on its way that the next error would wait for
		Phone.waitFor(() -> has(DebugConsole.getLog() + reported(user), "receiveString") && !reporting(),
				"the three errors, no report on its way");
		// what a report did not carry goes with the next one (here the report of the mail-rule flag's cmd 26)
		Suite.servers().gateway().spoilNextReply(26);
		Phone.select("系統設定");
		Phone.select("郵件規則設定");
		Phone.select("啟用郵件規則設定");
		// Each error must appear from both places, getReceiveByteArray and receiveString, in the
		// reports.
		Phone.waitFor(() -> has(reported(user), "getReceiveByteArray") && has(reported(user), "receiveString"), "every error reported");
		// Every report carries the same error code, 023.
		for (Map<String, String> report : user.errorReports())
			assertEquals("023", report.get("strErr"));
	}

	/**
	 * True only when all three commands appear with this place.
	 */
	private static boolean has(String log, String where) {
		for (int cmd : new int[] { 41, 25, 39 })
			if (!log.contains(where + "] find Aes error with CMD:" + cmd))
				return false;
		return true;
	}

	private static boolean reporting() throws Exception {
		// A private static flag, read through reflection.
		Field reporting = DebugConsole.class.getDeclaredField("reporting");
		reporting.setAccessible(true);
		return reporting.getBoolean(null);
	}

	private static String reported(GatewayUser user) {
		StringBuilder all = new StringBuilder();
		for (Map<String, String> report : user.errorReports())
			all.append(report.get("strContent"));
		return all.toString();
	}
}
