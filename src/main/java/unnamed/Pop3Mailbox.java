/*
 * Runs a POP3 session over a Pop3Client, using the host, port and credentials read from
 * Preferences at construction. connect opens the socket and logs in. login reads the message count
 * with STAT, the per-message UIDs with UIDL, and the table of UIDs already stored for this server.
 * fetchNextMail then walks messages by index, skips stored or unnamed ones, retrieves each with
 * TOP and turns it into a MailRecord, reporting a status string plus an optional payload. close
 * sends QUIT and hands the current UID list to MailUidUtil.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Pop3Mailbox extends DataStore {
  public Pop3Client connection = new Pop3Client();
  private int messageCount;
  private int currentIndex;
  public String host;
  public String port;
  public String user;
  public String password;
  public String serverId;
  public String[] uidls;
  public Hashtable seenUids;

  public Pop3Mailbox(Action action) {
    super(action);
    loadSettings();
  }

  private void loadSettings() {
    host = Preferences.get(PopSettingForm.serverIpKey);
    port = Preferences.get(PopSettingForm.serverPortKey);
    user = Preferences.get(PopSettingForm.accountKey);
    password = Preferences.get(PopSettingForm.passwordKey);
    // Keys the stored UIDs per server: host "h" and port "110" give "UID_h110".
    serverId = new StringBuffer().append("UID_").append(host).append(port).toString();
  }

  /**
   * Needs a successful login first, since skipFetched reads uidls and seenUids. The first element
   * is a status code; "errMailExpired" adds the skipped UID and "errOK" adds the MailRecord.
   */
  public Vector fetchNextMail() {
    Vector result = new Vector(2);

    if (!connection.connected) {
      result.addElement("errNotConnected");
      return result;
    }

    skipFetched();

    if (currentIndex == messageCount) {
      result.addElement("errFinish");
      return result;
    } else if (currentIndex + 30 < messageCount) {
      result.addElement("errMailExpired");
      result.addElement(uidls[currentIndex]);
      currentIndex++;
      return result;
    }

    MailMessage message;
    try {
      message = retrieveMail(currentIndex);
    } catch (AppException e) {
      // A failed retrieval still advances the index, so the next call moves on rather than trying
      // the same message again.
      currentIndex++;
      result.addElement("errFail");
      return result;
    }

    String uid = uidls[currentIndex];
    currentIndex++;

    MailRecord mail = buildMailItem(uid, message);
    result.addElement("errOK");
    result.addElement(mail);
    return result;
  }
  
  private void skipFetched() {
    // A null entry means UIDL gave no id for that message. If UIDL failed, every entry stays null
    // and the first call reports "errFinish".
    while (currentIndex < messageCount && (uidls[currentIndex] == null || seenUids.get(uidls[currentIndex]) != null)) {
      currentIndex++;
    }
  }

  public MailRecord buildMailItem(String uid, MailMessage message) {
    MimePart part = new MimePart(message);
    MailRecord mail = new MailRecord();
    mail.put("strMailSaveType", getSaveType());
    mail.put("strIsRead", "0");
    mail.put("strMailID", uid);
    mail.put("intUserMailSettingID", "");
    mail.put("strSender", MailTextUtil.extractAddresses(message.getHeader("From", "")));
    mail.put("strReceiver", MailTextUtil.extractAddresses(message.getHeader("To", "")));
    mail.put("strCC", MailTextUtil.extractAddresses(message.getHeader("Cc", "")));
    mail.put("strDate", MailTextUtil.formatDate(message.getHeader("Date", "")));
    mail.put("strSubject", MailTextUtil.decodeHeader(message.getHeader("Subject", "")));
    mail.put("strBody", MailTextUtil.getBodyText(part));
    mail.put("strAttachmentInfoTableName", "");
    mail.put("lstAttachmentID", getAttachmentIds(part));
    
    // A date shorter than ten characters is replaced by the first ten characters of the current
    // timestamp.
    if (mail.get("strDate").length() < 10) {
      mail.put("strDate", DateUtil.currentTimestamp().substring(0, 10));
    }

    mail.setStoreName(dateKey(mail));
    return mail;
  }
  
  public String getSaveType() {
    return "1";
  }
  
  public String getAttachmentIds(MimePart part) {
    return "";
  }

  /**
   * Converts the attachment size to whole kilobytes for display: 3000 gives "2", 500 gives "1",
   * and zero or an unparsable size gives "".
   */
  public static String getSizeText(MimePart part) {
    int size = 0;
    try {
      size = Integer.parseInt(part.getAttachmentSize());
    } catch (Exception e) {}

    String text;
    if (size == 0) {
      text = "";
    } else if (size / 1024 <= 0) {
      text = "1";
    } else {
      text = String.valueOf(size / 1024);
    }
    return text;
  }

  public String login() {
    if (!connection.connected) {
      return "errNotConnected";
    }
    // On a rejected USER or PASS the session is closed here, so callers get "errLoginFail" with no
    // open connection.
    if (!authenticate()) {
      close();
      return "errLoginFail";
    }

    messageCount = getMessageCount();
    currentIndex = 0;
    initUidls();
    seenUids = MailUidUtil.loadUidTable(serverId);
    return "errOK";
  }

  private void initUidls() {
    uidls = new String[messageCount];
    readUidls();
  }

  /**
   * Each UIDL line is "number uid", and only the text after the first space is kept. The extra
   * readLine consumes the terminating line, and a read error leaves the remaining entries null.
   */
  private void readUidls() {
    if (messageCount == 0) {
      return;
    }

    String response = connection.sendCommand("UIDL");
    if (response.toUpperCase().startsWith("-ERR")) {
      return;
    }

    try {
      for (int i=0; i<messageCount; i++) {
        String line = connection.readLine();
        int j = line.indexOf(' ');
        uidls[i] = line.substring(j+1);
      }

      connection.readLine();
    } catch (IOException e) {}
  }

  private boolean authenticate() {
    String response = connection.sendCommand(new StringBuffer().append("USER ").append(user).toString());
    if (!response.toUpperCase().startsWith("+OK")) {
      return false;
    } else {
      response = connection.sendCommand(new StringBuffer().append("PASS ").append(password).toString());
      return response.toUpperCase().startsWith("+OK") ? true : false;
    }
  }

  public String connect() {
    if (connection.connect(this.host, this.port)) {
      connection.sendCommand(null);
      return login();
    }
    return "errConnectFail";
  }

  public void close() {
    connection.sendCommand("QUIT");
    connection.logout();
    connection.connected = false;
    MailUidUtil.retainUids(serverId, uidls);
  }

  /**
   * Returns only the keys that MailUidUtil.addUid accepted, meaning those for which it did not
   * return -1.
   */
  public String[] markSeen(String[] keys) {
    Vector found = new Vector(keys.length);
    for (int i=0; i<keys.length; i++) {
      int recordId = MailUidUtil.addUid(serverId, keys[i]);
      if (recordId != -1) {
        found.addElement(keys[i]);
      }
    }

    return StringUtils.toStringArray(found);
  }

  /**
   * Takes the count from a reply such as "+OK 12 3456": the text between the first and second
   * space, here 12.
   */
  public int getMessageCount() {
    String response = connection.sendCommand("STAT");
    int firstIndex = response.indexOf(' ');
    int secondIndex = response.indexOf(' ', firstIndex + 1);
    String countStr = response.substring(firstIndex + 1, secondIndex);
    return Integer.parseInt(countStr);
  }

  public MailMessage retrieveMail(int index) throws AppException {
    int lines = 500;
    return retrieveMailLines(index, lines);
  }

  /**
   * POP3 numbers messages from 1, hence index+1. A negative line count fetches the whole message
   * with RETR; otherwise TOP returns the headers plus that many body lines.
   */
  public MailMessage retrieveMailLines(int index, int lines) throws AppException {
    String response;
    if (lines >= 0) {
      response = connection.sendCommand(new StringBuffer().append("TOP ").append(index+1).append(' ').append(lines).toString());
    } else {
      response = connection.sendCommand(new StringBuffer().append("RETR ").append(index+1).toString());
    }

    if (response.toUpperCase().startsWith("-ERR")) {
      throw new AppException();
    }
    return readMessage();
  }

  public MailMessage readMessage() {
    MailMessage message = new MailMessage();
    readHeaders(message);
    readBody(message);
    return message;
  }

  /**
   * Lines that start with a space or tab continue the previous header and are joined to it with
   * CRLF. A blank line, or a read error treated as one, ends the header block, and the last
   * pending header is added after the loop.
   */
  private void readHeaders(MailMessage message) {
    String header = "";
    String line;

    try {
      line = connection.readLine();
    } catch (Exception e) {
      line = "";
    }

    while (!"".equals(line)) {
      // Strips the leading dot that POP3 adds before lines beginning with a dot.
      if (line.length() > 1 && line.charAt(0) == '.') {
        line = line.substring(1);
      }

      if (line.length() > 1 && ( line.charAt(0) == ' ' || line.charAt(0) == '\t' )) {
        header = new StringBuffer().append(header).append("\r\n").append(line).toString();
      } else {
        if (header.length() != 0) {
          message.addHeaderLine(header);
        }
        header = line;
      }

      try {
        line = connection.readLine();
      } catch (Exception e) {
        line = "";
      }
    }

    if (header.length() != 0) {
      message.addHeaderLine(header);
    }
  }

  private void readBody(MailMessage message) {
    String line;
    try {
      line = connection.readLine();
    } catch (Exception e) {
      line = ".";
    }

    // A lone "." ends the message, and a read error is treated the same way, so failed reads end
    // the loop.
    while (!".".equals(line)) {
      if (line.length() > 1 && line.charAt(0) == '.') {
        line = line.substring(1);
      }

      message.appendLine(line);

      try {
        line = connection.readLine();
      } catch (Exception e) {
        line = ".";
      }
    }
  }

}
