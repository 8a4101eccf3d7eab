package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

/**
 * The transport of a synchronization: one connection to the gateway (ServerProtocol),
 * one request, then its replies.
 */
public class SyncSender {

    private ServerProtocol server;

    /** The session came from the stores: the email client has not started (MIDletHandTest). */
    public static boolean storedSession;

    public SyncSender() {
        loadSession();
    }

    /**
     * Loads the stored login session (AES key, phone and gateway list) when the email client has not,
     * as in MIDletHandTest, which never runs the client's start.
     */
    public static void loadSession() {
        // This only runs while no AES key is loaded, so a session the email client already holds
        // is kept. Once set, storedSession is never cleared here.
        if (MIDletEmailClient.aesKey == null) {
            storedSession = true;
            MIDletEmailClient.aesKey = Preferences.get(Preferences.AES_KEY);
            MIDletEmailClient.phoneNumber = Preferences.get(Preferences.phoneKey);
            // reloadIpList steps the client's start gauge, which this MIDlet has not made
            ProgressGauge.create("", 1);
            GatewayIpManager.getInstance().reloadIpList();
        }
    }

    /** Connects to the gateway and sends the request; false if either fails. */
    public boolean send(Hashtable args, int command) {
        // Each send opens a new ServerProtocol, and receive and close use it. Calling either
        // before the first send fails on a null server.
        server = new ServerProtocol();
        // The && stops early, so the command is never sent when the login fails.
        return server.login() && server.sendCommandArg(ServerProtocol.encodeHashtable(args), command);
    }

    /** The next reply; throws at the end of the stream. */
    public String receive() throws Exception {
        return server.receive();
    }

    public void close() {
        server.close();
    }
}
