/*
 * Contract for a block cipher that is set up by init with a direction and CipherParams. It is then
 * fed one block of getBlockSize() bytes at a time.
 */
package unnamed;

public abstract interface BlockCipher
{

    public abstract void init(boolean forEncryption, CipherParams params)
        throws IllegalArgumentException;

    public abstract int getBlockSize();

    public abstract int processBlock(byte in[], int inOff, byte out[], int outOff)
        throws NamedItem, IllegalStateException;

    public abstract void reset();
}
