package unnamed;

public class DeleteServerMailConfirm implements Callback {

	public void execute() {
		// Confirming runs WaitingAction with UiAlerts.newMail; declining returns to the screen
		// current when execute runs.
		ScreenManager.getInstance()
				.show(
						MessageForm
								.showChoice(
										"",
										LocalizedStrings
												.get("!!!警告!!! 將一併刪除手機及\"伺服器中的郵件\"，請確認?"),
										new WaitingAction(
												UiAlerts.newMail, ScreenManager
														.getCurrentScreen()),
										new ReturnAction(ScreenManager
												.getCurrentScreen()), (byte) 2), true);
	}
	
}
