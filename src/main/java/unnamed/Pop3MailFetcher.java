package unnamed;

public class Pop3MailFetcher extends Pop3Mailbox {

    private int settingId;

    public Pop3MailFetcher(int settingId, Action handler) {
        super(handler);
        loadSettings(settingId);
    }

    private void loadSettings(int settingId) {
        this.settingId = settingId;
        AccountRecord settings = new AccountRecord(settingId);
        host = settings.get("strMailServerIP");
        port = settings.get("strMailServerPort");
        if (AppConfig.developCenter) {
            user = settings.get("strEmailAddress");
            password = Preferences.get(Preferences.KEY_PASSWORD);
        }
        else {
            user = settings.get("strMailAccount");
            password = settings.get("strMailPassword");
        }
        serverId = "UID_" + host + port;
    }

    public String login() {
        String err = super.login();
        if ("errOK".equals(err)) {
            if (connection.sendCommand("PROF UTF-8")
                    .toUpperCase().startsWith("+OK")) {
                return "errOK";
            }
            else {
                return "errFail";
            }
        }
        else {
            return err;
        }
    }

    public MailMessage retrieveMailLines(
            int index, int lineCount) throws AppException {
        String response;
        if (lineCount >= 0) {
            response = connection.sendCommand(
                    "TOP " + (index + 1) + ' ' + lineCount);
        }
        else {
            String mailId = uidls[index];
            response = connection.sendCommand("ERET " + mailId);
        }
        if (response.toUpperCase().startsWith("-ERR")) {
            throw new AppException();
        }
        return readMessage();
    }

    public MailMessage retrieveMail(int index) throws AppException {
        return retrieveMailLines(index, -1);
    }

    public String getSaveType() {
        return "2";
    }

    public MailRecord buildMailItem(String mailId, MailMessage mail) {
        MimePart mimeHolder = new MimePart(mail);
        MailRecord item = new MailRecord();
        item.put("strMailSaveType", getSaveType());
        item.put("strIsRead", "0");
        item.put("strMailID", mailId);
        item.put("intUserMailSettingID", "" + settingId);
        String headerFrom = mail.getHeader("From", "");
        item.put("strSender", MailTextUtil.decodeHeader(
                MailTextUtil.extractAddresses(headerFrom)));
        String headerTo = mail.getHeader("To", "");
        item.put("strReceiver", MailTextUtil
                .extractAddresses(headerTo));
        String headerCc = mail.getHeader("Cc", "");
        item.put("strCC",
                MailTextUtil.extractAddresses(headerCc));
        try {
            String headerDate = mail.getHeader("Date", "");
            item.put("strDate",
                    MailTextUtil.formatDate(headerDate));
        }
        catch (Exception ex) {
        }
        if (item.get("strDate").length() < 10) {
            item.put("strDate",
                    DateUtil.currentTimestamp().substring(0, 10));
        }
        String headerSubject = mail.getHeader("Subject", "");
        headerSubject = MailTextUtil.decodeHeader(headerSubject);
        item.put("strSubject", headerSubject);
        String bodyText = MailTextUtil.getBodyText(mimeHolder);
        item.put("strBody",
                StringUtils.replaceAll(bodyText, "\r", ""));
        item.put("strAttachmentInfoTableName",
                attachmentKey(item.get("strDate")));
        item.put("lstAttachmentID",
                buildAttachmentIds(mimeHolder, item.get("strDate")));
        item.setAttachmentIds(AttachmentStorage.getAttachments(item));
        return item;
    }

    public String buildAttachmentIds(MimePart body, String mailDate) {
        StringBuffer ids = new StringBuffer("");
        for (int i = 0; i < body.getPartCount(); i++) {
            String fileName = body.getPart(i).getName();
            if (fileName == null || "".equals(fileName)) {
                continue;
            }
            String table = attachmentKey(mailDate);
            AttachmentInfo attachment = new AttachmentInfo(table, -1);
            attachment.put("strId", body.getPart(i).getContentId());
            attachment.put("strAttachmentName", MailTextUtil.decodeHeader(fileName));
            attachment.put("strSize", getSizeText(body.getPart(i)));
            attachment.put("strPageCount", "1");
            attachment.put("strBinaryDataTableName",
                    binaryKey(mailDate));
            attachment.put("lstBinaryDataID", "");
            attachment.put("strAttachmentShowType", "");
            attachment.put("strIsLocalFile", "0");
            int attachmentId = BlobStore.addRecord(attachmentKey(mailDate), attachment.getItems());
            if (attachmentId != -1) {
                if (!"".equals(ids.toString())) {
                    ids.append(String.valueOf('\u0001'));
                }
                ids.append(String.valueOf(attachmentId));
            }
        }
        return ids.toString();
    }

}
