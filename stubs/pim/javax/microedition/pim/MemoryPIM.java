// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

import java.util.Vector;

/** The phone's PIM with one event list, "Calendar", kept in memory for the life of the VM. */
class MemoryPIM extends PIM {

	private static final String CALENDAR = "Calendar";

	/** The stored events of "Calendar", shared by every open view of it. */
	private final Vector calendar = new Vector();

	public String[] listPIMLists(int pimListType) {
		if (pimListType != EVENT_LIST) {
			return new String[0];
		}
		return new String[] { CALENDAR };
	}

	public PIMList openPIMList(int pimListType, int mode) throws PIMException {
		return openPIMList(pimListType, mode, CALENDAR);
	}

	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		if (pimListType != EVENT_LIST || !CALENDAR.equals(name)) {
			throw new PIMException("no list " + name + " of type " + pimListType);
		}
		return new MemoryEventList(calendar);
	}
}
