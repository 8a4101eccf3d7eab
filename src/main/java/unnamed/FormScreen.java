/*
 * Base for the app's screens. Subclasses build content into a Form, a pair of Lists or a TextBox,
 * return the one being shown and the commands it offers, and handle commands as its listener.
 * show() rebuilds a screen in a fixed order: switch to the other list, strip known commands and
 * the listener, clear old form and list items, let the subclass build content, then attach its
 * commands with this object as listener. Static helpers append small-font text and build yes/no
 * options whose shape depends on device support.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

public abstract class FormScreen implements CommandListener {
	public boolean visible;
	public boolean active;
	public boolean changed;
	public boolean multiSelect;
	public Form form;
	public List currentList;
	public TextBox textBox;
	/**
	 * show() alternates currentList between these two lists, so each rebuild fills the list that
	 * was not last used.
	 */
	private List primaryList;
	private List secondaryList;

	public FormScreen() {
		visible = true;
		active = true;
	}

	public boolean isVisible() {
		return visible;
	}

	public void initForm(String title) {
		this.form = new Form(title);
	}

	public void initLists(String title, int type) {
		primaryList = new List(title, type);
		secondaryList = new List(title, type);
		currentList = primaryList;
	}

	public void initTextBox(String title, String text, int maxSize,
			int constraints) {
		this.textBox = new TextBox(title, text, maxSize, constraints);
	}

	/**
	 * Old items are removed before buildContent() runs, so content is not appended twice. Commands
	 * are cleared on whatever getDisplayable() returns after the list swap.
	 */
	public final void show() {
		swapList();
		clearDisplayCommands();
		disposeItems();
		buildContent();
		attachCommands();
	}

	public abstract void buildContent();

	public abstract Displayable getDisplayable();

	public abstract Command[] getCommands();

	public static Command[] toCommandArray(Vector commandsVector) {
		Command[] commands = new Command[commandsVector.size()];
		commandsVector.copyInto(commands);
		return commands;
	}

	/**
	 * Does nothing until initLists has set currentList, so form and text box screens keep their
	 * single displayable.
	 */
	private void swapList() {
		if (currentList != null) {
			if (currentList == primaryList)
				currentList = secondaryList;
			else
				currentList = primaryList;
		}
	}

	public void clearDisplayCommands() {
		clearCommands(getDisplayable());
	}

	/**
	 * Removes every command known to CommandSet, whether or not this displayable carries it.
	 */
	private static void clearCommands(Displayable displayable) {
		Command[] commands = CommandSet.getCommands();
		for (int i = 0; i < commands.length; i++) {
			displayable.removeCommand(commands[i]);
		}
		// 專給list使用，clean command listener會造成異常
		try {
			displayable.setCommandListener(null);
		} catch (Exception e) {
		}
	}

	public void disposeItems() {
		if (form != null)
			UiHelper.clearForm(form);
		if (currentList != null)
			UiHelper.clearList(currentList);
	}

	/**
	 * Null entries are skipped, so subclasses may return arrays with gaps. The listener is set
	 * even when no command is added.
	 */
	private void addCommands(Command[] commands) {
		for (int i = 0; i < commands.length; i++) {
			if (commands[i] != null)
				getDisplayable().addCommand(commands[i]);
		}
		getDisplayable().setCommandListener(this);
	}

	private void attachCommands() {
		addCommands(getCommands());
	}

	/**
	 * Does nothing if either the form or the item is null. On P910 devices the text is appended
	 * through UiHelper and the given item is not used.
	 */
	public static void appendFormText(Form targetForm, StringItem textItem,
			String text) {
		if (targetForm == null || textItem == null)
			return;
		if (MIDletEmailClient.isP910())
			UiHelper.appendText(targetForm, text);
		else
			appendItem(textItem, text, targetForm);
	}

	private static void appendItem(StringItem item, String text, Form targetForm) {
		item.setText(text);
		UiHelper.setSmallFont(item);
		targetForm.append(item);
	}

	/**
	 * 單一多選框時直接勾選，否則選「是」(0) 或「否」(1)
	 */
	public static void selectOption(ChoiceGroup optionGroup, boolean option) {
		if (AppConfig.supportSingleMultipleChoice)
			optionGroup.setSelectedIndex(0, option);
		else {
			if (option)
				optionGroup.setSelectedIndex(0, true);
			else
				// 選「否」
				optionGroup.setSelectedIndex(1, true);
		}
	}

	/**
	 * Pairs with selectOption. With single multiple-choice support this is one checkbox labelled
	 * with label; otherwise it is an exclusive 是/否 group where index 0 is yes and 1 is no.
	 */
	public static ChoiceGroup createChoice(String label) {
		if (AppConfig.supportSingleMultipleChoice) {
			return new ChoiceGroup("", Choice.MULTIPLE, new String[] { label },
					null);
		} else
			return new ChoiceGroup(label, Choice.EXCLUSIVE, new String[] {
					LocalizedStrings.get("是"), LocalizedStrings.get("否") }, null);
	}

}
