package jobs;

import java.util.Hashtable;
import java.util.Map;

import stubs.GatewayUser;
import unnamed.PimCalendarHandler;

/** Test helper for the calendar jobs: an event, by the start of its summary, on the phone or on the gateway. */
final class Calendars {
	private Calendars() {
	}

	/** The phone's event (the JSR-75 stand-in, as PimCalendarHandler lists it), or null. */
	static Hashtable<?, ?> onPhone(String summary) {
		for (Object e : new PimCalendarHandler().listEventSummaries())
			if (String.valueOf(((Hashtable<?, ?>) e).get("SUMMARY")).startsWith(summary))
				return (Hashtable<?, ?>) e;
		return null;
	}

	/** The user's event on the stand-in gateway, or null. */
	static Map<String, String> onGateway(GatewayUser user, String summary) {
		for (Map<String, String> e : user.events().values())
			if (String.valueOf(e.get("SUMMARY")).startsWith(summary))
				return e;
		return null;
	}
}
