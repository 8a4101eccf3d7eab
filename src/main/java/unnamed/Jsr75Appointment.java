/*
 * Exposes appointment fields from the inherited headers table, with the UID as subject, and
 * renders selected fields as text for debugging output.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Wraps an appointment record for integration with JSR-75 compatible calendar application.
 */
public class Jsr75Appointment
        extends MailItem {

    public Jsr75Appointment(Hashtable data) {
        super(data);
        // The UID header becomes the subject; when it is absent, null is passed.
        setSubject((String) headers.get("UID"));
    }

    public String getSummary() {
        return (String) headers.get("SUMMARY");
    }

    public String getItemType() {
        return "jsr75Appointment";
    }

    public String getDebugLabel(String fieldName) {
        // Absent or unlisted fields give an empty string. Text fields are returned as is, and time
        // fields, stored as Long, and count fields, stored as Integer, become decimal text.
        if (!headers.containsKey(fieldName))
            return "";

        if (fieldName.equals("SUMMARY") || fieldName.equals("LOCATION") || fieldName.equals("NOTE")) {
            return (String) headers.get(fieldName);
        } else if (fieldName.equals("START") || fieldName.equals("END") || fieldName.equals("RepeatRuleEnd")) {
            Long time = (Long) headers.get(fieldName);
            return time.longValue() + "";
        } else if (fieldName.equals("ALARM") || fieldName.equals("FREQUENCY") || fieldName.equals("COUNT") || fieldName.equals("INTERVAL")) {
            Integer num = (Integer) headers.get(fieldName);
            return num.intValue() + "";
        } else {
            return "";
        }
    }

}
