/*
 * Line-based client over a SocketStreamConnection. connect opens the connection to host:port and
 * must run before any other call. sendCommand and sendMultiline write a command and read its
 * reply, turning exceptions into returned strings instead of throwing. readBytes returns an empty
 * array on failure, and logout disconnects only after a successful connect.
 */
package unnamed;

import java.io.IOException;

public class Pop3Client {
	private static final byte[] CRLF = new byte[] { '\r', '\n' };
	private Connection connection;
	public boolean connected;

	public Pop3Client() {
	}

	public boolean connect(String host, String port) {
		this.connection = new SocketStreamConnection();
		try {
			this.connected = connection.connect(host + ':' + port);
			return connected;
		} catch (Exception e) {
			return false;
		}
	}

	public void logout() {
		try {
			if (connected)
				connection.disconnect();
		} finally {
			if (AppConfig.needGc) {
				System.gc();
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A null command skips the write and only reads a line. Failures return strings starting with
	 * -ERR, the POP3 error prefix.
	 */
	public String sendCommand(String command) {
		if (command != null) {
			try {
				writeLine(command);
			} catch (Exception e) {
				return "-ERR send command fail";
			}
		}
		try {
			return readLine();
		} catch (Exception e) {
			return "-ERR receive fail";
		}
	}

	public String sendMultiline(String command) {
		String msg;
		String resp = null;

		if (command != null) {
			try {
				writeLine(command);
			} catch (Exception e) {
				return "";
			}
		}
		try {
			msg = resp = readLine();
		} catch (Exception e) {
			msg = resp = "";
		}

		// A fourth character of '-' marks a continuation line, and its text from index 3 on is
		// appended. For example, 250-a followed by 250 b yields 250-a b. A read failure sets resp
		// to empty, which ends the loop.
		while ((resp.length() >= 4) && (resp.charAt(3) == '-')) {
			try {
				resp = readLine();
				msg += resp.substring(3);
			} catch (Exception e) {
				resp = "";
			}
		}
		if (msg.length() > 0 && (msg.charAt(0) == '4' || msg.charAt(0) == '5'))
			return "";
		return msg;
	}

	public void writeLine(String line) throws IOException {
		byte[] data = line.getBytes();
		int length = data.length;
		if (line.length() == 0) {
			connection.write(CRLF);
			connection.flush();
			return;
		}

		// Each CR or LF ends a segment, which is sent with its own CRLF and flush, and a CR LF
		// pair counts as one break. For example, a CR LF b goes out as a and then b, and a
		// trailing break adds no empty line.
		int start = 0, end = 0;
		while (start < length) {
			for (end = start; end < length && data[end] != '\n'
					&& data[end] != '\r'; ++end)
				;
			connection.write(data, start, end - start);
			connection.write(CRLF);
			connection.flush();
			if (end < length - 1 && data[end] == 13
					&& data[end + 1] == '\n')
				++end;
			start = end + 1;
		}
	}

	public String readLine() throws IOException {
		return connection.readLine();
	}

	public byte[] readBytes(int byteCount) {
		try {
			return connection.readBytes(byteCount);
		} catch (IOException e) {
			return EmptyArrays.EMPTY_BYTES;
		}
	}

} // Pop3Client
