/*
 * Contract for a source that supplies an AccountInfo, reports whether its input is complete, and
 * gives the message to show when it is not.
 */
package unnamed;

public interface RecordSource {

	public AccountInfo getEntries();

	public boolean isComplete();

	public String getIncompleteMessage();

}
