package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuietHoursTaskTest {

	private static String quietHours(String start, String end) {
		StringBuilder hours = new StringBuilder();
		for (int hour = 0; hour < 24; hour++)
			if (QuietHoursTask.isQuietHour(hour, start, end))
				hours.append(hour).append(' ');
		// Drops the space after the last hour, so no quiet hours gives "".
		return hours.toString().trim();
	}

	@Test
	public void theWindowIncludesItsStartExcludesItsEndAndWrapsMidnight() {
		assertEquals("9 10 11", quietHours("9", "12"));
		assertEquals("0 1 2 3 4 5 6 22 23", quietHours("22", "7"));
		// Equal start and end is an empty window, not a whole day.
		assertEquals("", quietHours("8", "8"));
		// SettingsForm refuses non-numbers; a stored bad value never silences the sound
		assertEquals("", quietHours("", "7"));
	}
}
