package unnamed;

import java.util.Vector;

/**
 * 手機上的郵件規則 (白名單 intAction "0"，黑名單 "1")
 */
public class BlacklistStore {
	private static final String TABLE = "strMailRule";

	/**
	 * Reads every record of the table, one MailRule per stored id.
	 */
	public static Vector getAll() {
		Vector ids = BlobStore.listRecordIds(TABLE);
		Vector rules = new Vector(ids.size());
		for (int i = 0; i < ids.size(); i++)
			rules.addElement(new MailRule(((Integer) ids.elementAt(i)).intValue()));
		return rules;
	}

	// 以 intID 為鍵：已有的規則更新，沒有的新增
	public static void save(MailRule rule) {
		BlobStore.writeRecord(rule.getStoreName(), rule.getKeyColumn(), rule.getItems());
	}

	public static void remove(int recordId) {
		BlobStore.deleteRecord(TABLE, recordId);
	}

	// 管理者的規則 (不能修改)
	public static Vector getAdminRules(String action) {
		return select(action, true);
	}

	// 使用者自己的規則
	public static Vector getUserRules(String action) {
		return select(action, false);
	}

	/**
	 * Every call reloads all rules from the store, then keeps exact matches of action and admin
	 * flag. action must not be null.
	 */
	private static Vector select(String action, boolean admin) {
		Vector all = getAll();
		Vector rules = new Vector(all.size());
		for (int i = 0; i < all.size(); i++) {
			MailRule rule = (MailRule) all.elementAt(i);
			if (action.equals(rule.get("intAction")) && rule.isAdmin() == admin)
				rules.addElement(rule);
		}
		return rules;
	}
}
