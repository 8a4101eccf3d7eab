/*
 * Runs the login exchange with the server on a background task and, on success, starts account
 * sync and the background services. The three entry points differ only in their flags. startDaemon
 * retries every poll interval until connected, start runs once and runs its callback on a separate
 * task, and startForAccount logs in once with a given password and may open the main menu. Each
 * attempt needs a phone number, a password and, when a management server is used, a gateway list;
 * the server's strErr then leads either to success handling or to one of several notice screens.
 * The static started flag makes startApplication start the background threads at most once.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

public class LoginTask extends AsyncTask {
    private String password;
    private Runnable callback;
    private boolean showInbox;
    private boolean notifyErrors;
    private boolean keepRunning;
    /**
     * Set by the first startApplication call and never cleared in this class, so every later call
     * returns at once.
     */
    public static boolean started = false;

    /**
     * Set only for unrecognized login errors; it ends the daemon's retry loop after LoginForm has
     * been shown.
     */
    public boolean hasError = false;

    public static void startDaemon() {
        launch("", null, false, false, true);
    }

    public static void start(Runnable callback) {
        launch("", callback, false, true, false);
    }

    public static void startForAccount(String password) {
        launch(password, null, true, true, false);
    }

    private static void launch(String password, Runnable callback, boolean showInbox,
                               boolean notifyErrors, boolean keepRunning) {
        new LoginTask(password, callback, showInbox, notifyErrors, keepRunning).execute();
    }

    private LoginTask(String password, Runnable callback, boolean showInbox,
                      boolean notifyErrors, boolean keepRunning) {
        this.password = password;
        // An empty password means the password saved in Preferences is used, which is how
        // startDaemon and start log in.
        if ("".equals(password)) {
            this.password = Preferences.get(Preferences.KEY_PASSWORD);
        }
        this.callback = callback;
        this.showInbox = showInbox;
        this.notifyErrors = notifyErrors;
        this.keepRunning = keepRunning;
    }

    /**
     * Each pass logs in only when the account and gateway checks succeed. It then waits
     * pollInterval and tries again while not connected, keepRunning is set and no error has been
     * recorded. One-shot tasks, with keepRunning false, always leave after one pass, whether or
     * not they connected.
     */
    public void run() {
        long pollInterval = PushEmailIpThread.getPollIntervalMillis();
        for (; ;) {
            if (hasAccount() && canSync()) {
                performLogin();
            }
            // retry periodically until connected, unless this is a one-shot login or an error occurred
            if (!MIDletEmailClient.connected && keepRunning && (!hasError)) {
                synchronized (this) {
                    try {
                        // A timed wait on this task's own monitor serves as the pause between
                        // attempts.
                        this.wait(pollInterval);
                    } catch (Exception e) {
                        // no interruption required, just sleeping
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * With a management server, a non-empty stored gateway list is enough; otherwise a list is
     * fetched now, and login goes ahead only if the fetch returns errOK. Without a management
     * server, login always goes ahead.
     */
    private static boolean canSync() {
        if (AppConfig.needConnectManagementServer) {
            if (hasGatewayList()) {
                return true;
            }
            String result = GatewayIpManager.getInstance().
                    fetchGatewayAddress(MIDletEmailClient.phoneNumber);
            return "errOK".equals(result);
        }
        return true;
    }

    private static boolean hasGatewayList() {
        String key = Preferences.getGatewayListKey();
        return !"".equals(Preferences.get(key));
    }

    private boolean hasAccount() {
        return !"".equals(MIDletEmailClient.phoneNumber) && !"".equals(password);
    }

    private void performLogin() {
        ServerProtocol proto = new ServerProtocol();
        if (proto.login()) {
            // The encoded login parameters are sent as command 45, and the reply is parsed into a
            // ServerResponse whose strErr decides the outcome.
            proto.sendCommandArg(buildLoginParams(), 45);
            try {
                String responseText = proto.receiveString(true);
                ServerResponse response = ServerProtocol.parseResponse(responseText);
                String error = response.get("strErr");
                if ("errOK".equals(error)) {
                    // An intIsNoEmailAccount of "1" marks an account with no mailbox yet, and the
                    // same value marks SettingSyncTask for a refresh.
                    MIDletEmailClient.noEmailAccount = "1".equals(response.get("intIsNoEmailAccount"));
                    SettingSyncTask.refreshPending = MIDletEmailClient.noEmailAccount;
                    onLoginSuccess();
                } else {
                    handleLoginError(error, response);
                }
                proto.close();
            } catch (Exception e) {
                proto.close();
                if (notifyErrors) {
                    UiAlerts.showConnectError(ScreenManager.getCurrentScreen(), 11);
                }
            }
        } else {
            if (notifyErrors) {
                UiAlerts.showConnectError(ScreenManager.getCurrentScreen(), 12);
            }
        }
    }

    /**
     * Edition mismatches, a wrong SIM and expiry or disabled accounts get confirm dialogs. Any
     * other code, including null, reopens LoginForm in mode 2 and sets hasError.
     */
    private void handleLoginError(String error, ServerResponse babygram) {
        String sn = babygram.get("strPhoneNumber");
        if ("errNeedConsumerEdition".equals(error)) {
            showConsumerNotice();
        } else if ("errNeedEnterpriseEdition".equals(error)) {
            showEnterpriseNotice();
        } else if ("errWrongSimCard".equals(error)) {
            String msg = LocalizedStrings.get("插入不正確之Sim卡")+"(053-3)";
            ScreenManager.getInstance().show(MessageForm.showConfirm("", msg, new DialogCommand(true)), true);
        } else if ("errExpired".equals(error) || "errAccountDisable".equals(error)) {
            showExpiredError(babygram);
        } else {
            ScreenManager.getInstance().show(new LoginForm(2), true);
            hasError = true;
        }
    }

    private void showExpiredError(ServerResponse babygram) {
        String accountType = babygram.get("intAccountType");
        String expOn = babygram.get("strExpiredTime");
        String msg = babygram.get("strErrMsg");
        // Only a non-empty server message is shown; otherwise nothing appears for an expired or
        // disabled account.
        if (!"".equals(msg)) {
            ScreenManager.getInstance().show(MessageForm.showConfirm("", msg, new DialogCommand(false)), true);
        }
    }

    private void showEnterpriseNotice() {
        String msg = LocalizedStrings.get("請退出本程式，並重新下載「企業版」。")+"(053-5)";
        // The useEmomeUi flag selects the alternative message, which has its own code suffix.
        if (AppConfig.useEmomeUi) {
            msg = LocalizedStrings.get("請退出本程式，發送空白簡訊至5880，並重新下載「企業版」。")+"(053-2)";
        }
        ScreenManager.getInstance().show(MessageForm.showConfirm("", msg, new DialogCommand(true)), true);
    }

    private void showConsumerNotice() {
        String msg = LocalizedStrings.get("請退出本程式，並重新下載「個人版」。")+"(053-4)";
        if (AppConfig.useEmomeUi) {
            msg = LocalizedStrings.get("請退出本程式，發送空白簡訊至5880，並重新下載「個人版」。")+"(053-1)";
        }
        ScreenManager.getInstance().show(MessageForm.showConfirm("", msg, new DialogCommand(true)), true);
    }

    private String buildLoginParams() {
        // Password, version, platform, device name and edition are encoded by
        // ServerProtocol.encodeHashtable into a single command argument.
        Hashtable params = new Hashtable(3);
        params.put("strPassword", password);
        params.put("strVersion", MainMenu.getVersion());
        params.put("strDeviceInfo", MIDletEmailClient.platform);
        params.put("strDeviceName", AppConfig.deviceName);
        params.put("strEdition", AppConfig.getEditionName());
        return ServerProtocol.encodeHashtable(params);
    }

    private void onLoginSuccess() {
        // The password that worked is saved, so later empty-password tasks reuse it.
        MIDletEmailClient.connected = true;
        Preferences.put(Preferences.KEY_PASSWORD, password);

        // With a callback, the callback runs on its own task, and sync and background start follow
        // whatever the password or mailbox state; without a callback, openMainView picks the next
        // screen.
        if (callback != null) {
            new AsyncTask(callback).execute();
            startAccountSync(null);
            startAll();
        } else {
            openMainView();
        }
    }

    private void openMainView() {
        String pwd = Preferences.get(Preferences.KEY_PASSWORD);
        FormScreen nextView = null;
        // The password "0000" leads to ChangePasswordScreen unless the useEmomeUi consumer case
        // applies. Without a mailbox, that screen returns to the current screen and account sync
        // starts. With a mailbox, it returns to the main menu, and neither sync nor background
        // start runs here.
        if ("0000".equals(pwd) && !AppConfig.isEmomeConsumer()) {
            if (MIDletEmailClient.noEmailAccount) {
                startAccountSync(null);
                nextView = new ChangePasswordScreen(ScreenManager.getCurrentScreen());
            } else {
                // default password warning
                nextView = new ChangePasswordScreen(MainMenu.getInstance());
            }
        } else if (MIDletEmailClient.noEmailAccount) {
            // With no mailbox, sync runs with showResult false, the current screen stays, and
            // background start is skipped.
            startAccountSync(false, null);
            nextView = ScreenManager.getCurrentScreen();
        } else {
            // Both branches sync and start background work; showInbox decides only whether the
            // main menu is shown or the screen stays unchanged.
            if (showInbox) {
                nextView = MainMenu.getInstance();
                startAccountSync(null);
                startAll();
            } else {
                startAccountSync(null);
                startAll();
            }
        }
        if (nextView != null) {
            ScreenManager.getInstance().show(nextView, true);
        }
    }

    /**
     * 依版本同步信箱帳號 (command 42)
     */
    public static synchronized void startAccountSync(boolean showResult, FormScreen screen) {
        // Enterprise and consumer are checked separately, so both syncs start if both flags are
        // set, and none starts for the cmpop edition.
        if (AppConfig.isEnterprise()) {
            new EnterpriseAccountSync(showResult, screen).start();
        }
        if (AppConfig.isConsumer()) {
            new ConsumerScreen(showResult, screen).start();
        }
    }

    /**
     * 依版本同步信箱帳號 (command 42)
     */
    public static synchronized void startAccountSync(FormScreen screen) {
        // Behaves like the two-argument form with showResult false.
        if (AppConfig.isEnterprise()) {
            new EnterpriseAccountSync(false, screen).start();
        }
        if (AppConfig.isConsumer()) {
            new ConsumerScreen(false, screen).start();
        }
    }

    /**
     * 啟動背景功能
     */
    public static synchronized void startAll() {
        LoginTask.startApplication(false);
    }

    /**
     * 啟動背景功能
     */
    public static synchronized void startApplication(boolean downloadSettings) {
        // The check of started and its update happen under the class lock, so repeated or
        // concurrent calls start the services only once.
        if (started) {
            return;
        } else {
            started = true;
        }

        // Push handling is set from the saved push setting, then the calling thread pauses five
        // seconds while holding the class lock, so startAccountSync calls from other threads wait
        // until the pause ends.
        PushEmailIpThread.handleCommand(Preferences.getPushSetting());

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // interruption is not expected
        }

        // Settings are downloaded through a Setup task only when requested. The record sync, push
        // status, mail sync, support-type, send and trash tasks start afterwards.
        if (downloadSettings) {
            new Setup(false).execute();
        }
        UpdateRecordsTask.startSync();
        new PushStatusThread();
        new MailSyncTask().execute();
        new SupportTypeTask().execute();
        SendMailThread.start();
        TrashCleanerThread.start();

        if (Hardware.isAvailable()) {
            Hardware.activate();
        }

        // The periodic task thread runs only in cmpop not-same mode.
        if (AppConfig.isCmpopNotSame()) {
            PeriodicTaskThread.start();
        }
    }

}
