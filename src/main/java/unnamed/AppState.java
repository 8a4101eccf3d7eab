/*
 * Static holder, shared across the app, for the selected record id, the listed ids and a table
 * name.
 */
package unnamed;

public class AppState {
	private static int selectedRecordId = -1;
	/**
	 * Empty rather than null until set, so callers can read its length before setListedIds runs.
	 */
	private static Integer[] listedIds = new Integer[0];
	private static String tableName;

	private AppState() {
	}

	public static int getSelectedRecordId() {
		return selectedRecordId;
	}

	public static Integer[] getListedIds() {
		return listedIds;
	}

	public static void setTableName(String tableName) {
		AppState.tableName = tableName;
	}

	public static void setSelectedRecordId(int value) {
		selectedRecordId = value;
	}

	public static void setListedIds(Integer[] value) {
		listedIds = value;
	}

}
