/*
 * Chains the blocks of an inner block cipher in CBC mode. When encrypting, each plaintext block is
 * XORed with the previous ciphertext, or with the IV for the first block, before it is encrypted.
 * When decrypting, each block is XORed with the previous ciphertext after it is decrypted. init
 * stores the direction and the IV, resets the chain and passes the key part of the parameters on
 * to the inner cipher; each processBlock call then handles one block of the inner cipher's size,
 * in order.
 */
package unnamed;

/**
 * Cipher-block chaining over a block cipher. The IV comes from a DataNode;
 * with plain key parameters it stays all zero.
 */
public class CbcBlockCipher implements BlockCipher {

    private byte[] iv;
    /**
     * cbcV holds the value the next block is XORed with; cbcNextV is scratch space for the
     * ciphertext copy that decryption keeps.
     */
    private byte[] cbcV;
    private byte[] cbcNextV;
    private int blockSize;
    private BlockCipher cipher;
    private boolean encrypting;

    public CbcBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        this.iv = new byte[blockSize];
        this.cbcV = new byte[blockSize];
        this.cbcNextV = new byte[blockSize];
    }

    public void init(boolean encrypting, CipherParams params)
        throws IllegalArgumentException {
        this.encrypting = encrypting;

        if (params instanceof DataNode) {
            DataNode ivParam = (DataNode) params;
            byte[] data = ivParam.getData();
            if (data.length != blockSize) {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
            System.arraycopy(data, 0, iv, 0, data.length);
            reset();
            cipher.init(encrypting, ivParam.getNext());
        } else {
            // Without IV parameters, iv keeps its earlier contents, which are zeros on a new
            // instance.
            reset();
            cipher.init(encrypting, params);
        }
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
        throws NamedItem, IllegalStateException {
        return encrypting ? encryptBlock(in, inOff, out, outOff) : decryptBlock(in, inOff, out, outOff);
    }

    public void reset() {
        // Restarts the chain at the IV, so the next block is treated as the first.
        System.arraycopy(iv, 0, cbcV, 0, iv.length);
        for (int i = 0; i < cbcNextV.length; i++) {
            cbcNextV[i] = 0;
        }
        cipher.reset();
    }

    private int encryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
        for (int i = 0; i < blockSize; i++) {
            cbcV[i] ^= in[inOff + i];
        }
        int length = cipher.processBlock(cbcV, 0, out, outOff);
        // The ciphertext just written becomes the chaining value for the next block.
        System.arraycopy(out, outOff, cbcV, 0, cbcV.length);
        return length;
    }

    private int decryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // The ciphertext is saved before decrypting, because out may be the same array as in, and
        // decrypting would overwrite it.
        System.arraycopy(in, inOff, cbcNextV, 0, blockSize);
        int length = cipher.processBlock(in, inOff, out, outOff);
        for (int i = 0; i < blockSize; i++) {
            out[outOff + i] ^= cbcV[i];
        }
        // Swapping the arrays makes the saved ciphertext the next chaining value without a second
        // copy.
        byte[] tmp = cbcV;
        cbcV = cbcNextV;
        cbcNextV = tmp;
        return length;
    }
}
