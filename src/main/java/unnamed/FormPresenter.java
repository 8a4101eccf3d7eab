/*
 * Presents a form built by UiBuilder and registers itself as the current context and as the form's
 * result callback, so form results go to Alerts.route. showFormView also stores the table and
 * record id in AppState and fills the form from RecordStorage. getEntries reads the widgets back
 * into an AccountInfo. isComplete and getIncompleteMessage use the form directly, so showView or
 * showFormView must run first.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

public class FormPresenter implements ResultCallback, RecordSource {
    private FormView form;

    public void showView(String viewName) {
        CurrentContext.setCurrent(this);
        form = UiBuilder.buildForm(viewName);
        form.setResultCallback(this);
        form.show();
    }

    public void showFormView(String viewName, String tableName, Integer recordId) {
        AppState.setTableName(tableName);
        // recordId must be non-null, because intValue on null throws before any view is built.
        AppState.setSelectedRecordId(recordId.intValue());

        CurrentContext.setCurrent(this);
        form = UiBuilder.buildForm(viewName);
        form.setResultCallback(this);
        try {
            AccountInfo account = RecordStorage.loadRecord(tableName, recordId.intValue());
            form.setData(account);
        } catch (Exception e) {
            Logger.log("showFormView:"+e);
        }
        form.show();
    }

    public void onResult(String command, int recordId) {
        Alerts.route(command);
    }

    public AccountInfo getEntries() {
        // Before any view has been shown, this returns an empty AccountInfo instead of failing.
        if(form == null) return new AccountInfo();
        Hashtable values = form.getValues();
        AccountInfo entries = new AccountInfo(values.size());
        for (Enumeration keys = values.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            // A ChoiceGroup is stored as whether its first option is selected, a TextField as its
            // text, and a KeyValue as its value; values of any other type are skipped.
            if (values.get(key) instanceof ChoiceGroup) {
                ChoiceGroup w = (ChoiceGroup) values.get(key);
                entries.putBool(key, w.isSelected(0));
            } else if (values.get(key) instanceof TextField) {
                TextField w = (TextField) values.get(key);
                entries.put(key, w.getString());
            } else if (values.get(key) instanceof KeyValue) {
                KeyValue kv = (KeyValue) values.get(key);
                entries.put(key, kv.value);
            }
        }
        return entries;
    }

    public boolean isComplete() {
        return form.isComplete();
    }

    public String getIncompleteMessage() {
        String label = form.getBlankFieldLabel();
        // Colons in the label become spaces before the i18n_ prefix is added for lookup; for
        // example, "Name:" is looked up as "i18n_Name ".
        label = label.replace(':', ' ');
        return I18n.translate("i18n_"+label) + " " +
                I18n.translate("i18n_不得為空");
    }
}
