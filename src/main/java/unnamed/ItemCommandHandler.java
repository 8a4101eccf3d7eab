/*
 * Callback contract for reacting to a command invoked on a given UI item.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

public interface ItemCommandHandler {

    public void onItemCommand(Command command, Item item);

}
