/*
 * Lists mails from the draft folder through the paged mail list. A chosen draft opens as an
 * editable message carrying its attachment ids, and each row is labelled by its first receiver.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class DraftMailScreen extends PagedMailList {
	
	private static DraftMailScreen instance;

	private DraftMailScreen(FormScreen returnScreen) {
		super(returnScreen, LocalizedStrings.get("草　稿"));
		folderName = "PushEmailDraft";
	}
	
	/**
	 * Creates the instance lazily on the first call; once it exists, the returnScreen passed by
	 * later calls is ignored.
	 */
	public static DraftMailScreen getInstance(FormScreen returnScreen) {
		if (instance == null)
			instance = new DraftMailScreen(returnScreen);
		return instance;
	}

	public void openMail(MailRecord mailRecord) {
		ScreenManager.getInstance().show(
				MailDraft.create(this, "" , mailRecord, AttachmentStorage.getAttachmentIds(mailRecord)), true);
	}

	public String labelFor(int index, Image image) {
		MailRecord eachMail = (MailRecord) mails.elementAt(index);
        // 草稿以第一個收件人標示
        String sender = MailRecord.firstSenderName(eachMail.get("strReceiver"));
		return formatLabel(eachMail, image, sender);
	}
	
}
