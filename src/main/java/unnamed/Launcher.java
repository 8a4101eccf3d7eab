/*
 * Picks the first screen at startup. It first stops early when the app was started by an SMS push
 * connection and no account exists. Otherwise it chooses between auto-start, the login screen, an
 * encryption error, a login-code form and the main screen, based on AppConfig and Preferences.
 * showMainScreen also starts the background login daemon and, unless the management server is
 * turned off, a delayed gateway lookup for the stored phone number.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class Launcher {
    public static void launch() {
        String[] connections = UiHelper.getPushConnections();
        for (int i = 0; i < connections.length; i++) {
            // If any push connection uses SMS and no account is set, launch returns without
            // showing a screen or advancing the gauge.
            if (connections[i].toUpperCase().startsWith("SMS:")) {
                if (!Preferences.isAccountSet()) {
                    return;
                }
            }
        }
        ProgressGauge.getCurrent().increment();
        ProgressGauge.getCurrent().increment();

        // Order matters: developCenter is checked before everything else, and cmpop standard mode
        // bypasses the account, lock and saved-login-code checks below.
        if (AppConfig.developCenter) {
            enterAutoStart();
        } else if (AppConfig.isCmpopStandard()) {
            startWithAccount();
        } else if (!Preferences.isAccountSet()) {
            ScreenManager.getInstance().show(LoginScreen.getInstance(), true);
        } else if (Preferences.isLocked()) {
            UiAlerts.showEncryptionError(1);
        } else if (!Preferences.isLoginCodeSaved()) {
            ScreenManager.getInstance().show(new LoginForm(1), true);
        } else {
            showMainScreen();
        }
    }

    private static void enterAutoStart() {
        if (!Preferences.isAccountSet()) {
            Preferences.putBool(Preferences.loggedInKey, true);
        }
        MIDletEmailClient.connected = true;
        showMainScreen();
    }

    private static void startWithAccount() {
        if (Preferences.isAccountSet()) {
            MIDletEmailClient.connected = true;
            showMainScreen();
        } else {
            ScreenManager.getInstance().show(LoginScreen.getInstance(), true);
        }
    }

    public static void showMainScreen() {
        ScreenManager.getInstance().show(MainMenu.getInstance(), true);
        // In cmpop standard mode only the main menu is shown, with no background login or gateway
        // lookup.
        if ( ! AppConfig.isCmpopStandard()) {
            LoginTask.startDaemon();
            if (AppConfig.needConnectManagementServer) {
                new AsyncTask() {
                    public void run() {
                        try {
                            // The gateway lookup runs on its own task and waits half a second
                            // after the main menu is requested, so the caller is not blocked.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            // interruption is not expected
                        }
                        String phoneNumber = Preferences.get(Preferences.phoneKey);
                        GatewayIpManager.getInstance().fetchGatewayAddress(phoneNumber);
                    }
                }.execute();
            }
        }
    }
}
