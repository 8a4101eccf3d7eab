package unnamed;

/**
 * One row of a SelectionList.
 */
public class ListItem {
	public String text;
	// the record id given to the listener, -1 = none
	public int recordId;
	// the function of the row; null = the list's default
	public String function;
	// the image path, or null
	public String imagePath;
	// preselected (checked)
	public boolean selected;
	// the index in the list, set by SelectionList
	public int position;

	public ListItem(String text, String function) {
		this(text, function, null);
	}

	/**
	 * Rows built from text have no record, so recordId is -1.
	 */
	public ListItem(String text, String function, String image) {
		this.recordId = -1;
		this.text = text;
		this.function = function;
		this.imagePath = image;
	}

	/**
	 * Record rows leave function null, so the list's default function applies.
	 */
	public ListItem(int recordId, String text, boolean selected) {
		this.recordId = recordId;
		this.text = text;
		this.selected = selected;
	}

	public ListItem(int recordId, String text) {
		this(recordId, text, false);
	}
}
