package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public abstract class ComposeMailForm extends FormScreen implements ItemStateListener {
    private FormScreen parent;

    public TextField toField = new TextField(LocalizedStrings.get("收件者") + ':', "", 5120, 0);
    public TextField recipientsField;
    public TextField ccField = new TextField(LocalizedStrings.get("副　本") + ':', "", 5120, 0);
    public TextField bccField = new TextField(LocalizedStrings.get("密件副本") + ':', "", 5120, 0);
    public TextField subjectField = new TextField(LocalizedStrings.get("主旨") + ':', "", 256, 0);
    public TextField bodyField = new TextField(LocalizedStrings.get("內　容") + ':', "", 10240, 0);

    public StringItem attachmentListItem = new StringItem("", "");

    public ChoiceGroup serverForwardGroup;

    public ChoiceGroup includeOriginalGroup;

    public StringItem originalMailItem = new StringItem("", "");

    public String userMailSettingId = "";

    public String sender = "";

    public String toAddresses = "";

    public String ccAddresses = "";

    public String bccAddresses = "";

    public String subject = "";

    public String originalBody = "";

    public String body = "";

    public String sendDate = "";

    public boolean originalIncluded;

    public MailRecord mailInfo;

    public ServerResponse draftStore;

    public Vector attachments = new Vector(0);

    private int[] attachmentIds = EmptyArrays.EMPTY_INTS;

    private boolean attachmentsPreviewed;

    public String pendingTo;

    public String pendingCc;

    public String pendingDraftName;


    public ComposeMailForm() {
        this.recipientsField = this.toField;
        this.active = false;
        this.serverForwardGroup = createChoice(LocalizedStrings.get("伺服端郵件轉發"));
        this.includeOriginalGroup = createChoice(LocalizedStrings.get("包含原郵件內容"));
        initForm("");
    }

    public abstract int getMode();


    public final void start(FormScreen parent, String title, MailRecord mailInfo, int[] attachmentIds) {
        this.parent = parent;
        this.mailInfo = mailInfo;
        this.draftStore = new ServerResponse(4);
        this.attachmentIds = attachmentIds;
        this.attachments = mailInfo.getAttachments();
        if (getMode() != 3) {
            chooseAttachments();
        }
        this.form.setTitle(title);
    }


    public void chooseAttachments() {
        AttachmentListForm.open(this, this.attachments).setAllSelected(false);
    }


    public Displayable getDisplayable() {
        return this.form;
    }


    public void addRecipients(String[] addressArray) {
        String current = this.recipientsField.getString();
        String joined = StringUtils.join(addressArray, ",");
        if ("".equals(current)) {
            this.recipientsField.setString(joined);
        } else {
            this.recipientsField.setString(current + "," + joined);
        }
    }


    public void buildContent() {
        ScreenManager.currentForm = this;
        trimFields();

        if (showBodyFields()) {
            setFieldText(this.toField, this.toAddresses);
            setFieldText(this.ccField, this.ccAddresses);
            setFieldText(this.bccField, this.bccAddresses);

            if (!AppConfig.isCmpopStandard()) {
                setupTextFields();
            }
            this.form.append(this.toField);
            this.form.append(this.ccField);
            this.form.append(this.bccField);
        }


        setFieldText(this.subjectField, this.subject);
        setFieldText(this.bodyField, this.body);
        this.form.append(this.subjectField);


        if ((MIDletEmailClient.isP900()) || (MIDletEmailClient.isP910())) {
            UiHelper.addItemCommand(this.bodyField, CommandSet.CMD_EDIT);
            UiHelper.setItemListener(this.bodyField, new TextFieldCommandListener(this, this.bodyField));
        }

        this.form.append(this.bodyField);
        if (hasAttachments()) {
            appendFormText(this.form, this.attachmentListItem, getAttachmentNames());
        }

        if (shouldSaveToServer()) {
            this.form.append(this.serverForwardGroup);
            selectOption(this.serverForwardGroup, needsServerForwarding());
        }

        if (hasOriginalBodyOption()) {
            this.form.append(this.includeOriginalGroup);
            selectOption(this.includeOriginalGroup, shouldIncludeOriginal());

            // Only a preview of the original body is shown
            String originalText = '\n' + this.originalBody;
            if (originalText.length() > 100)
                originalText = '\n' + this.originalBody.substring(0, 100) + '\n' + LocalizedStrings.get("--以下內容不顯示--");
            appendFormText(this.form, this.originalMailItem, originalText);
        }

        if ((MIDletEmailClient.isP900()) || (MIDletEmailClient.isP910())) {
            this.form.setItemStateListener(this);
        }
    }


    private boolean isNokiaDevice() {
        return (AppConfig.deviceName.toLowerCase().indexOf("nokia 66") != -1) || (AppConfig.deviceName.toLowerCase().indexOf("nokia 76") != -1) || (AppConfig.deviceName.toLowerCase().indexOf("nokia 77") != -1) || (AppConfig.deviceName.toLowerCase().indexOf("nokia_n") != -1);
    }


    private void setupTextFields() {
        UiHelper.addItemCommand(this.toField, CommandSet.CMD_ADDRESS_BOOK);
        if (isNokiaDevice()) {
            UiHelper.addItemCommand(this.toField, CommandSet.CMD_ADD_PHONE_CONTACT);
        }
        UiHelper.addItemCommand(this.ccField, CommandSet.CMD_ADDRESS_BOOK);
        if (isNokiaDevice()) {
            UiHelper.addItemCommand(this.ccField, CommandSet.CMD_ADD_PHONE_CONTACT);
        }
        UiHelper.addItemCommand(this.bccField, CommandSet.CMD_ADDRESS_BOOK);
        if (isNokiaDevice()) {
            UiHelper.addItemCommand(this.bccField, CommandSet.CMD_ADD_PHONE_CONTACT);
        }
        UiHelper.setItemListener(this.toField, new EditFieldCommands(this, this.toField));
        UiHelper.setItemListener(this.ccField, new EditFieldCommands(this, this.ccField));
        UiHelper.setItemListener(this.bccField, new EditFieldCommands(this, this.bccField));
    }


    public void openAddressBook() {
        if (Setup.syncing) {
            ScreenManager.getInstance().show(MessageForm.showWithRedirect("", LocalizedStrings.get("通訊錄同步中，請稍後再試"), ScreenManager.currentWindow, -2, false), true);
        } else {
            AddressBookManager.openContactSelector(AppController.getMidlet());
        }
    }


    public void itemStateChanged(Item item) {
        if (item == this.bodyField)
            ScreenManager.getInstance().show(new TextInputScreen(this, this.bodyField), true);
    }


    private boolean shouldSaveToServer() {
        if (this.mailInfo.get("strMailSaveType").equals("2")) {
            if (getMode() == 2) {
                return true;
            }
            return (getMode() == 5) && (this.draftStore.get("thisDraftIsSaveBy").equals("2"));
        }


        return false;
    }


    private boolean needsServerForwarding() {
        if (getMode() == 2)
            return true;
        return "1".equals(this.mailInfo.get("isNeedServerSideForwarding"));
    }


    private void setFieldText(TextField field, String value) {
        if (this.attachmentsPreviewed)
            field.setString(field.getString());
        else {
            field.setString(value);
        }
    }


    private String getAttachmentNames() {
        if ((this.attachments == null) || (this.attachments.size() == 0)) {
            return "";
        }
        StringBuffer names = new StringBuffer(LocalizedStrings.get("附件列表") + '\n');

        boolean[] selected = AttachmentListForm.open(this, this.attachments).selectedFlags;
        boolean first = false;
        for (int index = 0; index < selected.length; index++) {
            if (selected[index] != false) {
                if (first) {
                    names.append(", ");
                }
                names.append(((AttachmentInfo) this.attachments.elementAt(index)).get("strAttachmentName"));
                first = true;
            }
        }
        return names.toString();
    }


    private boolean hasAttachments() {
        if ((this.attachments == null) || (this.attachments.size() == 0)) {
            return false;
        }
        boolean[] selected = AttachmentListForm.open(this, this.attachments).selectedFlags;
        for (int index = 0; index < selected.length; index++) {
            if (selected[index] != false) {
                return true;
            }
        }
        return false;
    }


    public boolean hasOriginalBodyOption() {
        return false;
    }

    public boolean showBodyFields() {
        return true;
    }


    private boolean shouldIncludeOriginal() {
        if (this.attachmentsPreviewed)
            return this.includeOriginalGroup.isSelected(0);
        if (getMode() == 5)
            return this.originalIncluded;
        return (getMode() != 1) && (getMode() != 4);
    }


    public Command[] getCommands() {
        Vector cmds = new Vector(5);
        cmds.addElement(CommandSet.CMD_SEND);
        if ((!AppConfig.isCmpopStandard()) && ("midp10".equals(UiHelper.platformVersion))) {
            cmds.addElement(CommandSet.CMD_ADDRESS_BOOK);
        }
        cmds.addElement(CommandSet.CMD_SAVE_DRAFT);
        if ((this.attachments != null) && (this.attachments.size() != 0) && (this.mailInfo.get("strMailSaveType").equals("0"))) {
            cmds.addElement(CommandSet.CMD_EDIT_ATTACHMENT);
        }
        cmds.addElement(CommandSet.CMD_CANCEL);
        return toCommandArray(cmds);
    }


    public void trimFields() {
        prepareContent();
        if ((showBodyFields()) && (this.toAddresses.length() > 5120)) {
            this.toAddresses = this.toAddresses.substring(0, 5120);
        }
        if ((showBodyFields()) && (this.ccAddresses.length() > 5120)) {
            this.ccAddresses = this.ccAddresses.substring(0, 5120);
        }
        if ((showBodyFields()) && (this.bccAddresses.length() > 5120)) {
            this.bccAddresses = this.bccAddresses.substring(0, 5120);
        }
        if (this.subject.length() >  256) {
            this.subject = this.subject.substring(0, 256);
        }
    }

    public abstract void prepareContent();

    public void commandAction(Command command, Displayable srcDisp) {
        if (command == CommandSet.CMD_EDIT_ATTACHMENT) {
            ScreenManager.getInstance().show(AttachmentListForm.open(this, this.attachments), true);
            this.attachmentsPreviewed = true;
            return;
        }

        if (command == CommandSet.CMD_SEND) {
            collectFields(true, true);
            if (isNothingToSend()) {
                UiAlerts.showIncompleteInput(10);
                return;
            }

            ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new Runnable() {
                public void run() {
                    attachmentIds = AttachmentStorage.updateAll(attachments, "attachmentInfo");
                    MailStorage.storeMail("PushEmailWaitingToSendMailbox", buildMailInfo("attachmentInfo", getAttachmentIdsString()));
                    deleteUnselectedAttachments();
                    // A sent draft is removed from the draft store
                    if (getMode() == 5) {
                        MailStorage.removeMail("PushEmailDraft", mailInfo.getId());
                        BlobStore.deleteRecord("DraftInfoTable", Integer.valueOf(draftStore.get("intRecordID")).intValue());
                    }
                    resetForm();
                    ScreenManager.getInstance().show(parent, true);
                    SendMailThread.start();
                }
            }), true);
            return;
        }

        if (command == CommandSet.CMD_ADDRESS_BOOK) {
            ScreenManager.currentWindow = ScreenManager.getCurrentScreen();
            openAddressBook();
            return;
        }

        if (command == CommandSet.CMD_SAVE_DRAFT) {
            if (isEmptyForm()) {
                UiAlerts.showIncompleteInput(12);
                return;
            }

            collectFields(false, false);
            ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new Runnable() {
                public void run() {
                    saveDraft();
                    resetForm();
                    ScreenManager.getInstance().show(parent, true);
                }
            }), true);
            return;
        }

        final ComposeMailForm self = this;
        ScreenManager.getInstance().show(MessageForm.showChoice("", LocalizedStrings.get("是否確定取消郵件編輯"), new Callback() {
            public void execute() {
                resetForm();
                ScreenManager.getInstance().show(self.parent, true);
            }
        }, new Callback() {
            public void execute() {
                ScreenManager.getInstance().show(ScreenManager.getCurrentScreen(), false);
            }
        }, (byte) 2), true);
    }


    private boolean isEmptyForm() {
        return ("".equals(this.toField.getString())) && ("".equals(this.ccField.getString())) && ("".equals(this.bccField.getString())) && ("".equals(this.subjectField.getString())) && ("".equals(this.bodyField.getString()));
    }


    private boolean isNothingToSend() {
        return (("".equals(this.toAddresses)) && ("".equals(this.ccAddresses)) && ("".equals(this.bccAddresses))) || ("".equals(this.subject));
    }


    private void resetForm() {
        this.attachmentsPreviewed = false;
        selectOption(this.includeOriginalGroup, false);
        this.originalMailItem.setText("");
        this.bodyField.setString("");
        this.toField.setString("");
        this.ccField.setString("");
        this.bccField.setString("");
        this.subjectField.setString("");
        this.pendingTo = "";
        this.pendingCc = "";
        this.pendingDraftName = "";
    }


    private String getAttachmentIdsString() {
        if ((this.attachmentIds == null) || (this.attachmentIds.length == 0)) {
            return "";
        }
        StringBuffer ids = new StringBuffer("");
        boolean[] selected = AttachmentListForm.open(this, this.attachments).selectedFlags;
        boolean first = false;
        for (int index = 0; index < selected.length; index++) {
            if (selected[index] != false) {
                if (first) {
                    ids.append("\u0001");
                }
                ids.append(new StringBuffer().append("").append(this.attachmentIds[index]).toString());
                first = true;
            }
        }
        return ids.toString();
    }


    private void deleteUnselectedAttachments() {
        if ((this.attachmentIds == null) || (this.attachmentIds.length == 0)) {
            return;
        }
        boolean[] selected = AttachmentListForm.open(this, this.attachments).selectedFlags;
        for (int index = 0; index < selected.length; index++) {
            if (selected[index] == false)
                AttachmentStorage.deleteAttachments("attachmentInfo", this.attachmentIds[index]);
        }
    }


    public String getToText() {
        return this.toField.getString();
    }


    public String getCcText() {
        return this.ccField.getString();
    }


    public String getBccText() {
        return this.bccField.getString();
    }


    private void collectFields(boolean addFooter, boolean addSignature) {
        this.toAddresses = getToText();
        this.ccAddresses = getCcText();
        this.bccAddresses = getBccText();

        applyAddressFilter();
        this.sendDate = DateUtil.currentTimestamp();
        this.subject = this.subjectField.getString();
        this.subject = StringUtils.replaceAll(this.subject, "\n", " ");
        this.mailInfo.putBool("isNeedServerSideForwarding", this.serverForwardGroup.isSelected(0));
        this.body = this.bodyField.getString();

        if (shouldAddFooter(addFooter))
            this.body = new StringBuffer().append(this.body).append("\n\n").append(Preferences.get(Preferences.SIGNATURE)).append("\n").toString();
        if (shouldAddSignature(addSignature)) {
            this.body = new StringBuffer().append(this.body).append("\n---------------\n").append(getSignatureText()).append("\n").toString();
        }
        if ((hasOriginalBodyOption()) && (this.includeOriginalGroup.isSelected(0)))
            this.body = new StringBuffer().append(this.body).append(buildOriginalHeader()).append(this.originalBody).toString();
    }


    private void applyAddressFilter() {
        if (!AppConfig.isCmpopStandard() && !AppConfig.isCmpopNotSame()) {
            return;
        }

        Vector accounts = Preferences.getAccounts();
        if (accounts.size() <= 0) {
            return;
        }

        String address = ((AccountRecord) accounts.elementAt(0)).get("strEmailAddress");
        String filteredTo = MailTextUtil.removeAddress(this.toAddresses, address);
        String filteredCc = MailTextUtil.removeAddress(this.ccAddresses, address);
        String filteredBcc = MailTextUtil.removeAddress(this.bccAddresses, address);
        if (("".equals(filteredTo)) && ("".equals(filteredCc)) && ("".equals(filteredBcc))) {
            return;
        }

        this.toAddresses = filteredTo;
        this.ccAddresses = filteredCc;
        this.bccAddresses = filteredBcc;
    }


    private String getSignatureText() {
        StringBuffer buffer = new StringBuffer();
        if (AppConfig.useEmomeUi)
            buffer.append(LocalizedStrings.get("此封郵件使用手機透過中華電信「快遞郵」寄出。"));
        else if (AppConfig.developCenter)
            buffer.append("Sent via Orbit PushEmail.");
        else if (AppConfig.useSinaUi)
            buffer.append("Sent via Lumen-Nimbus PushEmail");
        else {
            buffer.append("Sent via Nimbus PushEmail.");
        }

        if ((!"EN".equals(Preferences.get(Preferences.LANGUAGE))) && (AppConfig.useEmomeUi)) {
            buffer.append("\nSent from my handset using Tellar_Nimbus PushEmail.");
        }
        return buffer.toString();
    }


    private boolean shouldAddFooter(boolean addFooter) {
        return (!isNothingToSend()) && (addFooter) && (Preferences.isSignatureEnabled());
    }


    private boolean shouldAddSignature(boolean addSignature) {
        return (!isNothingToSend()) && (addSignature) && (Preferences.isHandsetFooterEnabled());
    }


    private String buildOriginalHeader() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(new StringBuffer().append("\n----- Original Message -----\nFrom: ").append(this.mailInfo.get("strSender")).append("\n").toString());
        if (!"".equals(this.mailInfo.get("strReceiver"))) {
            buffer.append(new StringBuffer().append("To: ").append(this.mailInfo.get("strReceiver").replace('\n', ' ')).append("\n").toString());
        }
        if (!"".equals(this.mailInfo.get("strCC"))) {
            buffer.append(new StringBuffer().append("Cc: ").append(this.mailInfo.get("strCC").replace('\n', ' ')).append("\n").toString());
        }
        buffer.append(new StringBuffer().append("Sent: ").append(this.mailInfo.get("strDate")).append("\n").toString());
        buffer.append(new StringBuffer().append("Subject: ").append(this.mailInfo.get("strSubject")).append("\n").toString());
        return buffer.toString();
    }


    public boolean isDraftSaved() {
        return this.draftStore.get("thisDraftIsSaveBy").equals("4");
    }


    private void saveDraft() {
        if (getMode() != 5)
            this.draftStore.put("thisDraftIsSaveBy", new StringBuffer().append("").append(getMode()).toString());
        // The original body is stored after a NUL separator
        if (!"".equals(this.originalBody)) {
            this.body = new StringBuffer().append(this.bodyField.getString()).append('\000').append(this.originalBody).toString();
        }
        if (this.includeOriginalGroup.isSelected(0))
            this.draftStore.put("hasSelectOriBodyBefore", "1");
        else {
            this.draftStore.put("hasSelectOriBodyBefore", "0");
        }
        int draftId = saveDraftRecord();
        this.draftStore.put("lstSelectedAttachmentIDInRecordStore", getAttachmentIdsString());
        this.draftStore.put("strDraftMailID", new StringBuffer().append("").append(draftId).toString());
        SettingKeys.saveRecord("DraftInfoTable", this.draftStore);
    }


    public int saveDraftRecord() {
        this.attachmentIds = AttachmentStorage.updateAll(this.attachments, "attachmentInfo");
        return MailStorage.storeMail("PushEmailDraft", buildMailInfo("attachmentInfo", getAttachmentIdsJoined()));
    }


    public MailRecord buildMailInfo(String attachmentInfoTableName, String attachmentIdList) {
        MailRecord mail = new MailRecord();
        mail.put("strMailSaveType", this.mailInfo.get("strMailSaveType"));
        mail.put("strMailID", this.mailInfo.get("strMailID"));
        mail.put("intUserMailSettingID", this.userMailSettingId);
        mail.put("strSender", this.sender);
        mail.put("strReceiver", this.toAddresses);
        mail.put("strCC", this.ccAddresses);
        mail.put("strBCC", this.bccAddresses);
        mail.put("strDate", this.sendDate);
        mail.put("strSubject", this.subject);
        mail.put("strBody", this.body);
        mail.put("strAttachmentInfoTableName", attachmentInfoTableName);
        mail.put("lstAttachmentID", attachmentIdList);
        mail.put("isNeedServerSideForwarding", this.mailInfo.get("isNeedServerSideForwarding"));
        mail.put("strIsRead", "1");
        return mail;
    }


    private String getAttachmentIdsJoined() {
        return StringUtils.join(this.attachmentIds, "\u0001");
    }
}
