/*
 * Builds a password screen in one of two modes: mode 1 checks the entry against the stored
 * password and opens the main screen, and mode 2 shows a wait message and passes the entered value
 * to LoginTask. The field's label, length limit and input constraints depend on AppConfig UI
 * flags, and the text above the field depends on mode. The commands start the submission, ask to
 * reset settings, or exit the app when AppConfig allows an exit menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LoginForm
    extends FormScreen {

  private TextField passwordField;
  /**
   * 1 means check against the stored password and 2 means submit for login; any other value builds
   * the error layout but does nothing on submit.
   */
  private int mode;

  public LoginForm(int mode) {
    initForm("");
    if (AppConfig.useEmomeUi) {
      if (AppConfig.isConsumer()) {
        passwordField = new TextField("emome " + LocalizedStrings.get("密碼:"), "", 16,
                                      TextField.NUMERIC | TextField.PASSWORD);
      }
      else {
        passwordField = new TextField(LocalizedStrings.get("密碼:"), "", 16,
                                      TextField.NUMERIC | TextField.PASSWORD);
      }
      // On handsets without numeric input, the NUMERIC constraint is dropped and only masking is
      // kept.
      if (!AppConfig.supportNumericInput) {
        passwordField.setConstraints(TextField.PASSWORD);
      }
    }else if (AppConfig.useSinaUi) {
      passwordField = new TextField(LocalizedStrings.get("驗證碼") + ":", "", 64, TextField.PASSWORD);
    }else {
      passwordField = new TextField(LocalizedStrings.get("密碼:"), "", 64,
                                    TextField.PASSWORD);
    }
    this.mode = mode;
  }

  public void buildContent() {
    if (mode == 1) {
      if (AppConfig.useEmomeUi) {
        appendFormText(form, new StringItem("", ""),
                     LocalizedStrings.get("歡迎使用") + " " + LocalizedStrings.get("中華電信「快遞郵」"));
      }
      else {
        appendFormText(form, new StringItem("", ""),
                       LocalizedStrings.get("歡迎使用") + " " + LocalizedStrings.get("CAMEO PushEmail"));
      }
      form.append(passwordField);
    }
    else {
      if(AppConfig.useSinaUi){
        appendFormText(form, new StringItem("", ""),
                       LocalizedStrings.get("帳號或驗證碼錯誤") + " (009-3)");
      }
      else{
        appendFormText(form, new StringItem("", ""),
                       LocalizedStrings.get("帳號或密碼錯誤") + " (009-3)");
      }
      form.append(passwordField);
    }
  }

  public Displayable getDisplayable() {
    return form;
  }

  public Command[] getCommands() {
    Vector commands = new Vector(4);
    commands.addElement(CommandSet.CMD_START);
    commands.addElement(CommandSet.CMD_SYSTEM_RESET);
    if (AppConfig.addExitMenu) {
      commands.addElement(CommandSet.CMD_EXIT);
    }
    return toCommandArray(commands);
  }

  public void commandAction(Command c, Displayable s) {
    if (c == CommandSet.CMD_START) {
      handleSubmit();
    }
    else if (c == CommandSet.CMD_EXIT) {
      AppController.exitApp();
    }
    else if (c == CommandSet.CMD_SYSTEM_RESET) {
      UiAlerts.confirmResetSettings();
    }
  }

  private void handleSubmit() {
    if (mode == 1) {
      verifyPassword();
    }
    else if (mode == 2) {
      submitAccount();
    }
  }

  private void submitAccount() {
    // Blank or whitespace-only input stops here with an incomplete-input alert; the trimmed value
    // is what gets sent.
    if ("".equals(passwordField.getString().trim())) {
      UiAlerts.showIncompleteInput(9);
      return;
    }
    else {
      String password = passwordField.getString().trim();
      // The runnable does nothing, so the form serves only as a wait message while LoginTask runs.
      MessageForm form = MessageForm.showRunnable("",
          LocalizedStrings.get("認證中，請稍候...")
          , new Runnable() {
        public void run() {}
      });
      ScreenManager.getInstance().show(form, true);
      LoginTask.startForAccount(password);
    }
  }

  private void verifyPassword() {
    // Compared untrimmed and case-sensitively, unlike the mode 2 path.
    if (passwordField.getString().equals
        (Preferences.get(Preferences.KEY_PASSWORD))) {
      Launcher.showMainScreen();
    }
    else {
      // A delay of -2 means no timed return: the message offers Back, which shows this form again
      // with returnAfter false.
      MessageForm form = MessageForm.showWithRedirect("",
          LocalizedStrings.get("帳號或密碼錯誤") + " (009-4)", this,
          -2, false);
      ScreenManager.getInstance().show(form, true);
    }
  }
}
