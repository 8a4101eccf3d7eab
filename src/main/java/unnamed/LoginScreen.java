/*
 * Runs the sign-in form: it collects a phone number and password, validates them, performs the
 * server login on a background task and routes the user to the next screen. commandAction sets
 * authenticating and redisplays the form, so buildContent and getCommands show a waiting message
 * instead of the fields and START. run then resolves the gateway, sends the login request and
 * passes the parsed reply to onLoginSuccess or handleLoginError. Every error path clears
 * authenticating, and an unrecognised server error also sets loginFailed before the form is shown
 * again.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LoginScreen extends FormScreen implements Runnable {

    static private LoginScreen instance = new LoginScreen();

    /**
     * Default 64-character field; every constructor branch replaces both this and passwordField,
     * so the UI flavour decides the real input type.
     */
    private TextField phoneField =  new TextField(LocalizedStrings.get("行動電話號碼:"), "", 1 << 6, TextField.ANY);

    /**
     * 密碼
     */
    private TextField passwordField = new TextField(LocalizedStrings.get("密碼:"), "", 1 << 6, TextField.PASSWORD);

    /**
     * 顯示訊息
     */
    private StringItem messageItem = new StringItem("", "");

    /**
     * 驗證中
     */
    private boolean authenticating;
    
    /**
     * 登入失敗
     */
    private boolean loginFailed;

    /**
     * 無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確。
     */
    static private final String errorNoConnection = LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確");

    private LoginScreen() {
        if (AppConfig.useEmomeUi) {
            initForm(
                    LocalizedStrings.get("歡迎使用") + " " +
                    LocalizedStrings.get("中華電信「快遞郵」"));
        }
        else {
            initForm(LocalizedStrings.get("歡迎使用") + " " + LocalizedStrings.get("CAMEO PushEmail"));
        }

        // Under the emome UI the phone field holds 10 characters and the password 16, matching the
        // length checks in isPhoneInvalid and the 4 to 16 digit message; non-consumer builds label
        // the password with a hint about the default password.
        if (AppConfig.useEmomeUi) {

            // "行動電話號碼"
            phoneField = new TextField(LocalizedStrings.get("行動電話號碼:"), "", 10, TextField.NUMERIC);

            if (AppConfig.isConsumer()) {
                // "emome 密碼"
                passwordField = new TextField("emome " + LocalizedStrings.get("密碼:"), "", 16, TextField.NUMERIC | TextField.PASSWORD);
            }
            else {
                passwordField = new TextField(
                        LocalizedStrings.get("密碼:") + "\n(" +
                                LocalizedStrings.get("請輸入您設定快遞郵企業版的密碼，如首次登入，預設密碼為0000") +
                                ")", "", 16, TextField.NUMERIC | TextField.PASSWORD);
            }

            // The fields fall back to free text here but keep their size limits, so the digit
            // checks in isInputInvalid are then the only numeric guard.
            if (!AppConfig.supportNumericInput) {
                phoneField.setConstraints(TextField.ANY);
                passwordField.setConstraints(TextField.PASSWORD);
            }
        }
        else if (AppConfig.useSinaUi) {
            phoneField = new TextField(LocalizedStrings.get("行動電話號碼:"), "", 1 << 6, TextField.ANY);
            passwordField = new TextField(LocalizedStrings.get("驗證碼") + ":", "", 1 << 6, TextField.PASSWORD);
        }
        else {
            phoneField = new TextField(LocalizedStrings.get("行動電話號碼:"), "", 1 << 6, TextField.ANY);
            passwordField = new TextField(LocalizedStrings.get("密碼:"), "", 1 << 6, TextField.PASSWORD);
        }
    }

    static public LoginScreen getInstance() {
        return instance;
    }

    /**
     * The failure line, present once handleLoginError sets loginFailed, sits above either the
     * waiting text or the two fields; while authenticating the fields are omitted.
     */
    public void buildContent() {
        if (loginFailed) {
            if (AppConfig.useSinaUi) {
                appendFormText(form, messageItem, LocalizedStrings.get("帳號或驗證碼錯誤") + " (009-2)");
            }
            else {
                appendFormText(form, messageItem, LocalizedStrings.get("帳號或密碼錯誤") + " (009-2)");
            }
        }

        if (authenticating) {
            appendFormText(form, messageItem, LocalizedStrings.get("認證中，請稍候..."));
        }
        else {
            form.append(phoneField);
            form.append(passwordField);
        }
    }

    public Displayable getDisplayable() {
        return form;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_START) {
            // Blank or whitespace-only input is rejected under every UI, while the digit and
            // length checks apply only under the emome UI.
            if ("".equals(phoneField.getString().trim()) || "".equals(passwordField.getString().trim())) {
                UiAlerts.showIncompleteInput(6);
            }
            else if (AppConfig.useEmomeUi && isInputInvalid()) {
                showValidationError();
            }
            else {
                // Flags are set and the form redisplayed before the task is handed to AsyncTask,
                // so the waiting text is already on screen and START is gone when the login
                // begins.
                loginFailed = false;

                // 登入動作
                authenticating = true;
                ScreenManager.getInstance().show(instance, true);

                new AsyncTask(instance).execute();
            }
        }
        else if (command == CommandSet.CMD_EXIT) {
            AppController.exitApp();
            return;
        }
    }

    private void showValidationError() {
        String message = "";

        // The phone is checked first, so when both values are wrong only the phone message is
        // shown.
        if (isPhoneInvalid()) {
            message = LocalizedStrings.format("請檢查行動電話號碼為%d位數字", new String[] { String.valueOf(10) });
        }
        else if (isPasswordInvalid()) {
            message = LocalizedStrings.format("請檢查密碼為%d~%d位數字", new String[] {
                    String.valueOf(4), String.valueOf(16) });
        }

        ScreenManager.getInstance().show(MessageForm.showWithRedirect("", message, this, -2, false), true);
    }

    private boolean isPhoneInvalid() {
        // Valid only at exactly 10 characters, all digits; "1234567890" passes, while an 11-digit
        // value or one containing a dash fails.
        return(phoneField.getString().length() != 10 || !StringUtils.isNumeric(phoneField.getString()));
    }

    private boolean isPasswordInvalid() {
        // Requires at least 4 digits; no upper bound is checked here, so the field's maximum size
        // caps the length.
        return(passwordField.getString().length() < 4 || !StringUtils.isNumeric(passwordField.getString()));
    }

    private boolean isInputInvalid() {
        return(isPhoneInvalid() || isPasswordInvalid());
    }

    public Command[] getCommands() {
        Vector loginCommands = new Vector(2);

        // Without START while authenticating, the form offers no second login until authenticating
        // is cleared and the form is reshown.
        if (!authenticating) {
            loginCommands.addElement(CommandSet.CMD_START);
        }
        
        if (AppConfig.addExitMenu) {
            loginCommands.addElement(CommandSet.CMD_EXIT);
        }
        
        return toCommandArray(loginCommands);
    }

    /**
     * 登入 (任務)
     */
    public void run() {
        // When AppConfig.isCmpopStandard() holds, no server contact is made: the entered values
        // are saved and the main menu opens.
        if (AppConfig.isCmpopStandard()) {
            saveSettings();
            return;
        }

        String result;

        // Stored untrimmed because the gateway lookup takes it; saveCredentials later replaces it
        // with the trimmed value on success.
        MIDletEmailClient.phoneNumber = phoneField.getString();

        if (AppConfig.needConnectManagementServer) {
            // "errFail" from the lookup is shown as the connection error with code 006-3; any
            // other result except "errOK" falls through to the unknown-number message with code
            // 022.
            if ("errFail".equals(result = GatewayIpManager.getInstance().fetchGatewayAddress(MIDletEmailClient.phoneNumber))) {
                authenticating = false;
                ScreenManager.getInstance().show(
                        MessageForm.showConfirm("", errorNoConnection + " (006-3)",
                                new DialogCommand(false)),
                        true);
                return;
            }
        }
        else {
            // Without a management server the lookup is skipped and treated as success.
            result = "errOK";
        }

        if (!"errOK".equals(result)) {
            authenticating = false;
            ScreenManager.getInstance().show(
                    MessageForm.showWithRedirect("", 
                    LocalizedStrings.get("手機門號不存在") + " (022)",
                    this,
                    -2,
                    true), true);
            return;
        }

        ServerProtocol protocol = new ServerProtocol();

        if (protocol.login()) {
            // 連接伺服器成功

            protocol.sendCommandArg(
                    buildLoginRequest(passwordField.getString()),
                    44);

            String response;
            // The labelled block lets a successful receive break out with response assigned, while
            // a failed receive falls through to close the protocol and return, so response is
            // always set when parsing starts.
            del: {
                try {
                    response = protocol.receive();
                    break del;
                }
                catch (Exception ex) {
                    authenticating = false;
                    showNoConnectionAlert();
                }

                protocol.close();
                return;
            }

            // 解析伺服器回報的資料
            ServerResponse serverSettings = ServerProtocol.parseResponse(response);
            String responseCode = serverSettings.get("strErr");

            // On success the AES key is both persisted and cached in MIDletEmailClient; an
            // intIsNoEmailAccount of "1" sets noEmailAccount and also flags SettingSyncTask for a
            // pending refresh.
            if ("errOK".equals(responseCode)) {                
                Preferences.put(Preferences.AES_KEY, serverSettings.get("strAesKey"));
                MIDletEmailClient.aesKey = serverSettings.get("strAesKey");
                
                // 1 無電子郵件帳號 0 有電子郵件帳號
                MIDletEmailClient.noEmailAccount = "1".equals(serverSettings.get("intIsNoEmailAccount"));
                SettingSyncTask.refreshPending = MIDletEmailClient.noEmailAccount;

                onLoginSuccess();
            }
            else {
                handleLoginError(responseCode, serverSettings);
            }
        }
        else {
            authenticating = false;
            UiAlerts.showConnectError(this, 2);
        }

        // Reached after success, after a server-reported error and after a failed login, so the
        // protocol is closed on every path except the early return inside the receive block, which
        // closes it there.
        protocol.close();
    }

    /**
     * 儲存設定
     */
    private void saveSettings() {

        // Marks the session connected and saves the raw, untrimmed inputs plus a fixed list of
        // file extensions before opening the main menu.
        MIDletEmailClient.connected = true;
        Preferences.put(Preferences.phoneKey, phoneField.getString());
        Preferences.put(Preferences.KEY_PASSWORD, passwordField.getString());
        Preferences.putBool(Preferences.loggedInKey, true);

        Preferences.setSupportTypes(".txt,.doc,.jpg,.gif,.bmp,.png,.pdf,.html,.htm,.ppt,.xls");
        
        ScreenManager.getInstance().show(MainMenu.getInstance(), true);
    }

    /**
     * 登入訊息
     * 
     * <pre>
     * strPassword		[密碼]
     * strVersion		[軟體版本]
     * strDeviceInfo	[設備資訊]
     * strDeviceName	[設備名稱]
     * strEdition		[版本名稱]
     * </pre>
     */
    private String buildLoginRequest(String password) {
        Hashtable hashData = new Hashtable(5);

        hashData.put("strPassword", password);
        hashData.put("strVersion", MainMenu.getVersion());
        hashData.put("strDeviceInfo", MIDletEmailClient.platform);
        hashData.put("strDeviceName", AppConfig.deviceName);
        hashData.put("strEdition", AppConfig.getEditionName());

        return ServerProtocol.encodeHashtable(hashData);
    }

    /**
     * 登入成功的處理事項
     */
    private void onLoginSuccess() {
        Preferences.put(Preferences.loggedInKey, "1");

        MIDletEmailClient.connected = true;

        // Trimmed before saving, so spaces typed around the phone number or password are not
        // stored.
        String phone = phoneField.getString().trim();
        String password = passwordField.getString().trim();

        saveCredentials(phone, password);

        // 密碼為 0000 時，先要求更改密碼
        if ("0000".equals(password) && !AppConfig.isEmomeConsumer()) {
            // Returning here skips the sync and main-menu steps below; emome consumer editions
            // never take this path.
            ScreenManager.getInstance().show(new ChangePasswordScreen(MainMenu.getInstance()), true);
            return;
        }

        // With no mail account only the account sync starts and the current screen is shown again;
        // otherwise the main menu opens first, then the account sync and the application start.
        if (MIDletEmailClient.noEmailAccount) {
            
            // 執行初始化工作
            LoginTask.startAccountSync(false, null);

            ScreenManager.getInstance().show(ScreenManager.getCurrentScreen(), true);
        }
        else {
            // 切換到 Main menu
            ScreenManager.getInstance().show(MainMenu.getInstance(), true);
            
            LoginTask.startAccountSync(null);
            LoginTask.startApplication(true);
        }
    }

    /**
     * 儲存登入資訊
     */
    private void saveCredentials(String phone, String password) {
        Preferences.put(Preferences.phoneKey, phone);
        MIDletEmailClient.phoneNumber = phone;
        Preferences.put(Preferences.KEY_PASSWORD, password);
    }

    /**
     * 處理登入的錯誤（含密碼無效）
     */
    private void handleLoginError(String error, ServerResponse serverSettings) {
        // Read up front because the not-registered messages insert this server-supplied number.
        String phoneNumber = serverSettings.get("strPhoneNumber");

        authenticating = false;

        // Each recognised code gets its own message; any other code sets loginFailed and
        // redisplays the form, where buildContent adds the error line with code 009-2.
        if ("errNeedConsumerEdition".equals(error)) {
            showConsumerEditionNotice();
        }
        else if ("errNeedEnterpriseEdition".equals(error)) {
            showEnterpriseEditionNotice();
        }
        else if ("errSimCardNotRegister".equals(error)) {
            String message = LocalizedStrings.format(
                    "您的門號%d尚未申請「快遞郵企業版」，如有疑問可至www.emome.net查詢服務說明，手機直撥800或撥0800080090可洽詢客服人員。",
                    new String[] { phoneNumber }) + "(052-3)";

            // Consumer builds swap in the personal-edition wording and code 052-4 instead of
            // 052-3.
            if (AppConfig.isConsumer()) {
                message = LocalizedStrings.format(
                        "您的門號%d尚未申請「快遞郵個人版」，如有疑問可至www.emome.net查詢服務說明，手機直撥800或撥0800080090可洽詢客服人員。",
                        new String[] { phoneNumber }) + "(052-4)";
            }

            ScreenManager.getInstance().show(MessageForm.showConfirm("", message, new DialogCommand(true)), true);
        }
        else if ("errWrongPhoneNumber".equals(error)) {
            // 您輸入的手機號碼"錯誤"，請重新輸入
            String message = LocalizedStrings.get("您輸入的手機號碼\"錯誤\"，請重新輸入") + "(052-5)";
            ScreenManager.getInstance().show(MessageForm.showWithRedirect("", message, instance, -2, true), true);
        }
        else if ("errExpired".equals(error) || "errAccountDisable".equals(error)) {
            handleAccountError(serverSettings);
        }
        else {
            // 重新顯示 Form
            loginFailed = true;
            ScreenManager.getInstance().show(instance, true);
        }
    }

    /**
     * 處理帳號狀態有 問題 的狀況
     */
    private void handleAccountError(ServerResponse serverSettings) {
        serverSettings.get((Object) "intAccountType");
        serverSettings.get((Object) "strExpiredTime");
        String p3 = serverSettings.get((Object) "strErrMsg");

        // The server's strErrMsg is shown as is when non-empty; otherwise the form returns with no
        // error line, since loginFailed is still false from commandAction.
        if (!"".equals(p3)) {
            ScreenManager.getInstance().show(
                    MessageForm.showConfirm("", p3, new DialogCommand(false)),
                    true);
        }
        else {
            ScreenManager.getInstance().show(instance, true);
        }
    }

    /**
     * 顯示「請退出本程式，並重新下載「企業版」」訊息
     */
    private void showEnterpriseEditionNotice() {
        String string = LocalizedStrings.get("請退出本程式，並重新下載「企業版」。") + "(052-7)";

        // The emome UI adds an SMS step and uses code 052-2 instead of 052-7.
        if (AppConfig.useEmomeUi) {
            string = LocalizedStrings.get("請退出本程式，發送空白簡訊至5880，並重新下載「企業版」。") + "(052-2)";
        }

        ScreenManager.getInstance().show(MessageForm.showConfirm("", string, new DialogCommand(true)), true);
    }

    /**
     * 顯示「請退出本程式，並重新下載「個人版」」訊息
     */
    private void showConsumerEditionNotice() {
        String string = LocalizedStrings.get("請退出本程式，並重新下載「個人版」。") + "(052-6)";
        // The emome UI adds an SMS step and uses code 052-1 instead of 052-6.
        if (AppConfig.useEmomeUi) {
            string = LocalizedStrings.get("請退出本程式，發送空白簡訊至5880，並重新下載「個人版」。") + "(052-1)";
        }
        ScreenManager.getInstance().show(MessageForm.showConfirm("", string, new DialogCommand(true)), true);
    }

    /**
     * 顯示「無法連接伺服器」訊息
     */
    static private void showNoConnectionAlert() {
        // Shares errorNoConnection with the gateway failure in run; the suffix 006-4 marks a
        // failed receive, while 006-3 marks the gateway failure.
        ScreenManager.getInstance().show(
                MessageForm.showConfirm("", errorNoConnection + " (006-4)",
                        new DialogCommand(false)),
                true);
    }

}
