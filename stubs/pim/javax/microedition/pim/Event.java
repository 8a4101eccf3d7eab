// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

public interface Event extends PIMItem {

	int ALARM = 100;
	int CLASS = 101;
	int END = 102;
	int LOCATION = 103;
	int NOTE = 104;
	int REVISION = 105;
	int START = 106;
	int SUMMARY = 107;
	int UID = 108;

	/** The event's repeat rule, or null. */
	RepeatRule getRepeat();

	/** Sets the repeat rule; null removes it. */
	void setRepeat(RepeatRule value);
}
