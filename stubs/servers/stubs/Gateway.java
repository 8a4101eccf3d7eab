// Stand-in for the push-email gateway (protocol: stubs/PROTOCOL.md), handing mail to GreenMail.
package stubs;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import jakarta.mail.Address;
import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.SendFailedException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the push-email gateway (the carrier's "Cameo" push-mail server the client's ServerProtocol
 * talks to, default port 10013). It speaks shared/gateway-protocol.md with the numbers of stubs/PROTOCOL.md:
 * frames [int32 length][AES-CBC/PKCS5, zero IV], request = command byte + UTF-8 "phone\0data", reply = UTF-8
 * of eight \u0001 + body. It keeps its users' state in {@link GatewayUser} and does the real work: mail is
 * sent through the SMTP server, read from and deleted in the user's mailbox on the POP3 server (GreenMail),
 * and new mail there is pushed (cmd 53).
 */
public final class Gateway extends SocketServer {

    private static final String MARK = "\u0001".repeat(8);
    private static final String SUPPORT_TYPES = ".txt,.doc,.jpg,.gif,.bmp,.png,.pdf,.html,.htm,.ppt,.xls";
    private static final Object EOF = new Object();

    private final byte[] key;
    private final GreenMail greenMail;
    private final String smtpHost;
    private final int smtpPort;
    private final Map<String, GatewayUser> users = new ConcurrentHashMap<>();
    /** Commands whose next reply goes out under another key (spoilNextReply), and whether this thread's does. */
    private final Set<Integer> spoiled = ConcurrentHashMap.newKeySet();
    private final ThreadLocal<Boolean> spoiling = ThreadLocal.withInitial(() -> false);

    Gateway(byte[] key, GreenMail greenMail, String smtpHost, int smtpPort) {
        super("gateway");
        this.key = key.clone();
        this.greenMail = greenMail;
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
    }

    /** Test fault: the next reply to this command is encrypted with another key, so the client cannot decrypt it. */
    public void spoilNextReply(int cmd) {
        spoiled.add(cmd);
    }

    /** The user of this phone number, or null. */
    public GatewayUser user(String phone) {
        return users.get(phone);
    }

    void addUser(GatewayUser user) {
        user.setAnnounced(highestUid(user));
        users.put(user.phone, user);
    }

    // ---- connection and framing ----

    @Override
    void serve(Socket s) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        byte[] frame;
        // One request after another until the client closes (or a command ends the connection).
        while ((frame = readFrame(in)) != null) {
            if (!handle(new Request(frame), s, in, out)) {
                break;
            }
        }
    }

    /** One decrypted frame, or null at the end of the stream. */
    private byte[] readFrame(DataInputStream in) throws IOException, GeneralSecurityException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length <= 0 || length > (16 << 20)) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private void reply(DataOutputStream out, String body) throws IOException {
        byte[] plain = (MARK + body).getBytes(StandardCharsets.UTF_8);
        byte[] data;
        try {
            Cipher c = cipher(Cipher.ENCRYPT_MODE);
            if (spoiling.get()) {
                byte[] other = key.clone();
                other[0] ^= 1;
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(other, "AES"), new IvParameterSpec(new byte[16]));
            }
            data = c.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    private void replyKv(DataOutputStream out, Map<String, String> kv) throws IOException {
        reply(out, kv(kv));
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    /** A request: command byte, then UTF-8 "phone\0data". */
    private static final class Request {
        final int cmd;
        final String phone;
        final String data;

        Request(byte[] plain) {
            cmd = plain.length > 0 ? plain[0] : -1;
            String text = plain.length > 1 ? new String(plain, 1, plain.length - 1, StandardCharsets.UTF_8) : "";
            int zero = text.indexOf('\0');
            phone = zero < 0 ? text : text.substring(0, zero);
            data = zero < 0 ? "" : text.substring(zero + 1);
        }

        Map<String, String> kv() {
            return parseKv(data);
        }
    }

    /** KV body: key\u0001value items joined by \0; items without exactly two parts are skipped. */
    static Map<String, String> parseKv(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String item : s.split("\0", -1)) {
            String[] kv = item.split("\u0001", -1);
            if (kv.length == 2) {
                m.put(kv[0], kv[1]);
            }
        }
        return m;
    }

    static String kv(Map<String, String> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (b.length() > 0) {
                b.append('\0');
            }
            b.append(e.getKey()).append('\u0001').append(clean(e.getValue()));
        }
        return b.toString();
    }

    /** A value the client can carry: no \0 or \1 (its separators), no 4-byte UTF-8 (its decoder lacks them). */
    private static String clean(String v) {
        if (v == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(v.length());
        v.codePoints().forEach(c -> {
            if (c == 0 || c == 1) {
                b.append(' ');
            } else if (c > 0xFFFF) {
                b.append('?');
            } else {
                b.append((char) c);
            }
        });
        return b.toString();
    }

    private static Map<String, String> err(String code) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("strErr", code);
        return m;
    }

    // ---- commands ----

    /** Runs one request; false when the connection must now be closed (streams end by closing). */
    private boolean handle(Request r, Socket s, DataInputStream in, DataOutputStream out) throws IOException {
        spoiling.set(spoiled.remove(r.cmd));
        GatewayUser u = users.get(r.phone);
        log("cmd " + r.cmd + " from " + r.phone + (u == null ? " (unknown phone)" : ""));
        if (u == null) {
            // Only a login comes from a phone the management server does not know (with the JAD's
            // isNeedToConnectManagementServer: 0); anything else from it just ends the connection.
            if (r.cmd != 44 && r.cmd != 45) {
                return false;
            }
            replyKv(out, err("errWrongPhoneNumber"));
            return true;
        }
        Map<String, String> kv = r.kv();
        switch (r.cmd) {
            case 13 -> reply(out, deleteMails(u, r.data));
            case 17 -> {
                int zero = r.data.indexOf('\0');
                String oldPw = zero < 0 ? r.data : r.data.substring(0, zero);
                String newPw = zero < 0 ? "" : r.data.substring(zero + 1);
                reply(out, u.changePassword(oldPw, newPw) ? "errOK" : "errOldPasswordNotCorrect");
            }
            case 22 -> {
                u.addErrorReport(kv);
                reply(out, "errOK");
            }
            case 25 -> {
                Map<String, String> m = err("errOK");
                m.putAll(u.settings());
                replyKv(out, m);
            }
            case 26 -> {
                u.putSettings(kv);
                reply(out, "errOK");
            }
            case 30 -> reply(out, readMail(u, r.data));
            case 32 -> reply(out, sendMail(u, r.data, kv));
            case 34 -> replyKv(out, err(u.deleteAccount(get(kv, "intUserMailSettingID")) ? "errOK" : "errFail"));
            case 36 -> replyKv(out, err(u.setDefaultAccount(get(kv, "intDefaultMailSettingId")) ? "errOK" : "errFail"));
            case 38 -> {
                String[] res = u.saveRule(kv);
                Map<String, String> m = err(res[0]);
                m.put("intID", res[1]);
                replyKv(out, m);
            }
            case 39 -> {
                for (Map<String, String> rule : u.ruleList("1".equals(kv.get("intIncludeAdmin")))) {
                    replyKv(out, rule);
                }
                return false;
            }
            case 40 -> replyKv(out, err(u.deleteRule(get(kv, "intID")) ? "errOK" : "errFail"));
            case 41 -> {
                Map<String, String> m = err("errOK");
                m.put("lstSupportType", SUPPORT_TYPES);
                replyKv(out, m);
            }
            case 42 -> {
                for (Map<String, String> account : u.accountList()) {
                    Map<String, String> m = err("errOK");
                    m.putAll(account);
                    replyKv(out, m);
                }
                return false;
            }
            case 43 -> {
                Map<String, String> m = err("errOK");
                m.put("intUserMailSettingID", u.saveAccount(kv));
                replyKv(out, m);
            }
            case 44, 45 -> replyKv(out, login(u, kv));
            case 46 -> {
                Map<String, String> m = err("errOK");
                m.put("intId", u.saveContact(kv));
                replyKv(out, m);
            }
            case 47 -> replyKv(out, err(u.deleteContact(get(kv, "intId")) ? "errOK" : "errFail"));
            case 48 -> {
                for (Map<String, String> contact : u.contactList()) {
                    replyKv(out, contact);
                }
                return false;
            }
            case 49 -> {
                Map<String, String> m = err("errOK");
                m.put("strServerId", u.uploadEvent(get(kv, "strAction"), get(kv, "strUid"),
                        kv.get("strServerId"), kv));
                replyKv(out, m);
            }
            case 50 -> {
                for (Map<String, String> event : u.downloadEvents("1".equals(kv.get("isFullSync")))) {
                    replyKv(out, event);
                }
                return false;
            }
            case 53 -> {
                push(u, kv, s, in, out);
                return false;
            }
            default -> reply(out, "errFail");
        }
        return true;
    }

    private static String get(Map<String, String> kv, String key) {
        String v = kv.get(key);
        return v == null ? "" : v;
    }

    /** cmd 44/45. */
    private Map<String, String> login(GatewayUser u, Map<String, String> kv) {
        if (!u.passwordMatches(get(kv, "strPassword"))) {
            return err("errWrongPassword");
        }
        Map<String, String> m = err("errOK");
        m.put("strAesKey", new String(key, StandardCharsets.US_ASCII));
        m.put("intIsNoEmailAccount", u.hasAccount() ? "0" : "1");
        return m;
    }

    // ---- the mailbox on the POP3 server ----

    private MailFolder inbox(GatewayUser u) {
        GreenMailUser gu = greenMail.getUserManager().getUser(u.mailLogin);
        if (gu == null) {
            return null;
        }
        try {
            return greenMail.getManagers().getImapHostManager().getInbox(gu);
        } catch (Exception e) {
            return null;
        }
    }

    private long highestUid(GatewayUser u) {
        MailFolder f = inbox(u);
        long max = 0;
        if (f != null) {
            for (StoredMessage m : f.getNonDeletedMessages()) {
                max = Math.max(max, m.getUid());
            }
        }
        return max;
    }

    private StoredMessage message(GatewayUser u, String uid) {
        MailFolder f = inbox(u);
        if (f == null) {
            return null;
        }
        for (StoredMessage m : f.getNonDeletedMessages()) {
            if (String.valueOf(m.getUid()).equals(uid.trim())) {
                return m;
            }
        }
        return null;
    }

    /** cmd 13: data "[id,id,]"; the mails with these UIDs are deleted from the mailbox. */
    private String deleteMails(GatewayUser u, String data) {
        String list = data.trim();
        if (list.startsWith("[")) {
            list = list.substring(1);
        }
        if (list.endsWith("]")) {
            list = list.substring(0, list.length() - 1);
        }
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        MailFolder f = inbox(u);
        if (f != null) {
            Set<String> wanted = new HashSet<>(ids);
            for (StoredMessage m : f.getNonDeletedMessages()) {
                if (wanted.contains(String.valueOf(m.getUid()))) {
                    m.setFlag(Flags.Flag.DELETED, true);
                }
            }
            try {
                f.expunge();
            } catch (Exception e) {
                return "errFail";
            }
        }
        u.addTrash(ids);
        return "errOK";
    }

    /** cmd 30: data = the mail's UID in the user's mailbox. */
    private String readMail(GatewayUser u, String uid) {
        StoredMessage sm = message(u, uid);
        if (sm == null) {
            return "errFail";
        }
        try {
            MimeMessage mm = sm.getMimeMessage();
            Map<String, String> m = new LinkedHashMap<>();
            m.put("intUserMailSettingID", u.mailboxAccountId());
            m.put("strReceiver", addresses(mm.getRecipients(Message.RecipientType.TO)));
            m.put("strCC", addresses(mm.getRecipients(Message.RecipientType.CC)));
            String body = text(mm);
            m.put("strBody", body == null ? "" : body.replace("\r\n", "\n"));
            return kv(m);
        } catch (MessagingException | IOException e) {
            log("cmd 30: " + e);
            return "errFail";
        }
    }

    private static String addresses(Address[] list) {
        if (list == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Address a : list) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(a instanceof InternetAddress ia ? ia.toUnicodeString() : a.toString());
        }
        return b.toString();
    }

    /** The first text part that is not an attachment (text/plain preferred within a multipart). */
    private static String text(Part p) throws MessagingException, IOException {
        if (p.isMimeType("text/*")) {
            return Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition()) ? null : String.valueOf(p.getContent());
        }
        if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            String other = null;
            for (int i = 0; i < mp.getCount(); i++) {
                Part child = mp.getBodyPart(i);
                String t = text(child);
                if (t != null && child.isMimeType("text/plain")) {
                    return t;
                }
                if (other == null) {
                    other = t;
                }
            }
            return other;
        }
        return null;
    }

    /** cmd 32: the mail goes to the SMTP server, from the account's address, with its SMTP login. */
    private String sendMail(GatewayUser u, String request, Map<String, String> kv) {
        if (u.alreadySent(request)) {
            return "errAlreadyHaveTheSameData";
        }
        Map<String, String> account = u.account(get(kv, "intUserMailSettingID"));
        String from = u.mailAddress;
        String login = u.mailLogin;
        String password = u.mailPassword;
        boolean auth = true;
        if (account != null) {
            from = or(account.get("strEmailAddress"), from);
            login = or(account.get("strSmtpAccount"), or(account.get("strMailAccount"), login));
            password = or(account.get("strSmtpPassword"), or(account.get("strMailPassword"), password));
            auth = !"0".equals(account.get("strEnableAuthentication"));
        }
        Properties p = new Properties();
        p.setProperty("mail.smtp.host", smtpHost);
        p.setProperty("mail.smtp.port", String.valueOf(smtpPort));
        p.setProperty("mail.smtp.auth", String.valueOf(auth));
        p.setProperty("mail.smtp.connectiontimeout", "10000");
        p.setProperty("mail.smtp.timeout", "30000");
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        try {
            m.setFrom(new InternetAddress(from, true));
        } catch (MessagingException e) {
            return "errSMTPSenderInvalid";
        }
        try {
            int count = 0;
            count += recipients(m, Message.RecipientType.TO, get(kv, "strReceiver"));
            count += recipients(m, Message.RecipientType.CC, get(kv, "strCC"));
            count += recipients(m, Message.RecipientType.BCC, get(kv, "strBCC"));
            if (count == 0) {
                return "errSMTPRecipientInvalid";
            }
        } catch (MessagingException e) {
            return "errSMTPRecipientInvalid";
        }
        try {
            m.setSubject(get(kv, "strSubject"), "UTF-8");
            m.setText(get(kv, "strBody"), "UTF-8");
            m.setSentDate(new Date());
        } catch (MessagingException e) {
            return "errSMTPMailDataInvalid";
        }
        try {
            if (auth) {
                Transport.send(m, login, password);
            } else {
                Transport.send(m);
            }
        } catch (SendFailedException e) {
            log("cmd 32: " + e);
            Address[] bad = e.getInvalidAddresses();
            return bad != null && bad.length > 0 ? "errSMTPRecipientInvalid" : "errFail";
        } catch (MessagingException e) {
            log("cmd 32: " + e);
            return "errFail";
        }
        u.recordSent(request);
        return "errOK";
    }

    /** Adds the addresses of a list split on ',' or ';'; returns how many. */
    private static int recipients(MimeMessage m, Message.RecipientType type, String list) throws AddressException,
            MessagingException {
        String l = list.replace(';', ',').replace('\n', ' ').trim();
        if (l.isEmpty()) {
            return 0;
        }
        InternetAddress[] a = InternetAddress.parse(l, true);
        for (InternetAddress one : a) {
            one.validate();
        }
        m.setRecipients(type, a);
        return a.length;
    }

    private static String or(String v, String fallback) {
        return v == null || v.isEmpty() ? fallback : v;
    }

    /**
     * cmd 53: errOK at once; errHasNewMail when the mailbox's highest UID rises (mail that came while no push
     * connection was open is announced on the next one); errOK to every 53 the client sends again on the same
     * connection; closed intTimeout seconds after the first request.
     */
    private void push(GatewayUser u, Map<String, String> kv, Socket s, DataInputStream in, DataOutputStream out)
            throws IOException {
        int timeout;
        try {
            timeout = Integer.parseInt(get(kv, "intTimeout").trim());
        } catch (NumberFormatException e) {
            timeout = 300;
        }
        long deadline = System.currentTimeMillis() + timeout * 1000L;
        BlockingQueue<Object> requests = new LinkedBlockingQueue<>();
        daemon("gateway-push-reader", () -> {
            try {
                byte[] frame;
                while ((frame = readFrame(in)) != null) {
                    requests.add(frame);
                }
            } catch (IOException | GeneralSecurityException ignored) {
            }
            requests.add(EOF);
        });

        replyKv(out, err("errOK"));
        while (System.currentTimeMillis() < deadline) {
            Object next;
            try {
                next = requests.poll(250, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (next == EOF) {
                return;
            }
            if (next != null) {
                Request again = new Request((byte[]) next);
                log("cmd " + again.cmd + " from " + again.phone + " (push connection)");
                replyKv(out, err(again.cmd == 53 ? "errOK" : "errFail"));
            }
            if (!s.isClosed() && u.announce(highestUid(u))) {
                replyKv(out, err("errHasNewMail"));
            }
        }
    }
}
