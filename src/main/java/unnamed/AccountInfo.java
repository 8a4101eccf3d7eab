/*
 * Contact or account record held as a ServerResponse table, with key enumeration and booleans
 * stored as "1" and "0".
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class AccountInfo extends ServerResponse {

	public AccountInfo() {
		super();
	}

	public AccountInfo(int capacity) {
		super(capacity);
	}

	public AccountInfo(Hashtable table) {
		super(table);
	}

	public Enumeration keys() {
		return getTable().keys();
	}

	public void putBool(String key, boolean value) {
		put(key, value ? "1" : "0");
	}
}
