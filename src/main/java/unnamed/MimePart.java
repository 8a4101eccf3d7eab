/*
 * Turns a MailMessage into a tree of MIME parts. The public constructor takes the message's header
 * lines and body lines as they stand, while the private one, used for each child, parses folded
 * headers up to the first blank line. Both end in splitParts, which cuts the body at delimiter
 * lines when the type is multipart and has a boundary, and builds each child recursively with a
 * dotted number. Header lookups scan the stored header lines again on every call.
 */
package unnamed;

import java.util.Vector;

/**
 * MIME 結構：一封郵件 (MailMessage) 或其中的一個 part。
 * multipart 以 boundary 切成子 part (可巢狀)，其餘只有 header 與內容各行。
 */
public class MimePart {
	// header 各行，續行以 "\r\n" 接在一起
	private Vector headers;
	// 內容各行
	private Vector lines;
	/**
	 * Children in body order; this stays empty unless splitParts finds a boundary.
	 */
	private Vector parts = new Vector(0);
	// part 的編號 ("1", "2", "2.1"...)，整封郵件為 ""
	private String partId;

	public MimePart(MailMessage message) {
		headers = new Vector();
		Vector all = message.getLines();
		int bodyStart = all.size() - message.getLineCount();
		// 郵件的 header 在前，接著一個空行，其後為內容
		for (int i = 0; i < bodyStart - 1; i++)
			headers.addElement(all.elementAt(i));
		lines = new Vector(message.getLineCount());
		for (int i = bodyStart; i < all.size(); i++)
			lines.addElement(all.elementAt(i));
		partId = "";
		splitParts();
	}

	private MimePart(Vector partLines, String partId) {
		this.partId = partId;
		headers = new Vector();
		int i = 0;
		String header = null;
		for (; i < partLines.size(); i++) {
			String line = (String) partLines.elementAt(i);
			if (line.length() == 0) {
				// Steps over the blank line; if there is none, every line is a header and the body
				// stays empty.
				i++;
				break;
			}
			if (header != null && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
				header = header + "\r\n" + line;
			} else {
				if (header != null)
					headers.addElement(header);
				header = line;
			}
		}
		if (header != null)
			headers.addElement(header);
		lines = new Vector(partLines.size() - i);
		for (; i < partLines.size(); i++)
			lines.addElement(partLines.elementAt(i));
		splitParts();
	}

	/**
	 * Lines before the first delimiter have no current part and are dropped, and so is anything
	 * after the closing delimiter.
	 */
	private void splitParts() {
		if (!getContentType().startsWith("multipart/"))
			return;
		String boundary = getParameter("Content-Type", "boundary");
		if ("".equals(boundary))
			return;
		String delimiter = "--" + boundary;
		String closeDelimiter = delimiter + "--";
		Vector current = null;
		for (int i = 0; i < lines.size(); i++) {
			// Trimmed only for the comparison; the stored line keeps its trailing spaces.
			String line = trimRight((String) lines.elementAt(i));
			if (line.equals(closeDelimiter)) {
				addPart(current);
				return;
			}
			if (line.equals(delimiter)) {
				addPart(current);
				current = new Vector();
			} else if (current != null) {
				current.addElement(lines.elementAt(i));
			}
		}
		// 沒有結束的 boundary (例如 TOP 只取了前幾行)
		addPart(current);
	}

	private void addPart(Vector partLines) {
		if (partLines == null)
			return;
		// Numbers count from 1 within the parent: the message's children are "1" and "2", and the
		// children of part "2" are "2.1" and "2.2".
		String prefix = "".equals(partId) ? "" : partId + ".";
		parts.addElement(new MimePart(partLines, prefix + (parts.size() + 1)));
	}

	private static String trimRight(String s) {
		int end = s.length();
		while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\t'))
			end--;
		return s.substring(0, end);
	}

	public int getPartCount() {
		return parts.size();
	}

	public MimePart getPart(int index) {
		return (MimePart) parts.elementAt(index);
	}

	public int getLineCount() {
		return lines.size();
	}

	public String getLine(int index) {
		return (String) lines.elementAt(index);
	}

	/**
	 * header 的值 (不分大小寫)，沒有時為 ""。
	 */
	public String getHeader(String name) {
		for (int i = 0; i < headers.size(); i++) {
			String line = (String) headers.elementAt(i);
			// The first header whose name matches wins.
			if (MailMessage.headerNameOf(line).trim().equalsIgnoreCase(name))
				return unfold(line.substring(line.indexOf(':') + 1)).trim();
		}
		return "";
	}

	/**
	 * Drops CR and LF and turns tabs into spaces: " a\r\n\tb" becomes " a b", which getHeader then
	 * trims to "a b".
	 */
	private static String unfold(String value) {
		StringBuffer buffer = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\r' || c == '\n')
				continue;
			buffer.append(c == '\t' ? ' ' : c);
		}
		return buffer.toString();
	}

	/**
	 * header 中 ';' 之後的參數值 (去掉引號)，沒有時為 ""。
	 */
	public String getParameter(String header, String parameter) {
		// The segments between unquoted semicolons are tried after the main value: for text/plain;
		// name="a;b.txt", asking for name gives a;b.txt. Only one surrounding pair of quotes is
		// removed.
		String value = getHeader(header);
		int start = indexOfSemicolon(value, 0);
		while (start != -1) {
			int end = indexOfSemicolon(value, start + 1);
			String param = value.substring(start + 1, end == -1 ? value.length() : end).trim();
			int equals = param.indexOf('=');
			if (equals != -1 && param.substring(0, equals).trim().equalsIgnoreCase(parameter)) {
				String result = param.substring(equals + 1).trim();
				if (result.length() > 1 && result.charAt(0) == '"' && result.charAt(result.length() - 1) == '"')
					result = result.substring(1, result.length() - 1);
				return result;
			}
			start = end;
		}
		return "";
	}

	private static int indexOfSemicolon(String value, int from) {
		boolean quoted = false;
		for (int i = from; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == ';' && !quoted)
				return i;
		}
		return -1;
	}

	/**
	 * 小寫的 type/subtype，不含參數；預設 "text/plain"。
	 */
	public String getContentType() {
		// Cuts at the first semicolon and lower-cases, so "Multipart/Mixed; boundary=x" gives
		// "multipart/mixed", which splitParts relies on.
		String value = getHeader("Content-Type");
		int semicolon = value.indexOf(';');
		if (semicolon != -1)
			value = value.substring(0, semicolon);
		value = value.trim().toLowerCase();
		return "".equals(value) ? "text/plain" : value;
	}

	public String getContentTransferEncoding() {
		return getHeader("Content-Transfer-Encoding").toLowerCase();
	}

	public String getCharset() {
		return getParameter("Content-Type", "charset");
	}

	/**
	 * 附檔名 (Content-Disposition 的 filename，或 Content-Type 的 name)，沒有時為 ""。
	 */
	public String getName() {
		String name = getParameter("Content-Disposition", "filename");
		if ("".equals(name))
			name = getParameter("Content-Type", "name");
		return name;
	}

	/**
	 * part 的編號 ("1", "2", "2.1"...)，以 ERET 下載附件時用來指定 part。
	 */
	public String getContentId() {
		return partId;
	}

	/**
	 * 解碼後內容的位元組數。
	 */
	public String getAttachmentSize() {
		// For base64 it counts the characters above space other than '=', times three quarters,
		// rounded down: "QUI=" has 3 such characters, giving 2. Any other encoding gives the
		// body's characters plus 2 per line for CRLF.
		int size = 0;
		if ("base64".equals(getContentTransferEncoding())) {
			int chars = 0;
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				for (int j = 0; j < line.length(); j++) {
					char c = line.charAt(j);
					if (c > ' ' && c != '=')
						chars++;
				}
			}
			// 每 4 個 base64 字元為 3 個位元組
			size = chars * 3 / 4;
		} else {
			for (int i = 0; i < lines.size(); i++)
				size += ((String) lines.elementAt(i)).length() + 2;
		}
		return String.valueOf(size);
	}
}
