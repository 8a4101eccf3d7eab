/*
 * Routes address-book results to the email client when it is running, or handles them on the phone
 * when it is not. Each public method first checks standalone(). Without the client display it
 * shows addresses in an alert, writes or deletes contacts directly in the local table with no
 * confirmation, or shows a connect error. With the client it opens compose forms or two-choice
 * warning dialogs, and runs gateway tasks behind a waiting form.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

public class ComposeLauncher {
  // MIDletAddressBook runs the address book alone: no email client (no gateway, no ScreenManager display), so the
  // contacts are kept on the phone only and its test menu is home
  private static boolean standalone() {
    return MIDletEmailClient.display == null;
  }

  public static void showHome() {
    if (standalone()) {
      MailFacade.showListView("/testAddressBook.xml");
      return;
    }
    // The first call with no current window falls back to the main menu instance and remembers it.
    if (ScreenManager.currentWindow == null) {
      ScreenManager.currentWindow = MainMenu.getInstance();
    }
    ScreenManager.getInstance().show(ScreenManager.currentWindow, false);
  }

  // no compose form without the client: the addresses it would take, on this MIDlet's display
  private static void showAddresses(String[] addresses) {
    AlertHelper.showAlert(StringUtils.join(addresses, "\n"), 1, -2);
  }

  public static void showSelectedContacts(String[] addresses) {
    if (standalone()) {
      showAddresses(addresses);
      return;
    }
    // The picked addresses are added to the compose form that opened the picker, and that form is
    // shown again.
    ScreenManager.currentForm.addRecipients(addresses);
    ScreenManager.getInstance().show(ScreenManager.currentForm, false);
  }

  public static void showComposeEmail(String[] to, String[] cc) {
    if (standalone()) {
      showAddresses(to);
      return;
    }
    // Each call builds a new compose form over the main menu, filled with the given To and Cc.
    ScreenManager.getInstance().show(NewContactItem.create(MainMenu.getInstance(), to, cc), true);
  }

  public static void saveContact(Hashtable contact) {
    if (standalone()) {
      // the edit form carries intId, the add form does not (as in ContactSyncTask)
      if (contact.containsKey("intId")) {
        // An edit overwrites the selected local record with the form's table; a new contact goes
        // through AddressBookManager.addContact instead.
        MailFacade.putItem(AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId(), new AccountInfo(contact));
      } else {
        AddressBookManager.addContact(new ParamMap(contact));
      }
      AddressBookListActions.showAddressBook();
      return;
    }
    // The single contact is wrapped in a one-element list so that ContactSyncTask can send it to
    // the gateway as a batch.
    Vector entries = new Vector(1);
    entries.addElement(contact);
    ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new ContactSyncTask(entries)), true);
  }

  public static void downloadAddressBook() {
    if (standalone()) {
      // no gateway session here: Setup's own connect-error message
      MailFacade.showMessage(LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確") + " (006-19)");
      return;
    }
    ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new Setup(true)), true);
  }

  public static void confirmDeleteContact(final String contactId) {
    if (standalone()) {
      // Standalone deletion removes the selected local record at once, with no confirmation
      // dialog.
      MailFacade.deleteRecord(AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
      AddressBookListActions.showAddressBook();
      return;
    }
    // The warning text goes into a two-choice dialog: confirming runs ContactDeleteForm behind a
    // waiting form, and the other choice returns to the main screen.
    String message = LocalizedStrings.get("!!!警告!!!") + "\n\n" + LocalizedStrings.get("\u5c07\u522a\u9664\u9078\u53d6\u7684\u9023\u7d61\u4eba\uff0c\u8acb\u78ba\u8a8d");
    ScreenManager.getInstance().show(MessageForm.showChoice("", message, new Callback() {
      private String contact;

      {
        // The instance initializer copies the final parameter into a field so that execute can use
        // it when the dialog is confirmed.
        contact = contactId;
      }

      public void execute() {
        ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
            new ContactDeleteForm(new String[]{contact})), true);
      }
    }, new ReturnAction(ScreenManager.getMainScreen()), (byte) 2), true);
  }

  public static void confirmDeleteAllContacts(final String[] contactIds) {
    if (standalone()) {
      // Drops the whole local table instead of deleting record by record.
      MailFacade.deleteTable(AddressBookKeys.ADDRESS_BOOK_KEY);
      AddressBookListActions.showAddressBook();
      return;
    }
    String message = LocalizedStrings.get("!!!警告!!!") + "\n\n" + LocalizedStrings.get("\u5c07\u522a\u9664\u6240\u6709\u7684\u9023\u7d61\u4eba\uff0c\u8acb\u78ba\u8a8d");
    ScreenManager.getInstance().show(MessageForm.showChoice("", message, new Callback() {
      private String[] contacts;

      {
        contacts = contactIds;
      }

      public void execute() {
        ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
            new ContactDeleteForm(contacts, true)), true);
      }
    }, new ReturnAction(ScreenManager.getMainScreen()), (byte) 2), true);
  }
}
