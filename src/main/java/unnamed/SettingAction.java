package unnamed;

/**
 * 寄信的方式 (SendMailThread)：getTitle() 連線並登入，describe(mail) 寄出一封信，perform() 結束連線 (一定會呼叫)。
 */
public abstract class SettingAction {

	/**
	 * @return "errOK" 或錯誤代碼
	 */
	public abstract String getTitle();

	/**
	 * @return 寄送結果代碼
	 */
	public abstract String describe(MailRecord mail);

	public abstract void perform();
}
