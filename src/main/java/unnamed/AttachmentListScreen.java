/*
 * Lists the attachments of one mail record and lets the user open, inspect or fetch them. One
 * shared instance is reconfigured by each open call, after which buildContent fills the list and
 * commandAction handles its commands. Opening an attachment checks its name against the
 * supported-extension preference. It then shows the attachment if AttachmentViewer already holds
 * it, or starts a download. The move commands depend on the current EmailReadForm folder and are
 * passed back to that form.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class AttachmentListScreen extends FormScreen
{
    /**
     * Created once when the class loads and shared by every caller, so each open call overwrites
     * the state the previous one left.
     */
    private static AttachmentListScreen INSTANCE = new AttachmentListScreen();
    private FormScreen parentScreen;

    private MailRecord mailSource;
    private Vector attachmentNames = new Vector(2);
    private Vector attachments = new Vector(2);
    private boolean editable = true;

    private AttachmentListScreen()
    {
        initLists(LocalizedStrings.get("附件列表"), List.IMPLICIT);
    }

    public static AttachmentListScreen getInstance()
    {
        return INSTANCE;
    }

    public static AttachmentListScreen open(FormScreen parentScreen, MailRecord mailSource, boolean editable)
    {
        INSTANCE.parentScreen = parentScreen;
        INSTANCE.mailSource = mailSource;
        INSTANCE.attachments = mailSource.getAttachments();
        INSTANCE.editable = editable;

        return INSTANCE;
    }

    public Displayable getDisplayable()
    {
        return currentList;
    }

    public void buildContent()
    {
        attachmentNames.removeAllElements();
        // One row is appended per attachment in vector order, which is what lets commandAction use
        // the selected row index directly as an index into attachments.
        for (int i = 0; i < attachments.size(); i++)
        {
            AttachmentInfo info = (AttachmentInfo) attachments.elementAt(i);
            String name = info.get("strAttachmentName");
            attachmentNames.addElement(name);
            String size = info.get("strSize");
            // An empty or zero size gives a row with the bare name; a size of 12 gives the name,
            // three spaces and 12 K.
            if ("".equals(size) || "0".equals(size))
            {
                currentList.append(name, null);
                continue;
            }
            currentList.append(name + "   " + size + " K", null);
        }
    }

    public Command[] getCommands()
    {
        // Read-only mode offers only Back; editable mode adds move-to-pending in the inbox,
        // move-to-inbox in the to-do folder, and neither elsewhere.
        if (editable)
        {
            Vector commands = new Vector(4);
            commands.addElement(CommandSet.CMD_OPEN);
            commands.addElement(CommandSet.CMD_DETAILS);
            commands.addElement(CommandSet.CMD_BACK);
            if (EmailReadForm.getCurrent().isInboxFolder())
            {
                commands.addElement(CommandSet.CMD_MOVE_TO_PENDING);
            }
            else if (EmailReadForm.getCurrent().isTodoFolder())
            {
                commands.addElement(CommandSet.CMD_MOVE_TO_INBOX);
            }
            return toCommandArray(commands);
        }
        else
        {
            return new Command[] { CommandSet.CMD_BACK };
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // List.SELECT_COMMAND arrives when a row of this implicit list is activated, so it behaves
        // exactly like Open.
        if (command == CommandSet.CMD_OPEN || command == List.SELECT_COMMAND)
        {
            if (!editable)
            {
                return;
            }

            int selectedIndex = ((List) displayable).getSelectedIndex();
            AttachmentInfo info = (AttachmentInfo) attachments.elementAt(selectedIndex);
            if (isUnsupportedType(info))
            {
                showUnsupportedAlert();
                return;
            }

            // An attachment the viewer already has is shown at once; otherwise the download task
            // is started with this screen, the mail and the attachment.
            if (AttachmentViewer.hasAttachment(info, 1))
            {
                ScreenManager.getInstance().show(AttachmentViewer.open(this, mailSource, info, 1), true);
            }
            else
            {
                AttachmentDownloadTask.startDownload(this, mailSource, info, 1);
            }
        }
        else if (command == CommandSet.CMD_DETAILS)
        {
            int selectedIndex = ((List) displayable).getSelectedIndex();
            showAttachmentInfo((AttachmentInfo) attachments.elementAt(selectedIndex));
        }
        else if (command == CommandSet.CMD_BACK)
        {
            ScreenManager.getInstance().show(parentScreen, true);
        }
        else if (command == CommandSet.CMD_MOVE_TO_PENDING || command == CommandSet.CMD_MOVE_TO_INBOX)
        {
            moveMail();
        }
    }

    private void showAttachmentInfo(AttachmentInfo info)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(LocalizedStrings.get("檔名:") + " " + info.get("strAttachmentName") + '\n');
        String size = info.get("strSize");
        // The size line is left out for an empty or zero size, matching how buildContent formats
        // rows.
        if ("".equals(size) || "0".equals(size))
        {
        }
        else
        {
            buffer.append(LocalizedStrings.get("大小:") + " " + info.get("strSize") + " K\n");
        }
        String msg1 = isUnsupportedType(info) ? LocalizedStrings.get("否") : LocalizedStrings.get("是");
        buffer.append(LocalizedStrings.get("支援:") + " " + msg1);

        ScreenManager.getInstance().show(MessageForm.showWithRedirect("", buffer
                .toString(), this, -2, false), true);
    }

    private void showUnsupportedAlert()
    {
        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("不支援此夾檔類型") + " (035)", AlertType.ERROR, -2);
    }

    // true when the file name ends with none of the listed extensions
    private boolean isUnsupportedType(AttachmentInfo info)
    {
        String fileName = info.get("strAttachmentName").toLowerCase();
        Vector supportedExtensions = Preferences.getSupportTypes();
        for (int i = 0; i < supportedExtensions.size(); i++)
        {
            // Matching is a plain case-insensitive suffix test, so an entry such as pdf matches
            // report.PDF and any other name ending in those letters.
            String extension = supportedExtensions.elementAt(i).toString().toLowerCase();
            if (fileName.endsWith(extension))
            {
                return false;
            }
        }
        return true;
    }

    public static void moveMail()
    {
        // 收件匣的郵件移至待處理，待處理的郵件移回收件匣 (同 EmailReadForm 的指令)
        EmailReadForm mailForm = EmailReadForm.getCurrent();
        // Only the inbox test picks the command: any folder that is not the inbox gets
        // move-to-inbox, which getCommands offers only in the to-do folder.
        mailForm.commandAction(mailForm.isInboxFolder() ? CommandSet.CMD_MOVE_TO_PENDING : CommandSet.CMD_MOVE_TO_INBOX, null);
    }
}
