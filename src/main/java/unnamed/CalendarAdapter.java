package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads the phone's calendar (JSR-75) as a list of Jsr75Appointment items, keyed by the event's UID.
 */
public class CalendarAdapter {

    public CalendarAdapter() {
    }

    /**
     * An empty calendar gives an empty list.
     */
    public ItemList load() {
        MailItemList list = new MailItemList();
        Vector events = new PimCalendarHandler().listEventProperties();
        for (int i = 0; i < events.size(); i++) {
            Hashtable table = (Hashtable) events.elementAt(i);
            // the CalendarEvent itself: no data, and a new identity on every load
            table.remove("SELF");
            list.add(new Jsr75Appointment(table));
        }
        return list;
    }
}
