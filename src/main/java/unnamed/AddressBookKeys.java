/*
 * Column keys that AddressBookActions passes when opening the address-book list page.
 */
package unnamed;

public class AddressBookKeys {
	public static String ADDRESS_BOOK_KEY = "strAddressBook";
	public static String NAME_KEY = "strName";
}
