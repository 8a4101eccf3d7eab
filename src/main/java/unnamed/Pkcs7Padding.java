package unnamed;

/**
 * PKCS#7 padding: every pad byte holds the number of pad bytes added.
 */
public class Pkcs7Padding implements StreamCipher {

    public void init (CryptoRandom rng) throws IllegalArgumentException
    {
    }

    /**
     * padd the block. PKCS#7 padding has 1 - blocksize bytes of padding
     * which matches the length of pad needed 
     */
    public void addPadding (byte[] buf, int offset)
    {
        // The pad value equals the count of bytes from offset to the end. Offset 13 in a 16-byte
        // buffer writes 3 three times.
        byte pad = (byte) (buf.length - offset);

        for (int i = offset; i < buf.length; i++)
            buf[i] = pad;
    }

    /**
     * calculate pad size
     */
    public int padCount (byte[] buf) throws PaddingException
    {
        // The pad count is read from the last byte only.
        int pad = buf[buf.length - 1] & 0xff;

        if (pad > buf.length) {
            throw new PaddingException("pad block corrupted");
        }

        return pad;
    }

}
