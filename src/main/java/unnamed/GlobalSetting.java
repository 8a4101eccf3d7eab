package unnamed;

import java.util.Vector;

public class GlobalSetting extends MailModel {
	public static final String[] KEYS = { "strKey", "strValue" };
	public final String key;

	public final String value;

	public GlobalSetting(String key, String value) {
		this.key = key;
		this.value = value;
		this.store = new ServerResponse(KEYS.length);
		this.store.put("strKey", key);
		this.store.put("strValue", value);
	}

	public String getValue() {
		return (String) this.store.get("strValue");
	}

	public void setValue(String value) {
		this.store.put("strValue", value);
	}

	public int getKeyColumn() {
		return 0;
	}

	public Vector getItems() {
		return toVector(this.store, KEYS);
	}

	public String getStoreName() {
		return "GlobalSetting";
	}

	public String[] getColumns() {
		return KEYS;
	}
}
