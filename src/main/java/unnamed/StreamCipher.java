package unnamed;

public interface StreamCipher
{
    public void init(CryptoRandom param)
        throws IllegalArgumentException;

    public void setSeed(byte abyte0[], int i);

    public int decode(byte abyte0[])
        throws CipherException;
}
