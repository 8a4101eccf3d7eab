/*
 * A compose form for forwarding a mail: the subject and the original body come from that mail, the
 * recipient fields start empty, the original body is offered as an option, and the mode number is
 * 2.
 */
package unnamed;

public class ForwardComposeTask extends ComposeMailForm {
  public ForwardComposeTask() {
  }

  public static ComposeMailForm create(FormScreen screen, String title, MailRecord mail, int[] ids) {
    ComposeMailForm form = new ForwardComposeTask();
    form.start(screen, title, mail, ids);
    return form;
  }

  public void prepareContent() {
    userMailSettingId = mailInfo.get("intUserMailSettingID");
    sender = "";
    toAddresses = "";
    ccAddresses = "";
    bccAddresses = "";
    subject = mailInfo.get("strSubject");
    // The check ignores case, so "fw: Hi" stays as it is while "Hi" becomes "FW: Hi".
    if (!subject.toUpperCase().startsWith("FW: ")) {
      subject = "FW: " + subject;
    }
    body = "";
    originalBody = mailInfo.get("strBody");
  }

  public int getMode() {
    return 2;
  }

  // 轉寄時預設附上原郵件的所有附件
  public void chooseAttachments() {
    AttachmentListForm.open(this, this.attachments).setAllSelected(true);
  }

  public boolean hasOriginalBodyOption() {
    return true;
  }
}
