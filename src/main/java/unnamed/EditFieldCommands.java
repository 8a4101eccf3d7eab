package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class EditFieldCommands implements ItemCommandHandler {

	public ComposeMailForm editor;
	private TextField field;

	public EditFieldCommands(ComposeMailForm editor, TextField field) {
		this.editor = editor;
		this.field = field;
	}

	/**
	 * Both commands first set editor.recipientsField to this field, so the editor knows which
	 * field raised the command.
	 */
	public void onItemCommand(Command command, Item item) {
		if (command == CommandSet.CMD_ADDRESS_BOOK) {
			editor.recipientsField = field;
			// Only the address book path records the current screen in
			// ScreenManager.currentWindow.
			ScreenManager.currentWindow = ScreenManager.getCurrentScreen();
			editor.openAddressBook();
		} else if (command == CommandSet.CMD_ADD_PHONE_CONTACT) {
			editor.recipientsField = field;
			ScreenManager.getInstance().show(
					AddContactForm.getInstance(editor), true);
		}
	}
	
}
