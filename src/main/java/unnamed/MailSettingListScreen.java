/*
 * A list screen showing one row per account that a subclass loads. The default mail setting's row
 * gets a star, and choosing a row starts a server login for that account.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public abstract class MailSettingListScreen extends FormScreen {

   public FormScreen backScreen;
   public Vector accounts;
   public boolean showing = true;

   public Displayable getDisplayable() {
      return super.currentList;
   }

   public void buildContent() {
      this.accounts = this.loadAccounts();
      if(this.accounts != null) {
         int size = this.accounts.size();

         for(int i = 0; i < size; ++i) {
            currentList.append(this.accountLabel(this.accounts, i), null);
         }
      }

   }

   /**
    * This is true when no loaded record has a non-empty strMailAccount, including an empty list.
    * buildContent must have run first, because a null list throws.
    */
   public boolean hasNoMailAccount() {
      for(int i = 0; i < this.accounts.size(); ++i) {
         if(!"".equals(((BaseRecord)this.accounts.elementAt(i)).get("strMailAccount"))) {
            return false;
         }
      }
      return true;
   }

   public abstract Vector loadAccounts();

   public String accountLabel(Vector accounts, int index) {
      String settingID = Preferences.get(Preferences.DEFAULT_MAIL_SETTING);
      BaseRecord account = (BaseRecord)accounts.elementAt(index);
      // For example, with default setting ID 5, the record with ID 5 named Work shows as "* Work"
      // and the other rows show their bare names.
      String title = account.get("intUserMailSettingID").equals(settingID)?(new StringBuffer().append("* ").append(account.get("strUserServerSettingName")).toString()):account.get("strUserServerSettingName");
      return title;
   }

   public void selectAccount(int index) {
      String mailSettingID = ((BaseRecord)this.accounts.elementAt(index)).get("intUserMailSettingID");
      // An empty or -1 ID gets an incomplete-input alert. Any other ID starts a login behind a
      // wait message, with this screen as both targets.
      if("".equals(mailSettingID)|| "-1".equals(mailSettingID)) {
         UiAlerts.showIncompleteInput(11);
      } else {
         ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new ServerLoginTask(mailSettingID, this, this)), true);
      }
   }

}
