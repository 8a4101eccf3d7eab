/*
 * Reads and changes calendar events through the PIM API, searching every event list the device
 * reports. A lookup by uid loads all events from all lists into CalendarEvent wrappers and scans
 * them. Delete and update reuse that lookup and map the outcome to errNotExist, errOK or errFail.
 * New events go to the default event list, and an empty string comes back when opening fails or
 * creation yields nothing.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public class PimCalendarHandler
{
    /**
     * One PIM instance shared by all handler instances.
     */
    public static PIM pim = PIM.getInstance();

    private CalendarEvent findEvent(String uid)
    {
        // Linear scan over every event in every list; the first uid match wins, and null means no
        // match.
        CalendarEvent[]events=this.listEventItems();
        DebugLog.log("J2meCalendarHandler.getEvent size if calendar list"+events.length);
        CalendarEvent event =null;
        int i=0;
        for(i=0;i<events.length;i++)
        {
            event =events[i];
            if(event.uid.equals(uid))
            {
                DebugLog.log("J2meCalendarHandler.getEvent isFound");
                return event;
            }
        }
        DebugLog.log("J2meCalendarHandler.getEvent notFound");
        return null;
    }

    private CalendarEvent[] listEventItems()
    {
        Vector calItems = new Vector();
        // A PIMException stops the scan but keeps the events already gathered, so the result may
        // be partial.
        try
        {
            String[] lists=this.pim.listPIMLists(PIM.EVENT_LIST);
            EventList eventList = null;
            for (int i = 0; i < lists.length; i++)
            {
                eventList = (EventList) this.pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE, lists[i]);
                Enumeration items = eventList.items();
                while (items.hasMoreElements())
                {
                    Event event = (Event) items.nextElement();
                    calItems.addElement(new CalendarEvent(event));
                }
            }
        }
        catch (PIMException e)
        {
            DebugLog.log("listPimItems PIMException "+e.toString());
        }
        // The array is empty when no lists or events exist.
        CalendarEvent[] calPimItems=new CalendarEvent[calItems.size()];
        calItems.copyInto(calPimItems);
        return calPimItems;
    }

    /**
     * Returns one property set per event from CalendarEvent.getProperties, across all event lists,
     * closing each list after reading it.
     */
    public Vector listEventProperties()
    {
        Vector calItems = new Vector();
        try
        {
            String[] lists=this.pim.listPIMLists(PIM.EVENT_LIST);
            EventList eventList= null;
            calItems = new Vector();
            for (int i = 0; i < lists.length; i++)
            {
                eventList = (EventList ) this.pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE, lists[i]);
                Enumeration items = eventList.items();
                while (items.hasMoreElements())
                {
                    Event event = (Event) items.nextElement();
                    CalendarEvent calPimItem=new CalendarEvent(event);
                    calItems.addElement(calPimItem.getProperties());

                }
                eventList.close();
            }
        }
        catch (PIMException e)
        {
            DebugLog.log("listPimItems PIMException "+e.toString());
        }
        return calItems;
    }

    public String addEvent(Hashtable ht)
    {
        EventList eventList = null;
        try
        {
            // Opens the default event list rather than a named one.
            eventList = (EventList) this.pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
        }
        catch (PIMException e)
        {
            DebugLog.log("addPimItem PIMException "+e.toString());
            return "";
        }
        // Creation is delegated to CalendarEvent.create, and the list is closed afterwards even if
        // that returns null.
        CalendarEvent calEvent=CalendarEvent.create(eventList,ht);
        try
        {
            eventList.close();
        }
        catch (PIMException e)
        {
            DebugLog.log("addPimItem PIMException "+e.toString());
        }
        if (calEvent == null)
        {
            return "";
        }
        else
        {
            return (calEvent.uid);
        }
    }


    public String deleteEvent(String uid)
    {
        CalendarEvent calEvent=this.findEvent(uid);
        if (calEvent == null)
        {
            return "errNotExist";
        }
        else if(calEvent.delete().equals("errOK"))
        {
            return "errOK";
        }
        else
        {
            return "errFail";
        }
    }

    /**
     * Uses the same lookup and result mapping as deleteEvent, and applies the given field table
     * through CalendarEvent.update.
     */
    public String updateEvent(String uid, Hashtable ht)
    {
        CalendarEvent calEvent=this.findEvent(uid);
        if (calEvent == null)
        {
            return "errNotExist";
        }
        else if(calEvent.update(ht).equals("errOK"))
        {
            return "errOK";
        }
        else
        {
            return "errFail";
        }
    }

}
