package unnamed;

import java.util.Vector;

/**
 * 附件下載的來源：connect() 連線並登入，retrieveAttachment() 取回附件的一頁並存起來，disconnect() 結束連線。
 */
public abstract class DownloadStrategy {

	public DownloadStrategy() {
	}

	/**
	 * @return "errOK"、"errConnectFail"、"errNotConnected" 或 "errLoginFail"
	 */
	public abstract String connect();

	/**
	 * @return [結果 ("errOK"、"errFail"、"errNotSupportType"、"errFileNotExist"), 成功時的 AttachmentInfo 否則 null]
	 */
	public abstract Vector retrieveAttachment(MailRecord mail, AttachmentInfo attachment, int page);

	public abstract void disconnect();
}
