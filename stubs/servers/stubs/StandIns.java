// Stand-in servers: starts the gateway, management server, GreenMail POP3/SMTP and CMPOP POP3 on loopback.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Starts the stand-ins for the servers the phone client talks to, all on loopback:
 * <ul>
 * <li>the push-email gateway ({@link Gateway}, 127.0.0.1:10013),</li>
 * <li>the management server's gateway-list lookup ({@link ManagementServer}, HTTP 127.0.0.1:10080),</li>
 * <li>the user's mail server: GreenMail POP3 127.0.0.1:110 and SMTP 127.0.0.1:25 (the client's SmtpClient
 * dials port 25 of the POP3 host; SMTP AUTH LOGIN works with the mailbox login),</li>
 * <li>the CMPOP POP3 server ({@link CmpopServer}, 127.0.0.1:10110) over the same mailboxes.</li>
 * </ul>
 * The one user (phone, password, mailbox) comes from stubs/standins.properties, another file named as the
 * first argument, or {@code key=value} arguments. {@link #start(Properties)} is what the job tests call; the
 * returned handle stops everything and gives the mail server and the gateway's state.
 */
public final class StandIns {

    private final GreenMail greenMail;
    private final Gateway gateway;
    private final GatewayUser user;
    private final ManagementServer management;
    private final CmpopServer cmpop;

    private StandIns(GreenMail greenMail, Gateway gateway, GatewayUser user, ManagementServer management,
                     CmpopServer cmpop) {
        this.greenMail = greenMail;
        this.gateway = gateway;
        this.user = user;
        this.management = management;
        this.cmpop = cmpop;
    }

    /** The settings used where a property is not given: stubs/standins.properties. */
    public static Properties defaults() {
        try {
            return load(Path.of("stubs/standins.properties"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** Starts every stand-in; properties not given take {@link #defaults()}. */
    public static StandIns start(Properties given) throws IOException {
        Properties p = defaults();
        p.putAll(given);
        String host = p.getProperty("host");
        int pop3Port = Integer.parseInt(p.getProperty("pop3.port"));
        int smtpPort = Integer.parseInt(p.getProperty("smtp.port"));
        int gatewayPort = Integer.parseInt(p.getProperty("gateway.port"));
        int managementPort = Integer.parseInt(p.getProperty("management.port"));
        int cmpopPort = Integer.parseInt(p.getProperty("cmpop.port"));

        GreenMail greenMail = new GreenMail(new ServerSetup[] {
                new ServerSetup(smtpPort, host, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(pop3Port, host, ServerSetup.PROTOCOL_POP3)});
        greenMail.start();
        greenMail.setUser(p.getProperty("mail.address"), p.getProperty("mail.login"),
                p.getProperty("mail.password"));

        GatewayUser user = new GatewayUser(p.getProperty("phone"), p.getProperty("password"),
                p.getProperty("mail.address"), p.getProperty("mail.login"), p.getProperty("mail.password"),
                host, pop3Port, smtpPort, !"0".equals(p.getProperty("mail.account")));
        Gateway gateway = new Gateway(aesKey(p.getProperty("aes.key.file")), greenMail, host, smtpPort);
        gateway.addUser(user);
        CmpopServer cmpop = new CmpopServer(greenMail);
        ManagementServer management = new ManagementServer(phone -> gateway.user(phone) != null,
                host + ":" + gatewayPort);
        try {
            gateway.start(host, gatewayPort);
            management.start(host, managementPort);
            cmpop.start(host, cmpopPort);
        } catch (IOException e) {
            gateway.stop();
            management.stop();
            cmpop.stop();
            greenMail.stop();
            throw e;
        }
        System.out.println("gateway     " + host + ":" + gatewayPort + "  push-email gateway, user "
                + user.phone + " / " + user.password());
        System.out.println("management  " + host + ":" + managementPort + "  gateway-list lookup (HTTP)");
        System.out.println("pop3        " + host + ":" + pop3Port + "  GreenMail POP3, mailbox "
                + user.mailLogin + " / " + user.mailPassword + " <" + user.mailAddress + ">");
        System.out.println("smtp        " + host + ":" + smtpPort + "  GreenMail SMTP (AUTH LOGIN)");
        System.out.println("cmpop       " + host + ":" + cmpopPort + "  CMPOP POP3 (PROF, ERET)");
        return new StandIns(greenMail, gateway, user, management, cmpop);
    }

    /** The AES key: the text of the file keeping 0x21-0x7E. */
    static byte[] aesKey(String file) throws IOException {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        for (byte b : Files.readAllBytes(Path.of(file))) {
            if (b >= 0x21 && b <= 0x7E) {
                key.write(b);
            }
        }
        return key.toByteArray();
    }

    public void stop() {
        management.stop();
        gateway.stop();
        cmpop.stop();
        greenMail.stop();
    }

    /** The POP3/SMTP mail server: deliver mail into the user's mailbox, read what was sent. */
    public GreenMail greenMail() {
        return greenMail;
    }

    /** The gateway, for the state of a user by phone number. */
    public Gateway gateway() {
        return gateway;
    }

    /** The gateway's state for the configured user. */
    public GatewayUser user() {
        return user;
    }

    /**
     * Starts the stand-ins and runs until killed. Arguments: an optional properties file (over
     * stubs/standins.properties), then optional key=value settings.
     */
    public static void main(String[] args) throws Exception {
        int first = args.length > 0 && !args[0].contains("=") ? 1 : 0;
        Properties p = first == 1 ? load(Path.of(args[0])) : new Properties();
        for (int i = first; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("expected key=value: " + args[i]);
            }
            p.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        StandIns s = start(p);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
