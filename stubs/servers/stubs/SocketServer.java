// Part of the stand-in servers (gateway, management server, CMPOP POP3): the listening side they share.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listening side the stand-in servers share (the gateway, the management server, the CMPOP server):
 * each connection is served on its own daemon thread and closed after {@link #serve}; {@link #stop()}
 * closes the listening socket and the connections still open.
 */
abstract class SocketServer {

    private final String name;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    SocketServer(String name) {
        this.name = name;
    }

    /** Serves one connection; it is closed afterwards. */
    abstract void serve(Socket s) throws Exception;

    void start(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        daemon(name + "-accept", () -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(name + "-conn", () -> connection(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void connection(Socket s) {
        open.add(s);
        try (s) {
            serve(s);
        } catch (Exception e) {
            log("connection ended: " + e);
        } finally {
            open.remove(s);
        }
    }

    void log(String line) {
        System.out.println("[" + name + "] " + line);
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One line without its CR LF (ISO-8859-1); null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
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
