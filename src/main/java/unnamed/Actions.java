/*
 * Hands out one shared do-nothing Action, so callers that need a default never get null.
 */
package unnamed;

public class Actions {
	private static final Action NONE = new Action() {
		public void execute() {
		}
	};

	public static Action getDefault() {
		return NONE;
	}
}
