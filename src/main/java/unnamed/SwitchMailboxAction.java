package unnamed;

public class SwitchMailboxAction implements Callback {

	private MailRecord mail;
	private EmailReadForm readForm;

	public SwitchMailboxAction(MailRecord mail, EmailReadForm readForm) {
		this.mail = mail;
		this.readForm = readForm;
	}

	/**
	 * If new mail is already loaded, mark it read and reshow readForm; otherwise open it through
	 * MailboxScreen.
	 */
	public void execute() {
		if (UiAlerts.isNewMailLoaded()) {
			MailStorage.markAsRead(mail);
			ScreenManager.getInstance().show(readForm, false);
		} else {
			MailboxScreen.getInstance(MainMenu.getInstance()).openMail(mail);
		}
	}
	
}
