/*
 * One key/value setting kept in the GlobalSetting store under the columns strKey and strValue,
 * with getKeyColumn marking index 0, strKey, as the key.
 */
package unnamed;

import java.util.Vector;

public class GlobalSetting extends MailModel {
	public static final String[] KEYS = { "strKey", "strValue" };
	public final String key;

	public final String value;

	public GlobalSetting(String key, String value) {
		this.key = key;
		this.value = value;
		this.values = new ServerResponse(KEYS.length);
		this.values.put("strKey", key);
		this.values.put("strValue", value);
	}

	public String getValue() {
		return this.values.get("strValue");
	}

	/**
	 * Changes only the values map. The final value field keeps the constructor's value, so after
	 * this call getValue and value can differ.
	 */
	public void setValue(String value) {
		this.values.put("strValue", value);
	}

	public int getKeyColumn() {
		return 0;
	}

	public Vector getItems() {
		return toVector(this.values, KEYS);
	}

	public String getStoreName() {
		return "GlobalSetting";
	}

	public String[] getColumns() {
		return KEYS;
	}
}
