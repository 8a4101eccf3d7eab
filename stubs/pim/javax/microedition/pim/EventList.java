// Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): in-memory, only the members this suite uses.
package javax.microedition.pim;

public interface EventList extends PIMList {

	/** A new event of this list; it is stored by its commit(). */
	Event createEvent();

	void removeEvent(Event item) throws PIMException;

	int[] getSupportedRepeatRuleFields(int frequency);
}
