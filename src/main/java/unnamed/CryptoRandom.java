/*
 * Random subclass whose bytes come from a running digest, with seeds absorbed into that digest.
 * fillRandomBytes hands out digest output, and each time a block runs out it re-hashes a counter
 * with the last block. When the call ends it mixes both in once more, so the next call starts from
 * a different state. nextInt and next build their values big-endian from those bytes, so Random
 * methods that go through next draw from the digest.
 */
package unnamed;

import java.util.Random;

public class CryptoRandom extends Random
{
  private static CryptoRandom shared = new CryptoRandom();

  //
  // inner state
  //
  private long	 counter = 1;
  private Sha1Digest digest;
  private byte[]   buffer;
  private byte[]   intBuffer = new byte[4];
  private byte[]   longBuffer = new byte[8];

  /**
   * Creates a new instance seeded with the current time.
   */
  public CryptoRandom() {
    super(0);
    digest = new Sha1Digest();
    buffer = new byte[digest.getDigestLength()];

    setSeed(System.currentTimeMillis());
  }

  private void absorb(byte[] bytes) {
    digest.update(bytes, 0, bytes.length);
  }

  /**
   * fill block with random bytes.
   */
  public void fillRandomBytes(byte[] block) {
    int index = 0;
    digest.digestInto(buffer, 0);

    for (int i = 0; i != block.length; i++) {
      if (index == buffer.length) {
	  byte[] counterBytes = longToBytes(counter++);
	  digest.update(counterBytes, 0, counterBytes.length);
	  digest.update(buffer, 0, buffer.length);
	  digest.digestInto(buffer, 0);

	  index = 0;
      }
      block[i] = buffer[index++];
    }

    byte[] counterBytes = longToBytes(counter++);
    digest.update(counterBytes, 0, counterBytes.length);
    digest.update(buffer, 0, buffer.length);
  }

  /**
   * seed the random number generator.
   */
  public final void setSeed(long seed)
  {
      // Random's constructor passes 0 to this override while digest is still unset, so zero must
      // be skipped; later zero seeds also add nothing.
      if (seed != 0) {
	  absorb(longToBytes(seed));
      }
  }

  public int nextInt()
  {
    fillRandomBytes(intBuffer);

    int result = 0;
    for (int i = 0; i < 4; ++i) {
      result = (result << 8) + (intBuffer[i] & 0xff);
    }

    return result;
  }

  public final int next(int numBits) {
    // Rounds up to whole bytes: a request for 12 bits reads 2 bytes, and the mask then keeps the
    // low 12 bits.
    int numBytes = (numBits + 7) / 8;
    byte[] b = new byte[numBytes];
    fillRandomBytes(b);

    int next = 0;
    for (int i = 0; i < numBytes; i++) {
      next = (next << 8) + (b[i] & 0xff);
    }

    // a shift by 32 wraps to 1, so a full 32-bit request keeps every bit
    return numBits >= 32 ? next : next & ((1 << numBits) - 1);
  }

  /**
   * Writes little-endian into the shared longBuffer. The returned array is overwritten on the next
   * call, so each caller feeds it to the digest at once.
   */
  private byte[] longToBytes(long data) {
    for (int i = 0; i != 8; i++) {
      longBuffer[i] = (byte)data;
      data >>>= 8;
    }
    return longBuffer;
  }

}
