/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package unnamed;

public class BaseItem extends RuntimeException {

    public BaseItem(String message) {
        super(message);
    }
}
