package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/** Which calendar items a ClientToServer sync sends, and as what. */
public class DirtyCheckerTest {

	private static String dirtySet(ItemList items, Credentials[] stored) {
		DirtyItem[] dirty = new DirtyChecker().findDirtyItems(items, stored);
		TreeSet<String> found = new TreeSet<String>();
		for (int i = 0; i < dirty.length; i++) {
			found.add(dirty[i].getItem().getUid() + ":" + dirty[i].getAction());
		}
		return found.toString();
	}

	private static String hashOf(ItemList items, String uid) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUid().equals(uid)) {
				return items.get(i).getHashValue();
			}
		}
		throw new AssertionError("no item " + uid);
	}

	/** MIDletHandTest's TestDirtyTable case: sample items 121, 122, 130, 131; stored 122 (old hash), 123, 124, 130, 131. */
	@Test
	public void itemsAgainstStoredRecordsGiveAddModifyAndDeleteByUid() {
		ItemList items = new SampleEventFactory().createSampleEvents();
		Credentials[] stored = { new Credentials("122", "old"), new Credentials("123", "h123"), new Credentials("124", "h124"),
				new Credentials("130", hashOf(items, "130")), new Credentials("131", hashOf(items, "131")) };

		assertEquals("[121:add, 122:modify, 123:delete, 124:delete]", dirtySet(items, stored));
	}

	/** Two loads of an unchanged phone calendar hash alike; an update makes the event "modify", a delete "delete". */
	@Test
	public void thePhoneCalendarIsCleanUntilAnEventChanges() {
		PimCalendarHandler calendar = new PimCalendarHandler();
		Vector old = calendar.listEventSummaries();
		for (int i = 0; i < old.size(); i++) {
			calendar.deleteEvent((String) ((Hashtable) old.elementAt(i)).get("UID"));
		}
		Hashtable event = new Hashtable();
		event.put("SUMMARY", "meeting");
		event.put("START", "1262300000000");
		event.put("FREQUENCY", "16");
		String uid = calendar.addEvent(event);

		ItemList synced = new CalendarAdapter().load();
		Credentials[] stored = { new Credentials(uid, hashOf(synced, uid)) };
		assertEquals("[]", dirtySet(new CalendarAdapter().load(), stored));

		event.put("SUMMARY", "meeting moved");
		calendar.updateEvent(uid, event);
		assertEquals("[" + uid + ":modify]", dirtySet(new CalendarAdapter().load(), stored));

		calendar.deleteEvent(uid);
		assertEquals("[" + uid + ":delete]", dirtySet(new CalendarAdapter().load(), stored));
	}
}
