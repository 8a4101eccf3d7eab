package jobs;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import stubs.GatewayUser;
import unnamed.DebugLog;
import unnamed.PimCalendarHandler;
import unnamed.SyncTask;

/**
 * Test helper for the calendar tests: an event, by the start of its summary, on the phone or on the gateway; a calendar
 * sync from the main menu.
 */
final class Calendars {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Calendars() {
	}

	/**
	 * Presses the main menu's calendar command and waits until its sync has ended: one more ServerToClient pass ended
	 * in the log, and no thread runs a SyncTask.
	 */
	static void sync(String command) {
		String end = "SyncTask ServerToClient: end of stream";
		// A limit of -1 keeps trailing empty pieces, so the count is always occurrences plus one.
		// For example, "a " + end splits into 2 pieces, but only 1 without the -1.
		int ended = DebugLog.readAll().split(end, -1).length;
		Phone.command(command);
		// Both conditions are needed: a new end line can appear while the task's thread still
		// runs, and no SyncTask frame on any stack means none is running.
		Phone.waitFor(() -> DebugLog.readAll().split(end, -1).length > ended && Thread.getAllStackTraces().values().stream()
				.flatMap(Arrays::stream).noneMatch(f -> f.getClassName().equals(SyncTask.class.getName())), "the end of " + command);
	}

	/** The phone's event (the JSR-75 stand-in, as PimCalendarHandler lists it), or null. */
	static Hashtable<?, ?> onPhone(String summary) {
		// Returns the first event, in listing order, whose summary starts with the given text. A
		// missing SUMMARY reads as "null" rather than throwing.
		for (Object e : new PimCalendarHandler().listEventProperties())
			if (String.valueOf(((Hashtable<?, ?>) e).get("SUMMARY")).startsWith(summary))
				return (Hashtable<?, ?>) e;
		return null;
	}

	/** The locations of the phone's events with this summary, joined by commas: one location for one copy. */
	static String locations(String summary) {
		StringBuilder all = new StringBuilder();
		for (Object e : new PimCalendarHandler().listEventProperties())
			if (String.valueOf(((Hashtable<?, ?>) e).get("SUMMARY")).startsWith(summary))
				all.append(all.length() == 0 ? "" : ",").append(((Hashtable<?, ?>) e).get("LOCATION"));
		// Empty when no event matches.
		return all.toString();
	}

	/** The user's event on the stand-in gateway, or null. */
	static Map<String, String> onGateway(GatewayUser user, String summary) {
		for (Map<String, String> e : user.events().values())
			if (String.valueOf(e.get("SUMMARY")).startsWith(summary))
				return e;
		return null;
	}
}
