package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 附件分頁：頁數，與「選擇頁數」的清單 (1..N)。
 */
public class AttachmentUtil extends FormScreen {
    private MailRecord mail;
    private AttachmentInfo attachment;
    private FormScreen viewer;

    private AttachmentUtil(MailRecord mail, AttachmentInfo attachment) {
        this.mail = mail;
        this.attachment = attachment;
        // The screen current at creation; Back returns there, not to the attachment list.
        this.viewer = ScreenManager.getCurrentScreen();
        initLists(LocalizedStrings.get("選擇頁數"), List.IMPLICIT);
    }

    public static FormScreen createScreen(MailRecord mail, AttachmentInfo attachment) {
        return new AttachmentUtil(mail, attachment);
    }

    public void buildContent() {
        // One entry per page, numbered from 1. A page count of 0 gives an empty list.
        for (int page = 1; page <= attachment.getPageCount(); page++) {
            currentList.append(String.valueOf(page), null);
        }
    }

    public Displayable getDisplayable() {
        return currentList;
    }

    public Command[] getCommands() {
        return new Command[] { CommandSet.CMD_OPEN, CommandSet.CMD_BACK };
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_OPEN || command == List.SELECT_COMMAND) {
            // The list index is 0-based and pages are 1-based: the third entry, index 2, opens
            // page 3.
            int page = ((List) displayable).getSelectedIndex() + 1;
            FormScreen listScreen = AttachmentListScreen.getInstance();
            // A page already held is shown directly; otherwise it is downloaded first. Both paths
            // return to the attachment list screen.
            if (AttachmentViewer.hasAttachment(attachment, page)) {
                ScreenManager.getInstance().show(AttachmentViewer.open(listScreen, mail, attachment, page), true);
            } else {
                AttachmentDownloadTask.startDownload(listScreen, mail, attachment, page);
            }
        } else if (command == CommandSet.CMD_BACK) {
            ScreenManager.getInstance().show(viewer, false);
        }
    }
}
