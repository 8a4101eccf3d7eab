// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One open view of an event list. The events live in the shared store; items() hands out copies, and
 * an item's commit() writes its copy back (matched by UID), so a list may be open several times at once.
 */
class MemoryEventList implements EventList {

	/** Last UID given out; numbers well above the hand test's made-up uid "199". */
	private static int lastUid = 1000;

	/** The stored events (MemoryEvent copies without a list), shared by every view. */
	private final Vector store;

	MemoryEventList(Vector store) {
		this.store = store;
	}

	public Enumeration items() throws PIMException {
		Vector snapshot = new Vector();
		synchronized (store) {
			for (int i = 0; i < store.size(); i++) {
				snapshot.addElement(new MemoryEvent(this, (MemoryEvent) store.elementAt(i)));
			}
		}
		return snapshot.elements();
	}

	public boolean isSupportedField(int field) {
		return field >= Event.ALARM && field <= Event.UID;
	}

	public void close() throws PIMException {
		// nothing to release: the store stays in memory
	}

	public Event createEvent() {
		return new MemoryEvent(this, null);
	}

	public void removeEvent(Event item) throws PIMException {
		synchronized (store) {
			int i = indexOf(item);
			if (i < 0) {
				throw new PIMException("the event is not in the list");
			}
			store.removeElementAt(i);
		}
	}

	/** This stand-in supports every repeat-rule field for every frequency. */
	public int[] getSupportedRepeatRuleFields(int frequency) {
		return new int[] { RepeatRule.COUNT, RepeatRule.INTERVAL, RepeatRule.END, RepeatRule.DAY_IN_WEEK,
				RepeatRule.DAY_IN_MONTH, RepeatRule.DAY_IN_YEAR, RepeatRule.WEEK_IN_MONTH, RepeatRule.MONTH_IN_YEAR };
	}

	/** commit(): gives a new event its UID, sets REVISION to now and stores a copy in place of the old one. */
	void commit(MemoryEvent event) {
		synchronized (store) {
			if (event.countValues(Event.UID) == 0) {
				event.addString(Event.UID, 0, String.valueOf(++lastUid));
			}
			long now = System.currentTimeMillis();
			if (event.countValues(Event.REVISION) > 0) {
				event.setDate(Event.REVISION, 0, 0, now);
			} else {
				event.addDate(Event.REVISION, 0, now);
			}
			MemoryEvent copy = new MemoryEvent(null, event);
			int i = indexOf(event);
			if (i < 0) {
				store.addElement(copy);
			} else {
				store.setElementAt(copy, i);
			}
		}
	}

	/** Index of the stored event with the item's UID, or -1. */
	private int indexOf(PIMItem item) {
		if (item.countValues(Event.UID) == 0) {
			return -1;
		}
		String uid = item.getString(Event.UID, 0);
		for (int i = 0; i < store.size(); i++) {
			if (uid.equals(((MemoryEvent) store.elementAt(i)).getString(Event.UID, 0))) {
				return i;
			}
		}
		return -1;
	}
}
