package unnamed;

/**
 * 寄信的方式 (SendMailThread)：connect() 連線並登入，send(mail) 寄出一封信，close() 結束連線 (一定會呼叫)。
 */
public abstract class SettingAction {

	/**
	 * @return "errOK" 或錯誤代碼
	 */
	public abstract String connect();

	/**
	 * @return 寄送結果代碼
	 */
	public abstract String send(MailRecord mail);

	/**
	 * Runs even after connect() returned an error, so it must cope with no open connection.
	 */
	public abstract void close();
}
