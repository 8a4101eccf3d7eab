/*
 * Talks to a POP3-style server for one account. The constructor reads the server and credentials,
 * connect opens the socket and logs in with USER and PASS, and retrieveAttachment asks for a
 * single attachment part with an ERET command, reads the returned data and saves it through
 * AttachmentStorage. Results come back as status strings such as "errOK" rather than exceptions.
 * retrieveAttachment stores the attachment and page in fields that saveAttachment and getShowType
 * read, so calls on one instance must not overlap.
 */
package unnamed;

import java.util.Vector;

public class PopMailClient extends DownloadStrategy {

	/**
	 * Filename suffixes, matched against the lowercased name, that decide whether an attachment is
	 * supported, which ERET type is requested and whether it is shown as text or image.
	 */
	public String[] documentExtensions = { ".txt", ".html", "htm", ".doc", ".pdf" }, imageExtensions = { ".ppt", ".jpg",
			".png", ".gif", ".bmp", ".pps", ".jpeg", ".xls" };
	public Pop3Client connection;
	public String username;
	public String password;
	public String serverIp;
	public String serverPort;
	public String uid;

	private AttachmentInfo attachmentRecord;
	private int attachmentPage;

	public PopMailClient(int intAccountID) {
		super();
		connection = new Pop3Client();
		AccountRecord accountRecord = new AccountRecord(intAccountID);

		serverIp = accountRecord.get("strMailServerIP");
		serverPort = accountRecord.get("strMailServerPort");

		// In develop-center mode the login uses the account's email address and a password from
		// preferences; otherwise it uses the account's own login name and password.
		if (AppConfig.developCenter) {
			username = accountRecord.get("strEmailAddress");
			password = Preferences.get(Preferences.mobileSpacePassword);
		} else {
			username = accountRecord.get("strMailAccount");
			password = accountRecord.get("strMailPassword");
		}

		// Server address and port are joined with no separator.
		uid = "UID_" + serverIp + serverPort;
	}

	public String connect() {
		if (connection.connect(serverIp, serverPort)) {
			connection.sendCommand(null);
			return login();
		} else {
			return "errConnectFail";
		}
	}

	/**
	 * Returns "errOK" on success; a rejected login also closes the connection before returning
	 * "errLoginFail".
	 */
	private String login() {
		if (!connection.connected) {
			return "errNotConnected";
		} else if (!loginWithCredentials()) {
			disconnect();
			return "errLoginFail";
		}

		return "errOK";
	}

	private boolean loginWithCredentials() {
		connection.sendCommand("USER " + username);
		// The USER reply is not checked; only the PASS reply decides, matched case-insensitively
		// on a leading "+OK".
		String response = connection.sendCommand("PASS " + password);
		if (response.toUpperCase().startsWith("+OK")) {
			return true;
		} else
			return false;
	}

	// Requests one attachment part with ERET and stores the returned data.
	public Vector retrieveAttachment(MailRecord mailRecord, AttachmentInfo attachment, int page) {
		attachmentRecord = attachment;
		attachmentPage = page;
		// The result holds the status, then the attachment or null; an unsupported type returns
		// only the status.
		Vector returnVector = new Vector(2);
		if (isUnsupportedType(attachmentRecord)) {
			returnVector.addElement("errNotSupportType");
			return returnVector;
		}

		String messageID = mailRecord.get("strMailID"), partId = attachmentRecord.get("strId"), attachmentType = getAttachmentType(attachmentRecord);
		String response = connection.sendCommand("ERET " + messageID + ' ' + partId + " " + attachmentType);
		String returnValue = "errFail";
		if (response.toUpperCase().startsWith("+OK")) {
			// The second space-separated token of the reply is the byte length, e.g. "+OK 2048"
			// gives 2048; it is used only outside develop-center mode.
			byte[] b = readAttachmentData(Integer.valueOf(StringUtils.splitString(response, " ").elementAt(1).toString()).intValue());
			if (saveAttachment(b))
				returnValue = "errOK";
		} else if ("-ERR ERROR FILE FORMAT".equals(response.toUpperCase()))
			returnValue = "errNotSupportType";
		else if ("-ERR NO SUCH MESSAGE".equals(response.toUpperCase()))
			returnValue = "errFileNotExist";

		returnVector.addElement(returnValue);
		if ("errOK".equals(returnValue))
			returnVector.addElement(attachmentRecord);
		else
			returnVector.addElement(null);

		return returnVector;
	}

	/**
	 * Outside develop-center mode the type is always "DEFAULT"; inside it, image names ask for
	 * "png" and document names for "txt".
	 */
	private String getAttachmentType(AttachmentInfo attachmentInfo) {
		String attachmentType = "DEFAULT";
		if (!AppConfig.developCenter)
			return attachmentType;

		if (isImageFile(attachmentInfo.get("strAttachmentName"))) {
			attachmentType = "png";
		} else if (isDocumentFile(attachmentInfo.get("strAttachmentName"))) {
			attachmentType = "txt";
		}
		return attachmentType;
	}

	/**
	 * Develop-center mode reads Base64 text lines until an empty line, a single "." or a read
	 * error, ignoring dataLength; otherwise exactly dataLength raw bytes are read and the next two
	 * lines are discarded.
	 */
	private byte[] readAttachmentData(int dataLength) {
		if (AppConfig.developCenter) {
			StringBuffer buff = new StringBuffer();
			String line = "";
			// read Base64 lines until an empty line or a single "."
			try {
				line = connection.readLine();
			} catch (Exception ex) {
			}
			while (!"".equals(line)) {
				if (".".equals(line))
					break;

				buff.append(line);
				try {
					line = connection.readLine();
				} catch (Exception ex) {
					ex.printStackTrace();
					line = "";
				}
			}
			return Base64Codec.decode(StringUtils.toUtf8Bytes(buff.toString()));
		} else {
			byte[] returnData = connection.readBytes(dataLength);
			try {
				connection.readLine();
				connection.readLine();
			} catch (Exception ex) {
			}
			return returnData;
		}
	}

	private boolean isUnsupportedType(AttachmentInfo attachmentInfo) {
		String filename = attachmentInfo.get("strAttachmentName");
		return (!isDocumentFile(filename) && !isImageFile(filename));
	}

	private boolean isImageFile(String filename) {
		for (int i = 0; i < imageExtensions.length; ++i) {
			if (filename.toLowerCase().endsWith(imageExtensions[i]))
				return true;
		}
		return false;
	}

	private boolean isDocumentFile(String filename) {
		for (int i = 0; i < documentExtensions.length; ++i) {
			if (filename.toLowerCase().endsWith(documentExtensions[i]))
				return true;
		}
		return false;
	}

	private boolean saveAttachment(byte[] data) {
		// Nothing is saved without an attachment, for page 0, or for empty data.
		if ((attachmentRecord == null) || (attachmentPage == 0) || (data.length == 0))
			return false;

		attachmentRecord.put("strPageCount", "1");
		attachmentRecord.put("strAttachmentShowType", getShowType());
		attachmentRecord.put("strIsLocalFile", "0");

		return AttachmentStorage.saveBinaryData(attachmentRecord, attachmentPage, data);
	}

	private String getShowType() {
		String filename = attachmentRecord.get("strAttachmentName");
		if (isDocumentFile(filename))
			return "text";
		else if (isImageFile(filename))
			return "image";
		else
			return "";
	}

	public void disconnect() {
		connection.sendCommand("QUIT");
		connection.logout();
	}
}
