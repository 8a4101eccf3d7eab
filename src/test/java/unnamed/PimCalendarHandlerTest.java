package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** CalendarEvent / PimCalendarHandler on the phone's calendar (the in-memory JSR-75 stand-in). */
public class PimCalendarHandlerTest {

	private final PimCalendarHandler calendar = new PimCalendarHandler();

	@Before
	public void emptyTheCalendar() {
		// Deletes every listed event by its UID so that each test starts with an empty calendar.
		Vector events = calendar.listEventProperties();
		for (int i = 0; i < events.size(); i++) {
			calendar.deleteEvent((String) ((Hashtable) events.elementAt(i)).get("UID"));
		}
	}

	/**
	 * The listed properties of the event with this UID, or null if no event has it.
	 */
	private Hashtable read(String uid) {
		Vector events = calendar.listEventProperties();
		for (int i = 0; i < events.size(); i++) {
			Hashtable event = (Hashtable) events.elementAt(i);
			if (uid.equals(event.get("UID"))) {
				return event;
			}
		}
		return null;
	}

	/** As the server sends an event: decimal strings (MIDletHandTest's commands pass Long and Integer). */
	private Hashtable repeatingEvent() {
		String[] keys = { "SUMMARY", "LOCATION", "START", "END", "ALARM", "CLASS", "FREQUENCY", "COUNT", "INTERVAL", "RepeatRuleEnd" };
		// END is START + 180000 ms (three minutes), and RepeatRuleEnd is START + 3940000 ms.
		String[] values = { "new 111", "office 11111", "1262300000000", "1262300180000", "239", "200", "16", "78", "2", "1262303940000" };
		Hashtable event = new Hashtable();
		for (int i = 0; i < keys.length; i++) {
			event.put(keys[i], values[i]);
		}
		return event;
	}

	@Test
	public void updateReplacesTheGivenFieldsAndAnUnknownUidIsErrNotExist() {
		String uid = calendar.addEvent(repeatingEvent());
		Hashtable change = new Hashtable();
		change.put("SUMMARY", "sum");
		// strings as the server sends them, Long / Integer as MIDletHandTest's TestUpdateEvent does
		change.put("START", "1262400000000");
		change.put("END", new Long(1262403600000L));
		change.put("ALARM", "181");
		change.put("FREQUENCY", new Integer(16));

		// Run after the @Before cleanup, so no event is expected to have UID "199".
		assertEquals("errNotExist", calendar.updateEvent("199", change));
		assertEquals("errNotExist", calendar.deleteEvent("199"));
		assertEquals("errOK", calendar.updateEvent(uid, change));
		Hashtable event = read(uid);
		assertEquals("sum", event.get("SUMMARY"));
		// LOCATION is not in the change, so it keeps its value.
		assertEquals("office 11111", event.get("LOCATION"));
		// Times come back as Long and ALARM and FREQUENCY as Integer, whether they were sent as
		// strings or as numbers.
		assertEquals(new Long(1262400000000L), event.get("START"));
		assertEquals(new Long(1262403600000L), event.get("END"));
		assertEquals(new Integer(181), event.get("ALARM"));
		assertEquals(new Integer(16), event.get("FREQUENCY"));

		// an update without FREQUENCY (a server record of a single event) drops the repeat rule
		change.remove("FREQUENCY");
		assertEquals("errOK", calendar.updateEvent(uid, change));
		assertNull(read(uid).get("FREQUENCY"));
	}
}
