package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Base64 and quoted-printable coding and the Date header format of a mail.
 */
public class MailCodecTest {

	private static byte[] ascii(String s) {
		// ISO-8859-1 maps each char to one byte, so the input reaches the codec byte for byte.
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String qp(String s) {
		return new String(QuotedPrintableCodec.decode(ascii(s)), StandardCharsets.UTF_8);
	}

	@Test
	public void base64SkipsLineBreaksAndToleratesMissingPadding() {
		// Spaces, CRLF and bare LF inside the data are skipped.
		assertEquals("Hello, world", new String(Base64Codec.decode(ascii("SGVs bG8s\r\nIHdv\ncmxk"))));
		assertEquals("Hello", new String(Base64Codec.decode(ascii("SGVsbG8="))));
		// The missing '=' still decodes all 5 bytes.
		assertEquals("Hello", new String(Base64Codec.decode(ascii("SGVsbG8"))));
		assertEquals(0, Base64Codec.decode(ascii("")).length);
	}

	@Test
	public void base64EncodesWithoutLineBreaksLikeTheJdk() {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 37);
		// Lengths 0 to 4 cover remainders 0, 1 and 2 of 3 and both padding lengths.
		for (int n = 0; n <= 4; n++) {
			byte[] part = new byte[n];
			System.arraycopy(data, 0, part, 0, n);
			assertArrayEquals(java.util.Base64.getEncoder().encode(part), Base64Codec.encode(part));
		}
		byte[] encoded = Base64Codec.encode(data);
		// 100 bytes give 136 characters on one line, as the JDK's basic encoder never wraps.
		assertArrayEquals(java.util.Base64.getEncoder().encode(data), encoded);
		assertArrayEquals(data, Base64Codec.decode(encoded));
	}

	@Test
	public void quotedPrintableDropsSoftBreaksKeepsHardOnesAndBadEscapes() {
		assertEquals("\u4e2d caf\u00e9", qp("=E4=B8=AD caf=c3=a9"));
		assertEquals("abcdef", qp("abc=\r\ndef"));
		// Spaces and tabs between a soft-break '=' and the line end are dropped with it.
		assertEquals("abcdef", qp("abc= \t\ndef"));
		assertEquals("a\r\nb", qp("a\r\nb"));
		assertEquals("end", qp("end="));
		// An '=' without two hex digits after it is kept as written.
		assertEquals("=G1 x=4", qp("=G1 x=4"));
	}

	@Test
	public void dateHeaderOffsetIsTheZonesOffsetOnThatDate() {
		TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
		Calendar date = Calendar.getInstance(berlin);
		date.set(2024, Calendar.JANUARY, 15, 12, 0, 0);
		// Berlin is +0100 in January and +0200 in July, so the offset follows the date being
		// formatted.
		assertEquals("Mon, 15 Jan 2024 12:00:00 GMT+0100", MailMessage.formatDate(date, berlin));
		date.set(2024, Calendar.JULY, 15, 12, 0, 0);
		assertEquals("Mon, 15 Jul 2024 12:00:00 GMT+0200", MailMessage.formatDate(date, berlin));
	}
}
