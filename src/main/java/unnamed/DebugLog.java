/*
 * A separate static text log: write appends text and echoes it to standard output without a
 * newline, log adds a newline, open starts a fresh buffer, and readAll returns everything written
 * since then.
 */
package unnamed;

public class DebugLog {
	private static StringBuffer buffer = new StringBuffer();

	public static synchronized void open() {
		buffer = new StringBuffer();
	}

	public static synchronized void write(String text) {
		buffer.append(text);
		System.out.print(text);
	}

	public static void log(String text) {
		write(text + "\n");
	}

	public static synchronized String readAll() {
		return buffer.toString();
	}
}
