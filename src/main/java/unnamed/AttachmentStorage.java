package unnamed;

import java.util.Vector;

public class AttachmentStorage {

	public synchronized static boolean saveBinaryData(AttachmentInfo attachment,
			int intIndex, byte[] binaryBytes) {
		int intBinaryId = saveBlob(attachment, binaryBytes);
		if (intBinaryId == -1)
			return false;

		attachment.setBinaryId(intIndex, intBinaryId);

		return BlobStore.setRecord(attachment.getStoreName(), attachment
				.getItems(), attachment.getId());
	}

	private static int saveBlob(AttachmentInfo attachment, byte[] binaryBytes) {
		return BlobStore.save(attachment
				.get("strBinaryDataTableName"), binaryBytes);
	}

	public static AttachmentInfo openAttachment(String storeName,
			int rowKey) {
		return new AttachmentInfo(storeName, rowKey);
	}

	public static int[] getAttachmentIds(MailRecord m) {
		String strIds = m.get("lstAttachmentID");
		if (strIds == null || "".equals(strIds)) {
			return EmptyArrays.EMPTY_INTS;
		}

		Vector v = StringUtils.splitString(strIds, String.valueOf('\u0001'));
		int[] ids = new int[v.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.valueOf(v.elementAt(i).toString())
					.intValue();
		}

		return ids;
	}

	public static Vector getAttachments(MailRecord m) {

		int[] ids = getAttachmentIds(m);

		Vector v = new Vector(ids.length);
		for (int i = 0; i < ids.length; i++) {
			v.addElement(openAttachment(getInfoTableName(m), ids[i]));
		}

		return v;
	}

	public static String getInfoTableName(MailRecord m) {
		return m.get("strAttachmentInfoTableName");
	}

	public synchronized static void deleteAttachments(String strTable, int intID) {
		AttachmentInfo attachment = openAttachment(strTable, intID);
		if (attachment == null)
			return;

		String strBinaryTable = attachment.getBinaryDataName();
		Vector v = attachment.getBinaryIds();
		for (int i = 0; i < v.size(); i++) {
			BlobStore.deleteRecord(strBinaryTable, Integer.valueOf(v
					.elementAt(i).toString()).intValue());
		}
		BlobStore.deleteRecord(strTable, intID);
	}

	public static int[] updateAll(Vector attachments, String strTable) {
		return updateAllAttachments(attachments, strTable, "");
	}

	public static int[] updateAllAttachments(Vector attachments, String strTable,
			String binaryDataTable) {
		int[] ids = new int[attachments.size()];
		for (int i = 0; i < attachments.size(); i++) {
			ids[i] = updateAttachment((AttachmentInfo) attachments
					.elementAt(i), strTable, binaryDataTable);
		}
		return ids;
	}

	private static synchronized int updateAttachment(AttachmentInfo attachment,
			String strTable, String binaryDatatableName) {
		if (!"1".equals(attachment
				.get("strIsLocalFile"))) {
			if ("".equals(binaryDatatableName)) {
				attachment.put("strBinaryDataTableName", "");
				attachment.put("lstBinaryDataID", "");
			} else {

				String strBinaryIds = buildBinaryIds(attachment,
						binaryDatatableName);
				attachment.put("strBinaryDataTableName",
						binaryDatatableName);
				attachment.put("lstBinaryDataID",
						strBinaryIds);
			}
		}

		return BlobStore.addRecord(strTable, attachment.getItems());
	}

	private synchronized static String buildBinaryIds(AttachmentInfo attachment,
			String binaryDatatableName) {

		String strOldBinaryIds = attachment
				.get("lstBinaryDataID");
		if ("".equals(strOldBinaryIds))
			return "";

		Vector vOldIds = StringUtils.splitString(strOldBinaryIds,
				"\0");
		StringBuffer sb = new StringBuffer("");

		// copy each stored blob into the new binary data table
		for (int i = 0; i < vOldIds.size(); i++) {
			int oldId = Integer.valueOf(vOldIds.elementAt(i).toString())
					.intValue();
			if (oldId != -1) {
				int newId = BlobStore.save(binaryDatatableName, BlobStore
						.load(attachment
								.get("strBinaryDataTableName"),
								oldId));

				sb.append(newId);
			} else {
				sb.append("-1");
			}
			if (i != vOldIds.size() - 1) {
				sb.append('\0');
			}
		}

		return sb.toString();
	}

	public synchronized static byte[] loadBinaryData(AttachmentInfo attachment,
			int intIndex) {

		String strBinaryData = attachment.get("lstBinaryDataID");
		if ("".equals(strBinaryData)) {
			return EmptyArrays.EMPTY_BYTES;
		}

		Vector vBinIds = StringUtils.splitString(strBinaryData,
				"\0");
		int intBinId = Integer.valueOf(vBinIds.elementAt(intIndex - 1)
				.toString()).intValue();

		return BlobStore.load(attachment
				.get("strBinaryDataTableName"), intBinId);
	}
}
