package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The FormScreen that stands for the address book (the portable-UI views) among the main menu's screens:
 * it shows whichever address-book view was shown last.
 */
public class MainScreen extends FormScreen {
	private static MainScreen instance = new MainScreen();

	private MainScreen() {
	}

	public static MainScreen getInstance() {
		return instance;
	}

	public Displayable getDisplayable() {
		return AddressBookManager.getContactScreen();
	}

	public void buildContent() {
	}

	public Command[] getCommands() {
		return new Command[0];
	}

	public void commandAction(Command c, Displayable d) {
	}
}
