/*
 * Static entry points for the address book, covering display, contact picking, and adding,
 * updating, removing or checking contacts. Every call goes through MailFacade against the table
 * named by AddressBookKeys.ADDRESS_BOOK_KEY. Contacts are found by exact match on 'intId' or
 * 'strEmail'. The two opening methods register the MIDlet with DisplayManager before showing the
 * first page of an XML list layout.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AddressBookManager {
    public static void showContacts(MIDlet midlet) {
        DisplayManager.register(midlet);
        MailFacade.showFirstListPage(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

    /**
     * Redraws the address-book list from the ids MailFacade.listAll returns, without registering
     * the MIDlet again.
     */
    public static void refreshContacts() {
        MailFacade.showListPageWithIds(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY, MailFacade.listAll());
    }

    public static void openContactSelector(MIDlet midlet) {
        DisplayManager.register(midlet);
        MailFacade.showFirstListPage(
                "/listSelectContact.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

    public static Displayable getContactScreen() {
        return DisplayManager.getDisplayable();
    }

    /**
     * Stores the contact only when no record has the same strEmail. A duplicate address is ignored
     * without notice, so two calls with one email leave one record.
     */
    public static void addContact(ParamMap param) {
        AccountInfo info = new AccountInfo(param.getTable());
        Integer[] ids = MailFacade.searchIdsExact(
                AddressBookKeys.ADDRESS_BOOK_KEY,
                "strEmail",
                param.getValue("strEmail"));
        if (ids.length > 0) {
            return;
        }
        MailFacade.addRecord(AddressBookKeys.ADDRESS_BOOK_KEY, info);
    }

    /**
     * Deletes only the first record whose intId matches; an unknown id does nothing.
     */
    public static void removeContact(String intId) {
        Integer[] ids = MailFacade.searchIdsExact(
                AddressBookKeys.ADDRESS_BOOK_KEY,
                "intId",
                intId);
        if (ids.length > 0) {
            MailFacade.deleteRecord(AddressBookKeys.ADDRESS_BOOK_KEY, ids[0]);
        }
    }

    /**
     * Drops the whole address-book table, not only the records currently listed.
     */
    public static void clearContacts() {
        MailFacade.deleteTable(AddressBookKeys.ADDRESS_BOOK_KEY);
    }

    public static boolean containsEmail(String email) {
        Integer[] ids = MailFacade.searchIdsExact(
                AddressBookKeys.ADDRESS_BOOK_KEY,
                "strEmail",
                email);
        return ids.length > 0;
    }

    /**
     * Works as an upsert by intId: with no match a new record is added, otherwise the first match
     * is overwritten. Unlike addContact, there is no strEmail check here.
     */
    public static void updateContact(ParamMap param) {
        Integer[] ids = MailFacade.searchIdsExact(
                AddressBookKeys.ADDRESS_BOOK_KEY,
                "intId",
                param.getValue("intId"));
        if (ids.length == 0) {
            MailFacade.addRecord(
                    AddressBookKeys.ADDRESS_BOOK_KEY,
                    new AccountInfo(param.getTable()));
        } else {
            MailFacade.putItem(AddressBookKeys.ADDRESS_BOOK_KEY,
                               ids[0],
                               new AccountInfo(param.getTable()));
        }
    }

}
