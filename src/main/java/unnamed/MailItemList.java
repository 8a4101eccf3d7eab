/*
 * An ItemList that appends MailItem objects to its inherited items vector in call order.
 */
package unnamed;

public class MailItemList extends ItemList {

	public MailItemList() {
	}

	public void add(MailItem item) {
		items.addElement(item);
	}

}
