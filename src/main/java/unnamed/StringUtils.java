package unnamed;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class StringUtils {

    /**
     * Splits string into an Vector of string tokens.
     * Strings are split using the given separator.
     * The separator itself is excluded from returned string tokens.
     * Consecutive separators will produce empty string tokens.
     *
     * @param str String
     * @param separator Delimiter which splits the string
     * @return Vector of string tokens
     */
    public static Vector splitString(String str, String separator) {
        // The separator must not be empty: indexOf would keep finding it at pos and the loop would
        // never end. Example: ("a,,b", ",") gives ["a", "", "b"].
        int pos = 0;
        int separatorPos = str.indexOf(separator, pos);
        Vector tokens = new Vector(5);

        while (separatorPos != -1) {
            String token = str.substring(pos, separatorPos);
            pos = separatorPos + separator.length(); // character after the separator
            tokens.addElement(token);
            separatorPos = str.indexOf(separator, pos);
        }

        // The rest is always added, so "" gives [""] and a trailing separator gives a last empty
        // token.
        tokens.addElement(str.substring(pos));
        return tokens;
    }

    /**
     * Splits string into an array of string tokens.
     * Strings are split using the given separator.
     * The separator itself is excluded from returned string tokens.
     * Consecutive separators will produce empty string tokens.
     *
     * @param str String
     * @param separator Delimiter which splits the string
     * @return array of string tokens
     */
    public static String[] splitByChar(String str, char separator) {
        char[] chars = str.toCharArray();

        int start = 0;
        Vector parts = null;

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == separator) {
                if (parts == null) {
                    parts = new Vector();
                }
                parts.addElement(new String(chars, start, i - start));
                start = i + 1;
            }
        }

        // No separator found: the string itself as the only element.
        if (parts == null) {
            return new String[]{str};
        } else {
            // Text after the last separator, empty when the string ends with it: "a" plus a
            // newline gives ["a", ""].
            parts.addElement(new String(chars, start, chars.length - start));
            return vectorToArray(parts);
        }
    }

    private static String[] vectorToArray(Vector vect) {
        String[] array = new String[vect.size()];
        vect.copyInto(array);
        return array;
    }

    /**
     * Wraps text by words to more than one line, if needed.
     *
     * @param text    Text to be wrapped
     * @param font    Font used to draw text
     * @param width   Width in pixels allowed for the first line
     * @param restWidth Width in pixels allowed for the following lines
     * @return String array containing wrapped text lines
     */
    public static String[] wrapText(String text, Font font, int width, int restWidth) {
        // A width of zero or less holds no text, so the text comes back as one line.
        if (width <= 0 || restWidth <= 0) {
            return new String[]{text};
        } else {
            Vector lines;
            boolean isSingleLine = (text.indexOf('\n') == -1);
            int tw = font.stringWidth(text);

            // Measured whole first; text that fits is split only at its newlines.
            if (tw <= width) {
            	if (isSingleLine) {
            		return new String[]{text};
            	}
            	//fits in width, only the newlines break it
                return splitByChar(text, '\n');
            } else {
                if (isSingleLine) {
                    lines = new Vector();
                    wrapLine(text, font, tw, width, restWidth, lines);
                    return vectorToArray(lines);
                } else {
                    char[] chars = text.toCharArray();
                    int elementFrom = 0;
                    
                    lines = new Vector();
                    for (int i=0; i<chars.length; i++) {
                        if (chars[i] == '\n' || i == chars.length-1) {
                            //If we found a newline or reached end of character array,
                            //then break the line from start
                            String onePara = null;
                            //for last line, must get the last character into line
                            if (i == chars.length-1) {
                                onePara = new String(chars, elementFrom, i + 1 - elementFrom);
                            } else {
                                onePara = new String(chars, elementFrom, i - elementFrom);
                            }
                            //get the length in pixels.
                            int parwidth = font.stringWidth(onePara);
                            if (parwidth <= width) {
                                lines.addElement(onePara);
                            } else {
                                wrapLine(onePara, font, parwidth, width, restWidth, lines);
                            }
                            elementFrom = i + 1;
                            // Only the first paragraph gets the first-line width; every later one
                            // uses restWidth.
                            width = restWidth;
                        }
                    }
                    return vectorToArray(lines);
                }
            }
        }
    }

    /**
     * Wraps one line of text to more than one line, if needed.
     *
     * @param line    Text to be wrapped
     * @param font    Font used to draw text
     * @param tw      Actual width in pixels of the text line
     * @param width   Width in pixels allowed for text
     * @param rest    Width in pixels for all the lines after the first one
     * @param lines   Vector where the wrapped text lines will be stored
     */
    public static void wrapLine(String line, Font font, int tw, int width, int rest, Vector lines) {
        try {
            // calculate average char width.
            char[] text = line.toCharArray();
            // Average char width times 100, keeping two decimals in int math: 300 px over 60 chars
            // gives 500. An empty line divides by zero and adds no line.
            int textWidth = (tw * 100) / text.length;
            int start = 0;
            int textLen;
            int len;
            String temp;

            do {
                // Chars expected to fit, at least 1 so each pass advances: width 88 at 500 gives
                // 17.
                len = Math.max(1, width * 100 / textWidth);
                textLen = start + len;
                // The rest lies within the estimate and is added unmeasured, so it can still come
                // out a little wider than width.
                if (textLen >= text.length) {
                    lines.addElement(new String(text, start, text.length - start));
                    break;
                }
                // Back off to the last space or tab inside the estimate. With none, the word is
                // cut at the estimate.
                while (--textLen > start) {
                    if ((text[textLen] == ' ') || (text[textLen] == '\t')) {
                        len = textLen - start;
                        break;
                    }
                }

                // Cut from the end until it measures within width, but never below one char, so a
                // char wider than width gets its own line.
                temp = new String(text, start, len);

                //check if it fits, if not, take a bit off
                while (len > 1 && font.stringWidth(temp) > width) {
                    temp = new String(text, start, --len);
                }               
                
                lines.addElement(temp);
                start += len;
                
                // Only one space or tab at the break is skipped. start is below the length here
                // because the estimate ended before the text.
                if ((text[start] == ' ') || (text[start] == '\t') ) {
                	//skip the whitespace at the break
                	start++;
                }
                
                width = rest;
            } while (true);
        }
        catch (ArithmeticException ae) {
            // Lines added before the error stay in the vector.
            ae.printStackTrace();
        }
    }

    public static Vector toVector(String[] stringArray) {
        Vector vect = new Vector(stringArray.length);
        for (int i = 0; i < stringArray.length; i++){
            vect.addElement(stringArray[i]);
        }
        return vect;
    }

    public static String[] toStringArray(Vector vect) {
        String[] stringArray = new String[vect.size()];
        vect.copyInto(stringArray);
        return stringArray;
    }

    /**
     * Converts a Unicode string into a UTF-8 byte array.
     * 1-byte codes: 000000 - 00007F (& 7F)
     * 2-byte codes: 000080 - 0007FF (& 1F, & 3F)
     * 3-byte codes: 000800 - 00FFFF (& 0F, & 3F, & 3F)
     * @param str The Unicode string
     * @return UTF-8 encoded byte array
     */
    public static byte[] toUtf8Bytes(String str) {
        // Each char is encoded alone: a surrogate pair becomes two 3-byte sequences, and U+0000 a
        // single zero byte. Example: U+00E9 gives C3 A9, U+4E2D gives E4 B8 AD.
        int len = str.length();

        // count total num of bytes needed
        int total = 0;
        char[] charData = new char[len];
        str.getChars(0, len, charData, 0);
        for (int i=0; i<len; i++) {
            if (charData[i] >= 0x0000 && charData[i] <= 0x007F ) {
                total++;
            } else if (charData[i] > 0x07FF) {
                total += 3;
            } else {
                total += 2;
            }
        }

        //convert into a byte array
        byte[] bytes = new byte[total];

        // The second pass writes exactly the bytes the first counted, so k ends at total.
        int k = 0;
        for (int i = 0; i < len; i++) {
            if (charData[i] >= 0x0000 && charData[i] <= 0x007F ) {
                bytes[k++] = (byte) charData[i];
            }
            else if (charData[i] > 0x07FF) {
                bytes[k++] = (byte) (0xE0 | ((charData[i] >> 12) & 0x0F));
                bytes[k++] = (byte) (0x80 | ((charData[i] >>  6) & 0x3F));
                bytes[k++] = (byte) (0x80 | ((charData[i]) & 0x3F));
            }
            else {
                bytes[k++] = (byte) (0xC0 | ((charData[i] >> 6) & 0x1F));
                bytes[k++] = (byte) (0x80 | ((charData[i]) & 0x3F));
            }
        }

        return bytes;
    }

    /**
     * Converts a UTF-8 encoded byte array into a Unicode string.
     * 1-byte codes: 000000 - 00007F (& 7F)
     * 2-byte codes: 000080 - 0007FF (& 1F, & 3F)
     * 3-byte codes: 000800 - 00FFFF (& 0F, & 3F, & 3F)
     * @param bytes The UTF-8 encoded array
     * @return Unicode string
	 * @throws IOException if a UTF-8 encoding error occurs
     */
    public static String fromUtf8Bytes(byte[] bytes) throws IOException {
        int byteCount = bytes.length;
        // One char per byte is the most the input can yield.
        StringBuffer buffer = new StringBuffer(byteCount);
        int i = 0;

        while (i < byteCount) {
            //Convert to unsigned
            int first = bytes[i] & 0xff;
            // The high nibble gives the length: 0-7 one byte, 12-13 two, 14 three. A lone
            // continuation byte (8-11) or a 4-byte lead (15) throws.
            switch (first >> 4) {
	            //0xxx xxxx - no conversion needed so just append it.
	            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
	                    i = appendSingleByte(i, buffer, first);
	                    break;
	            //110xxxxx
	            case 12: case 13: //first byte of a 2 byte seq so check if we have another.
	                    i = appendTwoByte(i, byteCount, bytes, buffer, first);
	                    break;
	            //1110xxxx
	            case 14: //first of a 3 byte seq so check if we have 2 more following.
	                    i = appendThreeByte(i, byteCount, bytes, buffer, first);
	                    break;
	            default: throw new UTFDataFormatException();
            }
        }
        return new String(buffer);
    }

    private static int appendSingleByte(int i, StringBuffer buffer, int first) {
        // Just append byte if high bit is not set.
        ++i;
        buffer.append((char) first);
        return i;
    }

    private static int appendThreeByte(int i, int byteCount, byte[] bytes, StringBuffer buffer, int first) throws UTFDataFormatException {
        //check if we have 2 more bytes  available.
        i += 3;
        // A sequence cut off by the end of the array throws instead of reading past it.
        if (i <= byteCount) {
            //get second and third bytes
            int second = bytes[i-2];
            // Read signed; the masks below make the sign irrelevant.
            int third = bytes[i-1];
            // Both trailing bytes must have the form 10xxxxxx.
            if ((second & 0xC0) == 0x80 && (third & 0xC0) == 0x80) {
                //convert to a single char.
                int value = ((first & 0x0F) << 12) | ((second & 0x3F) << 6) | (third & 0x3F);
                //append to String buffer
                buffer.append((char) value);
            } else {
                throw new UTFDataFormatException();
            }
        } else {
            throw new UTFDataFormatException();
        }
        return i;
    }

    private static int appendTwoByte(int i, int byteCount, byte[] bytes, StringBuffer buffer, int first) throws UTFDataFormatException {
        //check if we have another byte
        i += 2;
        if (i <= byteCount) {
            int second = bytes[i-1];
            if ((second & 0xC0) == 0x80) {
                //convert to a single char.
                int value = ((first&0x1F) << 6) | (second&0x3F);
                //append to String buffer
                buffer.append((char) value);
            } else {
                throw new UTFDataFormatException();
            }
        } else { //missing next char
            throw new UTFDataFormatException();
        }
        return i;
    }

    /**
     * Gets a substring between (not including) of two strings.
     *
     * @param str            Source string.
     * @param delimiter_from delimiter from which to extract the substring
     * @param delimiter_to   delimiter to which to extract the substring
     * @return a substring between the two given delimiters, not including the delimiter.
     */
    public static String substringBetween(String str, String delimiter_from, String delimiter_to){
    	String result = "";
    	int pos_from = -1;
    	int pos_to = -1;
    	if (str.length() > 0){
	    	pos_from = str.indexOf(delimiter_from);
	    	// The end is searched only after the start delimiter. Missing either one, or an empty
	    	// str, gives "". Example: ("a[b]c", "[", "]") gives "b".
	    	pos_to = str.indexOf(delimiter_to,(pos_from + delimiter_from.length()));
	        if (pos_from != -1 && pos_to != -1) {
	            result = str.substring(pos_from + delimiter_from.length(), pos_to);
	        }
    	}
        return result;
    }

    public static String join(Object[] array, String delimiter) {
        StringBuffer catenatedArray = new StringBuffer("");

        for (int i = 0; i < array.length; i++) {

            catenatedArray.append(array[i]);

            // No delimiter after the last element; an empty array gives "".
            if (i != (array.length - 1)) {
                catenatedArray.append(delimiter);
            }
        }

        return catenatedArray.toString();
    }

    public static String join(int[] array, String delimiter) {
        StringBuffer catenatedArray = new StringBuffer("");

        for (int i = 0; i < array.length; i++) {

            catenatedArray.append(array[i]);

            if (i != (array.length - 1)) {
                catenatedArray.append(delimiter);
            }
        }

        return catenatedArray.toString();
    }

    /**
     * Literal text, no patterns. The replaced text must not be empty (see splitString). Example:
     * ("a;b", ";", ",") gives "a,b".
     */
    public static String replaceAll(String str, String stringToBeReplaced, String replaceWith) {
        //explode - split
        Vector tokens = splitString(str, stringToBeReplaced);
        String[] tokenArray = new String[tokens.size()];
        tokens.copyInto(tokenArray);
        //implode - join
        return join(tokenArray, replaceWith);
    }

    public static String stripHtmlTags(String str) {
        StringBuffer buffer = new StringBuffer("");
        boolean matched = false;
        StringBuffer temp = new StringBuffer("");
        StringBuffer temp2 = new StringBuffer("");
        char previous = ' ';

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // A tag runs from < to >; its text goes only to temp, never to the output.
            if (c == '<') {
                matched = true;
                temp = new StringBuffer("");
                temp.append(c);
                continue;
            } else if (c == '>') {
                // A > is never copied, also outside a tag.
                matched = false;
                temp.append(c);
            } else {
                if (matched) {
                    temp.append(c);
                }

                if (!matched) {
                    temp2 = temp;
                    // Text after a tag containing "<style " is dropped up to the next tag.
                    // "<style>" without a space does not match.
                    if (temp2.toString().indexOf("<style ") == -1) {
                            //remove more than one blank line after strip the html tag.
                            if (previous == '\n' && c == '\n'){
                                // A second newline in a row is dropped. previous tracks only kept
                                // text, so newlines split by a tag also collapse.
                                previous = c;
                            } else {
                                buffer.append(c);
                                previous = c;
                            }
                    }
                }
            }

        }

        // Entities are decoded after stripping, so "&lt;b&gt;" stays in the output as the text
        // "<b>".
        return decodeHtmlEntities(buffer.toString());
    }

    private static String decodeHtmlEntities(String str) {
        str = replaceAll(str, "&nbsp;", " ");
        str = replaceAll(str,"&quot;", "\"");
        str = replaceAll(str,"&lt;", "<");
        str = replaceAll(str,"&gt;", ">");
        // &amp; goes last, so "&amp;lt;" gives "&lt;", not "<".
        str = replaceAll(str,"&amp;", "&");

        return str;
    }

    public static String formatPlaceholders(String str, String[] placeholderValues) {
        Vector tokens = splitString(str, "%d");
        StringBuffer buffer = new StringBuffer("");

        for (int i = 0; i < tokens.size(); i++) {
            buffer.append(tokens.elementAt(i));
            //add number if not last element
            if (i != (tokens.size() - 1) && i < (placeholderValues.length)) {
                // Values fill the "%d" marks in order; marks beyond the values are removed.
                // Example: ("%d of %d", {"3"}) gives "3 of ".
                buffer.append(placeholderValues[i]);
            }
        }

        return buffer.toString();
    }

    public static boolean isNumeric(String str) {
        boolean result = true;
        char ch;

        // An empty string counts as numeric; a sign or a point does not.
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            if (!Character.isDigit(ch)) {
                result = false;
                break;
            }
        }

        return result;
    }

}
