/*
 * Provides a single shared form with one e-mail address field. OK adds the typed address as a
 * recipient of the compose form that opened it and goes back; Cancel goes back with no change.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class AddContactForm extends FormScreen {

	private static AddContactForm instance = new AddContactForm();
	private ComposeMailForm parentScreen;
	private TextField addressField = new TextField(LocalizedStrings
			.get("加入手機端連絡人"), "", 255, TextField.EMAILADDR);

	public AddContactForm() {
		initForm("");
	}

	/**
	 * The one instance is reused, and each call rebinds which compose form receives the address,
	 * so the last caller wins.
	 */
	public static AddContactForm getInstance(ComposeMailForm parentScreen) {
		instance.parentScreen = parentScreen;
		return instance;
	}

	public void buildContent() {
		form.append(this.addressField);
	}

	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		return new Command[] { CommandSet.CMD_OK, CommandSet.CMD_CANCEL };
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == CommandSet.CMD_OK) {
			// 檢查空白
			if ("".equals(addressField.getString())) {
				UiAlerts.showIncompleteInput(13);
				return;
			} else {
				parentScreen.addRecipients(new String[] { addressField
						.getString() });
				ScreenManager.getInstance().show(parentScreen, false);
			}
		} else {
			ScreenManager.getInstance().show(parentScreen, false);
		}
		// Reached after Cancel or after OK with an address, so the field starts empty next time.
		// An empty OK returns early and keeps the form open.
		addressField.setString("");
	}
}
