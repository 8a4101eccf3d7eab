/*
 * Checks a POP3 account by logging in with USER and PASS before saving its settings. After the
 * gateway connection is ensured, through LoginTask when needed, it connects to the configured
 * server. Only when both commands answer +OK does it store the record and show the success form.
 * Any failure shows an alert over the error form and saves nothing.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class PopAccountLoginTask implements Runnable {
  public BaseRecord mailSetting;
  public FormScreen successForm;
  public FormScreen errorForm;

  public PopAccountLoginTask(BaseRecord mailSetting, FormScreen successForm, FormScreen errorForm) {
    this.mailSetting = mailSetting;
    this.successForm = successForm;
    this.errorForm = errorForm;
  }

  public void run() {
    openMailbox();
  }

  private void openMailbox() {
    if (!MIDletEmailClient.connected) {
      LoginTask.start(this);
      return;
    }
    if (!verifyPopAccount()) return;
    Preferences.saveRecord(mailSetting);
    // When AppConfig.developCenter is set, the account and password are also stored under the
    // mobile-space preference keys.
    if (AppConfig.developCenter) {
      Preferences.put(Preferences.mobileSpaceAccount, mailSetting.get("strMailAccount"));
      Preferences.put(Preferences.mobileSpacePassword, mailSetting.get("strMailPassword"));
    }
    ScreenManager.getInstance().show(successForm, true);
  }

  private boolean verifyPopAccount() {
    Pop3Client pop = new Pop3Client();
    try {
      if (pop.connect(mailSetting.get("strMailServerIP"), mailSetting.get("strMailServerPort"))) {
        pop.sendCommand(null);
        String account = mailSetting.get("strMailAccount");
        String password = mailSetting.get("strMailPassword");
        String response = pop.sendCommand("USER " + account);
        // A null reply, or one not starting with +OK in any letter case, fails the account check;
        // the PASS reply below is tested the same way for the password.
        if (response == null || !response.toUpperCase().startsWith("+OK")) {
          AccountSettingForm.showAlert("errCMPOPAccountNotCorrect", errorForm);
          return false;
        }
        response = pop.sendCommand("PASS " + password);
        if (response == null || !response.toUpperCase().startsWith("+OK")) {
          AccountSettingForm.showAlert("errCMPOPPasswordNotCorrect", errorForm);
          return false;
        }
        return true;
      }
      AccountSettingForm.showAlert("errCMPOPServerNotAlive", errorForm);
      return false;
    } finally {
      // QUIT is sent in every case, including when the connect step failed.
      pop.sendCommand("QUIT");
    }
  }
}
