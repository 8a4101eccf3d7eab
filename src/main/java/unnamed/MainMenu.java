/*
 * Main menu screen, built as one shared instance whose list shows a label and an icon for each
 * entry. populateMenu fills the static menuItems with ScreenProvider objects in the same order
 * that getMenuLabels and getMenuIcons build their entries, so a selected list position works as an
 * index into menuItems. Positions past the providers open the about view and then the debug
 * console. Labels carry mail counts read from storage, and refreshMenu renews them while the menu
 * is visible. Menu commands start receiving, calendar sync, help, hiding and exit.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MainMenu extends FormScreen {
    /**
     * Created while the class initialises, so the constructor below runs only once. Every static
     * helper works on this object.
     */
    public static MainMenu instance = new MainMenu();
    /**
     * Filled by populateMenu. Its order must match the label order in getMenuLabels, because
     * handleSelection indexes it by list position.
     */
    public static Vector menuItems = new Vector(6);
    private static Image[] menuIcons;
    /**
     * Remembered when an entry is opened so that buildContent can select the same position again
     * after the list is rebuilt.
     */
    private int selectedIndex;

    /**
     * Marks the content as changed and picks the list title from the UI flags in AppConfig, with a
     * localized default title.
     */
    private MainMenu() {
        this.changed = true;
        if (AppConfig.useEmomeUi) {
           initLists("emome_Brightpost", List.IMPLICIT);
        } else if (AppConfig.useSinaUi) {
           initLists("Sina - Brightpost", List.IMPLICIT);
        } else {
           initLists(LocalizedStrings.get("CAMEO PushEmail"), List.IMPLICIT);
        }
    }

    public static String getVersion() {
        String edition = "";
        // The single edition letter is chosen by the first matching AppConfig check. It stays
        // empty when none match, leaving the string ending in a dot.
        if (AppConfig.isEnterprise()) {
            edition = "e";
        } else if (AppConfig.isConsumer()) {
            edition = "c";
        } else if (AppConfig.isCmpopStandard() || AppConfig.isCmpopNotSame()) {
            edition = "m";
        }
        return new StringBuffer().append("v.3.4.8.").append(edition).toString();
    }

    public static MainMenu getInstance() {
        return instance;
    }

    public void populateMenu() {
        menuItems.addElement(new InboxProvider(instance));
        menuItems.addElement(new ScreenSupplierAdapter(instance));
        menuItems.addElement(new ContextProvider(instance));
        // The provider at position 3 is added only in the same configuration in which the labels
        // and icons add an entry at position 3.
        if (!AppConfig.isCmpopStandard()) {
            menuItems.addElement(new MainScreenProvider());
        }
        menuItems.addElement(new ParentScreenHolder(instance));
        menuItems.addElement(new OutboxProvider(instance));
        menuItems.addElement(new SentMailProvider(instance));
        menuItems.addElement(new ScreenSupplier(instance));
    }

    /**
     * Labels for mail folders get a count suffix from storage. The entry at position 3 appears
     * only outside the cmpop-standard configuration. The about label follows the provider entries,
     * and the debug entry comes last when it is enabled.
     */
    public synchronized String[] getMenuLabels() {
        Vector labels = new Vector(10);
        labels.addElement(new StringBuffer().append(LocalizedStrings.get("\u6536\u4ef6\u5323")).append(getInboxLabelSuffix()).toString());
        labels.addElement(new StringBuffer().append(LocalizedStrings.get("\u5f85\u8655\u7406")).append(getMailboxLabelSuffix("todo")).toString());
        labels.addElement(LocalizedStrings.get("\u5beb\u3000\u4fe1"));
        if (!AppConfig.isCmpopStandard()) {
            labels.addElement(LocalizedStrings.get("\u901a\u8a0a\u9304"));
        }
        labels.addElement(new StringBuffer().append(LocalizedStrings.get("\u8349\u3000\u7a3f")).append(getMailboxLabelSuffix("PushEmailDraft")).toString());
        labels.addElement(new StringBuffer().append(LocalizedStrings.get("\u5bc4\u4ef6\u5323")).append(getMailboxLabelSuffix("PushEmailWaitingToSendMailbox")).toString());
        labels.addElement(new StringBuffer().append(LocalizedStrings.get("\u5bc4\u4ef6\u5099\u4efd")).append(getMailboxLabelSuffix("PushEmailSentbox")).toString());
        labels.addElement(LocalizedStrings.get("\u7cfb\u7d71\u8a2d\u5b9a"));
        labels.addElement(getAboutLabel());
        if (AppConfig.needDebugConsole) {
           labels.addElement("Debug Console");
        }
        String[] items = new String[labels.size()];
        labels.copyInto(items);
        return items;
    }

    private String getAboutLabel() {
        if (AppConfig.useEmomeUi) {
           return LocalizedStrings.get("\u95dc\u65bc");
        }
        // The %d placeholder is filled with the localized product name.
        return LocalizedStrings.format("\u95dc\u65bc%d", new String[] { LocalizedStrings.get(AppConfig.productName) });
    }

    private static String getMailboxLabelSuffix(String mailboxName) {
        return formatCount(MailStorage.countMails(mailboxName));
    }

    /**
     * The suffix shows unread over total. For example, 4 unread of 12 records gives " (4/12)".
     * With no records it is empty even if the unread count is not zero.
     */
    private static String getInboxLabelSuffix() {
        int total = MailboxScreen.countTotalRecords();
        int unread = MailboxRefresher.getUnreadCount();
        if (total == 0) {
           return "";
        }
        return new StringBuffer().append(" (").append(unread).append("/").append(total).append(")").toString();
    }

    /**
     * Zero or negative counts give no suffix; 3 gives " (3)".
     */
    private static String formatCount(int count) {
        if (count <= 0) {
           return "";
        }
        return new StringBuffer().append(" (").append(count).append(')').toString();
    }

    /**
     * Icons are loaded on the first call and cached in a static array. Later calls return the same
     * array, even if the configuration has changed since.
     */
    public static Image[] getMenuIcons() {
        if (menuIcons == null) {
            Vector icons = new Vector(10);
            icons.addElement(ScreenManager.getInstance().loadIcon("/inbox.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/todo.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/newMail.png"));
            if (!AppConfig.isCmpopStandard()) {
               icons.addElement(ScreenManager.getInstance().loadIcon("/addressBook.png"));
            }
            icons.addElement(ScreenManager.getInstance().loadIcon("/draft.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/outbox.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/sentMail.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/pref.png"));
            icons.addElement(ScreenManager.getInstance().loadIcon("/about.png"));
            // The trailing null stands in for the debug entry's icon. This keeps the icon count
            // equal to the label count in both configurations, 10 with the optional entry and 9
            // without.
            icons.addElement(null);
            menuIcons = new Image[icons.size()];
            icons.copyInto(menuIcons);
        }
        return menuIcons;
    }

    public Displayable getDisplayable() {
        return this.currentList;
    }

    /**
     * Appends one list item per label, using the icon at the same index. It then reselects the
     * last opened position so that a rebuilt menu keeps the user's place.
     */
    public void buildContent() {
        String[] labels = getMenuLabels();
        Image[] icons = getMenuIcons();
        for (int i = 0; i < labels.length; i++) {
           this.currentList.append(labels[i], icons[i]);
        }
        this.currentList.setSelectedIndex(this.selectedIndex, true);
    }

    /**
     * Does nothing until an account is set up, or while an alert is up or another screen is
     * current. Some configurations rewrite the labels in place; the others show the menu again,
     * which rebuilds its list.
     */
    public static void refreshMenu() {
        if (!Preferences.isAccountSet()) {
           return;
        }
        if (!ScreenManager.isAlertShowing() && ScreenManager.getCurrentScreen() == instance) {
            if (AppConfig.isCmpopNotSame() || AppConfig.deviceName.indexOf("Dopod 701") >= 0) {
               updateMenuLabels();
            } else {
               ScreenManager.getInstance().show(instance, true);
            }
        }
    }

    /**
     * Rewrites only the entries that carry counts, at fixed positions 0, 1, 4, 5 and 6. These
     * positions match the layout in which the optional entry sits at position 3.
     */
    private static void updateMenuLabels() {
        instance.currentList.set(0, new StringBuffer().append(LocalizedStrings.get("\u6536\u4ef6\u5323")).append(getInboxLabelSuffix()).toString(), ScreenManager.getInstance().loadIcon("/inbox.png"));
        instance.currentList.set(1, new StringBuffer().append(LocalizedStrings.get("\u5f85\u8655\u7406")).append(getMailboxLabelSuffix("todo")).toString(), ScreenManager.getInstance().loadIcon("/todo.png"));
        instance.currentList.set(4, new StringBuffer().append(LocalizedStrings.get("\u8349\u3000\u7a3f")).append(getMailboxLabelSuffix("PushEmailDraft")).toString(), ScreenManager.getInstance().loadIcon("/draft.png"));
        instance.currentList.set(5, new StringBuffer().append(LocalizedStrings.get("\u5bc4\u4ef6\u5323")).append(getMailboxLabelSuffix("PushEmailWaitingToSendMailbox")).toString(), ScreenManager.getInstance().loadIcon("/outbox.png"));
        instance.currentList.set(6, new StringBuffer().append(LocalizedStrings.get("\u5bc4\u4ef6\u5099\u4efd")).append(getMailboxLabelSuffix("PushEmailSentbox")).toString(), ScreenManager.getInstance().loadIcon("/sentMail.png"));
    }

    public Command[] getCommands() {
        Vector cmds = new Vector(5);
        cmds.addElement(CommandSet.CMD_OPEN);
        if (AppConfig.addHiddenMenu) {
           cmds.addElement(CommandSet.CMD_HIDE);
        }
        cmds.addElement(CommandSet.CMD_RECEIVE_NOW);
        String mode = Preferences.getPushSetting();
        // The connection-status command is offered only when the push setting is "0" or "3".
        if (mode.equals("0") || mode.equals("3")) {
           cmds.addElement(CommandSet.CMD_CONNECTION_STATUS);
        }
        cmds.addElement(CommandSet.CMD_SYNC_CALENDAR);
        cmds.addElement(CommandSet.CMD_FETCH_ALL_CALENDAR);
        cmds.addElement(CommandSet.CMD_HELP);
        if (AppConfig.addExitMenu) {
           cmds.addElement(CommandSet.CMD_EXIT);
        }
        return toCommandArray(cmds);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == CommandSet.CMD_OPEN || cmd == List.SELECT_COMMAND) {
            // The chosen position is stored before it is handled so that the next rebuild restores
            // it.
            this.selectedIndex = ((List) displayable).getSelectedIndex();
            handleSelection(this.selectedIndex);
        } else if (cmd == CommandSet.CMD_HIDE) {
            // Hiding clears the current displayable and flags the screen manager as hidden,
            // without leaving the application.
            ScreenManager.getInstance().setCurrent((Displayable) null);
            ScreenManager.getInstance().setHidden(true);
        } else if (cmd == CommandSet.CMD_RECEIVE_NOW) {
            new ComposeScreen().start();
        } else if (cmd == CommandSet.CMD_CONNECTION_STATUS) {
            showConnectionStatus();
        } else if (cmd == CommandSet.CMD_HELP) {
            showHelp();
        } else if (cmd == CommandSet.CMD_EXIT) {
            // Hardware is released before the application exits.
            Hardware.release();
            AppController.exitApp();
        } else {
            if (cmd == CommandSet.CMD_SYNC_CALENDAR) {
                new AsyncTask(new SyncTask("jsr75Appointment")).execute();
            } else if (cmd == CommandSet.CMD_FETCH_ALL_CALENDAR) {
                // Same sync task as above; the extra true argument asks it to fetch all calendar
                // entries.
                new AsyncTask(new SyncTask("jsr75Appointment", true)).execute();
            }
        }
    }

    private void showHelp() {
        StringBuffer help = new StringBuffer("");
        help.append(new StringBuffer().append(LocalizedStrings.get("1\u3001\u6536\u4ef6\u5323\uff1a")).append("\n").toString());
        help.append(LocalizedStrings.get("\u5132\u5b58\u63a5\u6536\u7684\u90f5\u4ef6\u3002"));
        // Each section is a localized heading and a localized description, separated by blank
        // lines. The two %d placeholders receive the string "7".
        help.append(new StringBuffer().append(LocalizedStrings.format("\u90f5\u4ef6\u4fdd\u7559%d\u5929\uff0c\u8d85\u904e\u671f\u9650\u6703\u81ea\u52d5\u522a\u9664\uff0c\u4f46\u4e0d\u5f71\u97ff\u4f3a\u670d\u5668\u4e0a\u7684\u90f5\u4ef6\u3002", new String[] { "7" })).append("\n\n").append(LocalizedStrings.get("2\u3001\u5f85\u8655\u7406\uff1a")).append("\n").append(LocalizedStrings.format("\u60a8\u53ef\u5c07\u91cd\u8981\u3001\u7121\u6cd5\u7acb\u5373\u56de\u8986\u7684\u4fe1\u4ef6\u5f9e\u6536\u4ef6\u5323\u79fb\u81f3\u5f85\u8655\u7406\uff0c\u6b64\u5323\u4fe1\u4ef6\u672c\u6587\u4e0d\u6703\u81ea\u52d5\u522a\u9664\uff0c\u4f46\u5c1a\u672a\u4e0b\u8f09\u7684\u9644\u4ef6\u50c5\u4fdd\u7559%d\u5929\u3002", new String[] { "7" })).append("\n\n").append(LocalizedStrings.get("3\u3001\u5beb\u4fe1\uff1a")).append("\n").append(LocalizedStrings.get("\u7de8\u8f2f\u65b0\u90f5\u4ef6\u3002")).append("\n\n").append(LocalizedStrings.get("4\u3001\u901a\u8a0a\u9304\uff1a")).append("\n").append(LocalizedStrings.get("\u5132\u5b58\u806f\u7d61\u4eba\uff0c\u60a8\u53ef\u4ee5\u81ea\u884c\u65b0\u589e\uff0c\u6216\u5f9e\u4fe1\u4ef6\u4e2d\u532f\u5165\u3002")).append("\n\n").append(LocalizedStrings.get("5\u3001\u8349\u7a3f\uff1a")).append('\n').append(LocalizedStrings.get("\u5132\u5b58\u5c1a\u672a\u5b8c\u6210\u7de8\u8f2f\u7684\u90f5\u4ef6\u3002")).append("\n\n").append(LocalizedStrings.get("6\u3001\u5bc4\u4ef6\u5323\uff1a")).append('\n').append(LocalizedStrings.get("\u5132\u5b58\u5f85\u50b3\u9001\u7684\u90f5\u4ef6\u3002")).append("\n\n").append(LocalizedStrings.get("7\u3001\u5bc4\u4ef6\u5099\u4efd\uff1a")).append('\n').append(LocalizedStrings.get("\u5132\u5b58\u5df2\u767c\u9001\u7684\u90f5\u4ef6\u3002")).append("\n\n").append(LocalizedStrings.get("8\u3001\u7cfb\u7d71\u8a2d\u5b9a\uff1a")).append('\n').append(LocalizedStrings.get("\u53ef\u8a2d\u5b9a\u559c\u597d\u8a2d\u5b9a\uff0c\u90f5\u4ef6\u898f\u5247\u8a2d\u5b9a\uff0c\u4fe1\u7bb1\u5e33\u865f\u8a2d\u5b9a\uff0c\u8b8a\u66f4\u5bc6\u78bc\u53ca\u8a9e\u7cfb\u8a2d\u5b9a\u3002")).append("\n\n").toString());
        if (AppConfig.useEmomeUi) {
            help.append(new StringBuffer().append(LocalizedStrings.get("9\u3001\u95dc\u65bc\uff1a")).append('\n').toString());
        } else {
            help.append(new StringBuffer().append(LocalizedStrings.format("9\u3001\u95dc\u65bc%d\uff1a", new String[] { LocalizedStrings.get(AppConfig.productName) })).append('\n').toString());
        }
        help.append(LocalizedStrings.format("\u986f\u793a\u7684\u7248\u672c\u8cc7\u8a0a\u3002", new String[] { LocalizedStrings.get(AppConfig.productName) }));
        // The help text is shown in a message form that redirects back to this menu.
        ScreenManager.getInstance().show(MessageForm.showWithRedirect(LocalizedStrings.get("\u8aaa\u660e"), help.toString(), this, -2, false), true);
    }

    private static void showConnectionStatus() {
        String status;
        // The online or offline text depends only on the ready flag of the email client MIDlet.
        // The alert stays up until the user dismisses it.
        if (MIDletEmailClient.ready) {
            status = LocalizedStrings.get("\u7dda\u4e0a");
        } else {
            status = LocalizedStrings.get("\u96e2\u7dda");
        }
        ScreenManager.getInstance().showAlert(LocalizedStrings.get("\u9023\u7dda\u72c0\u614b"), status, AlertType.INFO, Alert.FOREVER);
    }

    private void handleSelection(int index) {
        int menuSize = menuItems.size();
        // Position 3 is handled apart from the others only when that entry exists. It either
        // reports that a sync is running and stays on the menu, or shows the contacts and then
        // makes the provider's screen current.
        if (!AppConfig.isCmpopStandard() && index == 3) {
            ScreenManager.currentWindow = instance;
            if (Setup.syncing) {
                ScreenManager.getInstance().show(MessageForm.showWithRedirect("", LocalizedStrings.get("\u901a\u8a0a\u9304\u540c\u6b65\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66"), instance, -2, false), true);
                return;
            } else {
                AddressBookManager.showContacts(AppController.getMidlet());
            }
            ScreenProvider provider = (ScreenProvider) menuItems.elementAt(index);
            ScreenManager.getInstance().setCurrent(provider.getScreen());
            return;
        }
        // Positions below the provider count open that provider's screen. The next position is the
        // about entry, and the one after that is the debug console.
        if (index < menuSize) {
            FormScreen target = ((ScreenProvider) menuItems.elementAt(index)).getScreen();
            ScreenManager.getInstance().show(target, true);
        } else if (index == menuSize) {
            showAbout();
        } else if (index == menuSize + 1) {
            ScreenManager.getInstance().show(DebugConsole.open(this), true);
        }
    }

    /**
     * The first matching configuration flag decides which about view is shown. If none match and
     * the sina UI flag is set, nothing is shown at all.
     */
    private static void showAbout() {
        String aboutText = new StringBuffer().append(LocalizedStrings.get("CAMEO MobileSpace PushEmail")).append('\n').append(getVersion()).append('\n').append("Copyright (C) 2001-2005").append('\n').append(LocalizedStrings.get("\u5361\u7c73\u723e\u8cc7\u8a0a(\u80a1)\u516c\u53f8")).toString();
        if (AppConfig.chinaMobile) {
            showAlert(new StringBuffer().append(LocalizedStrings.get("\u4e2d\u570b\u79fb\u52d5PushEmail\u8a66\u7528")).append('\n').append(getVersion()).toString());
        } else if (AppConfig.useEmomeUi) {
            showEmomeAbout();
        } else if (AppConfig.raceMail) {
            showRaceMailAbout();
        } else if (!AppConfig.useSinaUi) {
            showAlert(aboutText);
        }
    }

    private static void showRaceMailAbout() {
        ScreenManager.getInstance().show(new AboutScreen(instance), true);
    }

    private static void showEmomeAbout() {
        ScreenManager.getInstance().show(new EmomeAboutScreen(instance), true);
    }

    /**
     * If the icon can't be loaded, the alert is shown without one. A timeout of FOREVER keeps it
     * up until the user dismisses it.
     */
    private static void showAlert(String message) {
        Image icon = null;
        try {
            icon = ScreenManager.loadImage("/p2.png");
        } catch (AppException e) {
        }
        Alert alert = new Alert(LocalizedStrings.get("\u95dc\u65bcPushEmail"), message, icon, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        ScreenManager.getInstance().setCurrent(alert);
    }
    
}
