package unnamed;

import java.util.Vector;

public class MailStorage {

	public static final String[] mailboxNames = new String[] {
			"PushEmailWaitingToSendMailbox", "PushEmailSentbox", "PushEmailDraft", "PushEmailTrashCan" };

	private static MailRecord newMailRecord(String storeName, int recordID) {
		return new MailRecord(storeName, recordID);
	}

	public synchronized static int storeMail(String storeName, MailRecord mail) {
		mail.setStoreName(storeName);
		int intRecordID = BlobStore.addRecord(storeName, mail.getItems());
		mail.setRecordId(intRecordID);

		DebugConsole.log("[MailStorage/storeMail] intRecordID = " + intRecordID);

		if (intRecordID != -1) {
			if (isUnread(storeName, mail)) {
				MailboxRefresher.onUnreadAdded(storeName);
			}
		}

		MainMenu.refreshMenu();

		return mail.getId();
	}

	public static int countMails(String storeName) {
		return BlobStore.listRecordIds(storeName).size();
	}

	public synchronized static boolean moveMail(MailRecord mail, String toStoreName) {
		String fromStoreName = mail.getStoreName();
		int fromRecordID = mail.getId();
		if (BlobStore.isStorageFull())
			return false;

		String attachmentInfoTable = "attachmentInfo";
		String binaryDataTable = "binaryData";
		if (toStoreName.startsWith("datexxx")) {
			attachmentInfoTable = "attachmentPrefix";
			binaryDataTable = "binaryPrefix";
		}

		Vector attachmentList = AttachmentStorage.getAttachments(mail);
		int[] attachmentIndex = AttachmentStorage.updateAllAttachments(attachmentList, attachmentInfoTable, binaryDataTable);

		mail.put("strAttachmentInfoTableName", attachmentInfoTable);
		mail.put("lstAttachmentID", StringUtils.join(attachmentIndex, "\u0001"));
		if (storeMail(toStoreName, mail) == -1)
			return false;

		removeMail(fromStoreName, fromRecordID);
		MainMenu.refreshMenu();
		return true;
	}

	public synchronized static void deleteMail(MailRecord mail) {
		// only the mail ID is copied into the trash record
		MailRecord trashMail = new MailRecord("PushEmailTrashCan", -1);
		trashMail.put("strMailID", mail.get("strMailID"));
		if (MailStorage.storeMail("PushEmailTrashCan", trashMail) != -1) {
			removeMail(mail.getStoreName(), mail.getId());
		}
	}

	public synchronized static Vector listMails(String storeName) {
		Vector lstRecordID = BlobStore.listRecordIds(storeName);
		Vector returnMails = new Vector(lstRecordID.size());
		for (int i = 0; i < lstRecordID.size(); ++i)
			returnMails.addElement(newMailRecord(storeName, ((Integer) lstRecordID.elementAt(i)).intValue()));
		return returnMails;
	}

	public synchronized static void setMailRecord(String storeName, MailRecord mail, int recordID) {
		mail.setStoreName(storeName);
		BlobStore.setRecord(storeName, mail.getItems(), recordID);
	}

	public synchronized static void removeMail(String storeName, int intRecordID) {
		MailRecord mail = newMailRecord(storeName, intRecordID);
		deleteAttachments(mail);

		if (BlobStore.deleteRecord(storeName, intRecordID)) {
			if (isUnread(storeName, mail))
				MailboxRefresher.onUnreadRemoved(storeName);
		}

		MainMenu.refreshMenu();
	}

	private static boolean isUnread(String storeName, MailRecord mail) {
		return storeName.startsWith("datexxx") && "0".equals(mail.get("strIsRead"));
	}

	public synchronized static void clearMailbox(String storeName) {
		if (storeName.startsWith("datexxx")) {
			MailboxRefresher.clearStore(storeName);
		} else {
			Vector lstRecordID = BlobStore.listRecordIds(storeName);
			int totalMails = lstRecordID.size();
			for (int i = 0; i < totalMails; ++i)
				deleteAttachments(newMailRecord(storeName, ((Integer) lstRecordID.elementAt(i)).intValue()));

			BlobStore.deleteStore(storeName);
		}

		MainMenu.refreshMenu();
	}

	public synchronized static void deleteAttachments(MailRecord mail) {
		int[] attachmentID = AttachmentStorage.getAttachmentIds(mail);
		for (int i = 0; i < attachmentID.length; ++i) {
			AttachmentStorage.deleteAttachments(AttachmentStorage.getInfoTableName(mail), attachmentID[i]);
		}
	}

	public synchronized static Vector listMailsPage(String[] storeNames, int pageNo) {
		return listMailsPageDetailed(storeNames, pageNo, false, false);
	}

	public synchronized static Vector listMailsPageDetailed(String[] storeNames, int pageNo, boolean isDebug,
			boolean isCompact) {
		int intStartIndex = (pageNo - 1) * PagedMailList.pageSizeOf(isCompact), startIndexInThisList = 0, nowScanIndex = -1;
		if (isDebug)
			DebugConsole.log("intStartIndex = " + intStartIndex);

		Vector returnMails = new Vector(PagedMailList.pageSizeOf(isCompact));

		for (int i = 0; i < storeNames.length && returnMails.size() < PagedMailList.pageSizeOf(isCompact); ++i) {
			String storeName = storeNames[i];

			Vector lstRecordID = listMailIdsCached(storeName, isCompact);

			if ((nowScanIndex + lstRecordID.size()) < intStartIndex) {
				if (isDebug) {
					DebugConsole.log(i + " scan " + storeName + " startIndexNotInThisList");
					DebugConsole.log("intNowScanIndex = " + nowScanIndex + "; lstRecordID.size() = "
							+ lstRecordID.size() + "; intStartIndex = " + intStartIndex);
				}

				nowScanIndex += lstRecordID.size();
			} else {
				startIndexInThisList = (intStartIndex - nowScanIndex);
				if (isDebug)
					DebugConsole.log("intStartIndexInThisList = " + startIndexInThisList
							+ "; intStartIndex = " + intStartIndex + "; intNowScanIndex = " + nowScanIndex);

				if (startIndexInThisList > 0) {
					nowScanIndex += startIndexInThisList;
					--startIndexInThisList;
				} else {
					startIndexInThisList = 0;
				}

				for (int j = startIndexInThisList; j < lstRecordID.size()
						&& returnMails.size() < PagedMailList.pageSizeOf(isCompact); ++j) {
					++nowScanIndex;
					if (isDebug)
						DebugConsole.log(j + " intStartIndexInThisList = " + startIndexInThisList
								+ "; lstRecordID.size() = " + lstRecordID.size() + "; lstReturnMails.size() = "
								+ returnMails.size());

					if (nowScanIndex >= intStartIndex) {
						int recordID = ((Integer) lstRecordID.elementAt(j)).intValue();
						if (isDebug)
							DebugConsole.log("append mail " + recordID);

						if (isCompact)
							returnMails.addElement(storeName + " " + recordID);
						else
							returnMails.addElement(newMailRecord(storeName, recordID));
					}
					if (isDebug)
						DebugConsole.log(j + " intNowScanIndex = " + nowScanIndex + "; intStartIndex = " + intStartIndex
								+ "; lstReturnMails.size() = " + returnMails.size());
				}
			}
		}
		return returnMails;
	}

	public synchronized static Vector listMailIds(String storeName) {
		return listMailIdsCached(storeName, false);
	}

	public synchronized static Vector listMailIdsCached(String storeName, boolean isCompact) {
		if (isCompact)
			return MailFolderCache.getRecordIds(storeName);
		else
			return BlobStore.listRecordIds(storeName);
	}

	public synchronized static void markAsRead(MailRecord mail) {
		if (isUnread(mail.getStoreName(), mail))
			MailboxRefresher.onUnreadRemoved(mail.getStoreName());
		mail.put("strIsRead", "1");
		setMailRecord(mail.getStoreName(), mail, mail.getId());

		MainMenu.refreshMenu();
	}

	public synchronized static void clearTempTables() {
		BlobStore.deleteStore("todo");
		BlobStore.deleteStore("attachmentInfo");
		BlobStore.deleteStore("binaryData");
		MainMenu.refreshMenu();
	}

}
