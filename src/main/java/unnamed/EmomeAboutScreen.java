package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class EmomeAboutScreen extends FormScreen {
    private FormScreen nextScreen;

    public EmomeAboutScreen(FormScreen nextScreen) {
        initForm("CHT_CAMEO");
        this.nextScreen = nextScreen;
    }

    public void buildContent() {
        StringBuffer info = new StringBuffer("");

        info.append(LocalizedStrings.get("中華電信「快遞郵」")+" ");

        // Only enterprise and consumer get an edition label; for any other edition the first line
        // has no newline, so the partner text continues on the same line.
        if (AppConfig.isEnterprise()) {
            info.append(LocalizedStrings.get("企業版")+"\n");
        } else if (AppConfig.isConsumer()) {
            info.append(LocalizedStrings.get("個人版")+"\n");
        }
        info.append(LocalizedStrings.get("合作廠商")+":"+LocalizedStrings.get("卡米爾資訊(股)公司"));
        info.append("\nPushEmail \n" + MainMenu.getVersion() + '\n' + "Copyright (C) 2001-2005");

        StringItem temp = new StringItem ("", "");

        appendFormText(form, temp, info.toString());
    }

    public Displayable getDisplayable() {
        return form;
    }

    public Command[] getCommands() {
        return new Command[] {
                CommandSet.CMD_BACK,
        };
    }

    /**
     * Every command, not only Back, goes to nextScreen.
     */
    public void commandAction(Command command, Displayable disp) {
        ScreenManager.getInstance().show(nextScreen, true);
    }
}
