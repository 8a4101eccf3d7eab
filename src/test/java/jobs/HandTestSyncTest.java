package jobs;

import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.obraro.midp.MIDletHandTest;

import stubs.GatewayUser;
import unnamed.PimCalendarHandler;

/** MIDletHandTest's dirty table and its syncs with the gateway, on the session the email client stored. */
public class HandTestSyncTest {

	@Test
	public void dirtyItemsAndSyncsWithTheGateway() throws Exception {
		GatewayUser user = Suite.servers().user();
		// on what the email client's login left in the suite's record stores
		Phone.start("com.obraro.midp.MIDletHandTest", Suite.jad("enterprise"), Suite::loggedInEarlier);
		Phone.waitFor("Hello Jsr75");

		Phone.command("TestDirtyTable");
		Phone.waitFor("\n>>> 4");
		Phone.waitFor("\n121:add");

		Phone.command("TestSendDirtyItems");
		Phone.waitFor("\n131:true");
		Phone.waitFor("getItemsFromStorage from RecordStore >> 131 ok");
		assertNotNull(Calendars.onGateway(user, "storage 131"));

		Hashtable<String, Object> phoneEvent = new Hashtable<>();
		phoneEvent.put("SUMMARY", "phone lunch");
		phoneEvent.put("START", Long.valueOf(1262304000000L));
		new PimCalendarHandler().addEvent(phoneEvent);
		Phone.command("syncClientToServer");
		Phone.waitFor("testSyncInThread done! check the log");
		// the sample events are not in the phone's calendar: the sync deletes them on the gateway
		Phone.waitUntil(d -> user.events().size() == 1 && Calendars.onGateway(user, "phone lunch") != null,
				"the phone's calendar on the gateway");

		// The server event is added only after the client-to-server sync, which would otherwise
		// delete it as missing from the phone.
		Map<String, String> serverEvent = new HashMap<>();
		serverEvent.put("SUMMARY", "server dinner");
		serverEvent.put("START", "1262390400000");
		user.addEvent(serverEvent);
		Phone.command("syncServerToClient");
		Phone.waitUntil(d -> Calendars.onPhone("server dinner") != null, "the server event on the phone");

		Phone.command("cmdShowLog");
		Phone.waitFor("SyncTask ServerToClient add");
		Phone.command("Exit");
		// Waits until the MIDlet is really gone, so the test does not end with it still running.
		Phone.waitUntil(d -> !(MIDletBridge.getCurrentMIDlet() instanceof MIDletHandTest), "the hand test closed");
	}
}
