/*
 * Builds local-time timestamp strings of the form yyyy-MM-dd HH:mm:ss from java.util.Calendar
 * fields. It also reads the current hour and compares two such strings by their date part.
 * formatTimestamp walks the six values from dateFields, zero-pads each value below 10 and chooses
 * separators by position.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class DateUtil {

	public static String currentTimestamp() {
		return formatTimestamp(new Date(System.currentTimeMillis()));
	}

	public static String formatTimestamp(Date date) {
		Vector v;
		int k;
		String s;
		StringBuffer stringbuffer = new StringBuffer("");
		k = ((v = dateFields(date)).size());
		for (int i = 0; i < k; i++) {
			// Pads single-digit values, so month 3 becomes 03; a four-digit year is written
			// unchanged.
			if (((Integer) v.elementAt(i)).intValue() < 10)
				s = (new StringBuffer("0")).append(
						((Integer) v.elementAt(i)).intValue()).toString();
			else
				s = (new StringBuffer("")).append(
						((Integer) v.elementAt(i)).intValue()).toString();
			// Index 3 is the hour, so a space separates date from time. After the value, indices 0
			// and 1 get '-', indices 3 and 4 get ':', and the last field gets nothing.
			if (i == 3)
				stringbuffer.append(' ');
			stringbuffer.append(s);
			if (i >= 0 && i < 2)
				stringbuffer.append('-');
			else if (i >= 3 && i < 5)
				stringbuffer.append(':');
		}

		return stringbuffer.toString();
	}

	/**
	 * Returns year, month (1-based), day, hour (0-23), minute and second in that order.
	 * formatTimestamp relies on these positions.
	 */
	private static Vector dateFields(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = toOneBasedMonth(cal.get(Calendar.MONTH));
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		Vector fields = new Vector(6);
		fields.addElement(new Integer(year));
		fields.addElement(new Integer(month));
		fields.addElement(new Integer(day));
		fields.addElement(new Integer(hour));
		fields.addElement(new Integer(minute));
		fields.addElement(new Integer(second));
		return fields;
	}

	public static int currentHour() {
		return currentCalendar().get(Calendar.HOUR_OF_DAY);
	}

	private static Calendar currentCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		return calendar;
	}

	/**
	 * Calendar.MONTH counts from 0, so January becomes 1 and December becomes 12.
	 */
	private static int toOneBasedMonth(int month) {
		return 1 + (month - 0);
	}

	/**
	 * Compares only the first 10 characters, the yyyy-MM-dd part, lexically; zero padding makes
	 * this match calendar order. A string shorter than 10 characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int compareDates(String date1, String date2) {
		date1 = date1.substring(0, 10);
		date2 = date2.substring(0, 10);
		return date1.compareTo(date2);

	}

}
