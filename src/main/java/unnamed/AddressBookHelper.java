package unnamed;

public class AddressBookHelper {
    private AddressBookHelper() {
    }


    public static void openAddressBook() {
        if (!MailFacade.isReady()) {
            MailFacade.showNotice();
            return;
        }
        ComposeLauncher.saveContact(MailFacade.getCurrentItem().getTable());
    }


    public static void composeToDefaultContact() {
        AccountInfo dict = MailFacade.getCurrentItem();
        if ("".equals(dict.get("strEmail"))) {
            MailFacade.showMessage(MailFacade.translate("i18n_電子郵件不得為空"));
            return;
        }
        ComposeLauncher.showComposeEmail(new String[]{new StringBuffer().append("\"").append(dict.get("strName")).append("\" <").append(dict.get("strEmail")).append(">").toString()}, null);
    }


    public static void requestAddressBook() {
        MailFacade.showListPage("/listAddressBook.xml", AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
    }
}
