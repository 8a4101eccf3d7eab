package unnamed;

public class DeleteMailConfirm implements Callback {

	public void execute() {
		// The current screen's changed value is read when the dialog is built, not when the delete
		// runs.
		ScreenManager.getInstance()
				.show(
						MessageForm
								.showChoice(
										"",
										LocalizedStrings
												.get("將刪除手機之此封郵件，請確認?"),
										new DeleteMailAction(
												UiAlerts.newMail, ScreenManager
														.getCurrentScreen(),
												ScreenManager
														.getCurrentScreen().changed),
										new ReturnAction(ScreenManager
												.getCurrentScreen()), (byte) 2), true);
	}
	
}
