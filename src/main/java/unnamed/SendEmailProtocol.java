package unnamed;

import java.util.Hashtable;

public class SendEmailProtocol extends SettingAction {
  private ServerProtocol client;

  public SendEmailProtocol() {
    client = new ServerProtocol();
  }

  public String connect() {
    if (client.login()) return "errOK";
    return "errFail";
  }

  public String send(MailRecord mail) {
    String sendBuffer = buildSendBuffer(mail);
    SendMailThread.appendLog("[CameoSendEmailProtocol/sendEmail] sendBuffer = " + sendBuffer);
    client.sendCommandArg(sendBuffer, 32);
    try {
      return client.receive();
    } catch (Exception exception) {
      return "errFail";
    }
  }

  private String buildSendBuffer(MailRecord mail) {
    Hashtable fields = new Hashtable(7);
    fields.put("intUserMailSettingID", mail.get("intUserMailSettingID"));
    fields.put("strReceiver", mail.get("strReceiver"));
    fields.put("strCC", mail.get("strCC"));
    fields.put("strBCC", mail.get("strBCC"));
    fields.put("strSubject", mail.get("strSubject"));
    fields.put("strBody", mail.get("strBody"));
    fields.put("lstAttachmentID", buildAttachmentIds(mail));
    return ServerProtocol.encodeHashtable(fields);
  }

  private static String buildAttachmentIds(MailRecord mail) {
    int[] ids = AttachmentStorage.getAttachmentIds(mail);
    StringBuffer buffer = new StringBuffer("");
    for (int i = 0; i < ids.length; i++) {
      AttachmentInfo loaded = AttachmentStorage.openAttachment(mail.get("strAttachmentInfoTableName"), ids[i]);
      buffer.append(loaded.get("strId"));
      if (i != ids.length - 1) {
        buffer.append("\u0002");
      }
    }
    return buffer.toString();
  }

  public void close() {
    client.close();
  }
}
