/*
 * Shows a logo image above a fixed block of service text, and returns to the screen it was created
 * with when its one command is chosen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class AboutScreen extends FormScreen {

	private FormScreen returnScreen;
	
	public AboutScreen(FormScreen returnScreen) {
		initForm("");
		this.returnScreen = returnScreen;
	}
	
	public void buildContent() {
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append("\n飆信在手  商機在握\n");
		buffer.append("anytime．anywhere．any mail\n");
		buffer.append("服務專線: +886-2-00000000");
		
		// If the image fails to load, the error is dropped and the screen still shows the text.
		try {
			form.append(ScreenManager.loadImage("/racemail.png"));
		} catch (AppException e) {}
		
		form.append(buffer.toString());
	}
	
	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		return new Command[] {CommandSet.CMD_BACK};
	}

	public void commandAction(Command command, Displayable displayable) {
		// Any command returns to returnScreen, since back is the only command offered.
		ScreenManager.getInstance().show(returnScreen, true);
	}

}
