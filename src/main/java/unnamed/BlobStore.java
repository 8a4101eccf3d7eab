package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * The mail side's RMS tables. Each call opens the store and closes it again.
 * Three record kinds, never mixed in one table: positional records (a Vector of
 * String, one writeUTF each, the column names given by the reader), keyed
 * records (a Hashtable as writeUTF key/value pairs) and raw byte[] blobs.
 * A write that would leave less than 20 KB free fails and sets the
 * storage-full flag; a successful delete clears it.
 */
public class BlobStore {

	private static final int RESERVE = 20 * 1024;

	private static boolean storageFull = false;

	private BlobStore() {
	}

	private synchronized static void setStorageFull(boolean full) {
		storageFull = full;
	}

	/** True after a write failed for want of space, until something is deleted. */
	public synchronized static boolean isStorageFull() {
		return storageFull;
	}

	private static RecordStore openStore(String name, boolean create) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(name, create);
		// the folder cache follows the records of the folders it holds
		if (MailFolderCache.folderNames.indexOf(name) >= 0)
			rs.addRecordListener(MailFolderCache.getInstance());
		return rs;
	}

	private static void closeStore(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/** Creates the store if it does not exist yet. */
	public synchronized static void register(String table) {
		try {
			closeStore(openStore(table, true));
		} catch (Exception e) {
			Logger.log("BlobStore.register:" + e + " " + table);
		}
	}

	// ---- raw records ----

	private synchronized static int add(String table, byte[] b) {
		RecordStore rs = null;
		try {
			rs = openStore(table, true);
			if (b.length > rs.getSizeAvailable() - RESERVE) {
				setStorageFull(true);
				return -1;
			}
			return rs.addRecord(b, 0, b.length);
		} catch (RecordStoreFullException e) {
			setStorageFull(true);
		} catch (Exception e) {
			Logger.log("BlobStore.add:" + e + " " + table);
		} finally {
			closeStore(rs);
		}
		return -1;
	}

	private synchronized static boolean set(String table, int id, byte[] b) {
		RecordStore rs = null;
		try {
			rs = openStore(table, false);
			if (b.length > rs.getSizeAvailable() - RESERVE) {
				setStorageFull(true);
				return false;
			}
			rs.setRecord(id, b, 0, b.length);
			return true;
		} catch (RecordStoreFullException e) {
			setStorageFull(true);
		} catch (Exception e) {
			Logger.log("BlobStore.set:" + e + " " + table + " " + id);
		} finally {
			closeStore(rs);
		}
		return false;
	}

	private synchronized static byte[] get(String table, int id) throws AppException {
		RecordStore rs = null;
		try {
			rs = openStore(table, false);
			byte[] b = rs.getRecord(id);
			return b == null ? new byte[0] : b;
		} catch (Exception e) {
			throw new AppException();
		} finally {
			closeStore(rs);
		}
	}

	/** Record ids of the table, newest first; empty when the table does not exist. */
	public synchronized static Vector listRecordIds(String table) {
		Vector ids = new Vector();
		RecordStore rs = null;
		try {
			rs = openStore(table, false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				Integer id = new Integer(re.nextRecordId());
				int i = 0;
				while (i < ids.size() && ((Integer) ids.elementAt(i)).intValue() > id.intValue())
					i++;
				ids.insertElementAt(id, i);
			}
			re.destroy();
		} catch (Exception e) {
		} finally {
			closeStore(rs);
		}
		return ids;
	}

	/** Deletes one record; the store goes once it is empty. Clears the full flag. */
	public synchronized static boolean deleteRecord(String table, int id) {
		RecordStore rs = null;
		boolean empty = false;
		try {
			rs = openStore(table, false);
			rs.deleteRecord(id);
			empty = rs.getNumRecords() <= 0;
		} catch (Exception e) {
			return false;
		} finally {
			closeStore(rs);
			if (empty)
				deleteStore(table);
		}
		setStorageFull(false);
		return true;
	}

	/** Drops the whole table. */
	public synchronized static void deleteStore(String table) {
		try {
			RecordStore.deleteRecordStore(table);
			setStorageFull(false);
		} catch (Exception e) {
		}
		MailFolderCache.clearFolder(table);
	}

	// ---- blobs ----

	public static int save(String table, byte[] data) {
		return add(table, data);
	}

	public static byte[] load(String table, int id) {
		try {
			return get(table, id);
		} catch (AppException e) {
			return EmptyArrays.EMPTY_BYTES;
		}
	}

	// ---- positional records ----

	private static byte[] encode(Vector values) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < values.size(); i++)
				dos.writeUTF(values.elementAt(i).toString());
			dos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static Vector decode(byte[] b) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
		Vector values = new Vector();
		while (dis.available() > 0)
			values.addElement(dis.readUTF());
		return values;
	}

	public static int addRecord(String table, Vector values) {
		return add(table, encode(values));
	}

	public static boolean setRecord(String table, Vector values, int id) {
		return set(table, id, encode(values));
	}

	/** Id of the first record whose value at keyCol equals value, or -1. */
	public synchronized static int findId(String table, int keyCol, String value) {
		Vector ids = listRecordIds(table);
		RecordStore rs = null;
		try {
			rs = openStore(table, false);
			for (int i = 0; i < ids.size(); i++) {
				int id = ((Integer) ids.elementAt(i)).intValue();
				byte[] b = rs.getRecord(id);
				Vector v = decode(b == null ? new byte[0] : b);
				if (keyCol < v.size() && value.equals(v.elementAt(keyCol)))
					return id;
			}
		} catch (Exception e) {
		} finally {
			closeStore(rs);
		}
		return -1;
	}

	/** Upsert: replaces the record with the same value at keyCol, else adds one. Id or -1. */
	public synchronized static int writeRecord(String table, int keyCol, Vector values) {
		int id = findId(table, keyCol, values.elementAt(keyCol).toString());
		if (id == -1)
			return addRecord(table, values);
		return setRecord(table, values, id) ? id : -1;
	}

	/** Value i under cols[i] ("" where absent), plus "intRecordID". */
	public static ServerResponse readRecord(String table, String[] cols, int id) throws AppException {
		Vector v;
		try {
			v = decode(get(table, id));
		} catch (IOException e) {
			throw new AppException();
		}
		ServerResponse r = new ServerResponse(cols.length + 1);
		for (int i = 0; i < cols.length; i++)
			r.put(cols[i], i < v.size() ? (String) v.elementAt(i) : "");
		r.put("intRecordID", String.valueOf(id));
		return r;
	}

	/** Every record of the table, read as readRecord does. */
	public static Vector queryRows(String table, String[] cols) {
		Vector ids = listRecordIds(table);
		Vector rows = new Vector(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			try {
				rows.addElement(readRecord(table, cols, ((Integer) ids.elementAt(i)).intValue()));
			} catch (AppException e) {
			}
		}
		return rows;
	}

	// ---- keyed records ----

	private static byte[] encode(Hashtable h) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				dos.writeUTF(key.toString());
				dos.writeUTF(h.get(key).toString());
			}
			dos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	public static int addRecord(String table, Hashtable values) {
		return add(table, encode(values));
	}

	public static boolean updateRecord(String table, Hashtable values, int id) {
		return set(table, id, encode(values));
	}

	public static Hashtable readRecord(String table, int id) throws AppException {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(get(table, id)));
			Hashtable h = new Hashtable();
			while (dis.available() > 0) {
				String key = dis.readUTF();
				h.put(key, dis.readUTF());
			}
			return h;
		} catch (IOException e) {
			throw new AppException();
		}
	}
}
