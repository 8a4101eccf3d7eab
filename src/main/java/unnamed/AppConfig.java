/*
 * Holds the application's settings as static fields, which loadSettings fills from the MIDlet's
 * descriptor properties, each with a default used when the property is absent or empty. Three menu
 * and alert flags instead fall back to whether the device platform matches a built-in list of
 * model strings. On a first run with no saved preferences, some of these values are also written
 * into Preferences as the user's starting settings. The edition flags are private and are read
 * through getEditionName and the is... predicates, which combine them with the UI flags. Until
 * loadSettings runs, every field holds its Java default or the initializer given here.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

/**
 * 管理整體設定
 */
public class AppConfig {

    /**
     * Created eagerly when the class loads; loadSettings is an instance method reached through
     * getInstance, although everything it sets is static.
     */
    private static AppConfig instance = new AppConfig();

    public static boolean addExitMenu;

    public static boolean addHiddenMenu;

    public static boolean autoPopupAlert;

    /**
     * jad property
     */
    public static String notifyType;

    public static String ipPushTimeout;

    /**
     * jad property
     */
    private static boolean supportCarrier;

    /**
     * jad property
     */
    private static boolean supportConsumer;

    /**
     * jad property
     */
    private static boolean supportCmpop;

    /**
     * jad property
     */
    public static boolean chinaMobile;

    public static boolean needDebugConsole;

    public static boolean useProxy;

    public static String proxyIpPort;

    /**
     * jad property
     */
    public static boolean useHinetUi;

    public static boolean useSinaUi;

    public static boolean useEmomeUi;

    public static boolean emomeBundle;

    public static boolean raceMail;

    public static boolean needGc;

    public static boolean useSslForCameoProtocol;

    public static String deviceName;

    /**
     * Starts as true, so code that reads it before loadSettings sees the management server as
     * required; loadSettings also uses true as its default.
     */
    public static boolean needConnectManagementServer = true;

    public static String enterpriseServerIpPort;


    /**
     * jad property
     */
    private static boolean notSame = false;

    public static String productName;

    public static String smsPort;

    public static boolean developCenter;

    public static String volume;

    public static boolean supportVibrate;
    /**
     * jad property
     */
    public static boolean supportSingleMultipleChoice = true;

    /**
     * jad property
     */
    public static boolean supportNumericInput = true;

    /**
     * Lowercase model strings matched against the platform by MIDletEmailClient.platformMatches;
     * when strIsAddExit is not set, a match here turns the Exit menu off.
     */
    private static final String[] exitModels = {
            "nokia7610",
            "nokia6600",
            "nokia3650",
            "nokia7650",
            "symbian os"
    };

    /**
     * When strIsAddHidden is not set, a platform match here turns the hidden menu on.
     */
    private static final String[] hiddenModels = {
            "nokia7610",
            "nokia6600",
            "nokia3650",
            "symbian os",
            "sonyericssonk700",
            "sonyericssonk500",
            "sonyericssons700",
    };

    /**
     * When strIsSupportAutoPopupAlert is not set, a platform match here turns automatic alert
     * popups off.
     */
    private static final String[] autoPopupModels = {
            "sonyericssonk700",
            "sonyericssonk500",
            "sonyericssons700",
    };

    private AppConfig() {
        // prevent direct creation
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Reads the descriptor properties into the static fields and ends by advancing the current
     * progress gauge one step. Every lookup goes through AppController.getMidlet().getAppProperty,
     * so the MIDlet must already be reachable there.
     */
    public void loadSettings() {
        addExitMenu = shouldAddExit();
        addHiddenMenu = shouldAddHidden();
        autoPopupAlert = shouldAutoPopup();
        productName = getAppProperty("strProductName", "PushEmail");
        notifyType = getAppProperty("strNotifyType", "0");
        ipPushTimeout = getAppProperty("strIPPushTimeout", "5");
        supportCarrier = getFlagProperty("isSupportCarrier", true);
        supportConsumer = getFlagProperty("isSupportConsumer", false);

        supportCmpop = getFlagProperty("isSupportCMPOP", false);
        chinaMobile = getFlagProperty("isChinaMobile", false);

        // The descriptor's login, retention and push defaults are copied into Preferences only
        // when nothing has been saved yet, so later runs keep what the user changed; notifyType is
        // read above, so that read must stay before this block.
        if (!Preferences.hasSavedSettings()) {
            boolean autoLogin = getFlagProperty("isAutoLogin", true);
            Preferences.putBool(Preferences.LOGIN_CODE_SAVED, autoLogin);

            String keepDays = getAppProperty("strKeepNDaysMail", "7");
            Preferences.put(Preferences.RETAIN_DAYS, keepDays);

            Preferences.put(Preferences.PUSH_TYPE, notifyType);
        }

        supportSingleMultipleChoice = getFlagProperty("isSupportSingleMultipleChoice", true);
        supportNumericInput = getFlagProperty("isSupportNumericTextFieldInput", true);
        needDebugConsole = getFlagProperty("isNeedAddDebugConsole", false);
        ConnectionLimiter.enabled = getFlagProperty("isUseConnectionPool", false);
        // If intMaxConnectionPoolCount is set to non-numeric text, Integer.valueOf throws
        // NumberFormatException and the rest of loadSettings does not run.
        ConnectionLimiter.maxConnections = Integer
                .valueOf(getAppProperty("intMaxConnectionPoolCount", "3"));
        useProxy = getFlagProperty("isUseProxy", false);
        proxyIpPort = getAppProperty("strProxyIPPort", "proxy.mail.example:3128");
        useHinetUi = getFlagProperty("isUseHinetUi", false);
        useSinaUi = getFlagProperty("isUseSinaUi", false);
        useEmomeUi = getFlagProperty("isUseEmomeUi", false);
        emomeBundle = getFlagProperty("isEmomeBundle", false);
        raceMail = getFlagProperty("isRaceMail", false);
        needGc = getFlagProperty("isNeedGc", true);
        useSslForCameoProtocol = getFlagProperty("isUseSSLForCameoProtocol", false);
        deviceName = getAppProperty("strDeviceName", "");
        needConnectManagementServer = getFlagProperty("isNeedToConnectManagementServer", true);
        enterpriseServerIpPort = getAppProperty("strEnterpriseServerIPPort",
                "192.168.100.158:10013");
        notSame = getFlagProperty("isNotSame", false);
        smsPort = getAppProperty("intSMSPort", "60000");
        developCenter = getFlagProperty("isDevelopCenter", false);
        volume = getAppProperty("intVolume", "100");
        supportVibrate = getFlagProperty("isSupportVibrate", false);

        ProgressGauge.getCurrent().increment();
    }

    /**
     * A non-empty strIsAddExit decides outright, with "1" meaning add; otherwise the Exit menu is
     * added on every platform not matched by exitModels.
     */
    private boolean shouldAddExit() {
        if (hasAppProperty("strIsAddExit")) {
            return getFlagProperty("strIsAddExit", true);
        }
        return !MIDletEmailClient.platformMatches(exitModels);
    }

    private boolean shouldAddHidden() {
        if (hasAppProperty("strIsAddHidden")) {
            return getFlagProperty("strIsAddHidden", false);
        }
        return MIDletEmailClient.platformMatches(hiddenModels);
    }

    private boolean shouldAutoPopup() {
        if (hasAppProperty("strIsSupportAutoPopupAlert")) {
            return getFlagProperty("strIsSupportAutoPopupAlert", false);
        }
        return !MIDletEmailClient.platformMatches(autoPopupModels);
    }

    /**
     * A property counts as present only when it is non-null and non-empty, so an empty value in
     * the descriptor behaves the same as a missing one.
     */
    private boolean hasAppProperty(String name) {
        String value = AppController.getMidlet().getAppProperty(name);
        return value != null && !"".equals(value);
    }

    private String getAppProperty(String name, String defVal) {
        return hasAppProperty(name) ? AppController.getMidlet().getAppProperty(name) : defVal;
    }

    /**
     * Only the exact string "1" gives true, so "true", "yes" or "0" all give false. The default
     * becomes "1" or "0" so the same comparison covers a missing property; for example, an absent
     * isNeedGc yields "1" and therefore true.
     */
    private boolean getFlagProperty(String name, boolean defVal) {
        String val = getAppProperty(name, defVal ? "1" : "0");
        return "1".equals(val);
    }

    /**
     * The flags are checked in a fixed order, so when several are set, carrier wins over consumer
     * and consumer wins over cmpop; with none set the result is "error". LoginTask sends this
     * string to the server as strEdition.
     */
    public static String getEditionName() {
        if (supportCarrier) {
            return "enterprise";
        } else if (supportConsumer) {
            return "consumer";
        } else if (supportCmpop) {
            return "cmpop";
        } else {
            return "error";
        }
    }

    public static boolean isEnterprise() {
        return supportCarrier;
    }

    public static boolean isConsumer() {
        return supportConsumer;
    }

    public static boolean isHinetCarrier() {
        return useHinetUi && supportCarrier;
    }

    public static boolean isEmomeConsumer() {
        return useEmomeUi && supportConsumer;
    }

    /**
     * notSame splits the cmpop edition into two modes. In standard mode, Launcher skips the login
     * checks and the background login. In not-same mode, LoginTask.startApplication also starts
     * PeriodicTaskThread.
     */
    public static boolean isCmpopStandard() {
        return supportCmpop && (!notSame);
    }

    public static boolean isCmpopNotSame() {
        return supportCmpop && notSame;
    }

    /**
     * deviceName defaults to empty after loadSettings, so this is false unless strDeviceName holds
     * exactly this text; before loadSettings, deviceName is null and this call throws.
     */
    public static boolean isSonyEricssonK610i() {
        return deviceName.equals("Sony Ericsson K610i");
    }
}
