// Stand-in for the push-email gateway's user database: what it keeps for one phone.
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the push-email gateway's user database: what the real gateway keeps for one phone
 * (login password, mail accounts, mail rules, address book, calendar, pushed settings, trash, error
 * reports, sent mail). {@link Gateway} runs the commands against it; the accessors give copies, for the
 * job tests to check what a command left behind.
 */
public final class GatewayUser {

    /** Rules a user may keep (cmd 38 answers errExceedLimitRuleNumber beyond this). */
    static final int RULE_LIMIT = 20;

    /** MailAccountSetting.FIELD_NAMES without strErr: the fields of one mail account. */
    static final String[] ACCOUNT_FIELDS = {"intUserMailSettingID", "strUserServerSettingName",
            "intAdminMailBoxSettingID", "strEmailAddress", "intEnable", "strMailServerIP", "strMailServerPort",
            "strMailServerType", "strMailAccount", "strMailPassword", "strEnableAuthentication", "strSmtpServerIP",
            "strSmtpServerPort", "strSmtpAccount", "strSmtpPassword", "strNickname"};

    /** MailRule.fieldNames. */
    static final String[] RULE_FIELDS = {"intID", "intAction", "intIsAdmin", "intEnable", "intTarget",
            "strMatchString"};

    /** ContactSyncTask's fields. */
    static final String[] CONTACT_FIELDS = {"intId", "strName", "strEmail", "strMobilePhone", "strCompany",
            "strTitle", "strTelephone", "strFax"};

    /** CalendarEvent's keys. */
    static final String[] EVENT_FIELDS = {"SUMMARY", "LOCATION", "NOTE", "START", "END", "ALARM", "CLASS",
            "REVISION", "UID", "FREQUENCY", "COUNT", "INTERVAL", "DAY_IN_WEEK", "DAY_IN_MONTH", "DAY_IN_YEAR",
            "WEEK_IN_MONTH", "MONTH_IN_YEAR", "RepeatRuleEnd"};

    final String phone;
    final String mailAddress;
    final String mailLogin;
    final String mailPassword;

    private String password;
    private int nextId = 1;
    private String defaultAccountId = "";
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> rules = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> events = new LinkedHashMap<>();
    /** phone-side event UID -> server id. */
    private final Map<String, String> eventIdsByUid = new HashMap<>();
    /** Server ids of events added on the server side, not yet sent to the phone by cmd 50. */
    private final List<String> eventsAdded = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<String> trash = new ArrayList<>();
    private final List<Map<String, String>> errorReports = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    /** Highest mailbox UID already announced by cmd 53. */
    private long announcedUid;

    GatewayUser(String phone, String password, String mailAddress, String mailLogin, String mailPassword,
                String host, int pop3Port, int smtpPort, boolean withAccount) {
        this.phone = phone;
        this.password = password;
        this.mailAddress = mailAddress;
        this.mailLogin = mailLogin;
        this.mailPassword = mailPassword;
        if (withAccount) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("strUserServerSettingName", mailAddress);
            a.put("intAdminMailBoxSettingID", "0");
            a.put("strEmailAddress", mailAddress);
            a.put("intEnable", "1");
            a.put("strMailServerIP", host);
            a.put("strMailServerPort", String.valueOf(pop3Port));
            a.put("strMailServerType", "POP3");
            a.put("strMailAccount", mailLogin);
            a.put("strMailPassword", mailPassword);
            a.put("strEnableAuthentication", "1");
            a.put("strSmtpServerIP", host);
            a.put("strSmtpServerPort", String.valueOf(smtpPort));
            a.put("strSmtpAccount", mailLogin);
            a.put("strSmtpPassword", mailPassword);
            a.put("strNickname", "");
            defaultAccountId = saveAccount(a);
        }
    }

    // ---- accessors for the job tests (copies) ----

    public synchronized String password() {
        return password;
    }

    /** Mail accounts by intUserMailSettingID. */
    public synchronized Map<String, Map<String, String>> accounts() {
        return copy(accounts);
    }

    public synchronized String defaultAccountId() {
        return defaultAccountId;
    }

    /** Mail rules by intID. */
    public synchronized Map<String, Map<String, String>> rules() {
        return copy(rules);
    }

    /** Address book by intId. */
    public synchronized Map<String, Map<String, String>> contacts() {
        return copy(contacts);
    }

    /** Calendar events by server id, each under CalendarEvent's keys. */
    public synchronized Map<String, Map<String, String>> events() {
        return copy(events);
    }

    /** Settings pushed by cmd 26 (and returned by cmd 25). */
    public synchronized Map<String, String> settings() {
        return new LinkedHashMap<>(settings);
    }

    /** Mail ids deleted on the server by cmd 13, in order. */
    public synchronized List<String> trash() {
        return new ArrayList<>(trash);
    }

    /** Error reports of cmd 22 (strEdition, strErr, strContent). */
    public synchronized List<Map<String, String>> errorReports() {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : errorReports) {
            l.add(new LinkedHashMap<>(r));
        }
        return l;
    }

    /** Adds a calendar event on the server side; the next cmd 50 sends it to the phone. Returns its server id. */
    public synchronized String addEvent(Map<String, String> fields) {
        String id = newId();
        events.put(id, pick(fields, EVENT_FIELDS, false));
        eventsAdded.add(id);
        return id;
    }

    /** Adds a contact on the server side; the next cmd 48 sends it. Returns its intId. */
    public synchronized String addContact(Map<String, String> fields) {
        Map<String, String> c = pick(fields, CONTACT_FIELDS, true);
        String id = newId();
        c.put("intId", id);
        contacts.put(id, c);
        return id;
    }

    // ---- the commands' work ----

    synchronized boolean passwordMatches(String pw) {
        return password.equals(pw);
    }

    synchronized boolean changePassword(String oldPassword, String newPassword) {
        if (!password.equals(oldPassword)) {
            return false;
        }
        password = newPassword;
        return true;
    }

    synchronized boolean hasAccount() {
        return !accounts.isEmpty();
    }

    /** The account of intUserMailSettingID, else the default one, else the first; null when none. */
    synchronized Map<String, String> account(String id) {
        Map<String, String> a = accounts.get(id);
        if (a == null) {
            a = accounts.get(defaultAccountId);
        }
        if (a == null && !accounts.isEmpty()) {
            a = accounts.values().iterator().next();
        }
        return a == null ? null : new LinkedHashMap<>(a);
    }

    /** The account whose mailbox is this user's mailbox on the POP3 server. */
    synchronized String mailboxAccountId() {
        for (Map<String, String> a : accounts.values()) {
            if (mailLogin.equals(a.get("strMailAccount"))) {
                return a.get("intUserMailSettingID");
            }
        }
        return "";
    }

    /** cmd 43: adds (empty or unknown intUserMailSettingID) or replaces an account; returns its id. */
    public synchronized String saveAccount(Map<String, String> fields) {
        String id = fields.get("intUserMailSettingID");
        if (id == null || !accounts.containsKey(id)) {
            id = newId();
        }
        Map<String, String> a = pick(fields, ACCOUNT_FIELDS, true);
        a.put("intUserMailSettingID", id);
        accounts.put(id, a);
        if (defaultAccountId.isEmpty()) {
            defaultAccountId = id;
        }
        return id;
    }

    /** cmd 34. */
    synchronized boolean deleteAccount(String id) {
        if (accounts.remove(id) == null) {
            return false;
        }
        if (id.equals(defaultAccountId)) {
            defaultAccountId = "";
        }
        return true;
    }

    /** cmd 36. */
    synchronized boolean setDefaultAccount(String id) {
        if (!accounts.containsKey(id)) {
            return false;
        }
        defaultAccountId = id;
        return true;
    }

    synchronized List<Map<String, String>> accountList() {
        return new ArrayList<>(copy(accounts).values());
    }

    /** cmd 38: returns {strErr, intID}. */
    public synchronized String[] saveRule(Map<String, String> fields) {
        Map<String, String> r = pick(fields, RULE_FIELDS, true);
        String id = r.get("intID");
        boolean isNew = !rules.containsKey(id);
        for (Map<String, String> other : rules.values()) {
            if (!other.get("intID").equals(id)
                    && other.get("intAction").equals(r.get("intAction"))
                    && other.get("intTarget").equals(r.get("intTarget"))
                    && other.get("strMatchString").equalsIgnoreCase(r.get("strMatchString"))) {
                return new String[] {"errAlreadyHaveTheSameData", ""};
            }
        }
        if (isNew) {
            if (rules.size() >= RULE_LIMIT) {
                return new String[] {"errExceedLimitRuleNumber", ""};
            }
            id = newId();
            r.put("intID", id);
        }
        rules.put(id, r);
        return new String[] {"errOK", id};
    }

    /** cmd 40. */
    synchronized boolean deleteRule(String id) {
        return rules.remove(id) != null;
    }

    /** cmd 39. */
    synchronized List<Map<String, String>> ruleList(boolean includeAdmin) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : rules.values()) {
            if (includeAdmin || !"1".equals(r.get("intIsAdmin"))) {
                l.add(new LinkedHashMap<>(r));
            }
        }
        return l;
    }

    /** cmd 46: adds (empty, "-1" or unknown intId) or replaces a contact; returns its intId. */
    synchronized String saveContact(Map<String, String> fields) {
        Map<String, String> c = pick(fields, CONTACT_FIELDS, true);
        String id = c.get("intId");
        if (!contacts.containsKey(id)) {
            id = newId();
            c.put("intId", id);
        }
        contacts.put(id, c);
        return id;
    }

    /** cmd 47. */
    synchronized boolean deleteContact(String id) {
        return contacts.remove(id) != null;
    }

    /** cmd 48. */
    synchronized List<Map<String, String>> contactList() {
        return new ArrayList<>(copy(contacts).values());
    }

    /** cmd 49: one item the phone changed; returns the event's server id ("" for a delete of an unknown item). */
    synchronized String uploadEvent(String action, String uid, String serverId, Map<String, String> fields) {
        String id = eventIdsByUid.get(uid);
        if (id == null && serverId != null && events.containsKey(serverId)) {
            id = serverId;
        }
        if ("delete".equals(action)) {
            if (id == null) {
                return "";
            }
            eventIdsByUid.values().remove(id);
            events.remove(id);
            eventsAdded.remove(id);
            return id;
        }
        if (id == null) {
            id = newId();
        }
        events.put(id, pick(fields, EVENT_FIELDS, false));
        eventIdsByUid.put(uid, id);
        eventsAdded.remove(id);
        return id;
    }

    /**
     * cmd 50: the events to send, each with strAction and strServerId: those added on the server side since
     * the last download, or with full every event. All go as "add": nothing on this side modifies or deletes
     * an event, only the phone's own uploads do.
     */
    synchronized List<Map<String, String>> downloadEvents(boolean full) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String id : full ? new ArrayList<>(events.keySet()) : eventsAdded) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("strAction", "add");
            f.put("strServerId", id);
            f.putAll(events.get(id));
            l.add(f);
        }
        eventsAdded.clear();
        return l;
    }

    /** cmd 26. */
    public synchronized void putSettings(Map<String, String> values) {
        settings.putAll(values);
    }

    /** cmd 13. */
    synchronized void addTrash(List<String> ids) {
        trash.addAll(ids);
    }

    /** cmd 22. */
    synchronized void addErrorReport(Map<String, String> report) {
        errorReports.add(new LinkedHashMap<>(report));
    }

    /** cmd 32: true when this very mail (the same request) was already sent. */
    synchronized boolean alreadySent(String request) {
        return sent.contains(request);
    }

    synchronized void recordSent(String request) {
        sent.add(request);
    }

    /** cmd 53: true once for each rise of the mailbox's highest UID. */
    synchronized boolean announce(long highestUid) {
        if (highestUid <= announcedUid) {
            return false;
        }
        announcedUid = highestUid;
        return true;
    }

    synchronized void setAnnounced(long uid) {
        announcedUid = uid;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** The given keys of from; a missing one is "" with fillEmpty, else left out (event fields are optional). */
    private static Map<String, String> pick(Map<String, String> from, String[] keys, boolean fillEmpty) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            String v = from.get(k);
            if (v != null) {
                m.put(k, v);
            } else if (fillEmpty) {
                m.put(k, "");
            }
        }
        return m;
    }

    private static Map<String, Map<String, String>> copy(Map<String, Map<String, String>> m) {
        Map<String, Map<String, String>> c = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : m.entrySet()) {
            c.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return c;
    }
}
