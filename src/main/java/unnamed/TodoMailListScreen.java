package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class TodoMailListScreen extends PagedMailList {
    
  private static TodoMailListScreen instance;

  public static TodoMailListScreen getInstance(FormScreen mainMenu) {
    if (instance == null) {
      instance = new TodoMailListScreen(mainMenu);
    }
    return instance;
  }

  public TodoMailListScreen(FormScreen mainMenu) {
    super(mainMenu, LocalizedStrings.get("待處理"));
    this.folderName = "todo";
  }

  public Command[] getCommands() {
    Vector commands = new Vector(7);

    // An empty folder offers only Back.
    if (!hasMails()) {
      return new Command[] { CommandSet.CMD_BACK };
    }

    commands.addElement(CommandSet.CMD_OPEN);
    // With storage full, only Open and Details are offered, with no delete or move.
    if (BlobStore.isStorageFull()) {
      commands.addElement(CommandSet.CMD_DETAILS);
    } else {
      commands.addElement(CommandSet.CMD_DELETE_MAIL);
      if (!AppConfig.isCmpopStandard()) {
        commands.addElement(CommandSet.CMD_DELETE_SERVER_MAIL);
      }
      commands.addElement(CommandSet.CMD_DETAILS);
      commands.addElement(CommandSet.CMD_MOVE_TO_INBOX);
    }

    if (hasNextPage()) {
      commands.addElement(CommandSet.CMD_NEXT_PAGE);
    }
    if (hasPrevPage()) {
      commands.addElement(CommandSet.CMD_PREV_PAGE);
    }

    commands.addElement(CommandSet.CMD_BACK);
    return toCommandArray(commands);
  }

  public void commandAction(Command cmd, Displayable displayable) {
    if (cmd==CommandSet.CMD_MOVE_TO_INBOX) {
      moveSelectedToInbox(displayable);
    }

    super.commandAction(cmd, displayable);
  }

  private void moveSelectedToInbox(Displayable displayable) {
    int index = ((List)displayable).getSelectedIndex();

    selectedIndex = index;
    // Selecting the first or last row, as isFirstItem and isLastItem report it, does nothing.
    if (isFirstItem(index) || isLastItem(index)) {
      return;
    }

    // When a previous page exists, the rows run one ahead of mails: row 3 maps to mails element 2.
    int i = hasPrevPage() ? index-1 : index;
    MailRecord mail = (MailRecord) mails.elementAt(i);
    
    // The move runs as a DraftDateUpdater inside a waiting form and is given the shared instance,
    // not this.
    MessageForm form = MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new DraftDateUpdater(mail, instance));
    ScreenManager.getInstance().show(form, true);
  }

  public void clearFolder() {
    MailStorage.clearTempTables();
  }
}
