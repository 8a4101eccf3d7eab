package unnamed;

public class DeleteMailConfirm implements Callback {

	public void execute() {
		ScreenManager
				.getNavigator()
				.show(
						MessageForm
								.showChoice(
										"",
										Localizer
												.get("將刪除手機之此封郵件，請確認?"),
										new DeleteMailAction(
												ErrorDialog.mailbox, ScreenManager
														.getCurrentScreen(),
												(((FormScreen) ScreenManager
														.getCurrentScreen())).changed),
										new ConfirmCallback(ScreenManager
												.getCurrentScreen()), (byte) 2), true);
	}
	
}
