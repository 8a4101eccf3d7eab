/*
 * A compose form for replies: create builds it and starts it, and prepareContent addresses it to
 * the original sender and keeps the original body apart from the new, empty one.
 */
package unnamed;

public class ReplyComposeTask extends ComposeMailForm {
  public ReplyComposeTask() {
  }

  public static ComposeMailForm create(FormScreen screen, String title, MailRecord mail, int[] ids) {
    ComposeMailForm form = new ReplyComposeTask();
    form.start(screen, title, mail, ids);
    return form;
  }

  public void prepareContent() {
    userMailSettingId = mailInfo.get("intUserMailSettingID");
    sender = "";
    toAddresses = mailInfo.get("strSender");
    ccAddresses = "";
    bccAddresses = "";
    subject = mailInfo.get("strSubject");
    // The check ignores case: "Re: hi" stays as it is, and "hi" becomes "RE: hi".
    if (!subject.toUpperCase().startsWith("RE: ")) {
      subject = "RE: " + subject;
    }
    body = "";
    originalBody = mailInfo.get("strBody");
  }

  public int getMode() {
    return 1;
  }

  public boolean hasOriginalBodyOption() {
    return true;
  }
}
