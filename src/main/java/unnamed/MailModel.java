package unnamed;

import java.util.Vector;

/**
 * One string-map record bound to a BlobStore table of positional records:
 * the values in getColumns() order, the natural key at column getKeyColumn().
 */
public abstract class MailModel {
	public ServerResponse values;

	public String storeName;

	/** record id in the table, -1 when not stored */
	public int index = -1;

	/** column of the natural key (BlobStore.writeRecord) */
	public abstract int getKeyColumn();

	/** the values in column order */
	public abstract Vector getItems();

	public abstract String getStoreName();

	public abstract String[] getColumns();

	/** The stored record; an empty one for id -1 or a record that cannot be read. */
	public ServerResponse getRecord(int id) {
		// Id -1 and an unreadable record both give an empty record with one slot per column, so
		// callers always get a record back.
		if (id != -1) {
			try {
				return BlobStore.readRecord(getStoreName(), getColumns(), id);
			} catch (AppException e) {
			}
		}
		return new ServerResponse(getColumns().length);
	}

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void putBool(String key, boolean value) {
		put(key, value ? "1" : "0");
	}

	public int getId() {
		return index;
	}

	public void setRecordId(int id) {
		index = id;
	}

	public void setStoreName(String name) {
		storeName = name;
	}

	public static Vector toVector(ServerResponse s, String[] cols) {
		// The values follow the order of cols, which is the positional layout of the table.
		Vector v = new Vector(cols.length);
		for (int i = 0; i < cols.length; i++)
			v.addElement(s.get(cols[i]));
		return v;
	}
}
