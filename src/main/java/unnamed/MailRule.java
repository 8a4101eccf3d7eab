/*
 * Mail filter rule stored under strMailRule with six columns, with intID as the key column. It is
 * either loaded by index or built around an existing ServerResponse. The predicates read the
 * action, admin and enable columns as "0" or "1" strings.
 */
package unnamed;

import java.util.Vector;

public class MailRule extends MailModel {
    public static final String[] fieldNames = {"intID",
            "intAction", "intIsAdmin", "intEnable", "intTarget", "strMatchString"};

    /**
     * 根據指定的 index 取出
     */
    public MailRule(int index) {
        this.index = index;
        values = getRecord(index);
    }

    /**
     * 由已有的資料建構
     */
    public MailRule(ServerResponse store) {
        this.values = store;
    }

    public int getKeyColumn() {
        return 0;
    }

    public Vector getItems() {
        return toVector(values, fieldNames);
    }

    public String getStoreName() {
        return "strMailRule";
    }

    public String[] getColumns() {
        return fieldNames;
    }

    public boolean isWhitelist() {
        // intAction "0" means whitelist and "1" means blacklist; any other value makes both
        // predicates false.
        return get("intAction").equals("0");
    }

    public boolean isBlacklist() {
        return get("intAction").equals("1");
    }

    public boolean isAdmin() {
        return get("intIsAdmin").equals("1");
    }

    public boolean isEnabled() {
        return get("intEnable").equals("1");
    }
}
