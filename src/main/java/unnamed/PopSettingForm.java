/*
 * Shows one shared form for editing the POP3 account and send settings held in Preferences. open
 * records where to return and hands back the single instance. buildContent appends the fields and
 * fills them from stored values, and commandAction writes them back through saveFields before
 * showing the return screen. The choice groups are stored as codes, not indexes: server type POP3
 * is "2" and CMPOP is "3", and send type CameoProtocol is "1" and SMTP is "2".
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class PopSettingForm extends FormScreen {

    public static final GlobalSetting emailKey =
            new GlobalSetting("POP3EmailAddress", "");
    public static final GlobalSetting accountKey =
            new GlobalSetting("POP3Account", "");
    public static final GlobalSetting passwordKey =
            new GlobalSetting("POP3Password", "");
    public static final GlobalSetting serverIpKey =
            new GlobalSetting("POP3ServerIP", "");
    /**
     * Defaults used when nothing is stored yet: port "110", server type "2" (POP3, index 0) and
     * send type "1" (CameoProtocol, index 0).
     */
    public static final GlobalSetting serverPortKey =
            new GlobalSetting("POP3ServerPort", "110");
    public static final GlobalSetting serverTypeKey =
            new GlobalSetting("POP3ServerType", String.valueOf(2));
    public static final GlobalSetting sendTypeKey =
            new GlobalSetting("SendEmailType", String.valueOf(1));
    private TextField emailField = new TextField("Email:", "", 64, TextField.EMAILADDR);
    private TextField accountField = new TextField("Account:", "", 64, TextField.ANY);
    private TextField passwordField = new TextField("Password:", "", 64, TextField.PASSWORD);
    private TextField serverIpField = new TextField("POP3 Server IP:", "", 128, TextField.ANY);
    private TextField serverPortField = new TextField("POP3 Server Port:", "", 10, TextField.NUMERIC);
    private ChoiceGroup serverTypeChoice =
            new ChoiceGroup("Server Type", Choice.EXCLUSIVE,
            new String[]{"POP3", "CMPOP"}, null);
    private ChoiceGroup sendTypeChoice =
            new ChoiceGroup("Send Email Type", Choice.EXCLUSIVE,
            new String[] {"CameoProtocol", "SMTP"}, null);
    /**
     * Created once when the class loads, so every caller of open shares the same form and field
     * contents.
     */
    private static final PopSettingForm instance = new PopSettingForm();
    private FormScreen returnScreen;

    private PopSettingForm() {
        initForm("POP3 Setting");
    }

    /**
     * Overwrites the previous return screen, so the screen passed to the most recent call is the
     * one shown when the form closes.
     */
    public static PopSettingForm open(FormScreen returnScreen) {
        instance.returnScreen = returnScreen;
        return instance;
    }

    public void buildContent() {
        form.append(emailField);
        form.append(accountField);
        form.append(passwordField);
        form.append(serverIpField);
        form.append(serverPortField);
        form.append(serverTypeChoice);
        form.append(sendTypeChoice);
        emailField.setString(Preferences.get(emailKey));
        accountField.setString(Preferences.get(accountKey));
        passwordField.setString(Preferences.get(passwordKey));
        serverIpField.setString(Preferences.get(serverIpKey));
        serverPortField.setString(Preferences.get(serverPortKey));
        // Any stored value other than "3", including an unexpected one, selects POP3 at index 0.
        if (Preferences.get(serverTypeKey).equals(String.valueOf(3))) {
            serverTypeChoice.setSelectedIndex(1, true);
        } else {
            serverTypeChoice.setSelectedIndex(0, true);
        }
        if (Preferences.get(sendTypeKey).equals(String.valueOf(2))) {
            sendTypeChoice.setSelectedIndex(1, true);
        }
        else {
            sendTypeChoice.setSelectedIndex(0, true);
        }
    }

    public Displayable getDisplayable() {
        return form;
    }

    public Command[] getCommands() {
        return new Command[]{CommandSet.CMD_OK, CommandSet.CMD_BACK, CommandSet.CMD_CANCEL};
    }

    /**
     * OK saves the fields and passes the server type to Hardware; BACK saves without that step;
     * CANCEL saves nothing. Every command then shows the return screen.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_OK) {
            saveFields();
            // The value is read back from Preferences right after saveFields, so it matches the
            // current selection: index 1 has just been stored as "3" and passes 3 to Hardware.
            if (Preferences.get(serverTypeKey).equals(String.valueOf(2))) {
                Hardware.setServerType(2);
            } else {
                Hardware.setServerType(3);
            }
        } else if (command == CommandSet.CMD_BACK) {
            saveFields();
        }
        ScreenManager.getInstance().show(returnScreen, true);
    }

    private void saveFields() {
        Preferences.put(emailKey, emailField.getString());
        Preferences.put(accountKey, accountField.getString());
        Preferences.put(passwordKey, passwordField.getString());
        Preferences.put(serverIpKey, serverIpField.getString());
        Preferences.put(serverPortKey, serverPortField.getString());
        if (serverTypeChoice.getSelectedIndex() == 1) {
            Preferences.put(serverTypeKey, String.valueOf(3));
        } else {
            Preferences.put(serverTypeKey, String.valueOf(2));
        }
        if (sendTypeChoice.getSelectedIndex() == 1) {
            Preferences.put(sendTypeKey, String.valueOf(2));
        }
        else {
            Preferences.put(sendTypeKey, String.valueOf(1));
        }
    }

}
