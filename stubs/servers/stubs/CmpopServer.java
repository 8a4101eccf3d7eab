// Stand-in for China Mobile's CMPOP mail server (POP3 with PROF and ERET), over GreenMail's mailboxes.
package stubs;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for China Mobile's CMPOP mail server (the POP3 server of the client's CMPOP edition:
 * Pop3MailFetcher, PopMailClient, PopAccountLoginTask), serving the same GreenMail mailboxes as the plain
 * POP3 server. Commands: USER, PASS, STAT, UIDL, QUIT (RFC 1939), and the CMPOP extensions
 * {@code PROF UTF-8} (profile charset), {@code ERET uid} (the whole message by UID, multi-line like RETR) and
 * {@code ERET uid part DEFAULT} (one MIME part by section number, decoded: "+OK len octets", len raw bytes,
 * CRLF, "."). UIDs are the mailbox UIDs GreenMail's own POP3 UIDL gives.
 */
final class CmpopServer extends SocketServer {

    private final GreenMail greenMail;

    CmpopServer(GreenMail greenMail) {
        super("cmpop");
        this.greenMail = greenMail;
    }

    @Override
    void serve(Socket s) throws IOException, MessagingException {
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
                // USER after login drops the authentication; RFC 1939 allows USER only before
                // login.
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
                send(out, "+OK");
                for (int i = 0; i < messages.size(); i++) {
                    send(out, (i + 1) + " " + messages.get(i).getUid());
                }
                send(out, ".");
            } else if (cmd.equals("ERET")) {
                StoredMessage m = w.length > 1 ? byUid(messages, w[1]) : null;
                if (m == null) {
                    send(out, "-ERR NO SUCH MESSAGE");
                } else if (w.length == 2) {
                    sendMessage(out, raw(m));
                } else {
                    sendPart(out, m, w[2], w.length > 3 ? w[3] : "DEFAULT");
                }
            } else {
                send(out, "-ERR unknown command");
            }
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

    /** "+OK", the message dot-stuffed, ".". */
    private static void sendMessage(OutputStream out, byte[] raw) throws IOException {
        send(out, "+OK " + raw.length + " octets");
        String[] lines = new String(raw, StandardCharsets.ISO_8859_1).split("\r?\n", -1);
        int count = lines.length;
        if (count > 0 && lines[count - 1].isEmpty()) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            send(out, lines[i].startsWith(".") ? "." + lines[i] : lines[i]);
        }
        send(out, ".");
    }

    /** ERET uid part type: the part's decoded bytes. */
    private static void sendPart(OutputStream out, StoredMessage m, String partId, String type)
            throws IOException, MessagingException {
        Part p = section(m.getMimeMessage(), partId);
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

    /** The part of this section number ("1", "2.1": the client's MimePart.getContentId), or null. */
    private static Part section(Part p, String number) throws MessagingException, IOException {
        for (String n : number.split("\\.")) {
            int i;
            try {
                i = Integer.parseInt(n);
            } catch (NumberFormatException e) {
                return null;
            }
            if (!p.isMimeType("multipart/*")) {
                return null;
            }
            Multipart mp = (Multipart) p.getContent();
            if (i < 1 || i > mp.getCount()) {
                return null;
            }
            p = mp.getBodyPart(i - 1);
        }
        return p;
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
