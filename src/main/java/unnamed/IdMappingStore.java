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

	private static String find(String field, String value, String wanted) {
		Vector ids = BlobStore.listRecordIds(storeName);
		for (int i = 0; i < ids.size(); i++) {
			int id = ((Integer) ids.elementAt(i)).intValue();
			Hashtable user = null;
			try {
				user = BlobStore.readRecord(storeName, id);
			} catch (AppException e) {
				return "";
			}
			if (user.size() > 0
					&& ((String) user.get(field)).equals(value)) {
				return (String) user.get(wanted);
			}
		}
		return "";
	}

	public static void saveIdMapping(String idInServer, String uid) {
		Hashtable user = new Hashtable();
		user.put("strIdInServer", idInServer);
		user.put("strUid", uid);
		BlobStore.addRecord(storeName, user);
	}

	public static void clearIdMappings() {
		BlobStore.deleteStore(storeName);
	}
}
