/*
 * Turns the picker's comma-separated selection into display-name addresses built from the local
 * address book, and passes them to ComposeLauncher.
 */
package unnamed;

import java.util.Vector;

/**
 * The actions of the contact picker (/listSelectContact.xml) opened from the compose form.
 */
public class ContactSelectActions {

	private ContactSelectActions() {
	}

	public static void confirmSelect() {
		String selected = MailFacade.getCurrentItem().get("strSelectedRecordIds");
		// An empty selection splits into one empty token and a trailing comma adds another; both
		// are skipped, so "3,7," loads records 3 and 7.
		Vector ids = StringUtils.splitString(selected, ",");
		Vector contacts = new Vector(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.elementAt(i);
			if ("".equals(id)) {
				continue;
			}
			// Tokens go through Integer.parseInt, so a token that is not a number throws
			// NumberFormatException.
			AccountInfo contact = MailFacade.loadItem(AddressBookKeys.ADDRESS_BOOK_KEY, new Integer(Integer.parseInt(id)));
			contacts.addElement("\"" + contact.get("strName") + "\" <" + contact.get("strEmail") + ">");
		}
		String[] addresses = new String[contacts.size()];
		contacts.copyInto(addresses);
		ComposeLauncher.showSelectedContacts(addresses);
	}

	public static void searchContact() {
		MailFacade.showView("/formSearchSelectContact.xml");
	}
}
