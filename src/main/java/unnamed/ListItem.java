package unnamed;

/**
 * One row of a SelectionList.
 */
public class ListItem {
	public String text;
	// the record id given to the listener, -1 = none
	public int kind;
	// the function of the row; null = the list's default
	public String hint;
	// the image path, or null
	public String detail;
	// preselected (checked)
	public boolean enabled;
	// the index in the list, set by SelectionList
	public int position;

	public ListItem(String text, String hint) {
		this(text, hint, null);
	}

	public ListItem(String text, String hint, String image) {
		this.kind = -1;
		this.text = text;
		this.hint = hint;
		this.detail = image;
	}

	public ListItem(int kind, String text, boolean enabled) {
		this.kind = kind;
		this.text = text;
		this.enabled = enabled;
	}

	public ListItem(int kind, String text) {
		this(kind, text, false);
	}
}
