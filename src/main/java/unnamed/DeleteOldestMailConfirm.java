package unnamed;

public class DeleteOldestMailConfirm implements Callback {

	public void execute() {
		String tips = LocalizedStrings.get("!!!警告!!!")
				+ "\n\n"
				+ LocalizedStrings.get("將刪除最早一日郵件，請確認");
		// Confirming runs DeleteOldestMailAction; declining returns to the screen current before
		// the dialog.
		MessageForm form = MessageForm.showChoice("", tips,
				new DeleteOldestMailAction(),
				new ReturnAction(ScreenManager.getCurrentScreen()), (byte) 2);
		ScreenManager.getInstance().show(form, true);
	}
	
}
