/*
 * Adds no behaviour of its own and only forwards the identifier to BaseItem.
 */
package unnamed;

public class NamedItem
    extends BaseItem {

    public NamedItem(String id) {
        super(id);
    }

}
