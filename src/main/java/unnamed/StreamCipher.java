/*
 * Contract with setup from a CryptoRandom, padding written into a block at an offset, and a pad
 * count read back from a block.
 */
package unnamed;

public interface StreamCipher
{
    public void init(CryptoRandom param)
        throws IllegalArgumentException;

    public void addPadding(byte block[], int offset);

    public int padCount(byte block[])
        throws CipherException;
}
