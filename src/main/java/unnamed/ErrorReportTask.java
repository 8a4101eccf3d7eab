package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

public class ErrorReportTask extends AsyncTask {

    private String errorCode;

    private String content;

    public ErrorReportTask(String errorCode, String content) {
        this.errorCode = errorCode;
        this.content = content;
    }

    public void run() {
        Hashtable hashData = new Hashtable(3);
        hashData.put("strEdition", "Java");
        hashData.put("strErr", errorCode);
        String body = content;
        body = StringUtils.replaceAll(body, "\u0000", "\\0");
        body = StringUtils.replaceAll(body, "\u0003", "\\3");

        hashData.put("strContent", "Phone: " + MIDletEmailClient.platform + "\n" + "Version: " + MainMenu.getVersion() + "\n" 
                + "User: " + Preferences.get(Preferences.phoneKey) + "\n" + body);

        ServerProtocol protocol = new ServerProtocol();

        if (protocol.login()) {
            protocol.sendCommandArg(ServerProtocol.encodeHashtable(hashData), 22);
        }

        try {
            protocol.receive();
            DebugConsole.getInstance().clearLog();
        }
        catch (Exception ex) {
            // pass
        }

        protocol.close();
    }
}
