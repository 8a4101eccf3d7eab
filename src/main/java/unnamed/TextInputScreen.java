/*
 * Edits the text of a form TextField in a full-screen text box of at most 256 characters, then
 * writes the result back and returns to the calling screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class TextInputScreen extends FormScreen {

   private TextField textField;
   private FormScreen returnScreen;

   public TextInputScreen(FormScreen returnScreen, TextField textField) {
      this.initTextBox(LocalizedStrings.get("編輯"), textField.getString(), 256, TextField.ANY);
      this.active = false;
      this.returnScreen = returnScreen;
      this.textField = textField;
   }

   public void buildContent() {
   }

   public Displayable getDisplayable() {
      return this.textBox;
   }

   public Command[] getCommands() {
      return new Command[] { CommandSet.CMD_OK };
   }

   public void commandAction(Command command, Displayable displayable) {
      // Any command copies the box's text into the field, and OK is the only command offered.
      this.textField.setString(this.textBox.getString());
      ScreenManager.getInstance().show(this.returnScreen, false);
   }

}
