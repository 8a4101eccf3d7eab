package unnamed;

public class DeleteAllMailConfirm implements Callback {

	public void execute() {
		String tips = Localizer.get("!!!警告!!!") + "\n\n"
				+ Localizer.get("將刪除所有郵件，請確認!!");
		MessageForm form = MessageForm.showChoice("", tips,
				new DeleteAllMailAction(),
				new ConfirmCallback(ScreenManager.getCurrentScreen()), (byte) 2);
		ScreenManager.getNavigator().show(form, true);
	}
	
}
