/*
 * Converts between bytes and Base64 text held as bytes. decode packs six bits per alphabet
 * character into a running int and emits three bytes for every four characters, stopping at the
 * first '='. encode turns every three input bytes into four characters and pads the last group
 * with '='.
 */
package unnamed;

/**
 * Base64 (RFC 2045)：解碼時略過換行、空白等非 base64 字元，補位的 '=' 可有可無；編碼時不換行。
 */
public class Base64Codec {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private Base64Codec() {
	}

	private static int valueOf(byte b) {
		if (b >= 'A' && b <= 'Z')
			return b - 'A';
		if (b >= 'a' && b <= 'z')
			return b - 'a' + 26;
		if (b >= '0' && b <= '9')
			return b - '0' + 52;
		if (b == '+')
			return 62;
		if (b == '/')
			return 63;
		return -1;
	}

	public static byte[] decode(byte[] data) {
		// An upper bound on the output size; an array of the exact length is copied out at the
		// end.
		byte[] out = new byte[data.length * 3 / 4 + 3];
		int length = 0;
		int bits = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '=')
				break;
			int value = valueOf(data[i]);
			if (value < 0)
				continue;
			bits = (bits << 6) | value;
			count++;
			if (count == 4) {
				out[length++] = (byte) (bits >> 16);
				out[length++] = (byte) (bits >> 8);
				out[length++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// 最後不足 4 個字元：2 個字元為 1 個位元組，3 個字元為 2 個位元組
		if (count == 2) {
			// Two characters hold 12 bits, and the top 8 of them form the byte.
			out[length++] = (byte) (bits >> 4);
		} else if (count == 3) {
			// Trace "TWE": T=19, W=22 and E=4 give bits 79236; bits >> 10 = 77 ('M') and the low
			// byte of bits >> 2 is 0x61 ('a'). A single leftover character yields no byte.
			out[length++] = (byte) (bits >> 10);
			out[length++] = (byte) (bits >> 2);
		}
		byte[] result = new byte[length];
		System.arraycopy(out, 0, result, 0, length);
		return result;
	}

	public static byte[] encode(byte[] data) {
		// Four characters for each started group of three bytes, e.g. the 2 bytes "Ma" give the 4
		// characters "TWE="; empty input gives an empty array.
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		int j = 0;
		for (int i = 0; i < data.length; i += 3) {
			int remaining = data.length - i;
			int bits = (data[i] & 0xff) << 16;
			if (remaining > 1)
				bits |= (data[i + 1] & 0xff) << 8;
			if (remaining > 2)
				bits |= data[i + 2] & 0xff;
			out[j++] = (byte) ALPHABET[(bits >> 18) & 0x3f];
			out[j++] = (byte) ALPHABET[(bits >> 12) & 0x3f];
			out[j++] = (byte) (remaining > 1 ? ALPHABET[(bits >> 6) & 0x3f] : '=');
			out[j++] = (byte) (remaining > 2 ? ALPHABET[bits & 0x3f] : '=');
		}
		return out;
	}
}
