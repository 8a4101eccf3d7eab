/*
 * Wraps an LCDUI menu command with an action string that the handler reads back through getAction;
 * the type word picks the command kind, and the priority is always 1.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A menu command of a view that carries its function ("Screen.action").
 */
public class ActionCommand extends Command {
	private String action;

	public ActionCommand(String label, String action, String type) {
		super(label, toCommandType(type), 1);
		this.action = action;
	}

	/**
	 * Maps "back", "exit" and "ok" to their command kinds; null or any other word gives SCREEN.
	 */
	private static int toCommandType(String type) {
		if ("back".equals(type))
			return Command.BACK;
		if ("exit".equals(type))
			return Command.EXIT;
		if ("ok".equals(type))
			return Command.OK;
		return Command.SCREEN;
	}

	public String getAction() {
		return action;
	}
}
