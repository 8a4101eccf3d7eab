/*
 * Presents the inbox as a paged list drawn from every store name MailboxRefresher reports,
 * counting, paging and locating mails across all of those stores together. The singleton fills in
 * PagedMailList's hooks for page counts, page contents and per-mail positions. It picks menu
 * commands from the mail count and storage state, handles move-to-pending, storage details and
 * delete-all confirmation itself, and still passes every command on to the superclass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MailboxScreen extends PagedMailList {
    static private MailboxScreen instance;

    private MailboxScreen(FormScreen parent) {
        super(parent, LocalizedStrings.get("收件匣"));
    }

    /**
     * Created lazily on the first call; the parent given on later calls is ignored because the
     * existing instance is returned.
     */
    static public MailboxScreen getInstance(FormScreen parent) {
        if (instance == null) {
            instance = new MailboxScreen(parent);
        }

        return instance;
    }

    public int getPageCount() {
        return countPages();
    }

    public Vector loadMails(int page, boolean detailed) {
        return queryRecords(page, detailed);
    }

    public boolean hasMails() {
        String[] lstAllDateTableNames = MailboxRefresher.getStoreNames();
        boolean hasMails = false;

        // An empty store list means no mails; otherwise the scan stops at the first store holding
        // any mail.
        if (lstAllDateTableNames.length == 0) {
            hasMails = false;
        }
        else {
            for (int i = 0; i < lstAllDateTableNames.length; i++) {
                String lstAllDateTableName = lstAllDateTableNames[i];

                if (MailStorage.countMails(lstAllDateTableName) > 0) {
                    hasMails = true;
                    break;
                }
            }
        }

        return hasMails;
    }

    /**
     * 在該頁中的位置。最小值為 0。
     */
    public int getIndexInPage(String uid, int page) {
        String lstAllDateTableNames[] = MailboxRefresher.getStoreNames();
        // indexOfMailIn gives the mail's position across all stores, and the remainder by page
        // size is its 0-based slot; with a page size of 10, position 23 gives slot 3.
        return indexOfMailIn(lstAllDateTableNames, uid, page) % getPageSize();
    }

    /**
     * 該封郵件所在的頁面。最小值為 1。
     */
    public int getPageOfMail(String uid, int currentPage) {
        String lstAllDateTableNames[] = MailboxRefresher.getStoreNames();
        // The same position divided by the page size, plus one, gives the 1-based page; position
        // 23 with a page size of 10 is page 3.
        return indexOfMailIn(lstAllDateTableNames, uid, currentPage) / getPageSize() + 1;
    }

    public Command[] getCommands() {
        Vector selectCommands = new Vector(7);

        if (hasMails()) {
            selectCommands.addElement(CommandSet.CMD_OPEN);

            // When storage is full no delete or move commands are listed, only open and details
            // besides paging and back.
            if (BlobStore.isStorageFull()) {
                selectCommands.addElement(CommandSet.CMD_DETAILS);
            }
            else {
                selectCommands.addElement(CommandSet.CMD_DELETE_MAIL);

                if (!AppConfig.isCmpopStandard()) {
                    selectCommands.addElement(CommandSet.CMD_DELETE_SERVER_MAIL);
                }

                if (!AppConfig.isCmpopNotSame()) {
                    selectCommands.addElement(CommandSet.CMD_DELETE_PAGE);
                    selectCommands.addElement(CommandSet.CMD_DELETE_ALL);
                }

                selectCommands.addElement(CommandSet.CMD_DETAILS);
                selectCommands.addElement(CommandSet.CMD_MOVE_TO_PENDING);
            }

            if (hasNextPage()) {
                selectCommands.addElement(CommandSet.CMD_NEXT_PAGE);
            }

            if (hasPrevPage()) {
                selectCommands.addElement(CommandSet.CMD_PREV_PAGE);
            }
            selectCommands.addElement(CommandSet.CMD_BACK);
        }
        else {
            // With no mails the user can only view storage details or go back.
            return new Command[] { CommandSet.CMD_DETAILS, CommandSet.CMD_BACK };
        }

        return toCommandArray(selectCommands);
    }

    public void commandAction(Command command, Displayable listbox) {
        if (command == CommandSet.CMD_MOVE_TO_PENDING) {
            moveSelectedToTodo(listbox);
        }
        else if (command == CommandSet.CMD_DETAILS) {
            ScreenManager.getInstance().showAlert("", getStorageStatus(), AlertType.INFO, -2);
        }

        // Runs for every command, including the two handled above.
        super.commandAction(command, listbox);
    }

    private void moveSelectedToTodo(Displayable listbox) {
        int overallIndex;
        int pageIndex = overallIndex = ((List)listbox).getSelectedIndex();
        selectedIndex = overallIndex;

        // 排除「下一頁」、「前一頁」項目
        if (!isFirstItem(overallIndex) && !isLastItem(overallIndex)) {
            // With a previous page the list has one row ahead of the mails, so the row is shifted
            // down by one to index mails; row 3 becomes element 2, while selectedIndex keeps the
            // unshifted row.
            if (hasPrevPage()) {
                pageIndex -= 1;
            }

            MailRecord record = (MailRecord)mails.elementAt(pageIndex);
            ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new TodoFormTask(record, instance)), true);
            return;
        }

    }

    public void clearFolder() {
        MailboxRefresher.clearAll();
    }

    static private int countPages() {
        return getPageCountFor(countTotalRecords());
    }

    static public int countTotalRecords() {
        String lstAllDateTableNames[] = MailboxRefresher.getStoreNames();
        int cnt = 0;

        // Sums the mail counts over every store; an empty store list gives 0.
        for (int i = 0; i < lstAllDateTableNames.length; i++) {
            cnt += MailStorage.countMails(lstAllDateTableNames[i]);
        }

        return cnt;
    }

    static private Vector queryRecords(int page, boolean detailed) {
        boolean debug;

        // The detailed path logs each store name before using the detailed listing; both paths
        // read the same page across all stores.
        if (detailed) {
            String tableNames[] = MailboxRefresher.getStoreNames();
            DebugConsole.log("get lstAllDateTableNames:");
            for (int i = 0; i < tableNames.length; i++) {
                String table = tableNames[i];
                DebugConsole.log(table);

            }

            debug = true;
            return MailStorage.listMailsPageDetailed(MailboxRefresher.getStoreNames(), page, debug, false);
        }
        else {
            return MailStorage.listMailsPage(MailboxRefresher.getStoreNames(), page);
        }
    }

    public void confirmDeleteAll() {
        String message = LocalizedStrings.get("!!!警告!!!") + "\n\n" + 
        LocalizedStrings.get("將刪除所有郵件，請確認!!");
        ScreenManager.getInstance().show(
                MessageForm.showChoice("", message, new Callback() {
                    private FormScreen screen;

                    {
                        // Captures the mailbox so the clearing task can show it again after
                        // clearFolder returns.
                        screen = MailboxScreen.this;
                    }

                    public void execute() {
                        // The wait grows with the number of stores at 4 per store, so three stores
                        // give 12.
                        int timeoutSeconds = 4 * MailboxRefresher.getStoreNames().length;

                        ScreenManager.getInstance().show(MessageForm.showRunnableTimed("", LocalizedStrings.get("請稍候..."), new Runnable() {
                            public void run() {
                                MailboxScreen.this.clearFolder();
                                ScreenManager.getInstance().show(screen, true);
                            }
                        }, timeoutSeconds), true);
                    }
                },
                        new ReturnAction(this),
                        (byte) 2),
                true);
    }
}
