package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.obraro.midp.MIDletEmailClient;

/** One request and a multi-frame reply through ServerProtocol, against a loopback peer that speaks the gateway framing. */
public class ServerProtocolTest {

	private static final String KEY = "0123456789abcdef";
	private static final String MARKER = "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001";

	private static byte[] crypt(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"), new IvParameterSpec(new byte[16]));
		return c.doFinal(data);
	}

	private static void sendFrame(DataOutputStream out, String body) throws Exception {
		byte[] frame = crypt(Cipher.ENCRYPT_MODE, (MARKER + body).getBytes("UTF-8"));
		out.writeInt(frame.length);
		out.write(frame);
		out.flush();
	}

	private static void useGateway(ServerSocket server) {
		MIDletEmailClient.loginImage = KEY;
		MIDletEmailClient.serverSetting = "0912345678";
		AppConfig.needConnectManagementServer = false;
		AppConfig.enterpriseServerIpPort = "127.0.0.1:" + server.getLocalPort();
		AppConfig.useProxy = false;
		AppConfig.useSslForCameoProtocol = false;
		ConnectionLimiter.enabled = false;
	}

	@Test(timeout = 30000)
	public void requestAndMultiFrameReply() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final byte[][] request = new byte[1][];
		Thread peer = new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					request[0] = crypt(Cipher.DECRYPT_MODE, frame);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					sendFrame(out, "intID\u00017\0strMatchString\u0001\u8001\u95c6");
					sendFrame(out, "intID\u00018\0strMatchString\u0001b@c.d");
					s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		peer.start();

		useGateway(server);

		Hashtable data = new Hashtable();
		data.put("intEnable", "1");
		data.put("strMatchString", "\u8001\u95c6");
		ServerProtocol protocol = new ServerProtocol();
		assertTrue(protocol.login());
		assertTrue(protocol.sendCommandArg(ServerProtocol.encodeHashtable(data), 38));

		ServerResponse first = ServerProtocol.parseSettings(protocol.receive());
		ServerResponse second = ServerProtocol.parseSettings(protocol.receive());
		assertEquals("7", first.get("intID"));
		assertEquals("\u8001\u95c6", first.get("strMatchString"));
		assertEquals("8", second.get("intID"));
		assertEquals("b@c.d", second.get("strMatchString"));
		try {
			protocol.receive();
			fail("the peer closed: no more frames");
		} catch (Exception expected) {
		}
		protocol.close();
		peer.join();
		server.close();

		// byte 0 = command, then UTF-8 of phone \0 key\u0001value pairs joined by \0
		assertEquals(38, request[0][0]);
		String text = new String(request[0], 1, request[0].length - 1, "UTF-8");
		assertTrue(text, text.startsWith("0912345678\0"));
		String[] pairs = text.substring(11).split("\0");
		assertEquals(2, pairs.length);
		Hashtable sent = new Hashtable();
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("\u0001");
			sent.put(kv[0], kv[1]);
		}
		assertEquals(data, sent);
	}

	/** A reply that does not come within the timeout: the listener runs, then the read fails. */
	@Test(timeout = 30000)
	public void silentGatewayTimesOut() throws Exception {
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
		Socket peer = server.accept();
		long start = System.currentTimeMillis();
		try {
			protocol.receive();
			fail("no reply");
		} catch (Exception expected) {
		}
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertEquals(1, calls[0]);
		protocol.close();
		peer.close();
		server.close();
	}
}
