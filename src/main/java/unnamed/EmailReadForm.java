/*
 * Shows one page of a stored mail as a form and offers the actions allowed for its folder. The
 * constructor records the mail, folder and page, and makes the new form the static current
 * instance. buildContent parses the MailRecord into fields and lays out the header (first page
 * only) plus a pageSize-character slice of the body. getCommands assembles commands from folder,
 * page, attachment, storage and config checks. commandAction first stores the selection in the
 * parent PagedMailList, then opens the chosen screen; paging builds a fresh form for the
 * neighbouring page instead of redrawing this one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class EmailReadForm
        extends FormScreen {
    private FormScreen parentScreen;
    private String strFrom;
    private String strTo;
    private String strCc;
    private String strDate;
    private String strSubject;
    private String strContent;
    private String displayContent;
    private int intMailId;
    private String folder;
    private MailRecord mail;
    /**
     * Attachment ids loaded during buildContent; an empty array keeps the attachment command out
     * of the menu.
     */
    private int[] attachments = EmptyArrays.EMPTY_INTS;
    /**
     * Emptied in buildContent and filled by getCommands. getCommands only appends, so the clearing
     * in buildContent has to run before each call.
     */
    private Vector commandList = new Vector(10);
    private StringItem FromLabel = new StringItem("", "");
    private StringItem DateLabel = new StringItem("", "");
    private StringItem SubjectLabel = new StringItem("", "");
    private StringItem ContentLabel = new StringItem("", "");
    private StringItem nextPage = new StringItem("\n", LocalizedStrings.get("尚有下一頁..."));
    /**
     * 1-based page number: page n shows body characters from (n-1)*pageSize up to n*pageSize.
     */
    private int page;
    /**
     * Body characters per page; e.g. a 4500-character body spans three pages of 2000, 2000 and 500
     * characters.
     */
    private int pageSize = 2000;
    /**
     * Set by every constructor call, so building the form for another page also makes that form
     * the one getCurrent returns.
     */
    private static EmailReadForm current;
    private StringBuffer buffer = new StringBuffer("");

    public EmailReadForm(FormScreen parentScreen, MailRecord mail, int page) {
        this.initForm("");
        this.parentScreen = parentScreen;
        this.folder = mail.getStoreName();
        this.mail = mail;
        this.intMailId = mail.getId();
        this.page = page;
        current = this;
    }

    public static EmailReadForm getCurrent() {
        return current;
    }

    /**
     * False for the sent box and the waiting-to-send box; passed to the attachment screen when it
     * is opened.
     */
    private boolean isNotSentOrWaiting() {
        return !folder.equals("PushEmailSentbox")
                && !folder.equals("PushEmailWaitingToSendMailbox");
    }

    /**
     * Inbox folders are recognised by the "datexxx" name prefix, not by an exact name.
     */
    public boolean isInboxFolder() {
        return folder.startsWith("datexxx");
    }

    public boolean isTodoFolder() {
        return folder.equals("todo");
    }

    public Displayable getDisplayable() {
        return form;
    }

    /**
     * Order matters here. parseMail sets strSubject and displayContent before the title and layout
     * use them, and commandList is emptied before getCommands refills it.
     */
    public void buildContent() {
        parseMail();
        form.setTitle(strSubject);
        commandList.removeAllElements();
        loadAttachments();
        loadMail(mail);
    }

    private static void loadMail(MailRecord record) {
        record.getAttachments();
    }

    /**
     * Fetches attachment ids before the layout, so the layout and the later getCommands call both
     * see them.
     */
    private void loadAttachments() {
        attachments = AttachmentStorage.getAttachmentIds(mail);
        layoutBody();
    }

    private void layoutBody() {
        // Header lines appear only on page 1; later pages show the body slice alone.
        if (page == 1) {
            layoutHeader();
        }
        appendFormText(form, ContentLabel,
                new StringBuffer().append(LocalizedStrings.get("內　容")).append(":\n\n").append(displayContent).
                append(
                        '\n').toString());
        // The notice is added only while body text remains beyond the current page.
        if (hasNextPage()) {
            appendFormText(form, nextPage, LocalizedStrings.get("尚有下一頁..."));
        }
    }

    private void layoutHeader() {
        // The sender line is left out in the sent and waiting-to-send boxes, where the sender
        // would be the user.
        if (!folder.equals("PushEmailSentbox")
                && !folder.equals("PushEmailWaitingToSendMailbox")) {
            appendFormText(form, FromLabel,
                    new StringBuffer().append(LocalizedStrings.get("寄件者")).append(": ")
                    .append(formatSender()).append("\n").
                    toString());
        }
        appendFormText(form, DateLabel,
                new StringBuffer().append(LocalizedStrings.get("日　期")).append(": ").append(strDate).
                append("\n")
                .toString());
        appendFormText(form, SubjectLabel,
                new StringBuffer().append(LocalizedStrings.get("主　旨")).append(": ").append(strSubject).
                append("\n")
                .toString());
    }

    /**
     * With a quoted display name, shows the name, then <address> on the next line. Without one, it
     * shows an empty line, then <address>. Both parts come from MailRecord helpers applied to
     * strFrom.
     */
    private String formatSender() {
        StringBuffer buffer = new StringBuffer("");
        String str;
        if (!"".equals(str = MailRecord.extractQuoted(this.strFrom))) {
            buffer.append(
                    new StringBuffer().append(str).append("\n").
                    toString());
            buffer.append(new StringBuffer().append("<").append(
                    MailRecord.extractAngleAddress(this.strFrom)).
                          append(">").toString());
        } else {
            buffer.append("\n");
            buffer.append(new StringBuffer().append("<").append(
                    MailRecord.extractAngleAddress(this.strFrom)).
                          append(">").toString());
        }
        return buffer.toString();
    }

    /**
     * Commands are appended in a fixed order: paging, attachments, replies, forward,
     * storage-dependent delete and move, previous page, import sender, recipients, CC, and Back
     * always last.
     */
    public Command[] getCommands() {
        if (hasNextPage()) {
            commandList.addElement(CommandSet.CMD_NEXT_PAGE);
        }
        if (attachments.length > 0) {
            commandList.addElement(CommandSet.CMD_ATTACHMENT);
        }

        if (isActionable()) {
            commandList.addElement(CommandSet.CMD_REPLY);
            commandList.addElement(CommandSet.CMD_REPLY_ALL);
        }

        if (!folder.equals("PushEmailWaitingToSendMailbox")) {
            commandList.addElement(CommandSet.CMD_FORWARD);

        }

        // When BlobStore reports full storage, every delete and move command is withheld.
        if (!BlobStore.isStorageFull()) {
            if (!folder.equals("PushEmailWaitingToSendMailbox")) {
                commandList.addElement(CommandSet.CMD_DELETE_MAIL);
            }

            if ((folder.startsWith("datexxx")
                 || folder.equals("todo"))
                && !AppConfig.isCmpopStandard()) {
                commandList.addElement(CommandSet.CMD_DELETE_SERVER_MAIL);
            }

            if (folder.startsWith("datexxx")) {
                commandList.addElement(CommandSet.CMD_MOVE_TO_PENDING);
            }

            if (folder.equals("todo")) {
                commandList.addElement(CommandSet.CMD_MOVE_TO_INBOX);
            }
        }

        if (page != 1) {
            commandList.addElement(CommandSet.CMD_PREV_PAGE);
        }

        if (!AppConfig.isCmpopStandard()) {
            if (isActionable()) {
                commandList.addElement(CommandSet.CMD_IMPORT_SENDER);
            }
        }
        // The recipient and CC commands are added only when the parsed field is not the empty
        // string.
        if (!"".equals(strTo)) {
            commandList.addElement(CommandSet.CMD_RECIPIENT);
        }
        if (!"".equals(strCc)) {
            commandList.addElement(CommandSet.CMD_CC);
        }
        commandList.addElement(CommandSet.CMD_BACK);
        return toCommandArray(commandList);
    }

    /**
     * Measures the full strBody rather than the parsed slice; e.g. 2001 characters on page 1 gives
     * true.
     */
    private boolean hasNextPage() {
        return mail.get("strBody").length() > page * pageSize;
    }

    private void parseMail() {
        if (null != mail) {
            strFrom = mail.get("strSender");
            strTo = mail.get("strReceiver");
            strCc = mail.get("strCC");
            strDate = mail.get("strDate");
            // Dates longer than 17 characters are cut to their first 16; a date of exactly 17
            // characters is kept whole.
            if (strDate.length() > 17) {
                strDate = strDate.substring(0, 16);
            }
            strSubject = mail.get("strSubject");
            strContent = mail.get("strBody");
            // Only the slice belonging to the current page is shown
            if (strContent.length() > page * pageSize) {
                // For example, page 2 of a 4500-character body takes characters 2000 through 3999.
                displayContent = strContent.substring(
                        (page - 1) * pageSize, page * pageSize);
            } else {
                // The last page takes the remainder, e.g. the 500 characters of page 3 in a
                // 4500-character body. This path requires (page-1)*pageSize to be no more than the
                // body length.
                displayContent = strContent.substring(
                        (page - 1) * pageSize);
            }
        } else {
            // With no mail, every displayed field is blanked and a debug entry is logged.
            strFrom = "";
            strTo = "";
            strCc = "";
            strDate = "";
            strSubject = "";
            displayContent =
                    "";
            DebugLog.log(
                    "[FormReadEmail/assignEmailContentToUI] get dicMail==null");
        }

    }

    /**
     * Casts parentScreen to PagedMailList, so this form must be opened from such a list. The cast
     * lets the list remember this mail's folder and id.
     */
    public void saveState() {
        ((PagedMailList) parentScreen).selectMail(folder, intMailId);
    }

    public void goBack() {
        ScreenManager.getInstance().show(parentScreen, true);
    }

    public void commandAction(Command cmd, Displayable d) {
        // Runs first for every command, so the parent list keeps this mail selected whatever
        // screen comes next.
        saveState();
        if (cmd == CommandSet.CMD_DELETE_MAIL) {
            confirmDelete();
        } else if (cmd == CommandSet.CMD_DELETE_SERVER_MAIL) {
            confirmDeleteFromServer();
        } else if (cmd == CommandSet.CMD_REPLY) {
            ScreenManager.getInstance().show(
                    ReplyComposeTask.
                    create(parentScreen, LocalizedStrings.get("回覆"), mail,
                           attachments)
                    , true);
        } else if (cmd == CommandSet.CMD_REPLY_ALL) {

            ScreenManager.getInstance().show(
                    ComposeEmailData.
                    create(parentScreen, LocalizedStrings.get("全部回覆"),
                           mail, attachments)
                    , true);
        } else if (cmd == CommandSet.CMD_FORWARD) {
            ScreenManager.getInstance().show(
                    ForwardComposeTask.create(parentScreen,
                                              LocalizedStrings.get("轉寄"),
                                              mail, attachments)
                    , true);

        } else if (cmd == CommandSet.CMD_ATTACHMENT) {
            ScreenManager.getInstance().show(AttachmentListScreen.
                                             open(this,
                                                  mail,
                                                  isNotSentOrWaiting())
                                             , true);
        } else if (cmd == CommandSet.CMD_PREV_PAGE) {
            // --page changes this form's own page before the new form is built with it. The new
            // form then replaces this one as current.
            ScreenManager.getInstance().show(new EmailReadForm(parentScreen,
                                             mail, --page), true);
        } else if (cmd == CommandSet.CMD_NEXT_PAGE) {
            ScreenManager.getInstance().show(new EmailReadForm(parentScreen,
                                             mail, ++page), true);
        } else if (cmd == CommandSet.CMD_IMPORT_SENDER) {
            importSender();
        } else if (cmd == CommandSet.CMD_RECIPIENT) {
            showRecipients();
        } else if (cmd == CommandSet.CMD_CC) {
            showCc();
        } else if (cmd == CommandSet.CMD_MOVE_TO_PENDING) {
            // Both move commands run their task behind a MessageForm wait screen and hand
            // parentScreen to the task.
            ScreenManager.getInstance().show(MessageForm.
                                             showRunnable("", LocalizedStrings.get("請稍候..."),
                                new TodoFormTask(mail, parentScreen))
                                             , true);
        } else if (cmd == CommandSet.CMD_MOVE_TO_INBOX) {
            ScreenManager.getInstance().show(MessageForm.
                                             showRunnable("", LocalizedStrings.get("請稍候..."),
                                new DraftDateUpdater(mail, parentScreen))
                                             , true);
        } else {
            // Any other command, Back included, returns to the parent list.
            ScreenManager.getInstance().show(parentScreen
                    , true);
        }
        // Runs after every branch, including those that only open a confirmation.
        runGc();
    }

    private void importSender() {
        // Passes the raw, unformatted sender string to the search.
        new RecipientSearchAction(strFrom).execute();
    }

    /**
     * Shows the formatted CC list in a MessageForm that leads back to this form. When
     * AppConfig.isCmpopStandard() is false and the folder allows replies, it adds an import
     * command that searches on the raw CC string.
     */
    private void showCc() {
        String cc = formatAddresses(strCc);
        MessageForm form = MessageForm.showWithRedirect(LocalizedStrings.get("副本"), cc, this, -2, true);
        if (!AppConfig.isCmpopStandard()) {
            if (isActionable()) {
                form.addCommand(CommandSet.CMD_IMPORT_ADDRESS_BOOK, new RecipientSearchAction(strCc));
            }
        }
        ScreenManager.getInstance().show(
                form, true);
    }

    /**
     * Same flow as showCc, applied to the recipient field.
     */
    private void showRecipients() {
        String sentTo = formatAddresses(strTo);
        MessageForm form = MessageForm.showWithRedirect(LocalizedStrings.get("收件者"), sentTo, this, -2, true);
        if (!AppConfig.isCmpopStandard()) {
            if (isActionable()) {
                form.addCommand(CommandSet.CMD_IMPORT_ADDRESS_BOOK, new RecipientSearchAction(strTo));
            }
        }
        ScreenManager.getInstance().show(
                form, true);
    }

    /**
     * Gates reply, reply-all and import commands; false in the sent and waiting-to-send boxes.
     */
    private boolean isActionable() {
        return !folder.equals("PushEmailSentbox")
                && !folder.equals("PushEmailWaitingToSendMailbox");
    }

    /**
     * Asks before deleting. Confirming runs DeleteMailAction on the mail and parent list;
     * declining runs ReturnAction back to this form.
     */
    private void confirmDelete() {
        ScreenManager.getInstance().show(
                MessageForm.showChoice("", LocalizedStrings.get(
                        "將刪除手機之此封郵件，請確認?"), new DeleteMailAction(
                                mail, parentScreen, true),
                                       new ReturnAction(this),
                                       (byte) 2)
                , true);
    }

    /**
     * Same confirmation flow for the server-delete command, running WaitingAction when confirmed.
     */
    private void confirmDeleteFromServer() {
        ScreenManager.getInstance().show(
                MessageForm.showChoice("", LocalizedStrings.get(
                        "!!!警告!!! 將一併刪除手機及\"伺服器中的郵件\"，請確認?"),
                                       new WaitingAction(mail, parentScreen),
                                       new ReturnAction(this),
                                       (byte) 2)
                , true);
    }

    /**
     * Shows at most 200 parsed addresses and then appends a localized notice; e.g. 250 addresses
     * show the first 200 plus the notice.
     */
    private String formatAddresses(String addresses) {
        StringBuffer buffer = new StringBuffer("");
        Vector addressList = parseAddresses(addresses);
        if (addressList.size() > 200) {
            buffer.append(formatFirst(addressList, 200));
            buffer.append(LocalizedStrings.get("以下省略"));
        } else {
            buffer.append(formatFirst(addressList, addressList.size()));
        }
        return buffer.toString();
    }

    // Splits an address list on newlines, commas and semicolons
    public static Vector parseAddresses(String addresses) {
        // The comma and semicolon passes run through splitAll, which drops empty pieces.
        // Surrounding spaces are kept here and trimmed later in formatFirst.
        Vector sentTo = StringUtils.splitString(addresses,
                                                 "\n");
        sentTo = splitAll(sentTo, ",");
        sentTo = splitAll(sentTo, ";");
        return sentTo;
    }

    /**
     * Splits every element on literal and flattens the non-empty pieces into one Vector, keeping
     * their order.
     */
    private static Vector splitAll(Vector v, String literal) {
        Vector result = new Vector(v.size());
        for (int i = 0; i < v.size(); i++) {
            Vector splited = StringUtils.splitString(v.elementAt(i).toString(),
                    literal);
            for (int j = 0; j < splited.size(); j++) {
                if (!"".equals(splited.elementAt(j))) {
                    result.addElement(splited.elementAt(j));
                }
            }
        }
        return result;
    }

    /**
     * Formats entries 0 to end-1 and skips blank ones. An entry with a quoted name becomes the
     * name line, then "<address>," on the next line. Any other entry is written trimmed on its own
     * line.
     */
    private String formatFirst(Vector addr, int end) {
        StringBuffer buffer = new StringBuffer("");
        for (int j = 0; j < end; j++) {
            if (!"".equals(addr.elementAt(j).toString().trim())) {
                String name = MailRecord.extractQuoted(addr.elementAt(j).
                        toString());
                if ("".equals(name)) {
                    buffer.append(new StringBuffer().append(addr.elementAt(j).
                            toString().trim()).append('\n')
                                  .toString());
                } else {
                    buffer.append(new StringBuffer().append(name).append('\n').
                                  toString());
                    buffer.append(new StringBuffer().append("<").append(
                            MailRecord.extractAngleAddress(addr.elementAt(j).
                            toString()))
                                  .append(">,\n").toString());
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Acts only when AppConfig.needGc is set: it requests a collection and then pauses 50 ms. Any
     * exception from the sleep is ignored.
     */
    private void runGc() {
        if (AppConfig.needGc) {
            System.gc();
            try {
                Thread.sleep(50L);
            } catch (Exception localException) {
            }
        }
    }
}
