/*
 * Shared zero-length arrays; having no elements, one instance of each can serve every caller.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final boolean[] EMPTY_BOOLEANS = new boolean[0];
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final String[] EMPTY_STRINGS = new String[0];
}
