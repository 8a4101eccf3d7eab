/*
 * Holds one RecordSource for the whole program; getCurrent returns null until setCurrent is first
 * called.
 */
package unnamed;

public class CurrentContext {
    private static RecordSource current;

    private CurrentContext() {
    }

    public static void setCurrent(RecordSource source) {
	current = source;
    }

    public static RecordSource getCurrent() {
        return current;
    }

}
