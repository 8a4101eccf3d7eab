/*
 * A singleton paged list over the PushEmailWaitingToSendMailbox folder. Its menu depends on
 * whether mails exist, on paging and on free storage. It handles send and delete itself and passes
 * every other command to PagedMailList.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class WaitingToSendMailbox extends PagedMailList {
	private static WaitingToSendMailbox instance;
	private boolean deleting;

	private WaitingToSendMailbox(FormScreen parent) {
		super(parent, LocalizedStrings.get("寄件匣"));
		folderName = "PushEmailWaitingToSendMailbox";
	}

	public static WaitingToSendMailbox getInstance(FormScreen parent) {
		if (instance == null) {
			instance = new WaitingToSendMailbox(parent);
		}
		// Reassigned on every call, even for an existing instance, so send returns to the parent
		// given by the latest caller.
		instance.parentScreen = parent;
		return instance;
	}

	public Command[] getCommands() {
		

		Vector commands = new Vector(5);

		if (hasMails()) {
			commands.addElement(CommandSet.CMD_OPEN); // open
			commands.addElement(CommandSet.CMD_SEND); // send

			if (!BlobStore.isStorageFull()) {
				commands.addElement(CommandSet.CMD_DELETE_MAIL); // deleteSelected
			}
			
			if (hasNextPage()) {
				commands.addElement(CommandSet.CMD_NEXT_PAGE); // nextPage
			}

			if (hasPrevPage()) {
				commands.addElement(CommandSet.CMD_PREV_PAGE); // prevPage
			}
		}

		// Back is added in every case, so a folder with no mails shows only back.
		commands.addElement(CommandSet.CMD_BACK); // back

		return toCommandArray(commands);
	}

	public void commandAction(Command command, Displayable parent) {
		if (command == CommandSet.CMD_SEND) { // send
			SendMailThread.start();
			ScreenManager.getInstance().show(parentScreen, true);
		} else if (command == CommandSet.CMD_DELETE_MAIL) { // deleteSelected
			// While SendMailThread runs, deletion is refused with an alert shown with
			// Alert.FOREVER, so the mail being sent is not removed.
			if (SendMailThread.isRunning()) {
				String fmt = "系統正嘗試寄出這封信，無法執行刪除功能。";
				ScreenManager.getInstance().showAlert(
						"",
						new StringBuffer(LocalizedStrings.get(fmt))
						.append(" (").append("041").append(')')
						.toString(),
						AlertType.INFO,
						Alert.FOREVER);
				return;
			}
			// The deleting flag is set around deleteSelected and read through synchronized
			// accessors, so other threads see it while the removal is in progress.
			setDeleting(true);
			deleteSelected(parent, false);
			setDeleting(false);
		} else
			super.commandAction(command, parent);
	}

	public synchronized boolean isDeleting() {
		return deleting;
	}

	private synchronized void setDeleting(boolean state) {
		deleting = state;
	}

}
