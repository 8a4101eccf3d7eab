/*
 * Compose form for a new mail, optionally filled with recipients. create starts it over the caller
 * with a fresh MailRecord and no attachment ids. It then joins the To and Cc arrays with ";" into
 * pending fields, and prepareContent copies those fields into the form.
 */
package unnamed;

public class NewContactItem
        extends ComposeMailForm {

    public static ComposeMailForm create(FormScreen caller) {
        return create(caller, null, null);
    }

    public static ComposeMailForm create(FormScreen caller, String[] to, String[] cc) {
        ComposeMailForm screen = new NewContactItem();
        MailRecord mailRecord = new MailRecord();
        screen.start(caller, LocalizedStrings.get("寫　信"), mailRecord, EmptyArrays.EMPTY_INTS);
        
        // {"a","b"} gives "a;b"; a null or empty array leaves an empty string.
        if (to != null && to.length > 0) {
            screen.pendingTo = StringUtils.join(to, ";");
        } else {
            screen.pendingTo = "";
        }

        if (cc != null && cc.length > 0) {
            screen.pendingCc = StringUtils.join(cc, ";");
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
