package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.obraro.midp.MIDletEmailClient;

/** The gateway-list lookup (P8) through GatewayIpManager and SocketHttpClient against a loopback HTTP peer. */
public class GatewayIpManagerTest {

	/** Answers one POST; the reply body is made from the strKey the request carried. */
	private static class Peer extends Thread {
		final ServerSocket server;
		final String replyFormat;
		String requestLine;
		String body;

		Peer(String replyFormat) throws Exception {
			this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			this.replyFormat = replyFormat;
			start();
		}

		private static String line(DataInputStream in) throws Exception {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != '\n')
				b.write(c);
			return b.toString("US-ASCII").replace("\r", "");
		}

		public void run() {
			try {
				Socket s = server.accept();
				DataInputStream in = new DataInputStream(s.getInputStream());
				requestLine = line(in);
				int length = 0;
				for (String h; !(h = line(in)).isEmpty();)
					if (h.toLowerCase().startsWith("content-length:"))
						length = Integer.parseInt(h.substring(15).trim());
				byte[] data = new byte[length];
				in.readFully(data);
				body = new String(data, "UTF-8");
				String key = body.substring("strKey\u0001".length(), body.indexOf('\0'));
				byte[] reply = String.format(replyFormat, key).getBytes("UTF-8");
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes("US-ASCII"));
				out.write(reply);
				s.close();
				server.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String lookup(Peer peer) throws Exception {
		Field address = MIDletEmailClient.class.getDeclaredField("serverAddress");
		address.setAccessible(true);
		address.set(null, "127.0.0.1:" + peer.server.getLocalPort());
		String result = GatewayIpManager.getInstance().fetchGatewayAddress("0912345678");
		peer.join();
		assertEquals("POST / HTTP/1.0", peer.requestLine);
		assertTrue(peer.body, peer.body.endsWith("\0strPhoneNumber\u00010912345678"));
		return result;
	}

	@Test(timeout = 30000)
	public void anEmptyReplyIsAFailure() throws Exception {
		Rms.reset();
		ProgressGauge.create("", 100);

		// an empty reply: no line at all
		assertEquals("errFail", lookup(new Peer("")));
	}
}
