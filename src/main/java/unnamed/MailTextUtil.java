/*
 * Static text helpers for mail. They turn a MIME part tree into plain body text, decode encoded
 * words in headers, pull addresses out of angle brackets, reorder date fields, encode a subject as
 * UTF-8 base64, and drop an address from a recipient list. Body and header decoding share
 * decodeEncoded, which handles B and Q and falls back to the platform charset. Most failures are
 * absorbed: decoders return an empty string or their input instead of throwing.
 */
package unnamed;

import java.util.Vector;

public class MailTextUtil {

	private MailTextUtil() {
	}

	/**
	 * A part with no children is decoded directly. Otherwise its children are walked by
	 * appendParts, which recurses back here for nested multiparts.
	 */
	public static String getBodyText(MimePart mimePart) {
		StringBuffer buffer = new StringBuffer("");
		if (mimePart.getPartCount() <= 0)
			buffer.append(decodePart(mimePart));
		else
			appendParts(mimePart, buffer);
		return buffer.toString();
	}

	private static void appendParts(MimePart entity, StringBuffer buffer) {
		// Appends children in order but stops after the first multipart child or the first
		// text/plain child. For example, children html, plain, image yield the html text plus the
		// plain text, and the image is never reached.
		int si = 0;
		for (si = 0; si < entity.getPartCount(); si++) {
			if (entity.getPart(si).getContentType().startsWith("multipart/")) {
				buffer.append(getBodyText(entity.getPart(si)));
				break;
			} else {
				buffer.append(decodePart(entity.getPart(si)));
				if (isPlainText(entity.getPart(si)))
					break;
			}
		}
	}

	/**
	 * 解碼MIME Part
	 */
	private static String decodePart(MimePart mimePart) {
		// 如果不是 text/plain 也不是 text/html 内容不显示
		if (mimePart.getContentType() != null && isUnsupported(mimePart))
			return "";

		// A null content type is not filtered by the check above, so such a part is decoded as
		// text.
		StringBuffer text = new StringBuffer("");
		int i;
		// 逐lines 处理，base64 比较特殊
		for (i = 0; i < mimePart.getLineCount(); i++) {
			if (("base64").equals(mimePart.getContentTransferEncoding()))
				text.append(mimePart.getLine(i)); // base64 part是一个连续的数据块，需要连在一起
			else {
				// Leading blank lines are skipped and CRLF is inserted only between kept lines, so
				// the text begins at the first non-empty line.
				if (text.length() == 0
						&& ("\r\n".equals(mimePart.getLine(i)) || "".equals(mimePart.getLine(i)))) {
					continue;
				}
				if (text.length() != 0)
					text.append("\r\n");
				text.append(mimePart.getLine(i));
			}
		}

		String result;
		if (("base64").equals(mimePart.getContentTransferEncoding()))
			result = decodeEncoded("B", text.toString(),
					mimePart.getCharset());
		else if (("quoted-printable").equals(mimePart
				.getContentTransferEncoding()))
			result = decodeEncoded("Q", text.toString(),
					mimePart.getCharset());
		else
			result = text.toString();

		// Carriage returns become spaces, so each CRLF ends up as a space followed by a newline.
		result = result.replace('\r', ' ');
		
		// Tags are stripped after decoding, because encoded markup cannot be matched before it is
		// decoded.
		if (isHtml(mimePart))
			result = StringUtils.stripHtmlTags(result);
		return result;
	}

	private static boolean isUnsupported(MimePart entity) {
		return (! isPlainText(entity) && ! isHtml(entity));
	}

	private static boolean isHtml(MimePart entity) {
		return ("text/html".equals(entity.getContentType()));
	}

	private static boolean isPlainText(MimePart entity) {
		return ("text/plain".equals(entity.getContentType()));
	}

	/**
	 * 粗略的Parser
	 */
	public static String extractAddresses(String addressText) {
		String temp;
		StringBuffer addresses = new StringBuffer("");
		int startIndex = 0;
		int endIndex = 0;
		boolean hasPrevious = false;
		// indexOf gives -1 when there is no '<', which makes startIndex 0 and ends the loop. For
		// "A <a@x>, B <b@y>" the result is "a@x,b@y". An empty pair "<>" also stops the loop, and
		// text with no bracketed address comes back unchanged.
		startIndex = addressText.indexOf("<") + 1;
		endIndex = addressText.indexOf(">", startIndex);
		while (startIndex > 0 && endIndex > -1 && endIndex > startIndex) {
			if (hasPrevious)
				addresses.append(',');
			addresses.append(addressText.substring(startIndex, endIndex));
			startIndex = addressText.indexOf("<", endIndex) + 1;
			endIndex = addressText.indexOf(">", startIndex);
			hasPrevious = true;
		}
		temp = addresses.toString();
		if (!("".equals(temp)))
			return addresses.toString();
		else
			return addressText;
	}

	/**
	 * 解碼MIME Header
	 */
	public static String decodeHeader(String header) {
		// Each CRLF-separated line is split into encoded and plain pieces. The pieces are trimmed
		// and concatenated with no separator, so spaces between pieces are dropped.
		Vector lines = StringUtils.splitString(header, "\r\n");
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < lines.size(); i++) {
			Vector words = splitEncodedWords(lines.elementAt(i).toString()
					.trim());
			for (int ei = 0; ei < words.size(); ei++) {
				String word = words.elementAt(ei).toString().trim();
				// Only pieces starting with =? are decoded; a word that fails to parse comes back
				// from decodeEncodedWord unchanged.
				if (word.startsWith("=?")) {
					buffer.append(decodeEncodedWord(word));
				} else {
					buffer.append(word);
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 把一行切成 encoded words (=?charset?encoding?text?=)
	 */
	public static Vector splitEncodedWords(String line) {
		Vector result = new Vector();
		int startIndex = 0;
		try {
			// fst points just past the first '?', so fst - 2 is the '=' of "=?", and fth is the
			// '?' before "?=". For "Re: =?utf-8?B?QQ==?=", fst is 6, so "Re: " becomes its own
			// piece, and fth is 18, so the rest from index 4 becomes the word.
			while (startIndex + 2 < line.length()) {
				int fst = line.indexOf("?", startIndex) + 1;
				int snd = line.indexOf("?", fst);
				int thr = line.indexOf("?", snd + 1);
				int fth = line.indexOf("?", thr + 1);
				if (fst == 0 || fth < 0) {
					// 沒有完整的 encoded word，整行照舊
					result.addElement(line.substring(startIndex));
					break;
				}
				if (fst - 2 > startIndex)
					result.addElement(line.substring(startIndex, fst - 2));
				startIndex = fth;
				if (fth + 2 < line.length()) {
					result.addElement(line.substring(fst - 2, fth + 2));
					startIndex += 2;
				} else
					result.addElement(line.substring(fst - 2));
			}
		} catch (Exception e) {
			// An index error, such as a line starting with '?', adds the whole line as one more
			// piece after those already found.
			result.addElement(line);
		}
		return result;
	}

	private static String decodeEncodedWord(String word) {
		String encoding = "";
		String text = "";
		String charset = "";
		try {
			// Reads the charset, the encoding letter and the text between the first four '?'
			// marks. The letter is upper-cased, so b and q also work.
			int fst = word.indexOf("?", 0) + 1;
			int snd = word.indexOf("?", fst);
			charset = word.substring(fst, snd);
			fst = snd + 1;
			snd = word.indexOf("?", fst);
			encoding = word.substring(fst, snd).toUpperCase();
			fst = snd + 1;
			snd = word.indexOf("?", fst);
			text = word.substring(fst, snd);
		} catch (Exception e) {
			return word;
		}
		return decodeEncoded(encoding, text, charset);
	}

	public static String decodeEncoded(String encoding, String text,
			String charset) {
		String ret = "";
		// Only B and Q are decoded; any other encoding gives an empty string. If the named charset
		// fails, including a null charset, the bytes are decoded again with the platform default,
		// and an empty string remains if that also fails.
		if ("B".equals(encoding)) {
			try {
				ret = new String(Base64Codec.decode(text.getBytes()),
						charset.toUpperCase());
			} catch (Exception e) {
				try {
					ret = new String(Base64Codec.decode(text.getBytes()));
				} catch (Exception e2) {
				}
			}
		} else if ("Q".equals(encoding)) {
			try {
				// In the Q form an underscore stands for a space. Body text that decodePart passes
				// as Q goes through the same conversion.
				text = underscoreToSpace(text);
				ret = new String(QuotedPrintableCodec.decode(text
						.getBytes()), charset.toUpperCase());
			} catch (Exception e) {
				try {
					ret = new String(QuotedPrintableCodec.decode(text
							.getBytes()));
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}

	private static String underscoreToSpace(String text) {
		return text.replace('_', ' ');
	}

	/**
	 * 轉換成yyyy-MM-dd hh:mm:ss形式
	 */
	public static String formatDate(String date){
		// Expects space-separated fields: an optional weekday with a comma, then day, month
		// abbreviation, year and time; anything after the time is dropped. An empty input is
		// returned as is.
		if ("".equals(date))
			return date;
		int fst = 0;
		int snd = 0;
		int thr = 0;
		int fth = 0;
		StringBuffer buffer = new StringBuffer("");
		String year, month, dayMonth, time;
		// A comma anywhere marks a leading weekday field, which shifts the other four fields by
		// one.
		if (date.indexOf(",") > -1)
			fth = 1;
		Vector dateElems = StringUtils.splitString(date, " ");
		fst = fth;
		snd = fth + 1;
		thr = fth + 2;
		fth = fth + 3;
		dayMonth = dateElems.elementAt(fst).toString();
		month = monthToNumber(dateElems.elementAt(snd).toString());
		year = dateElems.elementAt(thr).toString();
		time = dateElems.elementAt(fth).toString();
		// Single-digit days get a leading zero. A non-numeric day throws NumberFormatException,
		// and this method does not catch it.
		int intDayMonth = Integer.parseInt(dayMonth);
		if (intDayMonth < 10)
			dayMonth = new StringBuffer().append('0').append(
					String.valueOf(intDayMonth)).toString();
		buffer.append(year);
		buffer.append('-');
		buffer.append(month);
		buffer.append('-');
		buffer.append(dayMonth);
		buffer.append(' ');
		buffer.append(time);
		return buffer.toString();
	}

	private static String monthToNumber(String month) {
		final String months = "JanFebMarAprMayJunJulAugSepOctNovDec";
		// Each abbreviation is three letters, so its index divided by 3, plus 1, is the month
		// number: Mar is at 6, giving 3 and "03". An unknown name gives -1 / 3 + 1 = 1 and so
		// "01".
		int i = months.indexOf(month) / 3 + 1;
		if (i <= 0)
			return "01";
		else if (i < 10)
			return new StringBuffer().append('0').append(String.valueOf(i))
					.toString();
		else
			return String.valueOf(i);
	}

	/**
	 * Encodes the string's UTF-8 bytes into base64
	 */
	public static String encodeBase64Utf8(String input) {
		String result = "";
		try {
			// Returns an empty string if the UTF-8 conversion or the encoding throws.
			result = new String(Base64Codec.encode(input.getBytes("UTF-8")));
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String encodeHeader(String subject){
		StringBuffer buffer = new StringBuffer();
		// Wraps the whole subject as a single B encoded word labelled utf8.
		buffer.append("=?utf8?B?");
		buffer.append(encodeBase64Utf8(subject));
		buffer.append("?=");
		return buffer.toString();
	}
	
	/**
	 * 拿掉To, CC, BCC 裡排除的user
	 */
	public static String removeAddress(String headerLine, String address) {
		// Splits on commas and then semicolons, keeps each trimmed entry that does not contain
		// address as a substring, and joins the rest with commas. For example, removing b@x from
		// "a@x, b@x; c@x" gives "a@x,c@x".
		Vector pieces = StringUtils.splitString(headerLine, ",");
		Vector filteredPieces = new Vector(pieces.size());
		for (int i = 0; i < pieces.size(); i++) {
			Vector parts = StringUtils.splitString(pieces.elementAt(i)
					.toString().trim(), ";");
			for (int si = 0; si < parts.size(); si++) {
				String part = parts.elementAt(si).toString().trim();
				if (part.indexOf(address) < 0)
					filteredPieces.addElement(part);
			}
		}
		String[] filtered = new String[filteredPieces.size()];
		filteredPieces.copyInto(filtered);
		return StringUtils.join(filtered, ",");
	}
}
