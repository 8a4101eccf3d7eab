package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * /language.txt as LocalizedStrings reads it: CRLF lines in triples key / GB / EN. A key missing from the
 * file silently shows the Traditional Chinese text, so every literal the sources pass to LocalizedStrings
 * must be there.
 */
public class LanguageFileTest {
	/**
	 * Matches a Java string literal and captures it without the quotes. A backslash pair counts as
	 * one unit, so an escaped quote stays inside the literal.
	 */
	private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
	/**
	 * The first argument of get or format is either a literal (group 1) or a name with at most one
	 * dot (group 2) followed by a comma or ")". Any other expression is not matched.
	 */
	private static final Pattern CALL = Pattern.compile(
			"\\b(?:LocalizedStrings|Localizer)\\s*\\.\\s*(?:get|format)\\s*\\(\\s*(?:" + STRING + "|(\\w+(?:\\.\\w+)?)\\s*[,)])");

	private static List<String> lines() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("src/main/resources/language.txt")), StandardCharsets.UTF_8);
		// CRLF only: a bare LF or CR would split or merge lines and shift every triple.
		assertTrue("the file ends with CRLF", text.endsWith("\r\n"));
		assertFalse("no bare LF or CR", text.replace("\r\n", "").matches("(?s).*[\r\n].*"));
		// Splitting with -1 keeps the empty string after the final CRLF, which the next line
		// drops: "a\r\nb\r\n" gives [a, b, ""].
		List<String> lines = new ArrayList<>(List.of(text.split("\r\n", -1)));
		lines.remove(lines.size() - 1);
		return lines;
	}

	@Test
	public void triplesHaveTranslationsWithTheSamePlaceholders() throws IOException {
		List<String> lines = lines();
		// The line count must be a multiple of 3.
		assertEquals("key / GB / EN triples", 0, lines.size() % 3);
		Set<String> keys = new HashSet<>();
		for (int i = 0; i < lines.size(); i += 3) {
			String key = lines.get(i);
			assertTrue("duplicate key " + key, keys.add(key));
			for (int j = 0; j < 3; j++) {
				String line = lines.get(i + j);
				assertFalse("empty line after " + key, line.isEmpty());
				// The GB and EN lines need as many %d as the key; j = 0 compares the key with
				// itself and only checks the line is non-empty.
				assertEquals("%d in " + line, placeholders(key), placeholders(line));
			}
		}
	}

	@Test
	public void everyKeyTheSourcesUseIsInTheFile() throws IOException {
		List<String> lines = lines();
		Set<String> keys = new HashSet<>();
		for (int i = 0; i < lines.size(); i += 3)
			keys.add(lines.get(i));
		Set<String> missing = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				for (String key : usedKeys(source))
					if (!key.isEmpty() && !keys.contains(key))
						missing.add(key + "  (" + file.getFileName() + ")");
			}
		}
		assertEquals("keys missing from /language.txt", "[]", missing.toString());
	}

	// literals passed to LocalizedStrings, also through a local variable or AppConfig.productName (its default)
	private static List<String> usedKeys(String source) throws IOException {
		List<String> used = new ArrayList<>();
		Matcher call = CALL.matcher(source);
		while (call.find()) {
			if (call.group(1) != null) {
				used.add(unescape(call.group(1)));
			} else if (call.group(2).equals("AppConfig.productName")) {
				String config = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/AppConfig.java")), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("\"strProductName\",\\s*" + STRING).matcher(config);
				assertTrue(m.find());
				used.add(unescape(m.group(1)));
			} else {
				// For a local name, every literal assigned to that name anywhere in the same file
				// is counted.
				Matcher m = Pattern.compile("\\b" + call.group(2) + "\\s*=\\s*" + STRING).matcher(source);
				while (m.find())
					used.add(unescape(m.group(1)));
			}
		}
		return used;
	}

	private static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				out.append(c);
			} else if (s.charAt(++i) == 'u') {
				while (s.charAt(i) == 'u')
					i++;
				out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				// Adding 3 here plus the loop's own step moves past the four hex digits.
				i += 3;
			} else {
				char escaped = s.charAt(i);
				out.append(escaped == 'n' ? '\n' : escaped == 't' ? '\t' : escaped);
			}
		}
		return out.toString();
	}

	private static int placeholders(String s) {
		// Splitting with -1 counts a trailing %d too: "a%d" splits into ["a", ""], which is 1.
		return s.split("%d", -1).length - 1;
	}
}
