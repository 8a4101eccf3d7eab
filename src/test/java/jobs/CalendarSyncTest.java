package jobs;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.PimCalendarHandler;

/** J21: the main menu's 同步行事曆 and 行事曆全抓 against the stand-in gateway and the phone's calendar. */
public class CalendarSyncTest {

	@Test
	public void syncSendsPhoneEventsAndFetchesServerEvents() throws Exception {
		Suite.startLoggedIn("enterprise");
		GatewayUser user = Suite.servers().user();
		Hashtable<String, Object> phoneEvent = new Hashtable<>();
		phoneEvent.put("SUMMARY", "phone meeting");
		phoneEvent.put("START", Long.valueOf(1262304000000L));
		phoneEvent.put("END", Long.valueOf(1262307600000L));
		new PimCalendarHandler().addEvent(phoneEvent);
		Map<String, String> serverEvent = new HashMap<>();
		serverEvent.put("SUMMARY", "server review");
		serverEvent.put("LOCATION", "room 3");
		serverEvent.put("START", "1262390400000");
		serverEvent.put("END", "1262394000000");
		user.addEvent(serverEvent);

		Phone.command("同步行事曆");
		Phone.waitUntil(d -> Calendars.onGateway(user, "phone meeting") != null && Calendars.onPhone("server review") != null,
				"the phone event on the gateway and the server event on the phone");
		assertEquals("1262304000000", Calendars.onGateway(user, "phone meeting").get("START"));
		Hashtable<?, ?> fetched = Calendars.onPhone("server review");
		assertEquals("room 3", fetched.get("LOCATION"));
		assertEquals(Long.valueOf(1262390400000L), fetched.get("START"));

		// an event deleted on the phone comes back with the whole calendar
		new PimCalendarHandler().deleteEvent((String) fetched.get("UID"));
		Phone.command("行事曆全抓");
		Phone.waitUntil(d -> Calendars.onPhone("server review") != null, "the server event back on the phone");
	}
}
