package unnamed;

/**
 * A buffered block cipher with PKCS#7 padding. Encryption always pads (a whole
 * block when the input is block-aligned); decryption strips the padding.
 */
public class BufferedCipher implements CipherEngine {

    private byte[] buf;
    private int bufOff;
    private boolean forEncryption;
    private BlockCipher cipher;
    private StreamCipher padding;

    public BufferedCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.padding = new Pkcs7Padding();
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
    }

    public void init(boolean forEncryption, CipherParams params)
        throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        // Clears the buffer before the cipher is reinitialised, so no bytes from an earlier run
        // are carried over.
        reset();
        padding.init(null);
        cipher.init(forEncryption, params);
    }

    /**
     * With block size 16 and nothing buffered, 32 bytes give 48 when encrypting (an extra padding
     * block) and 32 when decrypting. 20 bytes give 20 - 4 + 16 = 32.
     */
    public int getOutputSize(int len) {
        int total = len + bufOff;
        int leftOver = total % buf.length;

        if (leftOver == 0) {
            if (forEncryption) {
                return total + buf.length;
            }
            return total;
        }
        return total - leftOver + buf.length;
    }

    /**
     * Processes the whole blocks of the input; the last block is kept in the
     * buffer (decryption needs it for the padding).
     */
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        int blockSize = buf.length;
        int resultLen = 0;
        int gapLen = blockSize - bufOff;

        // The strict > keeps input that exactly fills the buffer unprocessed. For block 16, empty
        // buffer and len 16, nothing is output and 0 is returned, so doFinal always has a block.
        if (len > gapLen) {
            System.arraycopy(in, inOff, buf, bufOff, gapLen);
            resultLen += cipher.processBlock(buf, 0, out, outOff);
            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;

            // Stops while a full block is left, so the last block stays buffered for doFinal.
            while (len > blockSize) {
                resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, buf, bufOff, len);
        bufOff += len;
        return resultLen;
    }

    public int doFinal(byte[] out, int outOff) throws CipherException {
        int blockSize = buf.length;
        int resultLen = 0;

        if (forEncryption) {
            // A full buffer is encrypted first, then the padding fills an empty buffer:
            // block-aligned input gains a whole padding block.
            if (bufOff == blockSize) {
                resultLen = cipher.processBlock(buf, 0, out, outOff);
                bufOff = 0;
            }
            padding.addPadding(buf, bufOff);
            resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
            reset();
        } else {
            // Ciphertext whose length is not a multiple of the block size leaves a partial block
            // here and is rejected.
            if (bufOff != blockSize) {
                reset();
                throw new CipherException("last block incomplete in decryption");
            }
            // Decrypted in place so the padding count can be read before copying out.
            resultLen = cipher.processBlock(buf, 0, buf, 0);
            bufOff = 0;
            try {
                resultLen -= padding.padCount(buf);
                System.arraycopy(buf, 0, out, outOff, resultLen);
            } finally {
                reset();
            }
        }
        return resultLen;
    }

    /**
     * Zeroes the buffer so no plaintext or key-stream data stays in memory.
     */
    private void reset() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
