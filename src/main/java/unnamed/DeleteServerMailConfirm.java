package unnamed;

public class DeleteServerMailConfirm implements Callback {

	public void execute() {
		ScreenManager
				.getNavigator()
				.show(
						MessageForm
								.showChoice(
										"",
										Localizer
												.get("!!!警告!!! 將一併刪除手機及\"伺服器中的郵件\"，請確認?"),
										new WaitingAction(
												ErrorDialog.mailbox, ScreenManager
														.getCurrentScreen()),
										new ConfirmCallback(ScreenManager
												.getCurrentScreen()), (byte) 2), true);
	}
	
}
