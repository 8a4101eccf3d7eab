package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.PimCalendarHandler;

/** The main menu's 同步行事曆 and 行事曆全抓 against the stand-in gateway and the phone's calendar. */
public class CalendarSyncTest {

	@Test
	public void syncSendsPhoneEventsAndFetchesServerEvents() throws Exception {
		Suite.startLoggedIn("enterprise");
		GatewayUser user = Suite.servers().user();
		Hashtable<String, Object> phoneEvent = new Hashtable<>();
		phoneEvent.put("SUMMARY", "phone meeting");
		phoneEvent.put("LOCATION", "desk");
		// The end is 3600000 ms, one hour, after the start. The phone holds times as Long.
		phoneEvent.put("START", Long.valueOf(1262304000000L));
		phoneEvent.put("END", Long.valueOf(1262307600000L));
		new PimCalendarHandler().addEvent(phoneEvent);
		Map<String, String> serverEvent = new HashMap<>();
		serverEvent.put("SUMMARY", "server review");
		serverEvent.put("LOCATION", "room 3");
		serverEvent.put("START", "1262390400000");
		serverEvent.put("END", "1262394000000");
		user.addEvent(serverEvent);

		Calendars.sync("同步行事曆");
		assertEquals("1262304000000", Calendars.onGateway(user, "phone meeting").get("START"));
		Hashtable<?, ?> fetched = Calendars.onPhone("server review");
		assertEquals("room 3", fetched.get("LOCATION"));
		assertEquals(Long.valueOf(1262390400000L), fetched.get("START"));

		// a server event changed on the phone changes the gateway's event
		Hashtable<String, Object> change = new Hashtable<>();
		change.put("LOCATION", "room 5");
		new PimCalendarHandler().updateEvent((String) fetched.get("UID"), change);
		Calendars.sync("同步行事曆");
		assertEquals("room 5", Calendars.onGateway(user, "server review").get("LOCATION"));
		// There are still two events, so the phone's change updated the gateway's event instead of
		// adding one.
		assertEquals(2, user.events().size());

		// the whole calendar, with one event deleted and one changed on the phone, gives one copy of each
		new PimCalendarHandler().deleteEvent((String) fetched.get("UID"));
		change.put("LOCATION", "moved");
		new PimCalendarHandler().updateEvent((String) Calendars.onPhone("phone meeting").get("UID"), change);
		Calendars.sync("行事曆全抓");
		// Locations are joined by commas, so "desk room 5" means one copy of each. The full fetch
		// restores the gateway's values over the phone's change and brings back the deleted event.
		assertEquals("desk room 5", Calendars.locations("phone meeting") + " " + Calendars.locations("server review"));
		// and once more, after the deleted event came back under a new UID
		new PimCalendarHandler().updateEvent((String) Calendars.onPhone("server review").get("UID"), change);
		Calendars.sync("行事曆全抓");
		assertEquals("desk room 5", Calendars.locations("phone meeting") + " " + Calendars.locations("server review"));

		// a server event deleted on the phone is deleted on the gateway
		new PimCalendarHandler().deleteEvent((String) Calendars.onPhone("server review").get("UID"));
		Calendars.sync("同步行事曆");
		assertNull(Calendars.onGateway(user, "server review"));
	}
}
