/*
 * Decodes quoted-printable bytes in one pass, writing into a buffer as long as the input and then
 * copying out the used length.
 */
package unnamed;

/**
 * Quoted-printable (RFC 2045) 解碼：=XX 還原為位元組，行尾的 '=' (軟換行) 連同換行一起去掉，
 * 其他的換行保留，不合法的 '=' 原樣保留。
 */
public class QuotedPrintableCodec {

	private QuotedPrintableCodec() {
	}

	private static int hexValue(byte b) {
		if (b >= '0' && b <= '9')
			return b - '0';
		if (b >= 'A' && b <= 'F')
			return b - 'A' + 10;
		if (b >= 'a' && b <= 'f')
			return b - 'a' + 10;
		return -1;
	}

	public static byte[] decode(byte[] data) {
		// Decoding never makes the data longer, so the input's length is enough.
		byte[] out = new byte[data.length];
		int length = 0;
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			if (b != '=') {
				out[length++] = b;
				continue;
			}
			// 軟換行："=" 之後 (可有空白) 接換行或資料結尾
			int j = i + 1;
			while (j < data.length && (data[j] == ' ' || data[j] == '\t'))
				j++;
			// An '=' followed only by spaces or tabs up to the end is dropped together with them.
			if (j == data.length) {
				i = j;
				continue;
			}
			if (data[j] == '\r' || data[j] == '\n') {
				if (data[j] == '\r' && j + 1 < data.length && data[j + 1] == '\n')
					j++;
				i = j;
				continue;
			}
			// Both hex digits are required: "=4a" gives one byte, while "=G1" keeps the '=' and
			// goes on with "G1".
			if (i + 2 < data.length && hexValue(data[i + 1]) >= 0 && hexValue(data[i + 2]) >= 0) {
				out[length++] = (byte) (hexValue(data[i + 1]) << 4 | hexValue(data[i + 2]));
				i += 2;
			} else {
				out[length++] = b;
			}
		}
		byte[] result = new byte[length];
		System.arraycopy(out, 0, result, 0, length);
		return result;
	}
}
