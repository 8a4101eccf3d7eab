/*
 * Defines shared menu commands, each an LCDUI Command with a localized label, a type and a
 * priority. Labels are fetched from LocalizedStrings once, while the class initializes. MIDP
 * Command labels cannot be changed afterwards, so a later language switch does not relabel these
 * objects. Screens such as WaitingToSendMailbox compare incoming commands by identity against
 * these constants, so two commands with the same label still stay distinct. ALL gathers most of
 * them for getCommands, and EMPTY serves screens that offer no commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandSet {
	/**
	 * Priority 0 is the lowest value used here. Devices that order commands by priority therefore
	 * place start ahead of the others, and most commands share priority 1.
	 */
	public static final Command CMD_START = new Command(LocalizedStrings.get("啟動"), Command.ITEM, 0);
	public static final Command CMD_HIDE = new Command(LocalizedStrings.get("隱藏"), Command.ITEM, 1);
	public static final Command CMD_HELP = new Command(LocalizedStrings.get("說明"), Command.ITEM, 1);
	/**
	 * CMD_OK and CMD_CONFIRM share the same label and priority but are separate objects. A handler
	 * comparing with == can tell them apart even though the user sees identical entries.
	 */
	public static final Command CMD_OK = new Command(LocalizedStrings.get("確定"), Command.ITEM, 1);
	public static final Command CMD_SAVE = new Command(LocalizedStrings.get("儲存"), Command.ITEM, 1);
	public static final Command CMD_ADD = new Command(LocalizedStrings.get("新增"), Command.ITEM, 1);
	public static final Command CMD_EDIT = new Command(LocalizedStrings.get("編輯"), Command.ITEM, 1);
	public static final Command CMD_OPEN = new Command(LocalizedStrings.get("開啟"), Command.ITEM, 1);
	public static final Command CMD_OPEN_PUSH_EMAIL = new Command(LocalizedStrings.get("開啟PushEmail"), Command.ITEM, 1);
	public static final Command CMD_CONFIRM = new Command(LocalizedStrings.get("確定"), Command.ITEM, 1);
	public static final Command CMD_SEND = new Command(LocalizedStrings.get("送出"), Command.ITEM, 1);
	public static final Command CMD_REPLY = new Command(LocalizedStrings.get("回覆"), Command.ITEM, 1);
	public static final Command CMD_REPLY_ALL = new Command(LocalizedStrings.get("全部回覆"), Command.ITEM, 1);
	public static final Command CMD_FORWARD = new Command(LocalizedStrings.get("轉寄"), Command.ITEM, 1);
	public static final Command CMD_SAVE_DRAFT = new Command(LocalizedStrings.get("存成草稿"), Command.ITEM, 1);
	public static final Command CMD_EDIT_ATTACHMENT = new Command(LocalizedStrings.get("編輯附件"), Command.ITEM, 1);
	/**
	 * Priorities above 1 push a command later in the menu: system reset 2, sender 3, delete 6, the
	 * blacklist, whitelist and rule commands 7 and 8, the account commands 10, with back, cancel
	 * and exit last at 11 to 13.
	 */
	public static final Command CMD_SYSTEM_RESET = new Command(LocalizedStrings.get("系統重設"), Command.ITEM, 2);
	public static final Command CMD_SENDER = new Command(LocalizedStrings.get("寄件者"), Command.ITEM, 3);
	public static final Command CMD_RECIPIENT = new Command(LocalizedStrings.get("收件者"), Command.ITEM, 1);
	public static final Command CMD_CC = new Command(LocalizedStrings.get("副本"), Command.ITEM, 1);
	public static final Command CMD_ATTACHMENT = new Command(LocalizedStrings.get("附件"), Command.ITEM, 1);
	public static final Command CMD_DELETE = new Command(LocalizedStrings.get("刪除"), Command.ITEM, 6);
	public static final Command CMD_DELETE_MAIL = new Command(LocalizedStrings.get("刪除郵件"), Command.ITEM, 1);
	public static final Command CMD_DELETE_SERVER_MAIL = new Command(LocalizedStrings.get("同步刪除伺服器郵件"), Command.ITEM, 1);
	public static final Command CMD_DELETE_OLDEST_DAY = new Command(LocalizedStrings.get("刪除最早一日郵件"), Command.ITEM, 1);
	public static final Command CMD_DELETE_PAGE = new Command(LocalizedStrings.get("刪除本頁郵件"), Command.ITEM, 1);
	public static final Command CMD_DELETE_ALL = new Command(LocalizedStrings.get("刪除所有郵件"), Command.ITEM, 1);
	public static final Command CMD_PREV_PAGE = new Command(LocalizedStrings.get("上一頁"), Command.ITEM, 1);
	public static final Command CMD_NEXT_PAGE = new Command(LocalizedStrings.get("下一頁"), Command.ITEM, 1);
	/**
	 * LocalizedStrings.format builds the label from a pattern and a one-element array holding the
	 * localized folder name. The same pattern with the inbox name gives CMD_MOVE_TO_INBOX, and the
	 * bracket-only pattern gives CMD_INBOX and CMD_PENDING.
	 */
	public final static Command CMD_MOVE_TO_PENDING = new Command(LocalizedStrings.format("移至【%d】",
			new String[] { LocalizedStrings.get("待處理") }), Command.ITEM, 1);
	public final static Command CMD_MOVE_TO_INBOX = new Command(LocalizedStrings.format("移至【%d】",
			new String[] { LocalizedStrings.get("收件匣") }), Command.ITEM, 1);
	public final static Command CMD_SELECT_PAGE = new Command(LocalizedStrings.get("選擇頁數"), Command.ITEM, 1);
	public final static Command CMD_INBOX = new Command(LocalizedStrings.format("【%d】",
			new String[] { LocalizedStrings.get("收件匣") }), Command.ITEM, 1);
	public final static Command CMD_PENDING = new Command(LocalizedStrings.format("【%d】",
			new String[] { LocalizedStrings.get("待處理") }), Command.ITEM, 1);
	public final static Command CMD_DETAILS = new Command(LocalizedStrings.get("詳細內容"), Command.ITEM, 1);
	public static final Command CMD_SYNC_MAILBOX_SETTINGS = new Command(LocalizedStrings.get("同步信箱設定"), Command.ITEM, 10);
	public static final Command CMD_SET_DEFAULT_ACCOUNT = new Command(LocalizedStrings.get("設成預設帳號"), Command.ITEM, 10);
	public static final Command CMD_RECEIVE_NOW = new Command(LocalizedStrings.get("立即接收郵件"), Command.ITEM, 2);
	public static final Command CMD_CONNECTION_STATUS = new Command(LocalizedStrings.get("連線狀態"), Command.ITEM, 3);
	public static final Command CMD_IMPORT_ADDRESS_BOOK = new Command(LocalizedStrings.get("匯入【通訊錄】"), Command.ITEM, 1);
	public static final Command CMD_IMPORT_SENDER = new Command(LocalizedStrings.get("匯入寄件者"), Command.ITEM, 1);
	public static final Command CMD_ADDRESS_BOOK = new Command(LocalizedStrings.get("通訊錄"), Command.ITEM, 1);

	/**
	 * Only back and cancel carry the BACK and CANCEL types, which devices may map to dedicated
	 * keys. Exit is an ordinary ITEM command, placed last by its priority 13.
	 */
	public static final Command CMD_BACK = new Command(LocalizedStrings.get("返回"), Command.BACK, 11);
	public static final Command CMD_CANCEL = new Command(LocalizedStrings.get("取消"), Command.CANCEL, 12);
	public static final Command CMD_EXIT = new Command(LocalizedStrings.get("離開"), Command.ITEM, 13);

	public static final Command CMD_SHOW_BLACKLIST = new Command(LocalizedStrings.get("顯示黑名單"), Command.ITEM, 7);
	public static final Command CMD_SHOW_WHITELIST = new Command(LocalizedStrings.get("顯示白名單"), Command.ITEM, 7);
	public static final Command CMD_SYNC_MAIL_RULES = new Command(LocalizedStrings.get("同步郵件規則"), Command.ITEM, 8);
	public static final Command CMD_START_EXPRESS_MAIL = new Command(LocalizedStrings.get("開始使用快遞郵"), Command.ITEM, 1);
	public static final Command CMD_ADD_PHONE_CONTACT = new Command(LocalizedStrings.get("加入手機端連絡人"), Command.ITEM, 1);
	public static final Command CMD_SEND_PHOTO = new Command(LocalizedStrings.get("寄照片"), Command.ITEM, 1);
	public static final Command CMD_SYNC_CALENDAR = new Command(LocalizedStrings.get("同步行事曆"), Command.ITEM, 1);
	public static final Command CMD_FETCH_ALL_CALENDAR = new Command(LocalizedStrings.get("行事曆全抓"), Command.ITEM, 1);
	/**
	 * Filled in the static block below. Java runs static initializers in textual order, so every
	 * constant referenced there is already assigned. The two calendar commands declared last are
	 * not included, so getCommands does not return them.
	 */
	private static final Command[] ALL;
	static {
		ALL = new Command[] { CMD_EXIT, CMD_START, CMD_HIDE, CMD_HELP, CMD_BACK, CMD_OK, CMD_SAVE,
				CMD_CANCEL, CMD_CONFIRM, CMD_DELETE, CMD_DELETE_MAIL, CMD_DELETE_SERVER_MAIL, CMD_DELETE_OLDEST_DAY, CMD_DELETE_PAGE,
				CMD_DELETE_ALL, CMD_ADD, CMD_EDIT, CMD_OPEN, CMD_OPEN_PUSH_EMAIL, CMD_REPLY, CMD_REPLY_ALL,
				CMD_FORWARD, CMD_SAVE_DRAFT, CMD_EDIT_ATTACHMENT, CMD_SEND, CMD_NEXT_PAGE, CMD_PREV_PAGE, CMD_SELECT_PAGE,
				CMD_MOVE_TO_PENDING, CMD_MOVE_TO_INBOX, CMD_INBOX, CMD_PENDING, CMD_DETAILS, CMD_CONNECTION_STATUS, CMD_SYNC_MAILBOX_SETTINGS,
				CMD_SET_DEFAULT_ACCOUNT, CMD_RECEIVE_NOW, CMD_ATTACHMENT, CMD_SYSTEM_RESET, CMD_SENDER, CMD_RECIPIENT, CMD_CC,
				CMD_IMPORT_ADDRESS_BOOK, CMD_IMPORT_SENDER, CMD_ADDRESS_BOOK, CMD_SHOW_BLACKLIST, CMD_SHOW_WHITELIST, CMD_SYNC_MAIL_RULES, CMD_START_EXPRESS_MAIL, CMD_ADD_PHONE_CONTACT, CMD_SEND_PHOTO
		};
	}

	/**
	 * Shared zero-length array that screens can return when they offer no commands, so none of
	 * them needs a fresh allocation.
	 */
	public static final Command[] EMPTY = new Command[0];

	private CommandSet() {
	}

	/**
	 * Returns the same array object on every call rather than a copy, so an element one caller
	 * stores into it is seen by all later callers.
	 */
	public static Command[] getCommands() {
		return ALL;
	}

}
