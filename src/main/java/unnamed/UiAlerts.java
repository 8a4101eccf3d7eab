package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class UiAlerts {

	/**
	 * These action objects are shared. showScreenAction.screen is overwritten before every dialog
	 * that uses it, so the latest caller's screen wins.
	 */
	private static DeleteMailConfirm deleteOneAction = new DeleteMailConfirm();
	private static DeleteServerMailConfirm deleteServerAction = new DeleteServerMailConfirm();
	private static ShowScreenAction showScreenAction = new ShowScreenAction();
	private static DialogCommand cancelAction = new DialogCommand(false);
	private static DialogCommand resetAction = new DialogCommand(true);
	private static ExitAction exitAction = new ExitAction();
	
	public static MailRecord newMail;
	private static EmailReadForm mailView;
	private static Form waitForm;
	
	public static void showNewEmailAlert(String text, boolean withSound) {
		try {
			// This runs before the active check, so the read form is built and shown even when no
			// alert appears.
			prepareMailView();
			// When the current screen is inactive, only the sound plays: there is no popup,
			// vibration or pending message.
			if (!ScreenManager.getCurrentScreen().active) {
				if (withSound) {
					NotificationSound.playNotification();
				}
				return;
			}
			
			showScreenAction.screen = ScreenManager.getCurrentScreen();
			String message = text + '\n';

			// show alert on top
			if (canShowAlert()) {
				MessageForm form = MessageForm.showChoice(
						"", message, new SwitchMailboxAction(newMail,
								mailView), showScreenAction,
						(byte) 1);
				form.addCommand(CommandSet.CMD_DELETE_MAIL,deleteOneAction);
				if(!AppConfig.isCmpopStandard())form.addCommand(CommandSet.CMD_DELETE_SERVER_MAIL,deleteServerAction);
				
				ScreenManager.getInstance().show(form,
						true);
			}

			if (withSound) {
				NotificationSound.playNotification();
			}
			if (AppConfig.supportVibrate) {
				UiHelper.vibrate();
			}
			if (MIDletEmailClient.paused) {
				// While the MIDlet is paused, the message is also kept in
				// ScreenManager.pendingMessage.
				ScreenManager.pendingMessage = message;
			}
		} catch (Exception e) {
			DebugConsole.log("[CameoUIUtil/showAlertNewEmail] e = " + e);
		}
	}
	
	private static void prepareMailView() {
		if (isMailLoaded()) {
			// The view is rebuilt only when newMail is loaded. Otherwise SwitchMailboxAction gets
			// the previous view, which is null if none was ever built.
			mailView = new EmailReadForm(MailboxScreen
					.getInstance(MainMenu.getInstance()), newMail, 1);
			mailView.show();
		}
	}
	
	private static boolean canShowAlert() {
		if (!Preferences.isNewMailNotify())
			return false;
		return canPopUp();
	}
	
	private static boolean canPopUp() {
		// This reduces to autoPopupAlert or being in the foreground.
		return AppConfig.autoPopupAlert
				|| (ScreenManager.isForeground() && !AppConfig.autoPopupAlert);
	}
	
	private static boolean isMailLoaded() {
		return !(MailboxScreen.getInstance(MainMenu.getInstance()))
				.needsFetch(newMail);
	}
	
    public static void showMessage(String message, boolean withSound) {
		if (withSound) UiHelper.playNotification();
		message += '\n';

		MessageForm form = MessageForm.showChoice("", message, exitAction,
				cancelAction, (byte) 6);
		ScreenManager.getInstance().show(form, true);
		if (MIDletEmailClient.paused) ScreenManager.pendingMessage = message;
	}
    
    public static void showConnectError(FormScreen screen, int error) {
		// The error number is appended as (006-error), for example (006-20).
		ScreenManager.getInstance()
				.show(
						MessageForm
								.showWithRedirect(
										"",
										LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確") + " (006-" + error + ")",
										screen, -2, false), true);
	}
    
    public static void showWaitForm() {
		// The wait form is built once and reused on every call.
		if (waitForm == null) {
			waitForm = new Form("");
			FormScreen.appendFormText(waitForm,
					new StringItem("", ""), LocalizedStrings
							.get("請稍候..."));
		}
		ScreenManager.getInstance().setCurrent(waitForm);
	}
    
    public static void showStorageFullError(int code) {
		UiHelper.playNotification();
		MessageForm form = MessageForm
				.showWithCommand(
						"",
						LocalizedStrings.get("儲存空間不足，無法儲存新郵件，請至收件匣刪除最久之前那天的郵件") + "(002-" + code + ")",
						CommandSet.CMD_DELETE_OLDEST_DAY, new DeleteOldestMailConfirm());
		form.addCommand(CommandSet.CMD_DELETE_ALL, new DeleteAllMailConfirm());
		// The back command returns to the screen that was current when the error was raised.
		showScreenAction.screen = ScreenManager.getCurrentScreen();
		form.addCommand(CommandSet.CMD_BACK,
				showScreenAction);
		ScreenManager.getInstance().show(form, true);
	}
    
    public static void showBadSignal() {
		showScreenAction.screen = ScreenManager.getCurrentScreen();

		LocalizedStrings.get(AppConfig.productName);
		if (canPopUp()) {
			ScreenManager.getInstance()
					.show(
							MessageForm
									.showChoice(
											"",
											LocalizedStrings.get("因訊號不良，請退出程式再重新進入") +" (004)"+ '\n'
													+ LocalizedStrings.get("您想要立即離開程式嗎?"),
											cancelAction, showScreenAction, (byte) 2), true);

		}
	}
    
    public static void showEncryptionError(int code) {
		// The error flag is stored before the dialog, so it stays set even when showConfirm
		// returns null and nothing is shown.
		Preferences.put(Preferences.ENCRYPTION_ERROR_KEY, "1");
		MessageForm form = MessageForm.showConfirm("", LocalizedStrings
				.get("加密金鑰錯誤，系統將重置，所有保存的郵件及信箱帳號皆會刪除，系統設定會還原成預設的狀態。")
				+" (023-"+ code + ")", resetAction);
		if (form == null) {
			return;
		}
		ScreenManager.getInstance().show(form, true);
		// The form is shown first, then disabled, and the display is locked.
		form.setEnabled(false);
		ScreenManager.lockDisplay();
	}
    
    public static void confirmResetSettings() {
		showScreenAction.screen = ScreenManager.getCurrentScreen();
		ScreenManager.getInstance()
				.show(
						MessageForm.showChoice(
								"",
								LocalizedStrings.get("確定要重設系統設定？")
										+ "\n\n"
										+ LocalizedStrings
												.get("請注意！所有保存的郵件及信箱帳號皆會刪除，系統設定會還原成預設的狀態。"),
								resetAction, showScreenAction, (byte) 2), true);
	}
    
    public static void showIncompleteInput(int code) {
    	ScreenManager.getInstance()
		.show(
				MessageForm
						.showWithRedirect(
								"",
								LocalizedStrings
										.get("資料輸入不完整")+" (008-"+code+")",
								ScreenManager.getCurrentScreen(),
								-2, false), true);
    }
    
	public static boolean isNewMailLoaded() {
		return isMailLoaded();
	}
}
