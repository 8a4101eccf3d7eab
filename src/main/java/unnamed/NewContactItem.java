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
            screen.pendingDraftKey = StringUtils.join(emails, ";");
        } else {
            screen.pendingDraftKey = "";
        }

        if (displayNames != null && displayNames.length > 0) {
            screen.pendingDraftTag = StringUtils.join(displayNames, ";");
        } else {
            screen.pendingDraftTag = "";
        }

        return screen;
    }

    public void prepareContent() {
            userMailSettingId = "-1";
            sender = "";
            toAddresses = pendingDraftKey;
            ccAddresses = pendingDraftTag;
            bccAddresses = "";
            subject = "";
            body = "";
            originalBody = "";
    }

    public int getMode() {
        return 3;
    }

}
