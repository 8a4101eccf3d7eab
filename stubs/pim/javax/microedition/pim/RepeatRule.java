// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;

public class RepeatRule {

	public static final int FREQUENCY = 0;
	public static final int DAY_IN_MONTH = 1;
	public static final int DAY_IN_WEEK = 2;
	public static final int DAY_IN_YEAR = 4;
	public static final int MONTH_IN_YEAR = 8;
	public static final int WEEK_IN_MONTH = 16;
	public static final int COUNT = 32;
	public static final int END = 64;
	public static final int INTERVAL = 128;

	/** field (Integer) -> Integer, or Long for END */
	private Hashtable values = new Hashtable();

	public RepeatRule() {
	}

	/** Only the fields that were set. */
	public int[] getFields() {
		int[] fields = new int[values.size()];
		int i = 0;
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			fields[i++] = ((Integer) e.nextElement()).intValue();
		}
		return fields;
	}

	public int getInt(int field) {
		return ((Integer) values.get(new Integer(field))).intValue();
	}

	public long getDate(int field) {
		return ((Long) values.get(new Integer(field))).longValue();
	}

	public void setInt(int field, int value) {
		values.put(new Integer(field), new Integer(value));
	}

	public void setDate(int field, long value) {
		values.put(new Integer(field), new Long(value));
	}
}
