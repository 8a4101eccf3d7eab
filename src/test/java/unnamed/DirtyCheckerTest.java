package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/** Which calendar items a ClientToServer sync sends, and as what. */
public class DirtyCheckerTest {

	/**
	 * The uid:action pairs are sorted into one string, so the order findDirtyItems returns does
	 * not matter; an empty result is "[]".
	 */
	private static String dirtySet(ItemList items, Credentials[] stored) {
		DirtyItem[] dirty = new DirtyChecker().findDirtyItems(items, stored);
		TreeSet<String> found = new TreeSet<String>();
		for (int i = 0; i < dirty.length; i++) {
			found.add(dirty[i].getItem().getUid() + ":" + dirty[i].getAction());
		}
		return found.toString();
	}

	/** Two loads of an unchanged phone calendar hash alike; an update makes the event "modify". */
	@Test
	public void thePhoneCalendarIsCleanUntilAnEventChanges() {
		PimCalendarHandler calendar = new PimCalendarHandler();
		Vector old = calendar.listEventProperties();
		// Events left from earlier runs are removed, so the first sync sees only this event and
		// firstSync[0] is its add.
		for (int i = 0; i < old.size(); i++) {
			calendar.deleteEvent((String) ((Hashtable) old.elementAt(i)).get("UID"));
		}
		Hashtable event = new Hashtable();
		event.put("SUMMARY", "meeting");
		event.put("START", "1262300000000");
		event.put("FREQUENCY", "16");
		String uid = calendar.addEvent(event);

		// what a first sync stores: the uid and hash of its "add"
		DirtyItem[] firstSync = new DirtyChecker().findDirtyItems(new CalendarAdapter().load(), new Credentials[0]);
		// What a sync keeps is the item from its add, carrying the uid and hash.
		Credentials[] stored = { firstSync[0].getItem() };
		// Each check loads the calendar anew, so the hash is computed again from the phone's data.
		assertEquals("[]", dirtySet(new CalendarAdapter().load(), stored));

		event.put("SUMMARY", "meeting moved");
		calendar.updateEvent(uid, event);
		assertEquals("[" + uid + ":modify]", dirtySet(new CalendarAdapter().load(), stored));
	}
}
