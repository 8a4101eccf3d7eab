/*
 * Writes each text as one line to standard output and keeps nothing.
 */
package unnamed;

public class Logger {
	public static void log(String text) {
		System.out.println(text);
	}
}
