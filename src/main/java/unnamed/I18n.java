/*
 * Builds a translation table from the /i18n.txt resource on first lookup and answers lookups from
 * it: translate triggers loadDictionary once, which decodes the resource as UTF-8 and splits it
 * into lines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class I18n {
    static private boolean loaded = false;
    static private String language = "Big5";
    static private AccountInfo dictionary = new AccountInfo();
    static private I18n instance = new I18n();

    private void loadDictionary() {

        try {
            Vector words = readLines("/i18n.txt");

            // 預設為繁體
            int column = 0;

            if ("GB".equals(language)) {
                column = 1;
            }

            if ("EN".equals(language)) {
                column = 2;
            }

            // Lines come in groups of three for Big5, GB and EN, and column 0 is also the key, so
            // with the default Big5 each key maps to itself; a line count not divisible by three
            // makes elementAt throw, and the catch keeps the entries stored so far.
            for (int i = 0; i < words.size(); i += 3) {
                dictionary.put(words.elementAt(i), words.elementAt(i + column));
            }
        }
        catch (Exception ex) {
            // pass
        }

        // Set even when loading failed, so a broken resource is never read again.
        loaded = true;
    }

    private Vector readLines(String resourcePath) {
        String resourceText = readResourceText(resourcePath);
        StringBuffer sb = new StringBuffer("");
        Vector lines = new Vector(1);

        for (int i = 0; i < resourceText.length(); i++) {
            char c = resourceText.charAt(i);

            // Only a carriage return followed by a newline, or one ending the text, breaks a line;
            // a bare newline stays in the text and blank lines add nothing.
            if (c == '\r' && (i + 1 == resourceText.length() || resourceText.charAt(i + 1) == '\n')) {
                // skip to next char
                ++i;

                if (sb.length() > 0) {
                    lines.addElement(sb.toString());
                    sb = new StringBuffer("");
                }
            }
            else {
                sb.append(c);
            }
        }

        if (sb.length() > 0) {
            lines.addElement(sb.toString());
        }

        return lines;
    }

    private String readResourceText(String resource) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(resource));
        String text = "";

        try {
            copyStream(baos, dataInputStream);
            dataInputStream.close();
            text = new String(baos.toByteArray(), "UTF-8");
        }
        catch (Exception ex) {
            // pass
        }

        return text;
    }

    static private void copyStream(ByteArrayOutputStream baos, DataInputStream dataInputStream) throws IOException {
        try {
            while (true) {
                baos.write(dataInputStream.readByte());
            }
        }
        catch (EOFException eofe) {
            // pass
        }
    }

    static public String translate(String raw) {

        if (!loaded) {
            instance.loadDictionary();
        }
        // The first five characters are dropped before lookup, so raw needs at least five;
        // "abcdeHello" looks up "Hello" and returns "Hello" itself when no entry exists.
        return dictionary.getOrDefault(raw.substring(5), raw.substring(5));
    }
}
