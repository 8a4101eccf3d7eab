package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The form twin of SelectionList: the fields of an XML form view, by name.
 */
public class FormView extends ViewController implements StringCallback {
	private Form form;
	// name -> TextField, ChoiceGroup, StringItem or KeyValue (hidden)
	private Hashtable values;
	/**
	 * Only text fields can be required; checkboxes and string items never block completion.
	 */
	private Vector requiredFields;

	public FormView(String title) {
		this.form = new Form(title);
		this.values = new Hashtable();
		this.requiredFields = new Vector();
		this.form.setCommandListener(new CommandListener() {
			public void commandAction(Command command, Displayable displayable) {
				// Every command on this form comes from addMenuItem, so the cast to ActionCommand
				// holds; a form has no row, hence -1.
				listener.onResult(((ActionCommand) command).getAction(), -1);
			}
		});
	}

	public void setTitle(String title) {
		this.form.setTitle(title);
	}

	public void addHidden(String name, String defaultValue) {
		this.values.put(name, new KeyValue(name, defaultValue));
	}

	public void addCheckbox(String name, String caption) {
		// A MULTIPLE group with one choice acts as a checkbox: index 0 checked means true.
		ChoiceGroup choice = new ChoiceGroup("", Choice.MULTIPLE, new String[] { caption }, null);
		this.form.append(choice);
		this.values.put(name, choice);
	}

	public void addTextField(String name, String caption, boolean required) {
		// Text fields accept at most 256 characters.
		TextField field = new TextField(caption, "", 256, TextField.ANY);
		this.form.append(field);
		this.values.put(name, field);
		if (required) {
			this.requiredFields.addElement(field);
		}
	}

	public void addStringItem(String name, String caption) {
		StringItem item = new StringItem(caption, "");
		this.form.append(item);
		this.values.put(name, item);
	}

	public void addMenuItem(String caption, String function, String type) {
		this.form.addCommand(new ActionCommand(caption, function, type));
	}

	public void setResultCallback(ResultCallback callback) {
		setListener(callback);
	}

	public void setData(AccountInfo record) {
		// Only fields whose names the record contains are changed; the others keep their current
		// content.
		for (Enumeration e = this.values.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!record.containsKey(name)) {
				continue;
			}
			String value = record.get(name);
			// A checkbox is checked only for the value "1"; a hidden value is replaced without
			// touching the form.
			Object widget = this.values.get(name);
			if (widget instanceof TextField) {
				((TextField) widget).setString(value);
			} else if (widget instanceof ChoiceGroup) {
				((ChoiceGroup) widget).setSelectedIndex(0, "1".equals(value));
			} else if (widget instanceof StringItem) {
				((StringItem) widget).setText(value);
			} else if (widget instanceof KeyValue) {
				((KeyValue) widget).value = value;
			}
		}
	}

	/**
	 * This is the live table itself, so callers get the widgets, not copies of their values.
	 */
	public Hashtable getValues() {
		return this.values;
	}

	/**
	 * @return true when every required field is filled
	 */
	public boolean isComplete() {
		return getFirstBlankField() == null;
	}

	/**
	 * @return the caption of the first blank required field, or ""
	 */
	public String getBlankFieldLabel() {
		TextField field = getFirstBlankField();
		return field == null ? "" : field.getLabel();
	}

	private TextField getFirstBlankField() {
		// Fields are checked in the order they were added, so the label reported is the earliest
		// blank one.
		for (int i = 0; i < this.requiredFields.size(); i++) {
			TextField field = (TextField) this.requiredFields.elementAt(i);
			if (field.getString().length() == 0) {
				return field;
			}
		}
		return null;
	}

	public Displayable createView() {
		return this.form;
	}
}
