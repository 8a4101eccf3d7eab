/*
 * Models a mail message as one Vector of lines: header lines first, then one blank separator line,
 * then body lines. headerCount marks where the separator sits. addHeaderLine inserts each header
 * just before the separator, and appendLine adds body lines after it, so the two parts never mix.
 * The header lookups read only the first headerCount lines and match names without regard to case.
 * The static helpers pick an address out of a sender string, format an RFC-style date with a GMT
 * offset, split on a delimiter outside quotes, and build a message id from the clock and a random
 * number.
 */
package unnamed;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

public class MailMessage {
    /**
     * Starts out holding only the blank separator; headerCount is the index of that separator and
     * also the number of header lines.
     */
    private Vector lines = new Vector();
    private int headerCount;

    public MailMessage() {
        this.lines.addElement("");
    }

    /**
     * The From header comes first, and its bracketed or bare address becomes the domain part of
     * the Message-ID. Without a sender, the Message-ID has no suffix. A Date header for the
     * current default time zone is added last.
     */
    public MailMessage(String from, String to, String subject) {
        this.lines.addElement("");
        if (from != null) {
            addHeaderLine(new StringBuffer().append("From: ").append(from).toString());
            String address = extractAddress(from);
            addHeaderLine(new StringBuffer().append("Message-ID: <").append(generateMessageId()).append('.').append(address).append('>').toString());
        } else {
            addHeaderLine(new StringBuffer().append("Message-ID: <").append(generateMessageId()).append('>').toString());
        }
        if (to != null) {
            addHeaderLine(new StringBuffer().append("To: ").append(to).toString());
        }
        if (subject != null) {
            addHeaderLine(new StringBuffer().append("Subject: ").append(subject).toString());
        }
        addHeaderLine(new StringBuffer().append("Date: ").append(formatDate(Calendar.getInstance(), TimeZone.getDefault())).toString());
    }

    /**
     * Only header indexes from 0 to headerCount-1 are accepted; body lines can't be read through
     * this method.
     */
    public String getLine(int index) throws ArrayIndexOutOfBoundsException {
        if (index < 0 || index >= this.headerCount) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return (String) this.lines.elementAt(index);
    }

    public String getHeaderName(int index) throws ArrayIndexOutOfBoundsException {
        return headerNameOf(getLine(index));
    }

    public String getHeaderValue(int index) throws ArrayIndexOutOfBoundsException {
        return headerValueOf(getLine(index));
    }

    /**
     * Scanning begins at start and stops before the separator. A header line without a colon has
     * the name "", so it matches only an empty name.
     */
    public int indexOfHeader(String name, int start) {
        name = name.toLowerCase();
        for (int i = start; i < this.headerCount; i++) {
            String headerName = getHeaderName(i);
            if (headerName != null && headerName.toLowerCase().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfHeader(String name) {
        return indexOfHeader(name, 0);
    }

    public String getHeader(String name) {
        return getHeader(name, null);
    }

    public String getHeader(String name, String defaultValue) {
        int index = indexOfHeader(name);
        if (index == -1) {
            return defaultValue;
        }
        return getHeaderValue(index);
    }

    public String[] getHeaders(String name) {
        Vector values = new Vector();
        // Each search resumes one past the last match, so repeated headers come back in the order
        // they were stored.
        for (int i = indexOfHeader(name); i != -1; i = indexOfHeader(name, i + 1)) {
            values.addElement(getHeaderValue(i));
        }
        String[] result = new String[values.size()];
        for (int j = 0; j < values.size(); j++) {
            result[j] = (String) values.elementAt(j);
        }
        return result;
    }

    /**
     * Inserting at headerCount pushes the separator and every body line down by one. The returned
     * value is the new header's index.
     */
    public int addHeaderLine(String line) {
        this.lines.insertElementAt(line, this.headerCount);
        return this.headerCount++;
    }

    public int getLineCount() {
        // The 1 subtracted is the blank separator. For example, 5 lines with 3 headers leave 1
        // body line.
        return this.lines.size() - this.headerCount - 1;
    }

    public int appendLine(String line) {
        this.lines.addElement(line);
        return getLineCount() - 1;
    }

    /**
     * Three forms are tried in order. Text inside the first angle brackets wins. Next is the
     * trimmed text before a parenthesised comment. Last is the trimmed text after a quoted display
     * name. If none of these is found, the input comes back unchanged.
     */
    public static String extractAddress(String text) {
        int start = text.indexOf('<');
        int end = text.indexOf('>', start + 1);
        if (start != -1 && end != -1) {
            return text.substring(start + 1, end);
        }
        start = text.indexOf('(');
        end = text.indexOf(')', start + 1);
        if (start != -1 && end != -1) {
            return text.substring(0, start).trim();
        }
        start = text.indexOf('\"');
        end = text.indexOf('\"', start + 1);
        if (start != -1 && end != -1) {
            return text.substring(end + 1).trim();
        }
        return text;
    }

    private static String zeroPad(int value, int width) {
        String str = Integer.toString(value);
        // The leading zeros are cut from a fixed four-zero string. For value 5 and width 2,
        // "0000".substring(1, 2) gives "0", so the result is "05". A four-digit year with width 4
        // gets "" as its prefix.
        return new StringBuffer().append("0000".substring(str.length(), width)).append(str).toString();
    }

    public static String formatDate(Calendar cal, TimeZone tz) {
        String months = "JanFebMarAprMayJunJulAugSepOctNovDec";
        String dayNames = "SunMonTueWedThuFriSatSun";
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives a 0-based index into the
        // three-letter day names.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String formatted = new StringBuffer().append(dayNames.substring(3 * weekDay, 3 * weekDay + 3)).append(", ").append(zeroPad(day, 2)).append(' ').append(months.substring(3 * month, 3 * month + 3)).append(' ').append(zeroPad(year, 4)).append(' ').append(zeroPad(hour, 2)).append(':').append(zeroPad(minute, 2)).append(':').append(zeroPad(second, 2)).toString();
        if (tz != null) {
            int offsetSeconds = tz.getRawOffset() / 1000;
            if (tz.useDaylightTime()) {
                // If the zone observes daylight time, the offset for this exact moment replaces
                // the raw offset. Era 1 is AD, and the last argument is milliseconds into the day.
                offsetSeconds = tz.getOffset(1, year, month, day, weekDay + 1, ((hour * 60 + minute) * 60 + second) * 1000) / 1000;
            }
            String sign;
            if (offsetSeconds >= 0) {
                sign = " GMT+";
            } else {
                sign = " GMT-";
                offsetSeconds = -offsetSeconds;
            }
            // Offset seconds are turned into hours and minutes. For example, 28800 gives "
            // GMT+0800", and -18000 becomes 18000 after the sign flip, giving " GMT-0500".
            formatted = new StringBuffer().append(formatted).append(sign).append(zeroPad(offsetSeconds / 3600, 2)).append(zeroPad((offsetSeconds % 3600) / 60, 2)).toString();
        }
        return formatted;
    }

    public static String[] split(String value, char ch) {
        Vector parts = new Vector();
        // Appending a trailing delimiter ends the last segment the same way as the others, so the
        // loop needs no special case for it.
        value = new StringBuffer().append(value).append(ch).toString();
        int length = value.length();
        int index = 0;
        while (index < length) {
            int end = index;
            boolean inQuote = false;
            // A delimiter between double quotes doesn't end a segment, and the quotes stay in the
            // part. For example, a, "b,c" split on ',' gives a and "b,c".
            while (end < length && (value.charAt(end) != ch || inQuote)) {
                if (value.charAt(end) == '\"') {
                    inQuote = !inQuote;
                }
                end++;
            }
            String part = value.substring(index, end).trim();
            // Segments that are blank after trimming are dropped, so adjacent or trailing
            // delimiters produce no empty entries.
            if (part.length() != 0) {
                parts.addElement(part);
            }
            index = end + 1;
        }
        String[] result = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    public static String headerNameOf(String headerLine) {
        int index = headerLine.indexOf(':');
        if (index == -1) {
            return "";
        }
        return headerLine.substring(0, index);
    }

    public static String headerValueOf(String headerLine) {
        String value;
        int index = headerLine.indexOf(':');
        if (index == -1) {
            value = headerLine;
        } else {
            value = headerLine.substring(index + 1);
        }
        value = value.trim();
        // A value wrapped in double quotes loses the pair. A lone quote character is left as it is
        // because the length check needs more than one character.
        if (value.length() > 1 && value.charAt(0) == '\"' && value.charAt(value.length() - 1) == '\"') {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static String generateMessageId() {
        // Both the timestamp and the random number are written in base 36, joined by a dot.
        return new StringBuffer().append(Long.toString(System.currentTimeMillis(), 36)).append('.').append(Integer.toString(Math.abs(new Random().nextInt()), 36)).toString();
    }

    public Vector getLines() {
        return this.lines;
    }
}
