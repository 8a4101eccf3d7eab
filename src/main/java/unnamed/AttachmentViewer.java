/*
 * Shows one page of a mail attachment, either as text on a form or as an image on a canvas,
 * through a single shared viewer instance. open resets that instance for a given attachment and
 * page and gives it a fresh canvas. buildContent then loads that page's bytes through
 * AttachmentStorage and picks text or image display from the attachment's show type.
 * getDisplayable returns the canvas or the form depending on the public imageShown flag. The
 * commands page through the attachment, either reopening the viewer when the page's data is
 * already stored or starting a download, go back to the parent screen, or move the mail between
 * folders.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public class AttachmentViewer extends FormScreen {

	/**
	 * Each call to open overwrites this one instance's fields, so only one attachment view exists
	 * at a time.
	 */
	private static AttachmentViewer instance = new AttachmentViewer();

	private ImageCanvas imageForm;

	private FormScreen parentScreen;
	private MailRecord mail;
	private AttachmentInfo attachment;

	private StringItem textItem = new StringItem("", "");

	public boolean imageShown;

	private boolean destroyed;

	private int page;

	private Image image;

	private AttachmentViewer() {
	}

	/**
	 * Page numbers are 1-based, because loadBinaryData reads the ID list at element page - 1. The
	 * same instance is returned on every call.
	 */
	public static AttachmentViewer open(FormScreen attachmentListScreen,
			MailRecord mailRecord, AttachmentInfo attachment, int page) {
		instance.imageForm = new ImageCanvas();
		// The old form items are disposed of before the new fields are set, so content from the
		// previously viewed attachment does not stay on the form.
		prepare();
		instance.parentScreen = attachmentListScreen;
		instance.mail = mailRecord;
		instance.imageShown = false;
		instance.attachment = attachment;
		instance.page = page;
		instance.destroyed = false;
		return instance;
	}

	private static void prepare() {
		instance.disposeItems();
		instance.initForm("");
		// When AppConfig.needGc is set, a garbage collection and a 50 ms pause run before new
		// content is loaded.
		if (AppConfig.needGc) {
			System.gc();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
	}

	public Displayable getDisplayable() {
		if (imageShown) {
			return imageForm;
		}

		return form;
	}

	/**
	 * Only the show types "text" and "image" load any data. Any other value leaves the form
	 * showing only its title.
	 */
	public void buildContent() {
		form.setTitle(attachment.get("strAttachmentName"));
		String showType = attachment.get("strAttachmentShowType");
		if (showType.equals("text")) {
			showText(AttachmentStorage.loadBinaryData(attachment,
					instance.page));
		} else if (showType.equals("image")) {
			showImage(AttachmentStorage.loadBinaryData(attachment,
					instance.page));
		}

	}

	/**
	 * Returns true only when the page has non-empty stored bytes and a show type that buildContent
	 * can display. navigateTo uses this to choose between reopening the viewer and downloading the
	 * page.
	 */
	public static boolean hasAttachment(AttachmentInfo attachment,
			int targetPage) {
		if (attachment == null) {
			return false;
		}
		byte[] data = AttachmentStorage.loadBinaryData(attachment, targetPage);

		if (data.length == 0) {
			return false;
		}
		String showType = attachment.get("strAttachmentShowType");
		return showType.equals("text") || showType.equals("image");
	}

	/**
	 * Next is offered while page is below the page count, Previous while page is above 1, and
	 * Select only when there is more than one page. For example, page 2 of 3 gets all three. The
	 * folder command depends on the current read form's folder, and Back is always added last.
	 */
	public Command[] getCommands() {

		Vector cmds = new Vector(4);
		if (instance.page < attachment.getPageCount()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			cmds.addElement(CommandSet.CMD_NEXT_PAGE);
		}
		if (attachment.getPageCount() > 1) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			cmds.addElement(CommandSet.CMD_SELECT_PAGE);
		}
		if (instance.page > 1) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			cmds.addElement(CommandSet.CMD_PREV_PAGE);
		}
		if (EmailReadForm.getCurrent().isInboxFolder()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			cmds.addElement(CommandSet.CMD_MOVE_TO_PENDING);
		} else if (EmailReadForm.getCurrent().isTodoFolder()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			cmds.addElement(CommandSet.CMD_MOVE_TO_INBOX);
		}

		cmds.addElement(CommandSet.CMD_BACK);
		return toCommandArray(cmds);
	}

	private void showText(byte[] mailData) {
		String str = "";
		try {
			// Text longer than 2500 characters is cut to its first 2500, so 4000 characters become
			// substring(0, 2500). If decoding fails, str stays empty and an empty text item is
			// shown.
			int maxsize = 2500;

			str = StringUtils.fromUtf8Bytes(mailData);

			// show at most maxsize characters
			if (str.length() > maxsize) {
				str = str.substring(0, maxsize);
			}
		} catch (Exception e) {
		}
		if (!destroyed) {
			appendFormText(form, textItem, str);
		}
	}

	/**
	 * The canvas becomes the current display only while this viewer is still the current screen.
	 * If decoding or showing the image fails, a localized error message with its code is appended
	 * to the form instead.
	 */
	private void showImage(byte[] data) {
		try {
			image = Image.createImage(data, 0, data.length);
			imageForm.show(instance, image);
			UiHelper.setCanvasTitle(imageForm, attachment
					.get("strAttachmentName"));
			if (!destroyed && ScreenManager.getCurrentScreen() == instance)
				ScreenManager.getInstance().setCurrent(imageForm);
		} catch (Exception e) {
			if (!destroyed) {
				appendFormText(form, textItem, LocalizedStrings
						.get("無法開啟附件")
						+ " (015-3)");
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == CommandSet.CMD_BACK) {
			ScreenManager.getInstance().show(parentScreen, false);
		} else if (c == CommandSet.CMD_NEXT_PAGE) {
			navigateTo(page + 1);
		} else if (c == CommandSet.CMD_PREV_PAGE) {
			navigateTo(page - 1);
		} else if (c == CommandSet.CMD_SELECT_PAGE) {
			// Page selection opens a separate screen built from this mail and attachment. Both
			// move commands are passed to AttachmentListScreen.moveMail.
			ScreenManager.getInstance().show(
					AttachmentUtil.createScreen(mail,
							attachment), true);
		} else if (c == CommandSet.CMD_MOVE_TO_PENDING
				|| c == CommandSet.CMD_MOVE_TO_INBOX) {
			AttachmentListScreen.moveMail();
		}
	}

	/**
	 * Shows the attachment part at targetPage, downloading it first if it
	 * cannot be shown yet.
	 */
	private void navigateTo(int targetPage) {

		// Reopening resets the shared instance to targetPage and shows it. Otherwise the download
		// task fetches that page, with parentScreen passed along.
		if (hasAttachment(attachment, targetPage)) {
			ScreenManager.getInstance().show(
					open(parentScreen, mail, attachment,
							targetPage), true);
		} else {
			AttachmentDownloadTask.startDownload(parentScreen, mail,
					attachment, targetPage);
		}
	}
}
