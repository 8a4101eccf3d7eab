/*
 * Sends a plain-text mail over SMTP, using a Pop3Client as the line connection. The call order is
 * connect, which logs in with AUTH LOGIN, then send, then close. send builds a MIME message with a
 * base64 UTF-8 body and issues MAIL FROM, RCPT TO and DATA in that order. Host, account and
 * password come from Preferences when the object is created; the port is fixed at 25.
 */
package unnamed;

import java.util.Vector;

public class SmtpClient extends SettingAction
{
    public Pop3Client connection = new Pop3Client();
    public String host = Preferences.get(PopSettingForm.serverIpKey);
    public String port = "25";
    public String account = Preferences.get(PopSettingForm.accountKey);
    public String password = Preferences.get(PopSettingForm.passwordKey);

    public SmtpClient()
    {
    }

    public String send(MailRecord attrs)
    {
        if (!connection.connected)
        {
            return "errNotConnected";
        }

        MailMessage message = buildMessage(attrs);
        RecipientList recipients = new RecipientList(message, true);
        if (!sendEnvelope(recipients))
        {
            return "errFail";
        }

        return "errOK";
    }

    public MailMessage buildMessage(MailRecord attrs)
    {

        MailMessage message = new MailMessage(getLocalHost(), null, MailTextUtil
                .encodeHeader(attrs.get("strSubject")));


        // Line breaks in address fields become spaces and the ends are trimmed, so each header
        // stays on one line.
        String to = attrs.get("strReceiver").replace('\n', ' ').trim();

        message.addHeaderLine("To: " + to);


        String cc = attrs.get("strCC").replace('\n', ' ').trim();
        if (!"".equals(cc))
        {
            message.addHeaderLine("Cc: " + cc);
        }


        String bcc = attrs.get("strBCC").replace('\n', ' ').trim();
        if (!"".equals(bcc))
        {
            message.addHeaderLine("Bcc: " + bcc);
        }

        message.addHeaderLine("Content-Type: text/plain;\tcharset=\"utf-8\"");
        message.addHeaderLine("Content-Transfer-Encoding: base64");

        // The base64 body is cut into lines of 76 characters; a 200-character body gives lines of
        // 76, 76 and 48.
        String body = encodeBody(attrs);
        int len1 = body.length();
        for (int i = 0; i < len1;)
        {
            if (i + 76 < len1)
            {
                message.appendLine(body.substring(i, i + 76));
                i = i + 76;
            }
            else
            {
                message.appendLine(body.substring(i));
                i = len1;
            }
        }

        return message;
    }

    private static String encodeBody(MailRecord attrs)
    {
        Vector lines = StringUtils.splitString(attrs.get("strBody"), "\n");
        String[] bodyLines = new String[lines.size()];
        lines.copyInto(bodyLines);
        // Lines are rejoined with CRLF before encoding, so the decoded text uses the line ending
        // mail requires.
        return MailTextUtil.encodeBase64Utf8(StringUtils.join(bodyLines, "\r\n"));
    }

    public String getLocalHost()
    {
        return Preferences.get(PopSettingForm.emailKey);
    }

    public boolean sendEnvelope(RecipientList recipients)
    {
        // Evaluation stops at the first failed step: a refused MAIL FROM sends no recipients, and
        // a refused recipient sends no data.
        return sendSender(recipients)
                && sendRecipients(recipients)
                && sendData(recipients);
    }

    public boolean sendData(RecipientList recipients)
    {
        // 354 is the server's go-ahead for message data; any other reply skips sending the lines.
        return connection.sendCommand("DATA").startsWith("354")
                && sendLines(recipients);
    }

    public boolean sendLines(RecipientList recipients)
    {
        Vector lines = recipients.getMessage().getLines();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            if (line.startsWith("Bcc: "))
                continue; // Bcc only goes into the envelope (RCPT TO)
            // A leading dot is doubled so the server does not read the line as the end of data;
            // the server strips the extra dot.
            if (line.length() > 0 && line.charAt(0) == '.')
            {
                line = '.' + line;
            }
            try
            {
                connection.writeLine(line);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        // A line holding a single dot ends the data, and 250 means the server accepted the
        // message.
        return connection.sendCommand(".").startsWith("250");
    }

    public boolean sendRecipients(RecipientList recipients)
    {
        for (int i = 0; i < recipients.getRecipientCount(); i++)
        {
            String[] addresses = MailMessage.split(recipients.getRecipient(i), ',');
            for (int j = 0; j < addresses.length; j++)
            {
                String[] names = MailMessage.split(addresses[j], ';');
                for (int k = 0; k < names.length; k++)
                {
                    // Each recipient string is split on commas, then on semicolons, giving one
                    // RCPT TO per piece; replies starting with 25, such as 250 or 251, count as
                    // accepted.
                    if (!connection.sendCommand("RCPT TO: <"
                            + MailMessage.extractAddress(names[k]) + '>').startsWith("25"))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean sendSender(RecipientList recipients)
    {
        return connection.sendCommand("MAIL FROM: <"
                + MailMessage.extractAddress(recipients.getFrom()) + '>').startsWith("250");
    }

    public String connect()
    {
        if (connection.connect(host, port))
        {
            // Issued after connecting and before EHLO, at the point where an SMTP server sends its
            // greeting.
            connection.sendCommand(null);
            return authenticate();
        }
        else
        {
            return "errConnectFail";
        }
    }

    public String authenticate()
    {
        if (!connection.connected)
        {
            return "errNotConnected";
        }

        if (!loginSmtp())
        {
            // A failed login closes the connection, so connect has to run again before a retry.
            close();
            return "errLoginFail";
        }
        else
        {
            return "errOK";
        }
    }

    public boolean loginSmtp()
    {
        return doLogin(connection, account, password);
    }

    public static boolean doLogin(Pop3Client connection, String account, String password)
    {
        connection.sendMultiline("EHLO J2ME");

        // AUTH LOGIN expects 334 prompts before the base64 account and password, then 235 for a
        // successful login.
        String reply = connection.sendCommand("AUTH LOGIN");
        if (isFailure(reply))
        {
            return false;
        }
        reply = connection.sendCommand(MailTextUtil.encodeBase64Utf8(account));
        if (isFailure(reply))
        {
            return false;
        }
        reply = connection.sendCommand(MailTextUtil.encodeBase64Utf8(password));

        if ("".equals(reply) || !reply.startsWith("235"))
        {
            return false;
        }

        return true;
    }

    private static boolean isFailure(String reply)
    {
        return "".equals(reply) || !reply.startsWith("334");
    }

    public void close()
    {
        if (!connection.connected)
            return;

        connection.sendCommand("QUIT");
        connection.logout();
        // Clearing the flag makes later send and authenticate calls return errNotConnected, and a
        // second close does nothing.
        connection.connected = false;
    }

}
