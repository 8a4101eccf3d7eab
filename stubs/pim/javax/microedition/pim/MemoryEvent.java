// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** An event: each field holds a Vector of values (String, Long for dates, Integer). */
class MemoryEvent implements Event {

	private final MemoryEventList list;
	/** field (Integer) -> Vector of values; only fields that hold a value */
	private final Hashtable fields = new Hashtable();
	private RepeatRule repeat;

	/** A new event of the list, or a copy of source. */
	MemoryEvent(MemoryEventList list, MemoryEvent source) {
		this.list = list;
		if (source != null) {
			for (Enumeration e = source.fields.keys(); e.hasMoreElements();) {
				Object field = e.nextElement();
				Vector values = (Vector) source.fields.get(field);
				Vector copy = new Vector(values.size());
				for (int i = 0; i < values.size(); i++) {
					copy.addElement(values.elementAt(i));
				}
				fields.put(field, copy);
			}
			repeat = copyOf(source.repeat);
		}
	}

	private static RepeatRule copyOf(RepeatRule rule) {
		if (rule == null) {
			return null;
		}
		RepeatRule copy = new RepeatRule();
		int[] set = rule.getFields();
		for (int i = 0; i < set.length; i++) {
			if (set[i] == RepeatRule.END) {
				copy.setDate(set[i], rule.getDate(set[i]));
			} else {
				copy.setInt(set[i], rule.getInt(set[i]));
			}
		}
		return copy;
	}

	public PIMList getPIMList() {
		return list;
	}

	public void commit() throws PIMException {
		list.commit(this);
	}

	public int[] getFields() {
		int[] result = new int[fields.size()];
		int i = 0;
		for (Enumeration e = fields.keys(); e.hasMoreElements();) {
			result[i++] = ((Integer) e.nextElement()).intValue();
		}
		return result;
	}

	public int countValues(int field) {
		Vector values = (Vector) fields.get(new Integer(field));
		return values == null ? 0 : values.size();
	}

	/** The values of a field; an empty Vector (so reading throws IndexOutOfBounds) when it has none. */
	private Vector values(int field) {
		Vector values = (Vector) fields.get(new Integer(field));
		return values == null ? new Vector() : values;
	}

	private void add(int field, Object value) {
		Vector values = (Vector) fields.get(new Integer(field));
		if (values == null) {
			values = new Vector();
			fields.put(new Integer(field), values);
		}
		values.addElement(value);
	}

	public String getString(int field, int index) {
		return (String) values(field).elementAt(index);
	}

	public long getDate(int field, int index) {
		return ((Long) values(field).elementAt(index)).longValue();
	}

	public int getInt(int field, int index) {
		return ((Integer) values(field).elementAt(index)).intValue();
	}

	public void addString(int field, int attributes, String value) {
		add(field, value);
	}

	public void addDate(int field, int attributes, long value) {
		add(field, new Long(value));
	}

	public void addInt(int field, int attributes, int value) {
		add(field, new Integer(value));
	}

	public void setString(int field, int index, int attributes, String value) {
		values(field).setElementAt(value, index);
	}

	public void setDate(int field, int index, int attributes, long value) {
		values(field).setElementAt(new Long(value), index);
	}

	public void setInt(int field, int index, int attributes, int value) {
		values(field).setElementAt(new Integer(value), index);
	}

	public RepeatRule getRepeat() {
		return repeat;
	}

	public void setRepeat(RepeatRule value) {
		repeat = value;
	}
}
