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

    public void showFormView(String viewName, String type, Integer index) {
        AppState.setTableName(type);
        AppState.setSelectedRecordId(index.intValue());

        CurrentContext.setCurrent(this);
        form = UiBuilder.buildForm(viewName);
        form.setResultCallback(this);
        try {
            AccountInfo account = RecordStorage.loadRecord(type, index.intValue());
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
        if(form == null) return new AccountInfo();
        Hashtable wtf = form.getValues();
        AccountInfo entries = new AccountInfo(wtf.size());
        for (Enumeration keys = wtf.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if (wtf.get(key) instanceof ChoiceGroup) {
                ChoiceGroup w = (ChoiceGroup) wtf.get(key);
                entries.putBool(key, w.isSelected(0));
            } else if (wtf.get(key) instanceof TextField) {
                TextField w = (TextField) wtf.get(key);
                entries.put(key, w.getString());
            } else if (wtf.get(key) instanceof KeyValue) {
                KeyValue kv = (KeyValue) wtf.get(key);
                entries.put(key, kv.value);
            }
        }
        return entries;
    }

    public boolean isEmpty() {
        return form.isEmpty();
    }

    public String getTitle() {
        String add = form.getName();
        add = add.replace(':', ' ');
        return I18n.translate("i18n_"+add) + " " +
                I18n.translate("i18n_不得為空");
    }
}
