/*
 * Reply form built on ComposeMailForm. prepareContent takes the mail being answered: its sender
 * becomes the To list, its CC is kept, and the subject gets a reply prefix.
 */
package unnamed;

public class ComposeEmailData extends ComposeMailForm {
  public ComposeEmailData() {
  }

  public static ComposeMailForm create(FormScreen screen, String title, MailRecord mail, int[] ids) {
    ComposeMailForm form = new ComposeEmailData();
    form.start(screen, title, mail, ids);
    return form;
  }

  public void prepareContent() {
    userMailSettingId = mailInfo.get("intUserMailSettingID");
    sender = "";
    toAddresses = mailInfo.get("strSender");
    ccAddresses = mailInfo.get("strCC");
    bccAddresses = "";
    subject = mailInfo.get("strSubject");
    // The test is case-insensitive, so "Re: hi" and "RE: hi" keep their subject while "hi" becomes
    // "RE: hi".
    if (!subject.toUpperCase().startsWith("RE: ")) {
      subject = "RE: " + subject;
    }
    body = "";
    // The reply body starts empty; the old body is kept apart for the original-body option.
    originalBody = mailInfo.get("strBody");
  }

  public int getMode() {
    return 4;
  }

  public boolean hasOriginalBodyOption() {
    return true;
  }

  public boolean showBodyFields() {
    return false;
  }

  /**
   * Joins receiver and sender with ",\n" when both are non-blank; a value that trims to "" is left
   * out, and when both are blank the result is "".
   */
  public String getToText() {
    if ("".equals(mailInfo.get("strReceiver").trim()) && "".equals(mailInfo.get("strSender").trim())) {
      return "";
    }
    if ("".equals(mailInfo.get("strReceiver").trim())) {
      return mailInfo.get("strSender");
    }
    if ("".equals(mailInfo.get("strSender").trim())) {
      return mailInfo.get("strReceiver");
    }
    return mailInfo.get("strReceiver") + ",\n" + mailInfo.get("strSender");
  }

  public String getCcText() {
    return ccAddresses;
  }

  public String getBccText() {
    return bccAddresses;
  }
}
