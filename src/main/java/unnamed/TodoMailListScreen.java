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

    if (!hasMails()) {
      return new Command[] { MenuCommands.back };
    }

    commands.addElement(MenuCommands.select);
    if (BlobStore.isReady()) {
      commands.addElement(MenuCommands.refresh);
    } else {
      commands.addElement(MenuCommands.delete);
      if (!AppConfig.isCmpopStandard()) {
        commands.addElement(MenuCommands.download);
      }
      commands.addElement(MenuCommands.refresh);
      commands.addElement(MenuCommands.open);
    }

    if (hasNextPage()) {
      commands.addElement(MenuCommands.nextPage);
    }
    if (hasPrevPage()) {
      commands.addElement(MenuCommands.prevPage);
    }

    commands.addElement(MenuCommands.back);
    return toCommandArray(commands);
  }

  public void commandAction(Command cmd, Displayable displayable) {
    if (cmd==MenuCommands.open) {
      openSelected2(displayable);
    }

    super.commandAction(cmd, displayable);
  }

  private void openSelected2(Displayable displayable) {
    int index = ((List)displayable).getSelectedIndex();

    selectedIndex = index;
    if (isFirstItem(index) || isLastItem(index)) {
      return;
    }

    int i = hasPrevPage() ? index-1 : index;
    MailRecord mail = (MailRecord) mails.elementAt(i);
    
    MessageForm form = MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new DraftDateUpdater(mail, instance));
    ScreenManager.getInstance().showScreen(form, true);
  }

  public void saveFolder() {
    MailStorage.clearTempTables();
  }
}
