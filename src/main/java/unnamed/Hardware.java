package unnamed;

import java.util.Vector;

/**
 * 手機端收信：伺服器類型 2 以 POP3 (PopSettingForm 的設定，Pop3Mailbox) 收信，類型 3 以每個 CMPOP 信箱帳號
 * (Pop3MailFetcher) 收信。每次收信在背景執行：登入、逐封取回新郵件存入當日的收件匣並記下其 UID、結束連線，
 * 然後更新主選單並顯示新郵件提醒。
 */
public class Hardware implements Runnable {
    private static final Object lock = new Object();
    private static boolean running;
    private static boolean again;
    private static boolean released;

    private Hardware() {
    }

    /**
     * 收信來源已設定。
     */
    public static boolean isAvailable() {
        // Server type 3 needs at least one stored CMPOP account; any other type needs a non-empty
        // server address.
        if (isCmpop()) {
            return BlobStore.listRecordIds("CMPOPAccountSetting").size() > 0;
        }
        return !"".equals(Preferences.get(PopSettingForm.serverIpKey));
    }

    public static void activate() {
        // Clearing released first matters: a release left over from before would otherwise stop
        // this reception at once.
        released = false;
        receive();
    }

    /**
     * 1：伺服器通知有新郵件。
     */
    public static void alert(int event) {
        // Only event 1 starts reception, and never after a release or without a configured source.
        if (event == 1 && !released && isAvailable()) {
            receive();
        }
    }

    public static void release() {
        released = true;
    }

    public static void setServerType(int type) {
        Preferences.put(PopSettingForm.serverTypeKey, String.valueOf(type));
    }

    private static boolean isCmpop() {
        return "3".equals(Preferences.get(PopSettingForm.serverTypeKey));
    }

    // 收信中再收到通知時，結束後再收一次
    private static void receive() {
        synchronized (lock) {
            if (running) {
                again = true;
                return;
            }
            // Set under the lock, so at most one background task runs; later calls only ask for
            // another pass.
            running = true;
        }
        new AsyncTask(new Hardware()).execute();
    }

    public void run() {
        MailRecord newest = null;
        // Passes repeat while notifications arrived during the previous pass; the alert shows the
        // newest mail from all passes.
        for (;;) {
            MailRecord mail = receivePass();
            if (mail != null) {
                newest = mail;
            }
            synchronized (lock) {
                // The flags are cleared under the same lock that receive checks, so a notification
                // after this point starts a new task instead of being lost.
                if (!again || released) {
                    again = false;
                    running = false;
                    break;
                }
                again = false;
            }
        }

        MainMenu.refreshMenu();
        if (newest != null) {
            UiAlerts.newMail = newest;
            UiAlerts.showNewEmailAlert(LocalizedStrings.get("寄件者") + ": " + newest.getSenderName() + "\n"
                    + LocalizedStrings.get("主旨") + ": " + newest.get("strSubject"), true);
        }
    }

    private static MailRecord receivePass() {
        if (!isCmpop()) {
            return receiveFrom(new Pop3Mailbox(null));
        }
        MailRecord newest = null;
        Vector ids = BlobStore.listRecordIds("CMPOPAccountSetting");
        // released is checked between accounts, so after a release the next account is not
        // connected.
        for (int i = 0; i < ids.size() && !released; i++) {
            MailRecord mail = receiveFrom(new Pop3MailFetcher(((Integer) ids.elementAt(i)).intValue(), null));
            if (mail != null) {
                newest = mail;
            }
        }
        return newest;
    }

    /**
     * @return 最後存入的新郵件，沒有新郵件時為 null
     */
    private static MailRecord receiveFrom(Pop3Mailbox source) {
        MailRecord newest = null;
        try {
            if ("errOK".equals(source.connect())) {
                while (!released) {
                    Vector item = source.fetchNextMail();
                    String code = (String) item.elementAt(0);
                    // Other codes, such as an expired or failed message, store nothing, and the
                    // loop moves on to the next message.
                    if ("errFinish".equals(code) || "errNotConnected".equals(code)) {
                        break;
                    }
                    if ("errOK".equals(code)) {
                        MailRecord mail = (MailRecord) item.elementAt(1);
                        // 儲存空間不足：停止，未存的郵件下次再收
                        if (MailStorage.storeMail(DataStore.dateKey(mail), mail) == -1) {
                            break;
                        }
                        // The UID is recorded only after the mail is stored, so a mail that was
                        // not stored is fetched again next time.
                        source.markSeen(new String[] { mail.get("strMailID") });
                        newest = mail;
                    }
                }
            }
        } catch (Exception e) {
            DebugConsole.log("[Hardware/receive] e = " + e);
        } finally {
            // A failed login has already closed the connection, so close is called only while
            // still connected.
            if (source.connection.connected) {
                source.close();
            }
        }
        return newest;
    }
}
