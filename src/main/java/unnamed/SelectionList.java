/*
 * Wraps an LCDUI List of ListItem entries and reports each command to the inherited listener as an
 * action string plus the chosen item's recordId. The recordId is -1 when no item sits at the
 * selected index. setMultiSelect must be called first, because it creates the List every other
 * method uses. itemsByIndex maps display positions to items and is updated by addItem and
 * insertItem. itemsById is filled only by setItems and serves selectById.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SelectionList extends ViewController implements StringCallback {
	private List list;
	private Hashtable itemsByIndex;
	private Hashtable itemsById;
	private boolean multiSelect;
	private int listType;
	private String defaultFunction;

	{
		// This instance initializer runs before any constructor body, so both maps exist and
		// defaultFunction is non-null before any List is built.
		this.itemsByIndex = new Hashtable();
		itemsById = new Hashtable();

		this.defaultFunction = "";
	}

	private void initList(String title, int listType) {
		this.list = new List(title, listType);

		this.list.setCommandListener(new CommandListener() {
			public void commandAction(Command command, Displayable displayable) {
				String result;
				// The implicit select action uses the focused item's own function, falling back to
				// defaultFunction. Every other command must be an ActionCommand, as addCommand and
				// addMenuItem create, or the cast fails.
				if (command == List.SELECT_COMMAND) {
					result = selectedFunction();
				} else {
					ActionCommand actionCmd = (ActionCommand) command;
					result = actionCmd.getAction();
				}
				ListItem item = (ListItem) itemsByIndex.get(new Integer(
						list.getSelectedIndex()));
				if (item == null) {
					listener.onResult(result, -1);
				} else {
					listener.onResult(result, item.recordId);
				}
			}

			private String selectedFunction() {
				ListItem item = (ListItem) itemsByIndex.get(new Integer(
						list.getSelectedIndex()));
				if (item.function == null) {
					return defaultFunction;
				} else {
					return item.function;
				}
			}
		});
		this.listType = listType;
	}

	public boolean isMultiSelect() {
		return this.multiSelect;
	}

	public int getListType() {
		return this.listType;
	}

	/**
	 * Each call builds a new List, so items and commands added before it are lost.
	 */
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		if (this.multiSelect) {
			initList("", Choice.MULTIPLE);
		} else {
			initList("", Choice.IMPLICIT);
		}
	}

	public void setTitle(String title) {
		this.list.setTitle(title);
	}

	public void addCommand(String text, String action) {
		this.list.addCommand(new ActionCommand(text, action, ""));
	}

	public void addMenuItem(String caption, String function, String type) {
		this.list.addCommand(new ActionCommand(caption, function, type));
	}

	public Displayable createView() {
		return this.list;
	}

	public void addItem(ListItem item) {
		item.position = this.list.append(item.text,
				ResourceLoader.getImage(item.imagePath));
		if (item.selected) {
			this.list.setSelectedIndex(this.list.size()-1, true);
		}
		this.itemsByIndex.put(new Integer(item.position), item);
	}

	public void insertItem(int position, ListItem item) {
		item.position = position;
		// Entries at or after the insertion point move up by one in two passes, so re-keying entry
		// i to i+1 never overwrites an entry not yet read. For example, inserting at 1 into three
		// items moves keys 1 and 2 to 2 and 3, and key 1 then takes the new item.
		Vector toBeModifieds = new Vector(this.list.size() - position);
		for (int i = position; i < this.list.size(); i++) {
			ListItem temp = (ListItem) this.itemsByIndex
					.get(new Integer(i));
			temp.position++;
			toBeModifieds.addElement(temp);
		}
		for (int i = 0; i < toBeModifieds.size(); i++) {
			ListItem temp = (ListItem) toBeModifieds.elementAt(i);
			this.itemsByIndex.put(new Integer(temp.position), temp);
		}
		this.list.insert(position, item.text,	ResourceLoader.getImage(item.imagePath));
		this.itemsByIndex.put(new Integer(item.position), item);
	}

	public void setItems(Vector items) {
		this.itemsByIndex = new Hashtable();
		itemsById = new Hashtable();
		clearItems();
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.elementAt(i);
			addItem(item);
			itemsById.put(new Integer(item.recordId), item);
		}
		show();
	}

	/**
	 * Deletes index 0 until the list is empty, so the re-added items get positions starting at 0
	 * that match the fresh map keys.
	 */
	private void clearItems() {
		while (this.list.size() > 0) {
			this.list.delete(0);
		}
	}

	public void setDefaultFunction(String defaultFunction) {
		this.defaultFunction = defaultFunction;
	}

	public Integer[] getSelectedIds() {
		// getSelectedFlags marks every checked row in a MULTIPLE list, or only the selected row in
		// an IMPLICIT one. For example, flags false, true, true return the recordIds of rows 1 and
		// 2.
		boolean[] bArray = new boolean[this.list.size()];
		this.list.getSelectedFlags(bArray);
		Logger.log("debug1:"+bArray.length);
		Vector vc = new Vector();
		for (int i = 0; i < bArray.length; i++) {
			if (bArray[i]) {
				ListItem item = (ListItem) this.itemsByIndex.get(new Integer(i));
				Logger.log("deubg2:"+item);
				vc.addElement(new Integer(item.recordId));
			}
		}
		Integer[] result = new Integer[vc.size()];
		vc.copyInto(result);
		return result;
	}

	public void selectById(int id) {
		 if (id == -1) return;
	     ListItem item = (ListItem) this.itemsById.get(new Integer(id));
		 if (item == null) return;

		 // Only an IMPLICIT list moves its selection; in a MULTIPLE list the call changes nothing.
		 if (getListType() == Choice.IMPLICIT) {
           this.list.setSelectedIndex(item.position, true);
		 }
	}
}
