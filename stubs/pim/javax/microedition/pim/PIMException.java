// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

public class PIMException extends Exception {

	public PIMException() {
		super();
	}

	/**
	 * JSR-75 also has getReason().
	 */
	public PIMException(String message) {
		super(message);
	}
}
