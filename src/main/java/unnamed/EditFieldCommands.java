package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class EditFieldCommands implements ItemCommandListener2 {

	public ComposeMailForm editor;
	private TextField field;

	public EditFieldCommands(ComposeMailForm editor, TextField field) {
		this.editor = editor;
		this.field = field;
	}

	public void onItemCommand(Command command, Item item) {
		if (command == MenuCommands.DONE) {
			editor.recipientsField = field;
			ScreenManager.lastScreen = ScreenManager.getCurrentScreen();
			editor.syncMail();
		} else if (command == MenuCommands.ADD_CONTACT) {
			editor.recipientsField = field;
			ScreenManager.getNavigator().show(
					AddContactForm.getInstance(editor), true);
		}
	}
	
}
