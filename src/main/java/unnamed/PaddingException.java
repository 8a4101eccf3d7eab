package unnamed;

/**
 * The padding of a decrypted block is corrupt.
 */
public class PaddingException extends CipherException {

    public PaddingException(String message) {
        super(message);
    }
}
