/*
 * Encrypts or decrypts one 16-byte block at a time. The S-box and its inverse are built once in a
 * static block instead of being stored as tables. init checks the key, sets the round count and
 * expands the key into round keys. processBlock copies the block into the instance's state buffer,
 * runs the encrypt or decrypt round sequence on it and copies it out. init must run before
 * processBlock, and the round keys stay until the next init.
 */
package unnamed;

/**
 * AES (FIPS-197): block size 16 bytes, key 16, 24 or 32 bytes.
 */
public class AesEngine implements BlockCipher {

    private static final int BLOCK_SIZE = 16;

    private static final byte[] S = new byte[256];
    private static final byte[] SI = new byte[256];

    static {
        // S-box: the multiplicative inverse in GF(2^8), then the affine transformation.
        int p = 1;
        // p steps through every nonzero field element by multiplying by 3 on each pass, while q is
        // divided by 3 on each pass, so q always holds the inverse of p; the loop ends after 255
        // passes, when p is back at 1.
        int q = 1;
        do {
            p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0)) & 0xff;
            q = (q ^ (q << 1)) & 0xff;
            q = (q ^ (q << 2)) & 0xff;
            q = (q ^ (q << 4)) & 0xff;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4);
            S[p] = (byte) (x ^ 0x63);
        } while (p != 1);
        // Zero has no inverse and p never reaches it, so its entry is set here.
        S[0] = 0x63;

        // SI undoes S entry by entry, e.g. SI[0x63] = 0 because S[0] = 0x63.
        for (int i = 0; i < 256; i++) {
            SI[S[i] & 0xff] = (byte) i;
        }
    }

    private int rounds;
    private byte[] roundKeys;
    private boolean forEncryption;
    private byte[] state = new byte[BLOCK_SIZE];

    public AesEngine() {
    }

    private static int rotl8(int x, int n) {
        // Rotates an 8-bit value left by n inside the low byte; n must be 1 to 7.
        return ((x << n) | (x >>> (8 - n))) & 0xff;
    }

    // Multiplication by x in GF(2^8).
    private static int xtime(int a) {
        return ((a << 1) ^ ((a & 0x80) != 0 ? 0x1b : 0)) & 0xff;
    }

    /**
     * Shift-and-add multiplication in GF(2^8): for each set bit of b it adds the current multiple
     * of a, then doubles a with xtime; e.g. mul(a, 9) = 8a ^ a.
     */
    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = xtime(a);
            b >>>= 1;
        }
        return r;
    }

    public void init(boolean forEncryption, CipherParams params)
        throws IllegalArgumentException {
        if (!(params instanceof KeyParams)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init");
        }
        byte[] key = ((KeyParams) params).getKey();
        int nk = key.length / 4;
        if ((key.length != 16 && key.length != 24 && key.length != 32)) {
            throw new IllegalArgumentException("Key length not 128/192/256 bits.");
        }
        this.forEncryption = forEncryption;
        // A 16-, 24- or 32-byte key gives 10, 12 or 14 rounds.
        this.rounds = nk + 6;

        // Key expansion: 4 * (rounds + 1) words, kept as bytes.
        int words = 4 * (rounds + 1);
        // E.g. a 16-byte key gives 10 rounds, 44 words and 176 bytes: one 16-byte round key for
        // each addRoundKey call, from round 0 to round rounds.
        byte[] w = new byte[words * 4];
        System.arraycopy(key, 0, w, 0, key.length);
        int rcon = 1;
        byte[] t = new byte[4];
        // Each new word is the word nk places back XORed with t, a copy of the previous word; t is
        // changed first when a new key-length group starts.
        for (int i = nk; i < words; i++) {
            System.arraycopy(w, (i - 1) * 4, t, 0, 4);
            // Rotates t left by one byte, substitutes each byte through S and XORs the round
            // constant into the first byte; rcon then doubles in the field: 1, 2, 4, ..., 0x80,
            // 0x1b, 0x36.
            if (i % nk == 0) {
                byte first = t[0];
                t[0] = (byte) ((S[t[1] & 0xff] & 0xff) ^ rcon);
                t[1] = S[t[2] & 0xff];
                t[2] = S[t[3] & 0xff];
                t[3] = S[first & 0xff];
                rcon = xtime(rcon);
            } else if (nk > 6 && i % nk == 4) {
                for (int j = 0; j < 4; j++) {
                    t[j] = S[t[j] & 0xff];
                }
            }
            for (int j = 0; j < 4; j++) {
                w[i * 4 + j] = (byte) (w[(i - nk) * 4 + j] ^ t[j]);
            }
        }
        this.roundKeys = w;
    }

    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
        throws NamedItem, IllegalStateException {
        // Refuses to process a block before init has set the round keys.
        if (roundKeys == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inOff + BLOCK_SIZE > in.length) {
            throw new NamedItem("input buffer too short");
        }
        if (outOff + BLOCK_SIZE > out.length) {
            throw new NamedItem("output buffer too short");
        }

        // The work happens in the instance's own state buffer, so in and out may be the same array
        // at the same offset; each call overwrites that buffer.
        System.arraycopy(in, inOff, state, 0, BLOCK_SIZE);
        if (forEncryption) {
            encryptState();
        } else {
            decryptState();
        }
        System.arraycopy(state, 0, out, outOff, BLOCK_SIZE);
        return BLOCK_SIZE;
    }

    /**
     * Nothing carries over from one block to the next, so there is nothing to clear; the round
     * keys stay until the next init.
     */
    public void reset() {
    }

    private void encryptState() {
        // Adds the first round key, runs rounds - 1 full rounds, then a last round without
        // mixColumns.
        addRoundKey(0);
        for (int round = 1; round < rounds; round++) {
            subBytes(S);
            shiftRows();
            mixColumns();
            addRoundKey(round);
        }
        subBytes(S);
        shiftRows();
        addRoundKey(rounds);
    }

    private void decryptState() {
        // Runs the rounds backwards with the inverse steps; addRoundKey comes before
        // invMixColumns, so the round keys are used as expanded for encryption.
        addRoundKey(rounds);
        for (int round = rounds - 1; round > 0; round--) {
            invShiftRows();
            subBytes(SI);
            addRoundKey(round);
            invMixColumns();
        }
        invShiftRows();
        subBytes(SI);
        addRoundKey(0);
    }

    // The state is column by column: state[4 * c + r] is row r of column c.
    private void addRoundKey(int round) {
        // Round keys lie back to back in roundKeys, 16 bytes each.
        int off = round * BLOCK_SIZE;
        for (int i = 0; i < BLOCK_SIZE; i++) {
            state[i] ^= roundKeys[off + i];
        }
    }

    private void subBytes(byte[] box) {
        for (int i = 0; i < BLOCK_SIZE; i++) {
            state[i] = box[state[i] & 0xff];
        }
    }

    // Row r moves r columns to the left.
    private void shiftRows() {
        // Row 0 stays. Rows 1 and 3 turn one step in opposite directions (left by 3 equals right
        // by 1), and row 2 turns by two, which is two swaps.
        byte t;
        t = state[1]; state[1] = state[5]; state[5] = state[9]; state[9] = state[13]; state[13] = t;
        t = state[2]; state[2] = state[10]; state[10] = t;
        t = state[6]; state[6] = state[14]; state[14] = t;
        t = state[15]; state[15] = state[11]; state[11] = state[7]; state[7] = state[3]; state[3] = t;
    }

    private void invShiftRows() {
        byte t;
        // Undoes shiftRows: row 1 turns right, row 3 turns left and row 2 swaps again.
        t = state[13]; state[13] = state[9]; state[9] = state[5]; state[5] = state[1]; state[1] = t;
        t = state[2]; state[2] = state[10]; state[10] = t;
        t = state[6]; state[6] = state[14]; state[14] = t;
        t = state[3]; state[3] = state[7]; state[7] = state[11]; state[11] = state[15]; state[15] = t;
    }

    private void mixColumns() {
        for (int c = 0; c < BLOCK_SIZE; c += 4) {
            int a0 = state[c] & 0xff;
            int a1 = state[c + 1] & 0xff;
            int a2 = state[c + 2] & 0xff;
            int a3 = state[c + 3] & 0xff;
            // With all = a0^a1^a2^a3, a0 ^ all ^ xtime(a0^a1) equals 2·a0 ^ 3·a1 ^ a2 ^ a3, the
            // MixColumns row, at a cost of one xtime per output byte.
            int all = a0 ^ a1 ^ a2 ^ a3;
            state[c] = (byte) (a0 ^ all ^ xtime(a0 ^ a1));
            state[c + 1] = (byte) (a1 ^ all ^ xtime(a1 ^ a2));
            state[c + 2] = (byte) (a2 ^ all ^ xtime(a2 ^ a3));
            state[c + 3] = (byte) (a3 ^ all ^ xtime(a3 ^ a0));
        }
    }

    private void invMixColumns() {
        for (int c = 0; c < BLOCK_SIZE; c += 4) {
            int a0 = state[c] & 0xff;
            int a1 = state[c + 1] & 0xff;
            int a2 = state[c + 2] & 0xff;
            int a3 = state[c + 3] & 0xff;
            // Multiplies each column by the inverse MixColumns matrix; the coefficients 14, 11,
            // 13, 9 rotate one place per row.
            state[c] = (byte) (mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
            state[c + 1] = (byte) (mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
            state[c + 2] = (byte) (mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
            state[c + 3] = (byte) (mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
        }
    }
}
