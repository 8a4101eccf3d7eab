package unnamed;

public interface RecordSource {

	public AccountInfo getEntries();

	public boolean isEmpty();

	public String getTitle();

}
