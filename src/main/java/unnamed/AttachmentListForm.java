/*
 * Single shared multiple-choice list that lets the user tick attachments and then returns to the
 * screen that opened it. open() rebinds the shared instance to a parent screen and an attachment
 * Vector. The caller sets selectedFlags through setAllSelected or selectByIds before buildContent
 * fills the list. OK copies the ticks back into selectedFlags for the caller to read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class AttachmentListForm
        extends FormScreen {
    /**
     * One shared instance: open() replaces its parent and data, so the form holds only one
     * caller's state at a time.
     */
    private static AttachmentListForm instance = new AttachmentListForm();
    private FormScreen parentScreen;
    private Vector attachments = new Vector(2);
    /**
     * Indexed in parallel with attachments. buildContent reads one flag per attachment, so this
     * array must be at least as long as the attachments Vector.
     */
    public boolean[] selectedFlags = EmptyArrays.EMPTY_BOOLEANS;

    private AttachmentListForm() {
        initLists(LocalizedStrings.get("附件列表"), Choice.MULTIPLE);
    }

    public static AttachmentListForm open(FormScreen parentScreen, Vector attachments) {
        instance.parentScreen = parentScreen;
        instance.attachments = attachments;
        return instance;
    }

    public void setAllSelected(boolean select) {
        this.selectedFlags = new boolean[attachments.size()];
        for (int i = 0; i < selectedFlags.length; i++) {
            this.selectedFlags[i] = select;
        }
    }

    /**
     * Flag i is true when selected contains attachmentIds[i] as a decimal string, e.g. id 7
     * matches "7". The array length follows attachmentIds, not attachments.
     */
    public void selectByIds(int[] attachmentIds, Vector selected) {
        this.selectedFlags = new boolean[attachmentIds.length];
        for (int i = 0; i < attachmentIds.length; i++) {
            selectedFlags[i] = selected.contains(new StringBuffer().append("").
                    append(attachmentIds[i]).toString());
        }
    }

    public void buildContent() {
        initLists(LocalizedStrings.get("附件列表"), Choice.MULTIPLE);
        for (int i = 0; i < attachments.size(); i++) {
            currentList.append(
                    ((AttachmentInfo) attachments.elementAt(i)).get("strAttachmentName"), null);
            currentList.setSelectedIndex(i, selectedFlags[i]);
        }
    }

    public Displayable getDisplayable() {
        return currentList;
    }

    /**
     * Cancel leaves selectedFlags unchanged; both commands return to parentScreen.
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == CommandSet.CMD_OK) {
            // MIDP's getSelectedFlags fills the given array in place, and that array must be at
            // least as long as the list.
            currentList.getSelectedFlags(selectedFlags);
        }
        ScreenManager.getInstance().show(parentScreen, true);
    }

    public Command[] getCommands() {
        return new Command[] {
                CommandSet.CMD_OK, CommandSet.CMD_CANCEL
        };
    }
}
