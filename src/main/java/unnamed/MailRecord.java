package unnamed;

import java.util.Vector;

public class MailRecord extends MailModel{
	public static final String[] columnNames = new String[]{"strMailSaveType", "strMailID", 
		"intUserMailSettingID", "strSender", "strReceiver", "strCC", "strBCC",
		"strDate", "strSubject", "strBody", "strAttachmentInfoTableName", 
		"lstAttachmentID", "isNeedServerSideForwarding", "strIsRead", "isCameoSystemMail"};
	private Vector attachments;
	
	public MailRecord() {
		this("", -1);
	}
	
	public MailRecord(String recordName, int recordIndex) {
		this.storeName = recordName;
		this.index = recordIndex;
		values = getRecord(recordIndex);
	}
	
	public int getKeyColumn() {
		// Index 1 in columnNames is strMailID.
		return 1;
	}
	
	public Vector getItems() {
		return toVector(values, columnNames);
	}
	
	public String getStoreName() {
		return storeName;
	}
	
	public String[] getColumns() {
		return columnNames;
	}
	
	public void setAttachmentIds(Vector attachments) {
		this.attachments = attachments;
	}
	
	public Vector getAttachments() {
		// Attachments are loaded on the first call and cached; setAttachmentIds replaces the
		// cache.
		if (attachments == null)
			attachments = AttachmentStorage.getAttachments(this);
		return attachments;
	}
	
	public String getSenderName() {
		return parseDisplayName(get("strSender"));
	}
	
	public static String firstSenderName(String rawSenderName) {
		if ("".equals(rawSenderName))
			return "";
		String firstSenderName = StringUtils.splitString(
				StringUtils.splitString(rawSenderName, ",")
					.elementAt(0).toString() , ";").elementAt(0).toString();
		return parseDisplayName(firstSenderName);
	}
	
	public static String parseDisplayName(String name) {
		String result;
		// Prefers the quoted part, then the angle-bracket part, then the whole string. Because
		// extractAngleAddress returns its input when it finds no brackets, only an empty name
		// reaches the final return.
		if (! "".equals(result = extractQuoted(name)))
			return result;
		if (! "".equals(result = extractAngleAddress(name)))
			return result;
		return name;
	}
	
	public static String extractQuoted(String name) {
		return StringUtils.substringBetween(name, "\"", "\"");
	}
	
	public static String extractAngleAddress(String name) {
		// With no brackets the input comes back unchanged, so "bob@x" gives "bob@x";
		// RecipientSearchAction uses this to take a bare address as the email.
		String addr = StringUtils.substringBetween(name, "<", ">");
		if ("".equals(addr))
			return name;
		return addr;
	}
	
	public String getSenderAddress() {
		String sender = get("strSender");
		// Same rule as extractAngleAddress, applied to strSender.
		String addr = StringUtils.substringBetween(sender, "<", ">");
		if ("".equals(addr))
			return sender;
		return addr;
	}
}
