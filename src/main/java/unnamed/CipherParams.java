package unnamed;

/**
 * Marker of the parameters a cipher is initialised with.
 */
public interface CipherParams {
}
