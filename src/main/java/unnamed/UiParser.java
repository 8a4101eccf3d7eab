/*
 * Reads the whole resource into a string in the constructor and moves to its first tag. next()
 * advances pos past comments and <? and <! declarations to the next tag, and readTag turns that
 * tag into a name, an event type and attributes. An empty element only sets a flag, so the
 * following next() reports its end tag without reading any text. Every helper that runs out of
 * text calls endOfDocument, which clears the state and throws.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A small pull parser for the XML views (UTF-8 resources): it reports start and end tags with their
 * attributes (no entity decoding); text, comments and declarations are skipped. An empty element <x/> gives a start tag, then an
 * end tag. next() throws at the end of the document.
 */
public class UiParser {
	private static final int START_TAG = 1;
	private static final int END_TAG = 2;

	private String text;
	private int pos;
	private int eventType;
	private String name;
	/**
	 * Replaced for every tag, so end tags report no attributes.
	 */
	private Hashtable attributes = new Hashtable();
	private boolean emptyElement;

	public UiParser(String path) throws IOException {
		InputStream in = ResourceLoader.openResource(path);
		if (in == null) {
			throw new IOException("UiParser: resource not found " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[512];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// Decoded only after the full read, so a multi-byte character is never split at a buffer
		// edge.
		text = new String(out.toByteArray(), "UTF-8");
		// A resource with no tag throws IllegalStateException here.
		next();
	}

	public boolean isStartTag(String tagName) {
		return eventType == START_TAG && tagName.equals(name);
	}

	public boolean isEndTag(String tagName) {
		return eventType == END_TAG && tagName.equals(name);
	}

	public String getAttribute(String attributeName) {
		return (String) attributes.get(attributeName);
	}

	/**
	 * Only the exact text "true" counts; an absent attribute or "TRUE" gives false.
	 */
	public boolean getBooleanAttribute(String attributeName) {
		return "true".equals(getAttribute(attributeName));
	}

	/**
	 * Moves to the next tag.
	 *
	 * @throws IllegalStateException at the end of the document
	 */
	public void next() {
		if (emptyElement) {
			emptyElement = false;
			eventType = END_TAG;
			attributes = new Hashtable();
			return;
		}
		while (true) {
			int start = text.indexOf('<', pos);
			if (start == -1) {
				endOfDocument();
			}
			if (text.startsWith("<!--", start)) {
				// Searching from after "<!--" keeps the opening's own dashes from closing the
				// comment.
				pos = indexAfter("-->", start + 4);
			} else if (text.startsWith("<?", start) || text.startsWith("<!", start)) {
				pos = indexAfter(">", start);
			} else {
				readTag(start + 1);
				return;
			}
		}
	}

	private void readTag(int from) {
		pos = from;
		attributes = new Hashtable();
		if (charAt(pos) == '/') {
			pos++;
			eventType = END_TAG;
			name = readName();
			pos = indexAfter(">", pos);
			return;
		}
		eventType = START_TAG;
		name = readName();
		while (true) {
			skipSpace();
			char c = charAt(pos);
			if (c == '>') {
				pos++;
				return;
			}
			if (c == '/') {
				emptyElement = true;
				pos = indexAfter(">", pos);
				return;
			}
			String key = readName();
			skipSpace();
			// Skips one character, taken to be '=', without checking it.
			pos++; // '='
			skipSpace();
			// Whatever character follows is used as the quote, and the value runs to its next
			// occurrence: id='a"b' gives a"b.
			char quote = charAt(pos);
			int end = text.indexOf(quote, pos + 1);
			// An empty name or a value with no closing quote ends the document.
			if (key.length() == 0 || end == -1) {
				endOfDocument();
			}
			attributes.put(key, text.substring(pos + 1, end));
			pos = end + 1;
		}
	}

	private String readName() {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (isSpace(c) || c == '=' || c == '>' || c == '/') {
				break;
			}
			pos++;
		}
		return text.substring(start, pos);
	}

	private void skipSpace() {
		while (pos < text.length() && isSpace(text.charAt(pos))) {
			pos++;
		}
	}

	private char charAt(int index) {
		if (index >= text.length()) {
			endOfDocument();
		}
		return text.charAt(index);
	}

	private int indexAfter(String s, int from) {
		int index = text.indexOf(s, from);
		if (index == -1) {
			endOfDocument();
		}
		return index + s.length();
	}

	/**
	 * The state is cleared first, so isStartTag and isEndTag return false afterwards.
	 */
	private void endOfDocument() {
		pos = text.length();
		eventType = 0;
		name = null;
		throw new IllegalStateException("UiParser: end of document");
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
