// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

public abstract class PIM {

	public static final int EVENT_LIST = 2;
	public static final int READ_WRITE = 3;

	private static PIM instance;

	public static synchronized PIM getInstance() {
		if (instance == null) {
			// Always an in-memory MemoryPIM here, unlike a phone's.
			instance = new MemoryPIM();
		}
		return instance;
	}

	protected PIM() {
	}

	/** The names of the lists of the given type. */
	public abstract String[] listPIMLists(int pimListType);

	/** Opens the default list of the given type. */
	public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;

	public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;
}
