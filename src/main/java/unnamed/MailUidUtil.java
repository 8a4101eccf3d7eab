/*
 * Records each table's message UIDs in BlobStore under a strUID column, returns them as a Vector
 * or as a Hashtable used as a set, and prunes them with retainUids. Every method locks the class,
 * so the nested calls inside retainUids reenter the same lock.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MailUidUtil {

	public synchronized static int addUid(String tableName, String uid) {
		Vector args = new Vector(1);
		args.addElement(uid);
		return BlobStore.addRecord(tableName, args);
	}

	public synchronized static Hashtable loadUidTable(String tableName) {
		Vector records = BlobStore.queryRows(tableName,
				new String[] { "strUID" });
		int length = records.size();
		Hashtable result = new Hashtable(length);
		for (int i = 0; i < length; i++) {
			ServerResponse record = (ServerResponse) records.elementAt(i);
			// The value is only a marker: lookups test get for non-null, and duplicate UIDs
			// collapse into one key.
			result.put(record.get("strUID"), "1");
		}
		return result;
	}

	public synchronized static Vector loadUidList(String tableName) {
		Vector records = BlobStore.queryRows(tableName,
				new String[] { "strUID" });
		int length = records.size();
		Vector result = new Vector(length);
		for (int i = 0; i < length; i++) {
			ServerResponse record = (ServerResponse) records.elementAt(i);
			result.addElement(record.get("strUID"));
		}
		return result;
	}

	public synchronized static void retainUids(String tableName, String[] uids) {
		// A null or empty array, or one whose first entry is null, leaves the table unchanged, so
		// an empty list never clears it.
		if (uids == null || uids.length <= 0 || uids[0] == null)
			return;
		Vector storedUids = loadUidList(tableName);
		Vector remainUids = filterByIds(storedUids, uids);
		// The store is dropped and rebuilt from the kept UIDs, in their stored order. For stored
		// a, b, c and uids b, c, d, the table ends with b and c, and d is not added.
		BlobStore.deleteStore(tableName);
		for (int i = 0; i < remainUids.size(); i++) {
			Object uid = remainUids.elementAt(i);
			addUid(tableName, uid.toString());
		}
	}

	private synchronized static Vector filterByIds(Vector uids, String[] ids) {
		Hashtable table = toSet(ids);
		Vector result = new Vector(uids.size());
		for (int i = 0; i < uids.size(); i++) {
			String uid = uids.elementAt(i).toString();
			if (table.get(uid) != null)
				result.addElement(uid);
		}
		return result;
	}

	private static Hashtable toSet(String[] uids) {
		Hashtable result = new Hashtable(uids.length);
		for (int i = 0; i < uids.length; i++) {
			result.put(uids[i], "1");
		}
		return result;
	}

}
