package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A MailMessage parsed into a tree of MIME parts.
 */
public class MimePartTest {

	/**
	 * A header line may hold a folded continuation such as "\r\n\t".
	 */
	private static MailMessage message(String[] headers, String[] body) {
		MailMessage message = new MailMessage();
		for (int i = 0; i < headers.length; i++)
			message.addHeaderLine(headers[i]);
		for (int i = 0; i < body.length; i++)
			message.appendLine(body[i]);
		return message;
	}

	@Test
	public void singlePartKeepsItsBodyLinesAndReadsTypeCharsetAndEncoding() {
		MimePart part = new MimePart(message(
				new String[] { "Subject: x", "Content-Type: Text/Plain;\r\n\tcharset=\"Big5\"", "Content-Transfer-Encoding: Quoted-Printable" },
				new String[] { "line one=", "", "line two" }));
		assertEquals(0, part.getPartCount());
		// Type and encoding come back lower-cased, and the charset keeps its case without quotes.
		assertEquals("text/plain", part.getContentType());
		assertEquals("Big5", part.getCharset());
		assertEquals("quoted-printable", part.getContentTransferEncoding());
		assertEquals(3, part.getLineCount());
		assertEquals("line one=", part.getLine(0));
		assertEquals("line two", part.getLine(2));

		MimePart bare = new MimePart(message(new String[] { "Subject: y" }, new String[] { "text" }));
		// Without a Content-Type the part is text/plain; a missing charset, encoding or name reads
		// as "".
		assertEquals("text/plain", bare.getContentType());
		assertEquals("", bare.getCharset());
		assertEquals("", bare.getContentTransferEncoding());
		assertEquals("", bare.getName());
	}

	@Test
	public void multipartSplitsOnTheBoundaryIntoNestedPartsWithNamesIdsAndSizes() {
		MimePart root = new MimePart(message(
				new String[] { "Content-Type: multipart/mixed;\r\n boundary=\"outer; b\"" },
				new String[] { "This is a multi-part message.", "--outer; b",
						"Content-Type: multipart/alternative; boundary=inner", "",
						"--inner", "Content-Type: text/plain; charset=utf-8", "", "plain body", "",
						"--inner", "Content-Type: text/html", "", "<b>html</b>", "--inner--", "",
						"--outer; b  ",
						"Content-Type: application/pdf; name=\"a.pdf\"",
						"Content-Disposition: attachment;\r\n\tfilename=\"report 1.pdf\"",
						"Content-Transfer-Encoding: BASE64", "",
						"SGVs", "bG8=", "--outer; b--", "epilogue" }));
		assertEquals("multipart/mixed", root.getContentType());
		assertEquals(2, root.getPartCount());

		MimePart alternative = root.getPart(0);
		assertEquals("multipart/alternative", alternative.getContentType());
		// Content ids are the 1-based path of the part in the tree: "1", "1.1", "2".
		assertEquals("1", alternative.getContentId());
		assertEquals(2, alternative.getPartCount());
		MimePart plain = alternative.getPart(0);
		assertEquals("1.1", plain.getContentId());
		assertEquals("utf-8", plain.getCharset());
		// The plain part's two lines are its text and the empty line before the next boundary.
		assertEquals(2, plain.getLineCount());
		assertEquals("plain body", plain.getLine(0));
		assertEquals("text/html", alternative.getPart(1).getContentType());
		assertEquals("<b>html</b>", alternative.getPart(1).getLine(0));

		MimePart attachment = root.getPart(1);
		assertEquals("2", attachment.getContentId());
		// The Content-Disposition filename wins over the Content-Type name.
		assertEquals("report 1.pdf", attachment.getName());
		assertEquals("base64", attachment.getContentTransferEncoding());
		// "SGVs" and "bG8=" decode to 5 bytes.
		assertEquals("5", attachment.getAttachmentSize());
	}

	@Test
	public void typeNameIsTheFallbackAndATruncatedMultipartKeepsItsLastPart() {
		// TOP n lines may cut the message before the closing boundary
		MimePart root = new MimePart(message(
				new String[] { "Content-Type: multipart/mixed; boundary=b" },
				new String[] { "--b", "", "no headers", "--b", "Content-Type: image/png; name=pic.png", "", "iVBORw0K" }));
		// The last part has no closing boundary and is still counted.
		assertEquals(2, root.getPartCount());
		// A part without headers is text/plain.
		assertEquals("text/plain", root.getPart(0).getContentType());
		assertEquals("no headers", root.getPart(0).getLine(0));
		assertEquals("pic.png", root.getPart(1).getName());
		assertEquals("10", root.getPart(1).getAttachmentSize()); // not base64: line bytes + CRLF

		MimePart noBoundary = new MimePart(message(new String[] { "Content-Type: multipart/mixed" }, new String[] { "x" }));
		// A multipart type without a boundary parameter yields no parts.
		assertEquals(0, noBoundary.getPartCount());
	}
	@Test
	public void bodyTextTakesThePlainAlternativeDecodedInItsCharset() {
		MimePart root = new MimePart(message(
				new String[] { "Content-Type: multipart/alternative; boundary=x" },
				new String[] { "--x", "Content-Type: text/plain; charset=UTF-8", "Content-Transfer-Encoding: quoted-printable", "",
						"caf=C3=A9 =E4=B8=AD=", "=E6=96=87", "--x", "Content-Type: text/html", "", "<p>other</p>", "--x--" }));
		// The text/plain alternative wins over HTML. The soft break joins the two QP lines before
		// the bytes are decoded as UTF-8.
		assertEquals("caf\u00e9 \u4e2d\u6587", MailTextUtil.getBodyText(root));
	}
}
