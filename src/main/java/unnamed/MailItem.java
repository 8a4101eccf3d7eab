/*
 * Holds a mail-like item as a subject, a body and a table of header fields, and dumps the headers
 * in toString.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class MailItem
{
    public String subject = "";
    public Hashtable headers = new Hashtable();
    public String body = "";

    public MailItem()
    {

    }

    public MailItem(String subject)
    {
        this.subject = subject;
    }

    public MailItem(Hashtable headers)
    {
        // Entries are copied into this item's own table, so later puts or removes on the passed
        // table do not affect it; the value objects are shared, and the subject stays empty.
        Enumeration keys = headers.keys();
        while (keys.hasMoreElements())
        {
            String field = (String) keys.nextElement();
            this.headers.put(field, headers.get(field));
        }
    }

    public Hashtable getHeaders()
    {
        return headers;
    }

    public void setSubject(String newSubject)
    {
        subject = newSubject;
    }

    public String getSubject()
    {
        return subject;
    }

    public String toString()
    {
        Enumeration keys = headers.keys();
        StringBuffer buffer = new StringBuffer();
        while (keys.hasMoreElements())
        {
            String field = (String) keys.nextElement();
            // Each header becomes a newline followed by name:value in the table's enumeration
            // order, so the result starts with a newline whenever any header exists.
            buffer.append('\n' + field + ":" + headers.get(field).toString());
        }
        return buffer.toString();
    }

    public String getSummary()
    {
        // Returns null when no SUMMARY header is present.
        return (String) headers.get("SUMMARY");
    }

    public String getItemType()
    {
        return "pimItem";
    }

    public String getDebugLabel(String debug)
    {
        return "debug aaa";
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }
}
