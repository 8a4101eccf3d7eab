package unnamed;

public abstract interface BlockCipher
{

    public abstract void init(boolean flag, CipherParams cryptoparams)
        throws IllegalArgumentException;

    public abstract int getBlockSize();

    public abstract int processBlock(byte abyte0[], int j, byte abyte1[], int k)
        throws NamedItem, IllegalStateException;

    public abstract void reset();
}
