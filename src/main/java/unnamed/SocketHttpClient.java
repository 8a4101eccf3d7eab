package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

/**
 * Asks the management server for the gateway list: an HTTP POST of
 * strKey\u0001key\0strPhoneNumber\u0001phone, answered by a body of lines.
 */
public class SocketHttpClient {

    public static Vector postRequest(String key, String phone) {
        Vector lines = new Vector(1);
        Connection connection = new SocketStreamConnection();
        connection.setTimeout(60000L);
        try {
            if (!connection.connect(MIDletEmailClient.getServerAddress())) {
                return lines;
            }

            byte[] body = StringUtils.toUtf8Bytes("strKey\u0001" + key + "\0strPhoneNumber\u0001" + phone);
            String head = "POST / HTTP/1.0\r\nContent-Length: " + body.length + "\r\n\r\n";
            connection.write(head.getBytes());
            connection.write(body);
            connection.flush();

            if (connection.readLine().indexOf(" 200 ") == -1) {
                return lines;
            }

            int contentLength = -1;
            String line;
            while (!"".equals(line = connection.readLine())) {
                if (line.toLowerCase().indexOf("content-length") != -1) {
                    contentLength = Integer.parseInt(line.substring(line.indexOf(":") + 1).trim());
                }
            }

            String text;
            if (contentLength >= 0) {
                text = StringUtils.fromUtf8Bytes(connection.readBytes(contentLength));
            } else {
                // No length: the body runs to the end of the stream.
                StringBuffer buffer = new StringBuffer();
                try {
                    while (true) {
                        buffer.append(connection.readLine()).append('\n');
                    }
                } catch (Exception e) {
                }
                text = buffer.toString();
            }

            Vector parts = StringUtils.splitString(text, "\n");
            for (int i = 0; i < parts.size(); i++) {
                line = parts.elementAt(i).toString();
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (i < parts.size() - 1 || !"".equals(line)) {
                    lines.addElement(line);
                }
            }
        } catch (Exception e) {
            lines.removeAllElements();
        } finally {
            connection.disconnect();
        }
        return lines;
    }
}
