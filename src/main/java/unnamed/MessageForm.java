/*
 * Provides one shared message screen that each static show method reconfigures and returns. Every
 * show method resets the title, message, pending task and timeout, sets a numeric type and fresh
 * command lists, and returns null while the screen is disabled. The type decides which built-in
 * commands appear and how commandAction routes a press to the stored callbacks. Commands added
 * through showWithCommand or addCommand are listed after the built-ins and take priority when
 * pressed. Building the content starts any pending background work and, for a timed redirect,
 * schedules the switch back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public class MessageForm
    extends FormScreen {
  /**
   * -2 marks a redirect with no timed return; any other value makes buildContent schedule a
   * DelayedScreenSwitch for type 0.
   */
  private int sleepMillis = -2;
  /**
   * Types used here: 0 redirect, 1 image with Open/Back, 2 OK/Cancel, 3 runnable with Cancel, 4
   * runnable without built-in commands, 5 OK only, 6 Exit or Confirm, 7 custom command.
   */
  private byte type;
  /**
   * The single shared screen; configuring it again replaces whatever a previous caller set.
   */
  private static MessageForm instance = new MessageForm();
  private String message;
  private StringItem messageItem = new StringItem("", "");
  private Vector commandOptions;
  private Vector commandActions;
  private Vector commandListeners;
  private Callback yesCallback;
  private Callback noCallback;
  private Callback callback;
  private FormScreen returnScreen;
  private boolean returnAfter = true;
  private boolean enabled = true;
  private boolean hasTimeout;
  private int timeoutSeconds;
  // The work behind the wait screen: started when the screen is built (inside ScreenManager.show), so that the
  // screen the work shows at its end always comes after this one.
  private AsyncTask task;

  private MessageForm() {
    visible = false;
    initForm("");
  }

  public void setEnabled(boolean enabled) {
    // Writes through the static field, so it acts on the one shared screen whatever reference it
    // is called on.
    this.instance.enabled = enabled;
  }

  public static MessageForm showWithRedirect(String title,
                                             String message,
                                             FormScreen returnScreen,
                                             int sleepMillis,
                                             boolean returnAfter) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    instance.type = 0;
    instance.returnScreen = returnScreen;
    instance.sleepMillis = sleepMillis;
    instance.returnAfter = returnAfter;
    instance.initLists();
    return instance;
  }

  public static MessageForm showRunnable(String title, String message,
                                         Runnable runnable) {
    return showRunnableTimed(title, message, runnable, -1);
  }

  public static MessageForm showRunnableTimed(String title, String message,
                                              Runnable runnable,
                                              int timeoutSeconds) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    instance.type = 4;
    instance.task = new AsyncTask(runnable);
    instance.initLists();
    if (timeoutSeconds > 0) {
      instance.hasTimeout = true;
      instance.timeoutSeconds = timeoutSeconds;
    }
    return instance;
  }

  public static MessageForm showRunnableWithCallback(String title,
                                                     String message,
                                                     Runnable runnable,
                                                     Callback callback) {
    return showRunnableWithCallbackTimed(title, message, runnable, callback, -1);
  }

  public static MessageForm showRunnableWithCallbackTimed(String title,
      String message,
      Runnable runnable, Callback callback,
      int timeoutSeconds) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    instance.type = 3;
    instance.callback = callback;
    instance.task = new AsyncTask(runnable);
    instance.initLists();
    if (timeoutSeconds > 0) {
      instance.hasTimeout = true;
      instance.timeoutSeconds = timeoutSeconds;
    }
    return instance;
  }

  public static MessageForm showChoice(String title, String message,
                                       Callback yesCallback,
                                       Callback noCallback, byte type) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    instance.yesCallback = yesCallback;
    instance.noCallback = noCallback;
    instance.type = type;
    instance.initLists();
    return instance;
  }

  public static MessageForm showConfirm(String title, String message,
                                        Callback yesCallback) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    instance.yesCallback = yesCallback;
    instance.type = 5;
    instance.initLists();
    return instance;
  }

  public static MessageForm showWithCommand(String title, String message,
                                            Command command,
                                            Callback listener) {
    if (!instance.enabled) {
      return null;
    }
    setTitles(title, message);
    // The lists are created before the caller's command is added, so it is not wiped; addCommand
    // likewise needs a show method to have created them.
    instance.initLists();
    instance.commandActions.addElement(command);
    instance.commandListeners.addElement(listener);
    instance.type = 7;
    return instance;
  }

  /**
   * Shared by every show method; clearing task here keeps a runnable from an earlier call from
   * starting with the new message.
   */
  private static void setTitles(String title, String message) {
    instance.task = null;
    instance.form.setTitle(title);
    instance.message = message;
    instance.hasTimeout = false;
  }

  /**
   * Fresh vectors per show, so commands from a previous use of the shared screen do not carry
   * over.
   */
  private void initLists() {
    commandOptions = new Vector(3);
    commandActions = new Vector(3);
    commandListeners = new Vector(3);
  }

  public void addCommand(Command command, Callback listener) {
    commandActions.addElement(command);
    commandListeners.addElement(listener);
  }

  public Displayable getDisplayable() {
    return form;
  }

  public void buildContent() {
    StringBuffer message = new StringBuffer("");
    try {
      // getTypeImage throws for every type but 1, which skips both the image and the line break
      // before the text.
      Image image = instance.getTypeImage();
      form.append(image);
      message.append("\n");
    }
    catch (AppException x) {}
    message.append(this.message);
    appendFormText(form, messageItem, message.toString());
    // Only the timed runnable variants set hasTimeout, and the gauge receives their timeout in
    // seconds.
    if (hasTimeout) {
      ProgressGauge.create("", timeoutSeconds);
      instance.form.append(ProgressGauge.getCurrent());
    }
    if (type == 0 && sleepMillis != -2) {
      new DelayedScreenSwitch(returnScreen, sleepMillis, returnAfter);
    }
    // Task is cleared before execute, so building the content again does not start the same work
    // twice.
    if (task != null) {
      AsyncTask started = task;
      task = null;
      started.execute();
    }
  }

  public Command[] getCommands() {
    if (type == 1) {
      commandOptions.addElement(CommandSet.CMD_OPEN);
      commandOptions.addElement(CommandSet.CMD_BACK);
    }
    else if (type == 2) {
      commandOptions.addElement(CommandSet.CMD_OK);
      commandOptions.addElement(CommandSet.CMD_CANCEL);
    }
    else if (type == 3) {
      commandOptions.addElement(CommandSet.CMD_CANCEL);
    }
    else if (type == 5) {
      commandOptions.addElement(CommandSet.CMD_OK);
    }
    else if (type == 0 && sleepMillis == -2) {
      commandOptions.addElement(CommandSet.CMD_BACK);
    }
    else if(type == 6){
      if(AppConfig.addExitMenu){
        commandOptions.addElement(CommandSet.CMD_EXIT);
      }
      else{
        commandOptions.addElement(CommandSet.CMD_CONFIRM);
      }
    }
    for (int i = 0; i < commandActions.size(); i++) {
      commandOptions.addElement(commandActions.elementAt(i));
    }
    return toCommandArray(commandOptions);
  }

  // Only the new-mail type shows an image; every other type has none.
  private Image getTypeImage() throws AppException {
    switch (type) {
      case 1:
        return ScreenManager.loadImage("/youGotNewMail.png");
      default:
        throw new AppException();
    }
  }

  public void commandAction(Command c, Displayable s) {
    // Detaching the listener first keeps further presses on this form from reaching this method.
    form.setCommandListener(null);
    // Custom commands are checked first, so a custom command equal to a built-in runs its own
    // listener instead.
    if (commandActions.indexOf(c) != -1) {
      ((Callback) commandListeners.elementAt(commandActions.indexOf(c))).execute();
      return;
    }
    // For choice types, OPEN, CONFIRM or OK run yesCallback; any other built-in, such as BACK,
    // CANCEL or EXIT, runs noCallback.
    if (type == 1 || type == 2 || type == 5 || type == 6) {
      if (c == CommandSet.CMD_OPEN || c == CommandSet.CMD_CONFIRM
          || c == CommandSet.CMD_OK) {
        yesCallback.execute();
      }
      else {
        noCallback.execute();
      }
    }
    else if (type == 3 && c == CommandSet.CMD_CANCEL) {
      callback.execute();
    }
    else if (type == 0 && returnScreen != null
             && c == CommandSet.CMD_BACK) {
      ScreenManager.getInstance().show(returnScreen, returnAfter);
    }
  }
}
