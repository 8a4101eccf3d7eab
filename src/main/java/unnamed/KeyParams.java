/*
 * Holds a copy of the key bytes made at construction; getKey returns that internal array itself,
 * not a new copy.
 */
package unnamed;

public class KeyParams implements CipherParams {

    private byte[] key;

    public KeyParams(byte[] key) {
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    public byte[] getKey() {
        return key;
    }
}
