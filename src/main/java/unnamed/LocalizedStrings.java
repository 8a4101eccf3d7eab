/*
 * Loads UI strings for the language in Preferences from the bundled language.txt resource into a
 * lookup table, served through static get and format. Lookups fall back to the key itself, so a
 * missing entry or a failed load shows the key text. reload builds a new instance, which rereads
 * the language preference.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class LocalizedStrings {
    private ServerResponse strings;
    private String language;
    /**
     * Built when the class loads, so Preferences must already be readable at that point.
     */
    private static LocalizedStrings instance = new LocalizedStrings();

    private LocalizedStrings() {
        this.strings = new ServerResponse();
        this.language = Preferences.get(Preferences.LANGUAGE);
        loadStrings();
    }

    public static void reload() {
        instance = new LocalizedStrings();
    }

    private void loadStrings() {
        try {
            // Entries come in groups of three lines: the key (also the default text), GB, EN.
            Vector lines = parseLines("/language.txt");
            // Any language other than GB or EN, null included, uses the first line of each group,
            // the key text itself.
            int languageIndex = 0;
            if ("GB".equals(this.language))
                languageIndex = 1;
            if ("EN".equals(this.language))
                languageIndex = 2;
            // A line count that is not a multiple of three makes elementAt throw; the empty catch
            // below keeps the entries already added.
            for (int i = 0; i < lines.size(); i += 3) {
                this.strings.put(lines.elementAt(i),
                        lines.elementAt(i + languageIndex));
            }
        } catch (Exception e) {
        }
    }

    public static String get(String str) {
        return instance.strings.getOrDefault(str, str);
    }

    public static String format(String str, String[] args) {
        return StringUtils.formatPlaceholders(instance.strings.getOrDefault(str, str),
						     args);
    }

    private Vector parseLines(String resource) {
        String content = readResource(resource);
        StringBuffer buffer = new StringBuffer("");
        Vector result = new Vector(1);
        // Splits only on CR followed by LF, or a CR at the very end; a lone LF stays inside the
        // text. Empty lines are dropped, which would shift the three-line groups.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\r' && (i + 1 == content.length() || content.charAt(i + 1) == '\n')) {
                i++;
                if (buffer.length() > 0) {
                    result.addElement(buffer.toString());
                    buffer = new StringBuffer("");
                }
            } else {
                buffer.append(c);
            }
        }
        if (buffer.length() > 0) {
            result.addElement(buffer.toString());
        }
        return result;
    }

    private String readResource(String path) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataInputStream input = new DataInputStream(
                getClass().getResourceAsStream(path));
        String content = "";
        // If copying or decoding fails, content stays empty and no strings load.
        try {
            copyStream(output, input);
            input.close();
            content = new String(output.toByteArray(), "UTF-8");
	} catch (Exception ignored) {
        }
        return content;
    }

    private static void copyStream(ByteArrayOutputStream output,
				   DataInputStream input) throws IOException {
        // Reads one byte at a time until readByte signals end of stream with EOFException.
        try {
            while (true)
                output.write(input.readByte());
        } catch (EOFException ignored) {
        }
    }

}
