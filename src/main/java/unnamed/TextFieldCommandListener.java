/*
 * Opens a TextInputScreen for one compose-form text field through ScreenManager whenever a command
 * fires, whatever command or item is passed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class TextFieldCommandListener implements ItemCommandHandler {
	private ComposeMailForm form;
	private TextField field;

	public TextFieldCommandListener(ComposeMailForm form, TextField field) {
		this.form = form;
		this.field = field;
	}

	public void onItemCommand(Command command, Item item) {
		ScreenManager.getInstance().show(new TextInputScreen(this.form, this.field), true);
	}
}
