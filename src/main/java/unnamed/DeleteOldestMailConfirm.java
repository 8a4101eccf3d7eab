package unnamed;

public class DeleteOldestMailConfirm implements Callback {

	public void execute() {
		String tips = Localizer.get("!!!警告!!!")
				+ "\n\n"
				+ Localizer.get("將刪除最早一日郵件，請確認");
		MessageForm form = MessageForm.showChoice("", tips,
				new DeleteOldestMailAction(),
				new ConfirmCallback(ScreenManager.getCurrentScreen()), (byte) 2);
		ScreenManager.getNavigator().show(form, true);
	}
	
}
