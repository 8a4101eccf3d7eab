package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.obraro.midp.MIDletEmailClient;

/** ServerProtocol against a loopback peer that never answers (the request and its replies run through the job tests). */
public class ServerProtocolTest {

	/**
	 * Sixteen characters, one byte each.
	 */
	private static final String KEY = "0123456789abcdef";

	private static void useGateway(ServerSocket server) {
		MIDletEmailClient.aesKey = KEY;
		MIDletEmailClient.phoneNumber = "0912345678";
		AppConfig.needConnectManagementServer = false;
		AppConfig.enterpriseServerIpPort = "127.0.0.1:" + server.getLocalPort();
		AppConfig.useProxy = false;
		AppConfig.useSslForCameoProtocol = false;
		ConnectionLimiter.enabled = false;
	}

	/** A reply that does not come within the timeout: the listener runs, then the read fails. */
	@Test(timeout = 30000)
	public void silentGatewayTimesOut() throws Exception {
		// Port 0 picks any free port; the backlog of 1 lets the client's connect finish before
		// accept().
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		useGateway(server);
		final int[] calls = new int[1];
		ServerProtocol protocol = new ServerProtocol(500L, "", true, new Action() {
			public void execute() {
				calls[0]++;
			}
		});
		assertTrue(protocol.login());
		protocol.sendCommand(41);
		// The peer stays open but never writes, so only the read timeout can end receive().
		Socket peer = server.accept();
		long start = System.currentTimeMillis();
		try {
			protocol.receive();
			fail("no reply");
		} catch (Exception expected) {
		}
		// receive() must give up well within 10 s.
		assertTrue(System.currentTimeMillis() - start < 10000);
		// The listener runs exactly once for the one timed-out read.
		assertEquals(1, calls[0]);
		protocol.close();
		peer.close();
		server.close();
	}
}
