/*
 * Keeps one in-memory log for the whole app, shows it on a single shared form and can upload it in
 * the background. All log state is static and is only touched under the class monitor.
 * sendErrorLog takes a copy of the text and its length and sends the copy; clearLog later removes
 * just that reported prefix.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class DebugConsole extends FormScreen {
	private static DebugConsole instance;
	private static StringBuffer log = new StringBuffer();
	private static boolean reporting;
	// the length of the log the report on its way carries
	private static int reported;
	private FormScreen parent;

	private DebugConsole() {
		initForm("Debug Console");
	}

	public static synchronized DebugConsole getInstance() {
		if (instance == null)
			instance = new DebugConsole();
		return instance;
	}

	public static synchronized void log(String message) {
		log.append(message).append('\n');
		System.out.println(message);
	}

	public static synchronized String getLog() {
		return log.toString();
	}

	public void clearLog() {
		synchronized (DebugConsole.class) {
			// Removes only the first reported characters, so lines logged after the last report
			// began are kept; before any report, reported is 0 and nothing is removed.
			log.delete(0, reported);
		}
	}

	// Uploads the log (command 22); errors met while a report is on its way go with the next one.
	public static synchronized void sendErrorLog() {
		// A call made while an upload is running returns at once, so at most one upload runs at a
		// time.
		if (reporting)
			return;
		reporting = true;
		new AsyncTask(new Runnable() {
			public void run() {
				String content;
				synchronized (DebugConsole.class) {
					content = getLog();
					reported = content.length();
				}
				new ErrorReportTask("023", content).run();
				synchronized (DebugConsole.class) {
					reporting = false;
				}
			}
		}).execute();
	}

	/**
	 * Reuses the one instance and sets its back target to the caller's screen.
	 */
	public static FormScreen open(FormScreen parent) {
		getInstance().parent = parent;
		return instance;
	}

	public void buildContent() {
		appendFormText(form, new StringItem("", ""), getLog());
	}

	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		return new Command[] { CommandSet.CMD_EDIT, CommandSet.CMD_BACK };
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == CommandSet.CMD_EDIT)
			ScreenManager.getInstance().show(PopSettingForm.open(this), true);
		else
			ScreenManager.getInstance().show(parent, true);
	}
}
