/*
 * A checked exception, with or without a message; CipherEngine.doFinal declares it.
 */
package unnamed;

public class CipherException extends Exception {

    public CipherException() {
    }

    public CipherException(String message) {
        super(message);
    }
}
