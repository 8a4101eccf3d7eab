package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;

/** J22: a gateway reply the client cannot decrypt is reported (cmd 22). (The Debug Console's POP3 form: ReceiveMailTest.) */
public class ErrorReportTest {

	@Test
	public void undecryptableReplyIsReported() throws Exception {
		GatewayUser user = Suite.servers().user();
		Suite.servers().gateway().spoilNextReply(41);
		Suite.startLoggedIn("enterprise");
		Phone.waitUntil(d -> !user.errorReports().isEmpty(), "an error report on the gateway");
		List<Map<String, String>> reports = user.errorReports();
		assertEquals(1, reports.size());
		assertEquals("023", reports.get(0).get("strErr"));
		assertTrue(reports.get(0).get("strContent"), reports.get(0).get("strContent").contains("find Aes error with CMD:41"));
	}
}
