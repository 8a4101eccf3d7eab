package unnamed;

/**
 * MailFacade's plain list view: a static XML list whose rows and menu run Alerts.route.
 */
public class ItemCache implements ResultCallback {

	public static void showList(String resource) {
		UiBuilder.buildListView(resource, new ItemCache()).show();
	}

	public void onResult(String command, int recordId) {
		// The record id is stored first so that the routed command can read the chosen row.
		AppState.setSelectedRecordId(recordId);
		Alerts.route(command);
	}
}
