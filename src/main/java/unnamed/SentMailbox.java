/*
 * Lazily created single instance of PagedMailList bound to the PushEmailSentbox folder.
 */
package unnamed;

public class SentMailbox
        extends PagedMailList {
    private static SentMailbox instance = null;

    private SentMailbox(FormScreen parentScreen) {
        super(parentScreen, LocalizedStrings.get("寄件備份"));
        folderName = "PushEmailSentbox";
    }

    /**
     * Keeps the parent passed on the first call; later calls ignore their argument.
     */
    public static SentMailbox getInstance(FormScreen parentScreen) {
        if (instance == null) {
            instance = new SentMailbox(parentScreen);
        }
        return instance;
    }

}
