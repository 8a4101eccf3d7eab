package unnamed;

/**
 * A block cipher that takes input of any length: bytes are buffered up to
 * whole blocks, and doFinal processes what is left.
 */
public interface CipherEngine {

    public void init(boolean forEncryption, CipherParams params)
        throws IllegalArgumentException;

    public int getOutputSize(int len);

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff);

    public int doFinal(byte[] out, int outOff)
        throws CipherException;
}
