/*
 * Splits input into four-byte words for a subclass that does the actual digest: full words go to
 * processWord, and finish pads the input, then calls processLength and processBlock. Call reset
 * before reusing an instance.
 */
package unnamed;

public abstract class ByteBlockDigest {
    private byte[] buffer;
    private int bufferLength;
    private long byteCount;

    public ByteBlockDigest() {
        buffer = new byte[4];
        bufferLength = 0;
    }

    public void update(byte value) {
        buffer[bufferLength++] = value;
        if (bufferLength == buffer.length) {
            processWord(buffer, 0);
            bufferLength = 0;
        }
        byteCount++;
    }

    public void update(byte[] input, int offset, int length) {
        while (bufferLength != 0 && length > 0) {
            update(input[offset]);
            offset++;
            length--;
        }
        // Fast path once the buffer is empty: whole words go to processWord straight from input.
        // Because the test is '>', an exact last word falls to the byte loop, which still
        // processes it.
        while (length > buffer.length) {
            processWord(input, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }
        while (length > 0) {
            update(input[offset]);
            offset++;
            length--;
        }
    }

    public void finish() {
        // Taken before padding, since the padding bytes also raise byteCount; e.g. 5 input bytes
        // give 40 bits.
        long bitLength = byteCount << 3;
        // Append the 0x80 marker, zero-pad to a block boundary, then the bit length.
        update((byte) -128);
        while (bufferLength != 0)
            update((byte) 0);
        processLength(bitLength);
        processBlock();
    }

    public void reset() {
        byteCount = 0;
        bufferLength = 0;
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;
    }

    public abstract void processWord(byte[] in, int offset);

    public abstract void processLength(long bitLength);

    public abstract void processBlock();
}
