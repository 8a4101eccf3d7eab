package stubs;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimePart;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for China Mobile's CMPOP mail server (the POP3 server of the client's CMPOP edition:
 * Pop3MailFetcher, PopMailClient, PopAccountLoginTask), serving the same GreenMail mailboxes as the plain
 * POP3 server. Commands: USER, PASS, STAT, UIDL, TOP, RETR, QUIT (RFC 1939), and the CMPOP extensions
 * {@code PROF UTF-8} (profile charset), {@code ERET uid} (the whole message by UID, multi-line like RETR) and
 * {@code ERET uid part DEFAULT} (one MIME part, decoded: "+OK len octets", len raw bytes, CRLF, "."). UIDs
 * are the mailbox UIDs GreenMail's own POP3 UIDL gives.
 */
final class CmpopServer {

    private final GreenMail greenMail;
    private ServerSocket server;

    CmpopServer(GreenMail greenMail) {
        this.greenMail = greenMail;
    }

    void start(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "cmpop-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cmpop-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(600000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            send(out, "+OK CMPOP stand-in ready");
            GreenMailUser user = null;
            String login = null;
            List<StoredMessage> messages = null;
            String line;
            while ((line = readLine(in)) != null) {
                String[] w = line.trim().split(" +");
                String cmd = w[0].toUpperCase();
                if (cmd.equals("QUIT")) {
                    send(out, "+OK bye");
                    return;
                } else if (cmd.equals("USER")) {
                    login = w.length > 1 ? w[1] : "";
                    user = null;
                    send(out, greenMail.getUserManager().getUser(login) != null ? "+OK" : "-ERR no such user");
                } else if (cmd.equals("PASS")) {
                    GreenMailUser u = login == null ? null : greenMail.getUserManager().getUser(login);
                    String pw = line.trim().length() > 5 ? line.trim().substring(5) : "";
                    if (u == null || !pw.equals(u.getPassword())) {
                        send(out, "-ERR invalid user or password");
                    } else {
                        user = u;
                        messages = inbox(user);
                        send(out, "+OK " + messages.size() + " messages");
                    }
                } else if (user == null) {
                    send(out, "-ERR not authenticated");
                } else if (cmd.equals("PROF")) {
                    send(out, w.length > 1 && w[1].equalsIgnoreCase("UTF-8") ? "+OK" : "-ERR unsupported profile");
                } else if (cmd.equals("STAT")) {
                    long size = 0;
                    for (StoredMessage m : messages) {
                        size += raw(m).length;
                    }
                    send(out, "+OK " + messages.size() + " " + size);
                } else if (cmd.equals("UIDL")) {
                    if (w.length > 1) {
                        StoredMessage m = byNumber(messages, w[1]);
                        send(out, m == null ? "-ERR no such message" : "+OK " + w[1] + " " + m.getUid());
                    } else {
                        send(out, "+OK");
                        for (int i = 0; i < messages.size(); i++) {
                            send(out, (i + 1) + " " + messages.get(i).getUid());
                        }
                        send(out, ".");
                    }
                } else if (cmd.equals("RETR") || cmd.equals("TOP")) {
                    StoredMessage m = w.length > 1 ? byNumber(messages, w[1]) : null;
                    int lines = -1;
                    if (cmd.equals("TOP")) {
                        try {
                            lines = Integer.parseInt(w[2]);
                        } catch (RuntimeException e) {
                            m = null;
                        }
                    }
                    if (m == null) {
                        send(out, "-ERR no such message");
                    } else {
                        sendMessage(out, raw(m), lines);
                    }
                } else if (cmd.equals("ERET")) {
                    StoredMessage m = w.length > 1 ? byUid(messages, w[1]) : null;
                    if (m == null) {
                        send(out, "-ERR NO SUCH MESSAGE");
                    } else if (w.length == 2) {
                        sendMessage(out, raw(m), -1);
                    } else {
                        sendPart(out, m, w[2], w.length > 3 ? w[3] : "DEFAULT");
                    }
                } else {
                    send(out, "-ERR unknown command");
                }
            }
        } catch (IOException | MessagingException | RuntimeException e) {
            System.out.println("[cmpop] " + e);
        }
    }

    private List<StoredMessage> inbox(GreenMailUser user) {
        try {
            MailFolder f = greenMail.getManagers().getImapHostManager().getInbox(user);
            return new ArrayList<>(f.getNonDeletedMessages());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static StoredMessage byNumber(List<StoredMessage> messages, String number) {
        try {
            int n = Integer.parseInt(number);
            return n >= 1 && n <= messages.size() ? messages.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static StoredMessage byUid(List<StoredMessage> messages, String uid) {
        for (StoredMessage m : messages) {
            if (String.valueOf(m.getUid()).equals(uid)) {
                return m;
            }
        }
        return null;
    }

    private static byte[] raw(StoredMessage m) throws IOException, MessagingException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        m.getMimeMessage().writeTo(b);
        return b.toByteArray();
    }

    /** "+OK", the message (headers, and with bodyLines >= 0 only that many body lines), dot-stuffed, ".". */
    private static void sendMessage(OutputStream out, byte[] raw, int bodyLines) throws IOException {
        send(out, "+OK " + raw.length + " octets");
        String[] lines = new String(raw, StandardCharsets.ISO_8859_1).split("\r?\n", -1);
        int count = lines.length;
        if (count > 0 && lines[count - 1].isEmpty()) {
            count--;
        }
        boolean inBody = false;
        int sentBody = 0;
        for (int i = 0; i < count; i++) {
            String l = lines[i];
            if (inBody && bodyLines >= 0 && sentBody++ >= bodyLines) {
                break;
            }
            if (!inBody && l.isEmpty()) {
                inBody = true;
            }
            send(out, l.startsWith(".") ? "." + l : l);
        }
        send(out, ".");
    }

    /** ERET uid part type: the part's decoded bytes. */
    private static void sendPart(OutputStream out, StoredMessage m, String partId, String type)
            throws IOException, MessagingException {
        Part p = findPart(m.getMimeMessage(), "", partId);
        if (p == null) {
            send(out, "-ERR NO SUCH MESSAGE");
            return;
        }
        if (!type.equalsIgnoreCase("DEFAULT") || p.isMimeType("multipart/*")) {
            send(out, "-ERR ERROR FILE FORMAT");
            return;
        }
        byte[] data;
        try (InputStream in = p.getInputStream()) {
            data = in.readAllBytes();
        }
        send(out, "+OK " + data.length + " octets");
        out.write(data);
        send(out, "");
        send(out, ".");
    }

    /**
     * The part named by id: its Content-ID (angle brackets optional), its section number ("1", "2.1", as
     * IMAP numbers them; "1" is the body of a single-part message) or its file name.
     */
    private static Part findPart(Part p, String section, String id) throws MessagingException, IOException {
        if (!section.isEmpty() && matches(p, section, id)) {
            return p;
        }
        if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart child = mp.getBodyPart(i);
                Part found = findPart(child, section.isEmpty() ? "" + (i + 1) : section + "." + (i + 1), id);
                if (found != null) {
                    return found;
                }
            }
        } else if (section.isEmpty() && matches(p, "1", id)) {
            return p;
        }
        return null;
    }

    private static boolean matches(Part p, String section, String id) throws MessagingException {
        String cid = p instanceof MimePart mp ? mp.getContentID() : null;
        if (cid != null && cid.replaceAll("^<|>$", "").equals(id.replaceAll("^<|>$", ""))) {
            return true;
        }
        return section.equals(id) || id.equals(p.getFileName());
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** One line without its CR LF (ISO-8859-1); null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }
}
