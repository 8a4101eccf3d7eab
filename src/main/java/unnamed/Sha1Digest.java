/*
 * Computes SHA-1 over big-endian 32-bit words. processWord fills a 16-word schedule and hashes
 * each full block, and processLength stores the 64-bit length in words 14 and 15. digestInto
 * finishes, writes the 20-byte result and resets for reuse.
 */
package unnamed;

public class Sha1Digest extends ByteBlockDigest {

	private int h0, h1, h2, h3, h4;

	private int[] schedule = new int[80];
	private int wordCount;

	public Sha1Digest() {
		reset();
	}

	public int getDigestLength() {
		return 20;
	}

	public void processWord(byte[] in, int offset) {
		// Packs four bytes big-endian; e.g. bytes 0x01 0x02 0x03 0x04 give 0x01020304.
		schedule[wordCount++] = ((in[offset] & 0xff) << 24) | ((in[offset + 1] & 0xff) << 16)
				| ((in[offset + 2] & 0xff) << 8) | (in[offset + 3] & 0xff);

		if (wordCount == 16)
			processBlock();
	}

	private void writeIntBigEndian(int value, byte[] buff, int offset) {
		buff[offset] = (byte) (value >>> 24);
		buff[offset + 1] = (byte) (value >>> 16);
		buff[offset + 2] = (byte) (value >>> 8);
		buff[offset + 3] = (byte) value;
	}

	public void processLength(long length) {
		// With 15 words filled there is no room for the two length words, so the current block is
		// hashed first and the length goes into a fresh zeroed schedule.
		if (wordCount > 14)
			processBlock();

		schedule[14] = (int) (length >>> 32);
		schedule[15] = (int) (length & 0xffffffffL);
	}

	public int digestInto(byte[] outBytes, int offset) {
		finish();

		writeIntBigEndian(h0, outBytes, offset);
		writeIntBigEndian(h1, outBytes, offset + 4);
		writeIntBigEndian(h2, outBytes, offset + 8);
		writeIntBigEndian(h3, outBytes, offset + 12);
		writeIntBigEndian(h4, outBytes, offset + 16);

		reset();

		return 20;
	}

	public void reset() {
		super.reset();

		// Set the initial value of the hash H[0]...H[4]
		h0 = 0x67452301;
		h1 = 0xEFCDAB89;
		h2 = 0x98BADCFE;
		h3 = 0x10325476;
		h4 = 0xC3D2E1F0;

		wordCount = 0;
		for (int i = 0; i != schedule.length; i++) {
			schedule[i] = 0;
		}
	}

	private int choose(int w, int x, int y) {
		return (w & x) | (~w & y);
	}

	private int parity(int w, int x, int y) {
		return w ^ x ^ y;
	}

	private int majority(int w, int x, int y) {
		return (w & x) | (w & y) | (x & y);
	}

	/*
	 * rotate int x left n bits.
	 */
	private int rotateLeft(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	public void processBlock() {
		// Expands the 16 input words to 80, each the XOR of four earlier words rotated left by 1.
		for (int i = 16; i <= 79; i++)
		{
			schedule[i] = rotateLeft(
					((schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16])), 1);
		}

		int a = h0;
		int b = h1;
		int c = h2;
		int d = h3;
		int e = h4;

		int roundNumber = 0;

		while (roundNumber <= 19) {
			// (b & c) | ((~b) & d)
			int t = rotateLeft(a, 5) + choose(b, c, d) + e + schedule[roundNumber] + 0x5A827999;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
			roundNumber++;
		}

		while (roundNumber <= 39) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[roundNumber] + 0x6ED9EBA1;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
			roundNumber++;
		}

		while (roundNumber <= 59) {
			int t = rotateLeft(a, 5) + majority(b, c, d) + e + schedule[roundNumber] + 0x8F1BBCDC;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
			roundNumber++;
		}

		while (roundNumber <= 79) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[roundNumber] + 0xCA62C1D6;
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
			roundNumber++;
		}

		// Adds the round output into the chaining values, with int overflow wrapping modulo 2^32
		// as SHA-1 requires.
		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;

		// Clears the schedule so the next block starts from zero words and unused length slots
		// read as zero.
		wordCount = 0;
		for (int i = 0; i != schedule.length; i++) {
			schedule[i] = 0;
		}
	}
}
