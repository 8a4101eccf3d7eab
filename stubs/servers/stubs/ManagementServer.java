// Stand-in for the management server's gateway-list lookup (HTTP).
package stubs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the management server that tells a phone which push-email gateways serve it (the
 * gateway-list lookup of shared/gateway-protocol.md P8, the client's GatewayIpManager / SocketHttpClient).
 * Plain HTTP/1.0: request {@code POST / HTTP/1.0}, Content-Length, body UTF-8
 * {@code strKey\u0001KEY\0strPhoneNumber\u0001phone}; reply 200 with body {@code KEY\u0001ip:port} (the
 * gateway list, entries joined by \u0002) for a known phone, the word {@code errPhoneNotExist} otherwise.
 */
final class ManagementServer extends SocketServer {

    private final Predicate<String> knownPhone;
    private final String gatewayList;

    ManagementServer(Predicate<String> knownPhone, String gatewayList) {
        super("management");
        this.knownPhone = knownPhone;
        this.gatewayList = gatewayList;
    }

    @Override
    void serve(Socket s) throws IOException {
        s.setSoTimeout(30000);
        InputStream in = new BufferedInputStream(s.getInputStream());
        String line = readLine(in);
        int length = 0;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        Map<String, String> request = Gateway.parseKv(new String(body, StandardCharsets.UTF_8));
        String key = request.getOrDefault("strKey", "");
        String phone = request.getOrDefault("strPhoneNumber", "");
        String answer = knownPhone.test(phone) ? key + "\u0001" + gatewayList : "errPhoneNotExist";
        log("lookup " + phone + " -> " + answer.replace('\u0001', '|'));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: "
                + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
