package unnamed;

public class MailFacade {

	public static FormPresenter store = new FormPresenter();
	public static ItemCache cache = new ItemCache();
	public static PageListView scheduler = new PageListView();
	
	private MailFacade() {
	}

	public static void deleteItem(String table) {
		RecordStorage.deleteTable(table);
	}

	public static void applySetting(String table, Integer itemId) {
		RecordStorage.deleteRecord(table, itemId);
	}

	public static int addRecord(String table, AccountInfo item) {
		return RecordStorage.addRecord(table, item);
	}

	public static void putItem(String table, Integer itemId, AccountInfo item) {
		RecordStorage.updateRecord(table, itemId.intValue(), item);
	}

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

	public static Integer[] searchIds(String table, String query, String key)
			{
		return RecordStorage.findRecordIds(table, query, key, true);
	}

	public static Integer[] searchIdsExact(String table, String query,
			String key) {
		return RecordStorage.findRecordIds(table, query, key, false);
	}

	public static AccountInfo getCurrentItem() {
		return CurrentContext.getCurrent().getEntries();
	}

	public static void showNotice() {
		String message = CurrentContext.getCurrent().getIncompleteMessage();
		AlertHelper.showAlert(message, 2, -2);
	}

	public static void scheduleTasks(String query, String key, String action,
			Integer[] exclusions) {
		scheduler
				.showPageWithIds(query, key, action, exclusions, 12);
	}

	public static void scheduleTask(String query, String key, String action) {
		scheduler.showPage(query, key, action, 12);
	}

	public static void scheduleTaskOnce(String query, String key, String action) {
		scheduler.showFirstPage(query, key, action, 12);
	}

	public static void scheduleTasksOnce(String query, String key,
			String action, Integer[] exclusions) {
		scheduler.showFirstPageWithIds(query, key, action, exclusions,
				12);
	}

	public static void showMessage(String message) {
		AlertHelper.showAlert(message, 2, -2);
	}

	public static String convertString(String s) {
		return I18n.translate(s);
	}

	public static void addRecordField(String query, String key, Integer itemId) {
		store.showFormView(query, key, itemId);
	}

	public static void addRecord(String table) {
		store.showView(table);
	}

	public static void removeRecord(String itemId) {
		ItemCache.showList(itemId);
	}

	public static Integer getSize() {
		return new Integer(AppState.getSelectedRecordId());
	}

	public static Integer[] listAll() {
		return AppState.getListedIds();
	}

	public static void resetStore() {
		DisplayManager.exit();
	}

	public static boolean isReady() {
		return CurrentContext.getCurrent().isComplete();
	}
	
}
