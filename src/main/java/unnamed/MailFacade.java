package unnamed;

/**
 * Static entry point that delegates to RecordStorage and the shared views; the private constructor
 * prevents instances.
 */
public class MailFacade {

	public static FormPresenter formPresenter = new FormPresenter();
	public static ItemCache cache = new ItemCache();
	public static PageListView pageListView = new PageListView();
	
	private MailFacade() {
	}

	public static void deleteTable(String table) {
		RecordStorage.deleteTable(table);
	}

	public static void deleteRecord(String table, Integer itemId) {
		RecordStorage.deleteRecord(table, itemId);
	}

	public static int addRecord(String table, AccountInfo item) {
		return RecordStorage.addRecord(table, item);
	}

	public static void putItem(String table, Integer itemId, AccountInfo item) {
		RecordStorage.updateRecord(table, itemId.intValue(), item);
	}

	/**
	 * Any exception, including a null itemId, yields an empty AccountInfo, so a missing record
	 * looks like an empty one.
	 */
	public static AccountInfo loadItem(String table, Integer itemId)
			{
		try {
			return RecordStorage.loadRecord(table, itemId.intValue());
		} catch (Exception cre) {
			return new AccountInfo();
		}
	}

	public static int getCount( String table) {
		return RecordStorage.getRecordCount(table);
	}

	public static Integer[] listIds(String table) {
		return RecordStorage.getRecordIds(table);
	}

	/**
	 * searchIds and searchIdsExact differ only in the flag passed: true here, false in the exact
	 * form.
	 */
	public static Integer[] searchIds(String table, String fieldName, String fieldValue)
			{
		return RecordStorage.findRecordIds(table, fieldName, fieldValue, true);
	}

	public static Integer[] searchIdsExact(String table, String fieldName,
			String fieldValue) {
		return RecordStorage.findRecordIds(table, fieldName, fieldValue, false);
	}

	public static AccountInfo getCurrentItem() {
		return CurrentContext.getCurrent().getEntries();
	}

	public static void showNotice() {
		String message = CurrentContext.getCurrent().getIncompleteMessage();
		// Notices and plain messages both go to AlertHelper with the same arguments, 2 and -2.
		AlertHelper.showAlert(message, 2, -2);
	}

	public static void showListPageWithIds(String viewName, String table, String field,
			Integer[] ids) {
		// Every list page in this facade uses 12 rows per page.
		pageListView
				.showPageWithIds(viewName, table, field, ids, 12);
	}

	public static void showListPage(String viewName, String table, String field) {
		pageListView.showPage(viewName, table, field, 12);
	}

	public static void showFirstListPage(String viewName, String table, String field) {
		pageListView.showFirstPage(viewName, table, field, 12);
	}

	public static void showFirstListPageWithIds(String viewName, String table,
			String field, Integer[] ids) {
		pageListView.showFirstPageWithIds(viewName, table, field, ids,
				12);
	}

	public static void showMessage(String message) {
		AlertHelper.showAlert(message, 2, -2);
	}

	public static String translate(String s) {
		return I18n.translate(s);
	}

	public static void showFormView(String viewName, String table, Integer itemId) {
		formPresenter.showFormView(viewName, table, itemId);
	}

	public static void showView(String viewName) {
		formPresenter.showView(viewName);
	}

	public static void showListView(String viewName) {
		ItemCache.showList(viewName);
	}

	public static Integer getSelectedRecordId() {
		// Wraps the int id in a new Integer on every call.
		return new Integer(AppState.getSelectedRecordId());
	}

	public static Integer[] listAll() {
		return AppState.getListedIds();
	}

	public static void exit() {
		DisplayManager.exit();
	}

	public static boolean isReady() {
		return CurrentContext.getCurrent().isComplete();
	}
	
}
