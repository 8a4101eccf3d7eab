package jobs;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;

import unnamed.PimCalendarHandler;

/** MIDletHandTest's commands on the phone's calendar (JSR-75). */
public class HandTestCalendarTest {

	@Test
	public void addListUpdateAndDeleteEvents() throws Exception {
		// Started with no JAD properties.
		Phone.start("com.obraro.midp.MIDletHandTest", new HashMap<>());
		Phone.waitFor("Hello Jsr75");

		Phone.command("TestAddEvent");
		Hashtable<?, ?> added = Calendars.onPhone("new 111");
		// The dialog shows the UID the phone's calendar gave the new event.
		Phone.waitFor("addEvent ret " + added.get("UID"));
		assertEquals("office 11111", added.get("LOCATION"));
		// These values are the ones the hand test's add command writes.
		assertEquals(78, added.get("COUNT"));

		Phone.command("TestListEvent");
		Phone.waitFor("\nSUMMARY:new 111");
		Phone.command("ListCalendar");
		Phone.waitFor(" >>>>>>>>>>>1");
		Phone.waitFor("\nINTERVAL:2");

		Phone.command("TestUpdateEvent");
		Phone.waitFor("updateEvent errOK");
		// The update changes the summary, so the event is found by its new start, "sum ".
		Hashtable<?, ?> updated = Calendars.onPhone("sum ");
		assertEquals(181, updated.get("ALARM"));

		Phone.command("TestDelEvent");
		// Deleting leaves the calendar empty.
		assertEquals(0, new PimCalendarHandler().listEventProperties().size());
	}
}
