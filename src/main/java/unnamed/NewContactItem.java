package unnamed;

public class NewContactItem
        extends ComposeMailForm {

    public static ComposeMailForm create(FormScreen caller) {
        return create(caller, null, null);
    }

    public static ComposeMailForm create(FormScreen caller, String[] emails, String[] displayNames) {
        ComposeMailForm screen = new NewContactItem();
        MailRecord mailRecord = new MailRecord();
        screen.start(caller, LocalizedStrings.get("寫　信"), mailRecord, EmptyArrays.EMPTY_INTS);
        
        if (emails != null && emails.length > 0) {
            screen.pendingTo = StringUtils2.join(emails, ";");
        } else {
            screen.pendingTo = "";
        }

        if (displayNames != null && displayNames.length > 0) {
            screen.pendingCc = StringUtils2.join(displayNames, ";");
        } else {
            screen.pendingCc = "";
        }

        return screen;
    }

    public void prepareContent() {
            userMailSettingId = "-1";
            sender = "";
            toAddresses = pendingTo;
            ccAddresses = pendingCc;
            bccAddresses = "";
            subject = "";
            body = "";
            originalBody = "";
    }

    public int getMode() {
        return 3;
    }

}
