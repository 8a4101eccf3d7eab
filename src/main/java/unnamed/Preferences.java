package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The user's settings and the mail-account records.
 * A setting is a GlobalSetting (key + default value); its stored value is a row
 * {strKey, strValue} of the "GlobalSetting" table, read through a cache that
 * load() fills and that a read before load() fills itself.
 * Booleans are "1"/"0".
 */
public class Preferences {

	// login
	public static final GlobalSetting phoneKey = new GlobalSetting("strPhoneNumber", "");
	public static final GlobalSetting KEY_PASSWORD = new GlobalSetting("strPassword", "");
	public static final GlobalSetting loggedInKey = new GlobalSetting("isLogin", "0");
	/** the AES key of the gateway protocol */
	public static final GlobalSetting AES_KEY = new GlobalSetting("strAesKey", "");
	/** remember the password (JAD isAutoLogin until the settings are saved) */
	public static final GlobalSetting LOGIN_CODE_SAVED = new GlobalSetting("isAutoLogin", "1");
	public static final GlobalSetting ENCRYPTION_ERROR_KEY = new GlobalSetting("isEncryptionError", "0");
	/** the gateway list: ip:port entries joined by \u0002; its key is also the management server's request key */
	public static final GlobalSetting GATEWAY_LIST = new GlobalSetting("lstGatewayIPPort", "");
	/** file types the gateway can convert, comma separated */
	public static final GlobalSetting SUPPORT_TYPES = new GlobalSetting("lstSupportType", "");

	// "EN", "GB" or "Big5"; "" until chosen
	public static final GlobalSetting LANGUAGE = new GlobalSetting("strLanguage", "");

	// settings screen
	public static final GlobalSetting SETTINGS_SAVED = new GlobalSetting("isSettingsSaved", "0");
	/** JAD strNotifyType: "0"/"3" IP push, "1" none; sent with command 26 */
	public static final GlobalSetting PUSH_TYPE = new GlobalSetting("strNotifyType", "0");
	/** push on/off; sent with command 26, read back with command 25 */
	public static final GlobalSetting PUSH_FLAG = new GlobalSetting("isPushEnabled", "1");
	public static final GlobalSetting RETAIN_DAYS = new GlobalSetting("strKeepNDaysMail", "7");
	public static final GlobalSetting PAGE_COUNT = new GlobalSetting("intPageCount", "5");
	public static final GlobalSetting IMAGE_WIDTH = new GlobalSetting("intImageWidth", "176");
	public static final GlobalSetting NEW_MAIL_NOTIFY = new GlobalSetting("isNewMailNotify", "1");
	public static final GlobalSetting PREFETCH = new GlobalSetting("isPrefetch", "0");
	/** "1" long sound, "2" short sound, "3" silent */
	public static final GlobalSetting SOUND = new GlobalSetting("strSound", "1");
	public static final GlobalSetting NIGHT_MUTE = new GlobalSetting("isNightMute", "0");
	public static final GlobalSetting START_TIME = new GlobalSetting("strNightMuteStart", "0");
	public static final GlobalSetting END_TIME = new GlobalSetting("strNightMuteEnd", "0");
	/** the user's signature text and whether it is added */
	public static final GlobalSetting SIGNATURE = new GlobalSetting("strSignature", "");
	public static final GlobalSetting SIGNATURE_ENABLED = new GlobalSetting("isSignatureEnabled", "0");
	/** the product's "Sent via ..." footer (手機送信註腳) */
	public static final GlobalSetting HANDSET_FOOTER = new GlobalSetting("isHandsetFooter", "0");

	// mail accounts and rules
	public static final GlobalSetting DEFAULT_MAIL_SETTING = new GlobalSetting("intUserMailSettingID", "");
	/** mail rules on/off; sent with command 26, read back with command 25 */
	public static final GlobalSetting mailRuleSetting = new GlobalSetting("isMailRuleEnabled", "0");
	/** the mailbox login of the develop-center edition; sent with command 26 at each start */
	public static final GlobalSetting mobileSpaceAccount = new GlobalSetting("strMobileSpaceAccount", "");
	public static final GlobalSetting mobileSpacePassword = new GlobalSetting("strMobileSpacePassword", "");

	private static Hashtable cache;

	private Preferences() {
	}

	/** Reads every stored setting into the cache. */
	public synchronized static void load() {
		Vector rows = BlobStore.queryRows("GlobalSetting", GlobalSetting.KEYS);
		Hashtable values = new Hashtable(rows.size() + 1);
		for (int i = 0; i < rows.size(); i++) {
			ServerResponse row = (ServerResponse) rows.elementAt(i);
			values.put(row.get("strKey"), row.get("strValue"));
		}
		cache = values;
	}

	/** The stored value of the setting, else its default. */
	public synchronized static String get(GlobalSetting setting) {
		if (cache == null)
			load();
		String value = (String) cache.get(setting.key);
		return value == null ? setting.value : value;
	}

	/** The stored value under a key name, else "". */
	public synchronized static String get(String keyName) {
		if (cache == null)
			load();
		String value = (String) cache.get(keyName);
		return value == null ? "" : value;
	}

	public synchronized static void put(GlobalSetting setting, String value) {
		if (cache == null)
			load();
		GlobalSetting row = new GlobalSetting(setting.key, value);
		BlobStore.writeRecord(row.getStoreName(), row.getKeyColumn(), row.getItems());
		cache.put(setting.key, value);
	}

	public static void putBool(GlobalSetting setting, boolean value) {
		put(setting, value ? "1" : "0");
	}

	private static boolean isOn(GlobalSetting setting) {
		return "1".equals(get(setting));
	}

	// ---- named readers ----

	/** logged in once: the account is set up */
	public static boolean isAccountSet() {
		return isOn(loggedInKey);
	}

	public static boolean isLoginCodeSaved() {
		return isOn(LOGIN_CODE_SAVED);
	}

	public static boolean isLocked() {
		return isOn(ENCRYPTION_ERROR_KEY);
	}

	public static boolean hasSavedSettings() {
		return isOn(SETTINGS_SAVED);
	}

	public static String getPushSetting() {
		return get(PUSH_TYPE);
	}

	public static boolean isPushEnabled() {
		return isOn(PUSH_FLAG);
	}

	public static boolean isNewMailNotify() {
		return isOn(NEW_MAIL_NOTIFY);
	}

	public static boolean isPrefetchEnabled() {
		return isOn(PREFETCH);
	}

	public static boolean isNightMuteOn() {
		return isOn(NIGHT_MUTE);
	}

	public static boolean isHandsetFooterEnabled() {
		return isOn(HANDSET_FOOTER);
	}

	public static boolean isSignatureEnabled() {
		return isOn(SIGNATURE_ENABLED);
	}

	public static boolean isMailRuleEnabled() {
		return isOn(mailRuleSetting);
	}

	public static boolean isSoundLong() {
		return "1".equals(get(SOUND));
	}

	public static boolean isSoundShort() {
		return "2".equals(get(SOUND));
	}

	public static String getLoginName() {
		return get(mobileSpaceAccount);
	}

	/** the key whose stored value (the gateway list) lets a login skip the lookup */
	public static String getGatewayListKey() {
		return GATEWAY_LIST.key;
	}

	/** The file types the gateway supports (LoginScreen's default list, then the server's). */
	public static Vector getSupportTypes() {
		String types = get(SUPPORT_TYPES);
		if ("".equals(types))
			return new Vector(0);
		return StringUtils.splitString(StringUtils.replaceAll(types, "\u0002", ","), ",");
	}

	public static void setSupportTypes(String types) {
		put(SUPPORT_TYPES, types);
	}

	// ---- mail-account records ----

	private static Vector loadAccounts(String table) {
		Vector ids = BlobStore.listRecordIds(table);
		Vector accounts = new Vector(ids.size());
		// oldest first
		for (int i = ids.size() - 1; i >= 0; i--) {
			int id = ((Integer) ids.elementAt(i)).intValue();
			if ("CMPOPAccountSetting".equals(table))
				accounts.addElement(new AccountRecord(id));
			else if ("ConsumerAccountSetting".equals(table))
				accounts.addElement(new BundleRecord(id));
			else
				accounts.addElement(new MailAccountSetting(id));
		}
		return accounts;
	}

	/** The accounts of this edition: CMPOP (AccountRecord), consumer (BundleRecord) or enterprise. */
	public static Vector getAccounts() {
		if (AppConfig.isCmpopStandard() || AppConfig.isCmpopNotSame())
			return loadAccounts("CMPOPAccountSetting");
		if (AppConfig.isConsumer())
			return loadAccounts("ConsumerAccountSetting");
		return getAccountSettings();
	}

	/** The enterprise accounts (MailAccountSetting). */
	public static Vector getAccountSettings() {
		return loadAccounts("AccountSetting");
	}

	/** Stores the record over the one with the same setting name. Id or -1. */
	public static int saveRecord(BaseRecord record) {
		return BlobStore.writeRecord(record.getStoreName(), record.getKeyColumn(), record.getItems());
	}

	/** Drops the enterprise account record. */
	public static void deleteAccountSetting(int recordId) {
		BlobStore.deleteRecord("AccountSetting", recordId);
	}

	/** Drops the consumer account record. */
	public static void deleteConsumerAccountSetting(int recordId) {
		BlobStore.deleteRecord("ConsumerAccountSetting", recordId);
	}
}
