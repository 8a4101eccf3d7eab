/*
 * Wraps a Hashtable so lookups return the stored value's string form, or an empty string for
 * absent keys.
 */
package unnamed;

import java.util.Hashtable;

public class ParamMap {

	private Hashtable table;

	public ParamMap(Hashtable table) {
		this.table = table;
	}

	public String getValue(String key) {
		if (table.containsKey(key)) {
			return table.get(key).toString();
		} else {
			return "";
		}
	}

	public Hashtable getTable() {
		return this.table;
	}
}
