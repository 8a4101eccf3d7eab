/*
 * Stores records as flat sets of key/value strings in MIDP record stores, one store per table
 * name. A record is serialised as alternating writeUTF strings (key, value, key, value) and read
 * back until the byte stream runs out. Every method opens its store, does its work and closes the
 * store in finally. Failures are logged or swallowed and reported as -1, false, 0 or an empty
 * array. Writes are refused when they would leave less than 20 KB free, which sets a shared
 * storage-full flag that successful deletes clear.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public class RecordStorage {

	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Set when a write is refused for lack of space. Cleared by a successful deleteRecord or when
	 * an empty store is removed.
	 */
	private static boolean storageFull = false;

	private RecordStorage() {
	}

	private synchronized static void setStorageFull(boolean storageFull) {
		RecordStorage.storageFull = storageFull;
	}

	private synchronized static boolean isStorageFull() {
		return storageFull;
	}

	/**
	 * Differs from a direct open only in logging a full-store exception before rethrowing it.
	 */
	private static RecordStore openStore(String storeName,
			boolean createIfNotExist) throws Exception {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, createIfNotExist);

		} catch (RecordStoreFullException recordStoreFullException) {
			Logger
					.log("RecordStorage.openRecordStore:"
							+ "RecordStorageFullException:"
							+ recordStoreFullException);
			throw recordStoreFullException;
		}
		return rs;
	}

	/**
	 * A missing store or any error returns 0.
	 */
	public static int getRecordCount(String storeName) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			return rs.getNumRecords();
		} catch (Exception e) {
		} finally {
			closeStore(rs);
		}
		return 0;
	}

	public static Integer[] getRecordIds(String strTableName) {
		return getRecordIdsByOrder(strTableName, "");
	}

	/**
	 * A null or empty order returns the store's own order. Otherwise the comparator decodes both
	 * records in full and compares the named field as strings.
	 */
	public static Integer[] getRecordIdsByOrder(String strTableName,
			String strOrderBy) {
		RecordStore rs = null;
		Vector v = new Vector();
		Integer[] recordIds = new Integer[0];

		try {
			rs = RecordStore.openRecordStore(strTableName, false);

			RecordEnumeration re = null;
			if (strOrderBy == null || "".equals(strOrderBy)) {
				re = rs.enumerateRecords(null, null, false);
			} else {
				re = rs.enumerateRecords(null, new RecordComparator() {

					public String sortField;

					{
						this.sortField = strOrderBy;
					}

					public int compare(byte[] byteArrayLeft,
							byte[] byteArrayRight) {
						DataInputStream disLeft = new DataInputStream(
								new ByteArrayInputStream(byteArrayLeft));
						DataInputStream disRight = new DataInputStream(
								new ByteArrayInputStream(byteArrayRight));

						try {
							AccountInfo d1 = readRecord(disLeft);
							AccountInfo d2 = readRecord(disRight);
							String strField1 = d1.get(sortField);
							String strField2 = d2.get(sortField);

							// Equal strings give EQUIVALENT, and otherwise compareTo decides, so
							// "Amy" against "Bob" gives PRECEDES. A read error also counts as
							// EQUIVALENT.
							if (strField1.equals(strField2))
								return RecordComparator.EQUIVALENT;
							else if (strField1.compareTo(strField2) <= 0)
								return RecordComparator.PRECEDES;
							else
								return RecordComparator.FOLLOWS;
						} catch (IOException e) {
						}

						return RecordComparator.EQUIVALENT;
					}

					private AccountInfo readRecord(DataInputStream dis)
							throws IOException {
						AccountInfo record = new AccountInfo();
						// Relies on the layout written by serialize: pairs are read until no bytes
						// remain.
						while (dis.available() > 0) {
							String key = readString(dis);
							String value = readString(dis);
							record.put(key, value);
						}

						return record;
					}
				}, false);
			}

			// The enumeration is not kept updated, so the IDs are a snapshot of the store at this
			// moment.
			Vector vAllIds = new Vector(re.numRecords());
			while (re.hasNextElement()) {
				int iId = re.nextRecordId();
				vAllIds.addElement(new Integer(iId));
			}

			// On any failure the empty array set earlier is returned, and the log line records how
			// many IDs were found.
			recordIds = new Integer[vAllIds.size()];
			vAllIds.copyInto(recordIds);
		} catch (Exception e) {
			Logger.log("RecordStoreage.getRecordIds " + e);
		} finally {
			closeStore(rs);
		}

		Logger.log("RecordStoreage.getRecordIds return " + recordIds.length);
		return recordIds;
	}

	/**
	 * Returns the IDs of records whose named field matches, sorted by that field. A null or empty
	 * field name returns all IDs unsorted. Contains mode does a case-insensitive substring test,
	 * otherwise the test is case-insensitive equality. For example, the value "Support Desk" and
	 * the search "desk" match in contains mode but not in exact mode.
	 */
	public static Integer[] findRecordIds(String strTableName,
			final String strFieldName, final String strFieldValue,
			final boolean ifContainsWithValueThenReturn) {
		RecordStore rs = null;
		Integer[] recordIds = new Integer[0];

		try {
			rs = RecordStore.openRecordStore(strTableName, false);

			RecordEnumeration re = null;
			if (strFieldName == null || "".equals(strFieldName)) {
				re = rs.enumerateRecords(null, null, false);
			} else {
				re = rs.enumerateRecords(new RecordFilter() {

					public String fieldName;

					public String fieldValue;

					public boolean containsMatch;

					{
						this.fieldName = strFieldName;
						this.fieldValue = strFieldValue;
						this.containsMatch = ifContainsWithValueThenReturn;
					}

					public boolean matches(byte[] candidate) {
						DataInputStream dis = new DataInputStream(
								new ByteArrayInputStream(candidate));
						try {
							for (; dis.available() > 0;) {

								String key = readString(dis);
								String value = readString(dis);
								// Only the first pair with the wanted key decides the result.
								// Records without that key never match.
								if (key.equals(fieldName)) {
									if (containsMatch)
										return value.toLowerCase().indexOf(
												fieldValue.toLowerCase()) != -1;
									else
										return value.toLowerCase().equals(
												fieldValue.toLowerCase());
								}
							}
						} catch (IOException e) {
						}
						return false;
					}
				}, new RecordComparator() {

					public String sortField;

					{
						this.sortField = strFieldName;
					}

					public int compare(byte[] byteArrayLeft,
							byte[] byteArrayRight) {
						DataInputStream disLeft = new DataInputStream(
								new ByteArrayInputStream(byteArrayLeft));
						DataInputStream disRight = new DataInputStream(
								new ByteArrayInputStream(byteArrayRight));

						try {
							AccountInfo d1 = readRecord(disLeft);
							AccountInfo d2 = readRecord(disRight);
							String strField1 = d1.get(sortField);
							String strField2 = d2.get(sortField);

							if (strField1.equals(strField2))
								return RecordComparator.EQUIVALENT;
							else if (strField1.compareTo(strField2) <= 0)
								return RecordComparator.PRECEDES;
							else
								return RecordComparator.FOLLOWS;
						} catch (IOException e) {
						}

						return RecordComparator.EQUIVALENT;
					}

					private AccountInfo readRecord(DataInputStream dis)
							throws IOException {
						AccountInfo record = new AccountInfo();
						while (dis.available() > 0) {
							String key = readString(dis);
							String value = readString(dis);
							record.put(key, value);
						}

						return record;
					}
				}, false);
			}

			Vector vAllIds = new Vector(re.numRecords());
			while (re.hasNextElement()) {
				int iId = re.nextRecordId();
				vAllIds.addElement(new Integer(iId));
			}

			recordIds = new Integer[vAllIds.size()];
			vAllIds.copyInto(recordIds);
		} catch (Exception e) {
			Logger
					.log("[RecordStorage.getRecordIds] " + "strTableName="
							+ strTableName + " " + " strFieldName="
							+ strFieldName + " strFieldValue=" + strFieldValue
							+ " " + "ifContainsWithValueThenReturn="
							+ ifContainsWithValueThenReturn + " " + e);

		} finally {
			closeStore(rs);
		}
		return recordIds;
	}

	/**
	 * The result also holds intRecordID and strTableName, which overwrite any stored keys with the
	 * same names. Any failure is logged and then reported by the generic exception at the end,
	 * after cleanup.
	 */
	public static AccountInfo loadRecord(String strTableName, int intRecordID)
			throws Exception {
		if (intRecordID == -1) {
			throw new Exception("RecordStorage.getRecord:intRecordID == -1");
		}

		AccountInfo d = new AccountInfo();
		RecordStore rs = null;
		DataInputStream dis = null;
		try {
			rs = RecordStore.openRecordStore(strTableName, false);

			/*
			 * Read the stored key/value pairs
			 */
			ByteArrayInputStream bais = new ByteArrayInputStream(rs
					.getRecord(intRecordID));
			dis = new DataInputStream(bais);
			while (dis.available() > 0) {
				String key = readUtf(dis);
				String value = readUtf(dis);
				d.put(key, value);
			}
			d.put("intRecordID", String.valueOf(intRecordID));
			d.put("strTableName", strTableName);
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("RecordStorage.getRecord:markA:" + e
					+ " strTableName:" + strTableName + " intRecordId:"
					+ intRecordID);
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
				Logger.log("RecordStorage.getRecord:markB:" + e);
			}
			closeStore(rs);
		}

		// Reached only when the try block failed.
		throw new Exception("RecordStorage.getRecord:markC");
	}

	/**
	 * Returns the new record ID, or -1 when serialisation gives no bytes, space is short, or an
	 * error occurs. With 25600 bytes available, a 6144-byte record is refused, because 6144 >
	 * 25600 - 20480 = 5120, and the full flag is set.
	 */
	public synchronized static int addRecord(String strTableName, AccountInfo d) {
		RecordStore rs = null;
		int intRecID = -1;

		try {
			byte[] b = serialize(d);
			if (b.length <= 0) {
				return intRecID;
			}
			rs = openStore(strTableName, true);
			if (b.length > (rs.getSizeAvailable() - 20 * 1024)) {
				// too big to insert while keeping 20 KB free
				setStorageFull(true);
				return intRecID;
			}
			intRecID = rs.addRecord(b, 0, b.length);
		} catch (Exception e) {
			Logger.log("RecordStorage.addRecord:" + e);
		} finally {
			closeStore(rs);
		}

		return intRecID;
	}

	public synchronized static boolean updateRecord(String strTableName,
			int intRecordID, AccountInfo d) {
		RecordStore rs = null;
		try {
			byte[] b = serialize(d);
			if (b.length <= 0) {
				return false;
			}
			rs = openStore(strTableName, false);
			// Fails on a store that has no records, and applies the same 20 KB free-space rule as
			// addRecord.
			if (rs.getNumRecords() <= 0) {
				return false;
			}
			if (b.length > (rs.getSizeAvailable() - 20 * 1024)) {
				setStorageFull(true);
				return false;
			}

			rs.setRecord(intRecordID, b, 0, b.length);
			return true;
		} catch (Exception e) {
		} finally {
			closeStore(rs);
		}
		return false;
	}

	/**
	 * Writes every key and its value. Any exception, such as writeUTF throwing on a null value,
	 * turns the whole result into an empty array, which addRecord and updateRecord treat as
	 * failure.
	 */
	private static byte[] serialize(AccountInfo d) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			for (Enumeration e = d.keys(); e.hasMoreElements();) {
				String key = e.nextElement().toString();
				String value = d.get(key);
				writeString(dos, key);
				writeString(dos, value);
			}
			return baos.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				dos.close();
				baos.close();
			} catch (Exception e) {
			}
		}

		return EMPTY_BYTES;
	}

	/**
	 * Deletes only when the store has records. If the store is then empty, the whole store is
	 * removed after it is closed. Failures return false and leave the full flag unchanged.
	 */
	public static boolean deleteRecord(String strTableName, int intRecordID) {
		RecordStore rs = null;
		boolean ifStoreEmpty = false;
		try {
			rs = openStore(strTableName, false);
			if (rs.getNumRecords() > 0)
				rs.deleteRecord(intRecordID);
			ifStoreEmpty = rs.getNumRecords() <= 0;
		} catch (RecordStoreException rse) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			closeStore(rs);
			// MIDP does not delete a record store that is still open, so this removal must come
			// after closeStore.
			if (ifStoreEmpty) {
				deleteStoreIfEmpty(strTableName);
			}
		}

		setStorageFull(false);
		return true;
	}

	private static void deleteStoreIfEmpty(String strTableName) {
		try {
			RecordStore.deleteRecordStore(strTableName);
			setStorageFull(false);
		} catch (Exception e) {
		}
	}

	private static void closeStore(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A failure, for example a store that does not exist, is only logged.
	 */
	public static void deleteTable(String strTableName) {
		try {
			RecordStore.deleteRecordStore(strTableName);
		} catch (RecordStoreException e) {
			Logger.log("RecordStorage.deleteTable:" + e
					+ " strTableName:" + strTableName);
		}
	}

	/**
	 * writeUTF writes a 2-byte length and then modified UTF-8, so one key or value is limited to
	 * 65535 encoded bytes.
	 */
	private static void writeString(DataOutputStream dos, String value)
			throws IOException {
        dos.writeUTF(value);
	}

	private static String readUtf(DataInputStream dis) throws IOException {
		return dis.readUTF();
	}

	/**
	 * Public so that the anonymous filters and comparators, and other callers, can decode the same
	 * pair format.
	 */
	public static String readString(DataInputStream dis)
			throws IOException {
		return readUtf(dis);
	}
}
