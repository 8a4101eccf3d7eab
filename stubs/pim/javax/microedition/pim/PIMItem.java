// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

public interface PIMItem {

	PIMList getPIMList();

	/** Stores the item in its list. */
	void commit() throws PIMException;

	/** The fields that hold at least one value. */
	int[] getFields();

	int countValues(int field);

	String getString(int field, int index);

	long getDate(int field, int index);

	int getInt(int field, int index);

	void addString(int field, int attributes, String value);

	void addDate(int field, int attributes, long value);

	void addInt(int field, int attributes, int value);

	void setString(int field, int index, int attributes, String value);

	void setDate(int field, int index, int attributes, long value);

	void setInt(int field, int index, int attributes, int value);
}
