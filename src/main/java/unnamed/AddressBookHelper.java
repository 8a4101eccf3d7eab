/*
 * Static entry points that act on the current address-book item from MailFacade: they save it as a
 * contact, start a compose screen addressed to it, or open the address-book list page.
 */
package unnamed;

public class AddressBookHelper {
    private AddressBookHelper() {
    }


    public static void saveContact() {
        if (!MailFacade.isReady()) {
            MailFacade.showNotice();
            return;
        }
        ComposeLauncher.saveContact(MailFacade.getCurrentItem().getTable());
    }


    public static void composeToContact() {
        AccountInfo contact = MailFacade.getCurrentItem();
        if ("".equals(contact.get("strEmail"))) {
            MailFacade.showMessage(MailFacade.translate("i18n_電子郵件不得為空"));
            return;
        }
        ComposeLauncher.showComposeEmail(new String[]{new StringBuffer().append("\"").append(contact.get("strName")).append("\" <").append(contact.get("strEmail")).append(">").toString()}, null);
    }


    public static void openAddressBook() {
        MailFacade.showListPage("/listAddressBook.xml", AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
    }
}
