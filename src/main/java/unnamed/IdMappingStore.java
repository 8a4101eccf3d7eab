/*
 * Keeps a two-way mapping between server ids and local uids in one blob store. Each record is a
 * table with strIdInServer and strUid, and both lookups scan all records in list order.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class IdMappingStore {

	private static String storeName = "IdInServerRecordStore";

	public static String findUidByServerId(String idInServer) {
		return find("strIdInServer", idInServer, "strUid");
	}

	public static String findServerIdByUid(String uid) {
		return find("strUid", uid, "strIdInServer");
	}

	/**
	 * Returns wanted from the first record whose field equals value. Returns an empty string when
	 * nothing matches, and also as soon as any record fails to read, which ends the scan.
	 */
	private static String find(String field, String value, String wanted) {
		Vector ids = BlobStore.listRecordIds(storeName);
		for (int i = 0; i < ids.size(); i++) {
			int id = ((Integer) ids.elementAt(i)).intValue();
			Hashtable mapping = null;
			try {
				mapping = BlobStore.readRecord(storeName, id);
			} catch (AppException e) {
				return "";
			}
			if (mapping.size() > 0
					&& ((String) mapping.get(field)).equals(value)) {
				return (String) mapping.get(wanted);
			}
		}
		return "";
	}

	/**
	 * Adds a record without checking for an existing pair, so duplicates can exist and find
	 * returns the first one listed.
	 */
	public static void saveIdMapping(String idInServer, String uid) {
		Hashtable mapping = new Hashtable();
		mapping.put("strIdInServer", idInServer);
		mapping.put("strUid", uid);
		BlobStore.addRecord(storeName, mapping);
	}

	public static void clearIdMappings() {
		BlobStore.deleteStore(storeName);
	}
}
