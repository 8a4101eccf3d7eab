package unnamed;

public class SwitchMailboxAction implements Callback {

	private MailRecord mailbox;
	private EmailReadForm progressView;

	public SwitchMailboxAction(MailRecord mailbox, EmailReadForm progressView) {
		this.mailbox = mailbox;
		this.progressView = progressView;
	}

	public void execute() {
		if (UiAlerts.isNewMailLoaded()) {
			MailStorage.markAsRead(mailbox);
			ScreenManager.getInstance().show(progressView, false);
		} else {
			MailboxScreen.getInstance(MainMenu.getInstance()).openMail(mailbox);
		}
	}
	
}
