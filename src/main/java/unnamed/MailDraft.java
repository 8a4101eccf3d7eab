/*
 * Reopens a saved draft in the compose form: prepareContent loads recipients, subject and body
 * from the stored mail record, chooseAttachments reselects the attachments the draft had, and
 * saveDraftRecord writes the result back under the same record id. While the draft is not saved,
 * the address getters return the live field text; after saving they return the loaded values.
 */
package unnamed;

import java.util.Vector;

public class MailDraft extends ComposeMailForm {
    public static ComposeMailForm create(FormScreen previousForm, String title, MailRecord record, int[] ids) {
        ComposeMailForm form = new MailDraft();
        form.start(previousForm, title, record, ids);
        return form;
    }

    public void prepareContent() {
        this.userMailSettingId = this.mailInfo.get("intUserMailSettingID");
        this.sender = "";
        this.toAddresses = this.mailInfo.get("strReceiver");
        this.ccAddresses = this.mailInfo.get("strCC");
        this.bccAddresses = this.mailInfo.get("strBCC");
        this.subject = this.mailInfo.get("strSubject");
        this.body = this.mailInfo.get("strBody");
        this.originalBody = "";
        // The stored body may hold the draft text and the original text, separated by NUL.
        Vector v = StringUtils.splitString(this.body, "\000");
        // Any other part count leaves the whole stored body as the draft text and no original.
        if (v.size() == 2) {
            this.body = v.elementAt(0).toString();
            this.originalBody = v.elementAt(1).toString();
        }
        this.originalIncluded = "1".equals(this.draftStore.get("hasSelectOriBodyBefore"));
    }

    public int getMode() {
        return 5;
    }

    public void chooseAttachments() {
        loadDraftRecord(this.mailInfo);
        // The selected attachment ids are kept as one string separated by \001.
        Vector selectedIds = StringUtils.splitString(this.draftStore.get("lstSelectedAttachmentIDInRecordStore"), "\001");
        AttachmentListForm.open(this, this.attachments).selectByIds(AttachmentStorage.getAttachmentIds(this.mailInfo), selectedIds);
    }

    private void loadDraftRecord(MailRecord record) {
        try {
            // Falls back to a lookup by mail id in BlobStore when the first read gives no record
            // or one for another draft; any exception leaves an empty record.
            this.draftStore = SettingKeys.readRecord("DraftInfoTable", record.getId());
            if (isDraftChanged()) {
                int recordId = BlobStore.findId("DraftInfoTable", SettingKeys.getFlag("DraftInfoTable"), String.valueOf(record.getId()));
                this.draftStore = BlobStore.readRecord("DraftInfoTable", SettingKeys.getKeys("DraftInfoTable"), recordId);
            }
        } catch (Exception e) {
            this.draftStore = new ServerResponse();
        }
    }

    private boolean isDraftChanged() {
        if (this.draftStore == null) {
            return true;
        }
        // Compares the stored draft mail id, as text, with this mail's record id.
        return !this.draftStore.get("strDraftMailID").equals(String.valueOf(this.mailInfo.getId()));
    }

    public boolean hasOriginalBodyOption() {
        return !"".equals(this.originalBody);
    }

    public boolean showBodyFields() {
        return !isDraftSaved();
    }

    public String getToText() {
        if (!isDraftSaved()) {
            return this.toField.getString();
        }
        return this.toAddresses;
    }

    public String getCcText() {
        if (!isDraftSaved()) {
            return this.ccField.getString();
        }
        return this.ccAddresses;
    }

    public String getBccText() {
        if (!isDraftSaved()) {
            return this.bccField.getString();
        }
        return this.bccAddresses;
    }

    public int saveDraftRecord() {
        // Keeps the original attachment table name and ids, and overwrites the same record id that
        // it returns.
        MailStorage.setMailRecord("PushEmailDraft", buildMailInfo(this.mailInfo.get("strAttachmentInfoTableName"), this.mailInfo.get("lstAttachmentID")), this.mailInfo.getId());
        return this.mailInfo.getId();
    }
}
