package unnamed;

public class AppState {
	private static int selectedRecordId = -1;
	private static Integer[] selectedIds = new Integer[0];
	private static String tableName;

	private AppState() {
	}

	public static int getSelectedRecordId() {
		return selectedRecordId;
	}

	public static Integer[] getSelectedIds() {
		return selectedIds;
	}

	public static void setTableName(String tableName) {
		AppState.tableName = tableName;
	}

	public static void setSelectedRecordId(int value) {
		selectedRecordId = value;
	}

	public static void setSelectedIds(Integer[] value) {
		selectedIds = value;
	}

}
