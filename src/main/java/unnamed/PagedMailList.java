package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * 郵件匣列表的共同基底 (收件匣、待處理、草稿、寄件匣、寄件備份)：
 * 分頁顯示一個郵件匣，第一列「上一頁」、最後一列「下一頁」。
 */
public class PagedMailList extends FormScreen {
	// 一頁顯示幾封郵件 (系統設定，SettingsForm 變更)
	public static int pageSize;

	public String folderName;
	public FormScreen parentScreen;
	// 本頁的郵件 (MailRecord)
	public Vector mails = new Vector(0);
	public int selectedIndex;
	// 目前頁數，最小值為 1
	private int currentPage = 1;

	public PagedMailList(FormScreen parent, String title) {
		parentScreen = parent;
		initLists(title, List.IMPLICIT);
	}

	static int pageSizeOf(boolean compact) {
		// Read from preferences only while pageSize is not positive; later calls use the cached
		// value. A non-numeric preference throws NumberFormatException.
		if (pageSize <= 0)
			pageSize = Integer.parseInt(Preferences.get(Preferences.PAGE_COUNT));
		return pageSize;
	}

	public int getPageSize() {
		return pageSizeOf(false);
	}

	/**
	 * 郵件總數所需的頁數，最小值為 1。
	 */
	public static int getPageCountFor(int total) {
		int size = pageSizeOf(false);
		if (total <= 0)
			return 1;
		// Rounds up: at 10 per page, 23 mails need 3 pages and 20 mails need 2.
		return (total + size - 1) / size;
	}

	public int getPageCount() {
		return getPageCountFor(MailStorage.countMails(folderName));
	}

	public Vector loadMails(int page, boolean debug) {
		return MailStorage.listMailsPage(new String[] { folderName }, page);
	}

	public boolean hasMails() {
		return MailStorage.countMails(folderName) > 0;
	}

	/**
	 * 在該頁中的位置。最小值為 0。
	 */
	public int getIndexInPage(String uid, int page) {
		// At 10 per page, position 23 is index 3 within its page.
		return indexOfMailIn(new String[] { folderName }, uid, page) % getPageSize();
	}

	/**
	 * 該封郵件所在的頁面。最小值為 1。
	 */
	public int getPageOfMail(String uid, int page) {
		// At 10 per page, position 23 is on page 23 / 10 + 1 = 3.
		return indexOfMailIn(new String[] { folderName }, uid, page) / getPageSize() + 1;
	}

	/**
	 * uid ("郵件匣 recordId") 在依序串接的郵件匣中的位置 (從 0 起算)；找不到時為 page 的第一個位置。
	 */
	public int indexOfMailIn(String[] stores, String uid, int page) {
		int position = 0;
		for (int i = 0; i < stores.length; i++) {
			Vector ids = MailStorage.listMailIds(stores[i]);
			for (int j = 0; j < ids.size(); j++, position++) {
				// A uid is the folder name and the record id, separated by one space.
				if (uid.equals(stores[i] + " " + ids.elementAt(j)))
					return position;
			}
		}
		// When the uid is not found, this returns the first position of the given page, so the
		// list stays on that page.
		return (page - 1) * getPageSize();
	}

	public boolean hasNextPage() {
		return currentPage < getPageCount();
	}

	public boolean hasPrevPage() {
		return currentPage > 1;
	}

	public boolean isFirstItem(int index) {
		return hasPrevPage() && index == 0;
	}

	public boolean isLastItem(int index) {
		// Row layout: with a previous-page row, the mails fill rows 1 to size and the next-page
		// row is at size + 1; without it, the mails fill rows 0 to size - 1 and the next-page row
		// is at size.
		return hasNextPage() && index == (hasPrevPage() ? 1 : 0) + mails.size();
	}

	public Displayable getDisplayable() {
		return currentList;
	}

	public void buildContent() {
		int pages = getPageCount();
		// Clamps the page after deletions shrink the folder; the page count is at least 1, so the
		// page never drops to 0.
		if (currentPage > pages)
			currentPage = pages;
		mails = loadMails(currentPage, false);

		if (hasPrevPage())
			currentList.append(LocalizedStrings.get("上一頁"), null);
		for (int i = 0; i < mails.size(); i++)
			currentList.append(labelFor(i, null), null);
		if (hasNextPage())
			currentList.append(LocalizedStrings.get("下一頁"), null);

		// selectedIndex is restored only when it still names an existing row.
		if (selectedIndex >= 0 && selectedIndex < currentList.size())
			currentList.setSelectedIndex(selectedIndex, true);
	}

	public String labelFor(int index, Image icon) {
		MailRecord mail = (MailRecord) mails.elementAt(index);
		// 寄件匣、寄件備份沒有寄件者，以第一個收件人標示
		String name = "".equals(mail.get("strSender")) ? MailRecord.firstSenderName(mail.get("strReceiver"))
				: mail.getSenderName();
		return formatLabel(mail, icon, name);
	}

	public String formatLabel(MailRecord mail, Image icon, String name) {
		return new StringBuffer(name).append(' ').append(mail.get("strSubject")).toString();
	}

	public Command[] getCommands() {
		if (!hasMails())
			return new Command[] { CommandSet.CMD_BACK };

		Vector commands = new Vector(8);
		commands.addElement(CommandSet.CMD_OPEN);
		// The delete commands are hidden while storage is full.
		if (!BlobStore.isStorageFull()) {
			commands.addElement(CommandSet.CMD_DELETE_MAIL);
			commands.addElement(CommandSet.CMD_DELETE_PAGE);
			commands.addElement(CommandSet.CMD_DELETE_ALL);
		}
		if (hasNextPage())
			commands.addElement(CommandSet.CMD_NEXT_PAGE);
		if (hasPrevPage())
			commands.addElement(CommandSet.CMD_PREV_PAGE);
		commands.addElement(CommandSet.CMD_BACK);
		return toCommandArray(commands);
	}

	/**
	 * 子類別處理過的指令也會再交給這裡，其餘不認得的指令略過。
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == CommandSet.CMD_OPEN || command == List.SELECT_COMMAND) {
			int index = ((List) displayable).getSelectedIndex();
			// -1 means no row is selected.
			if (index < 0)
				return;
			selectedIndex = index;
			if (isFirstItem(index))
				changePage(-1);
			else if (isLastItem(index))
				changePage(1);
			else
				openMail(mailAt(index));
		} else if (command == CommandSet.CMD_NEXT_PAGE) {
			changePage(1);
		} else if (command == CommandSet.CMD_PREV_PAGE) {
			changePage(-1);
		} else if (command == CommandSet.CMD_BACK) {
			ScreenManager.getInstance().show(parentScreen, true);
		} else if (command == CommandSet.CMD_DELETE_MAIL) {
			MailRecord mail = selectedMail(displayable);
			if (mail != null)
				ScreenManager.getInstance().show(
						MessageForm.showChoice("", LocalizedStrings.get("將刪除手機之此封郵件，請確認?"),
								new DeleteMailAction(mail, this, true), new ReturnAction(this), (byte) 2), true);
		} else if (command == CommandSet.CMD_DELETE_SERVER_MAIL) {
			MailRecord mail = selectedMail(displayable);
			if (mail != null)
				ScreenManager.getInstance().show(
						MessageForm.showChoice("", LocalizedStrings.get("!!!警告!!! 將一併刪除手機及\"伺服器中的郵件\"，請確認?"),
								new WaitingAction(mail, this), new ReturnAction(this), (byte) 2), true);
		} else if (command == CommandSet.CMD_DELETE_PAGE) {
			String message = LocalizedStrings.get("!!!警告!!!") + "\n\n" + LocalizedStrings.get("將刪除本頁郵件，請確認");
			ScreenManager.getInstance().show(
					MessageForm.showChoice("", message, new BatchProcessTask(mails), new ReturnAction(this), (byte) 2),
					true);
		} else if (command == CommandSet.CMD_DELETE_ALL) {
			confirmDeleteAll();
		} else if (command == CommandSet.CMD_DETAILS && !(this instanceof MailboxScreen)) {
			// MailboxScreen shows the storage status itself before calling here
			ScreenManager.getInstance().showAlert("", getStorageStatus(), AlertType.INFO, -2);
		}
	}

	private void changePage(int step) {
		currentPage += step;
		// Computed after the page changes, so it points at the first mail row of the new page.
		selectedIndex = hasPrevPage() ? 1 : 0;
		ScreenManager.getInstance().show(this, true);
	}

	private MailRecord mailAt(int index) {
		// Subtracts one for the previous-page row, which shifts every mail down by one row.
		return (MailRecord) mails.elementAt(hasPrevPage() ? index - 1 : index);
	}

	// 選取的郵件；選到「上一頁」、「下一頁」時為 null
	private MailRecord selectedMail(Displayable displayable) {
		int index = ((List) displayable).getSelectedIndex();
		if (index < 0 || isFirstItem(index) || isLastItem(index))
			return null;
		selectedIndex = index;
		return mailAt(index);
	}

	/**
	 * 回到此列表時選取這封郵件 (EmailReadForm 離開時呼叫)。
	 */
	public void selectMail(String folder, int recordId) {
		String uid = folder + " " + recordId;
		// The page must be set before the index, because the previous-page offset depends on the
		// new page.
		currentPage = getPageOfMail(uid, currentPage);
		selectedIndex = getIndexInPage(uid, currentPage) + (hasPrevPage() ? 1 : 0);
	}

	public void openMail(MailRecord mail) {
		if (needsFetch(mail)) {
			ScreenManager.getInstance().show(
					MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new MailFetchTask(mail, this)), true);
		} else {
			MailStorage.markAsRead(mail);
			ScreenManager.getInstance().show(new EmailReadForm(this, mail, 1), true);
		}
	}

	/**
	 * 閘道推送而尚未讀取的郵件，收件者、副本與內文還在伺服器上 (MailFetchTask 取回)。
	 */
	public boolean needsFetch(MailRecord mail) {
		String saveType = mail.get("strMailSaveType");
		// Only unread mails with save type 0 or empty need the fetch; all other mails open
		// directly and are marked read.
		return ("0".equals(saveType) || "".equals(saveType)) && "0".equals(mail.get("strIsRead"));
	}

	/**
	 * 清空此郵件匣。
	 */
	public void clearFolder() {
		MailStorage.clearMailbox(folderName);
	}

	public String getStorageStatus() {
		// A null folder name counts the records of all folders.
		int count = folderName == null ? MailboxScreen.countTotalRecords() : MailStorage.countMails(folderName);
		StringBuffer status = new StringBuffer(LocalizedStrings.format("郵件數量: %d",
				new String[] { String.valueOf(count) }));
		try {
			// Free space is read from the first record store; any failure leaves only the mail
			// count.
			String[] stores = RecordStore.listRecordStores();
			RecordStore store = RecordStore.openRecordStore(stores[0], false);
			try {
				status.append('\n').append(LocalizedStrings.format("剩餘空間: %d K",
						new String[] { String.valueOf(store.getSizeAvailable() / 1024) }));
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		return status.toString();
	}

	public void confirmDeleteAll() {
		String message = LocalizedStrings.get("!!!警告!!!") + "\n\n" + LocalizedStrings.get("將刪除所有郵件，請確認!!");
		final PagedMailList list = this;
		ScreenManager.getInstance().show(MessageForm.showChoice("", message, new Callback() {
			public void execute() {
				ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new Runnable() {
					public void run() {
						// Runs behind the wait screen; showing the list again rebuilds it, and
						// buildContent clamps the page.
						list.clearFolder();
						ScreenManager.getInstance().show(list, true);
					}
				}), true);
			}
		}, new ReturnAction(this), (byte) 2), true);
	}

	/**
	 * 刪除選取的郵件 (同步執行)：alsoOnServer 為 true 時移入垃圾桶，由 TrashCleanerThread 刪除伺服器上的郵件。
	 */
	public void deleteSelected(Displayable list, boolean alsoOnServer) {
		MailRecord mail = selectedMail(list);
		if (mail == null)
			return;
		// With alsoOnServer the mail goes through deleteMail; otherwise it is removed from this
		// folder only.
		if (alsoOnServer)
			MailStorage.deleteMail(mail);
		else
			MailStorage.removeMail(folderName, mail.getId());
		ScreenManager.getInstance().show(this, true);
	}
}
