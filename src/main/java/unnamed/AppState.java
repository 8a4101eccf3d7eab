package unnamed;

public class AppState {
	private static int getSelectedDeviceId = -1;
	private static Integer[] selectedIds = new Integer[0];
	private static String deviceName;

	private AppState() {
	}

	public static int getSelectedDeviceId() {
		return getSelectedDeviceId;
	}

	public static Integer[] getSelectedIds() {
		return selectedIds;
	}

	public static void setDeviceName(String deviceName) {
		AppState.deviceName = deviceName;
	}

	public static void setSelectedDeviceId(int value) {
		getSelectedDeviceId = value;
	}

	public static void setSelectedIds(Integer[] value) {
		selectedIds = value;
	}

}
