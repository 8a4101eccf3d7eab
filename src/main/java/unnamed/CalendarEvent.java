/*
 * Wraps a PIM Event so calendar entries can be read, created, changed and removed through a
 * Hashtable keyed by plain strings. Reading runs from the item constructor through loadFields and
 * loadRepeatRule, which copy each present field into the public mirrors and into the table.
 * Writing runs the other way: create and update copy table entries into the Event and build its
 * RepeatRule with buildRepeatRule. Both directions use the same keys, so a table from
 * getProperties can be edited and passed to update. After delete or update, the event's list has
 * been closed.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.RepeatRule;

public class CalendarEvent {
    /**
     * Public mirrors of the event's fields, filled only by loadFields and loadRepeatRule; a field
     * the event or rule does not carry keeps its Java default of null or 0.
     */
    public String summary;
    public String note;
    public String location;
    public long start;
    public long end;
    public long revision;
    public String uid;
    public int alarm;
    public int eventClass;
    public int frequency;
    public int count;
    public int interval;
    public int dayInWeek;
    public int dayInMonth;
    public int dayInYear;
    public int weekInMonth;
    public int monthInYear;
    /**
     * Kept apart from end because the rule's END date is stored under the key "RepeatRuleEnd",
     * while "END" holds the event's own end time.
     */
    public long repeatEnd;
    /**
     * Set only by the item constructor; the no-argument constructor leaves these null, and
     * getProperties then returns null.
     */
    private Event event;
    private EventList eventList;
    private RepeatRule repeatRule;
    private Hashtable properties;
    

    public CalendarEvent() {
    }

    /**
     * Precondition: item must be an Event whose list is an EventList, or the casts throw
     * ClassCastException.
     */
    public CalendarEvent(PIMItem item) {
        event = (Event)item;
        eventList = (EventList)event.getPIMList();
        repeatRule = event.getRepeat();
        properties = new Hashtable();
        loadFields();
        if (repeatRule != null) {
            loadRepeatRule();
        }
        // SUMMARY and LOCATION are always present after construction, as "" when the event has no
        // value, so readers of the table can fetch them without a containsKey check.
        if (!properties.containsKey("SUMMARY")) {
            properties.put("SUMMARY", "");
        }
        if (!properties.containsKey("LOCATION")) {
            properties.put("LOCATION", "");
        }
        // The table carries a reference back to this wrapper under "SELF", so holding only the
        // table is enough to reach delete or update; update ignores this key.
        properties.put("SELF", this);
    }

    public Hashtable getProperties() {
        return properties;
    }

    /**
     * Only PIMException is caught and turned into a null result; a value that fails Long.parseLong
     * or Integer.parseInt throws NumberFormatException out of this method instead.
     */
    public static CalendarEvent create(EventList eventList, Hashtable properties) {
        try {
            Event event = eventList.createEvent();
            // A key is written only if the table has it and the list supports the field; otherwise
            // it is skipped silently rather than failing the whole create.
            if (properties.containsKey("SUMMARY") && eventList.isSupportedField(Event.SUMMARY)) {
                event.addString(Event.SUMMARY, 0, (String)properties.get("SUMMARY"));
            }
            if (properties.containsKey("LOCATION") && eventList.isSupportedField(Event.LOCATION)) {
                event.addString(Event.LOCATION, 0, (String)properties.get("LOCATION"));
            }
            if (properties.containsKey("NOTE") && eventList.isSupportedField(Event.NOTE)) {
                event.addString(Event.NOTE, 0, (String)properties.get("NOTE"));
            }
            if (properties.containsKey("START") && eventList.isSupportedField(Event.START)) {
                // Values go through toString before parsing, so either a Long from getProperties
                // or a string such as "1200000000000" is accepted.
                event.addDate(Event.START, 0, Long.parseLong(properties.get("START").toString()));
            }
            if (properties.containsKey("END") && eventList.isSupportedField(Event.END)) {
                event.addDate(Event.END, 0, Long.parseLong(properties.get("END").toString()));
            }
            if (properties.containsKey("ALARM") && eventList.isSupportedField(Event.ALARM)) {
                event.addInt(Event.ALARM, 0, Integer.parseInt(properties.get("ALARM").toString()));
            }
            if (properties.containsKey("CLASS") && eventList.isSupportedField(Event.CLASS)) {
                event.addInt(Event.CLASS, 0, Integer.parseInt(properties.get("CLASS").toString()));
            }
            // Returns null when the table has no "FREQUENCY", in which case the new event is
            // committed without a repeat rule.
            RepeatRule repeatRule = buildRepeatRule(eventList, properties);
            if (repeatRule != null) {
                event.setRepeat(repeatRule);
            }
            event.commit();
            // The event is re-read through the item constructor, so the returned table reflects
            // what the list actually stored, including values such as UID that the list assigns.
            return new CalendarEvent(event);
        } catch (PIMException e) {
            DebugLog.log("J2meCalendar.add exception:" + e.toString());
            return null;
        }
    }

    /**
     * Returns "errOK" or "errFail". The list is closed even when the removal failed, and a close
     * failure also yields "errFail".
     */
    public String delete() {
        EventList eventList = (EventList)event.getPIMList();
        String result = "errOK";
        try {
            eventList.removeEvent(event);
        } catch (PIMException e) {
            DebugLog.log("J2meCalendar.delete except when do PIMList.removeEvent()");
            result = "errFail";
        }
        try {
            eventList.close();
            return result;
        } catch (PIMException e) {
            DebugLog.log("J2meCalendar.delete except when do PIMList.close()");
            return "errFail";
        }
    }

    /**
     * Each supported key present in the table replaces value index 0 of its field, or adds it when
     * the field has no value yet; keys absent from the table leave their fields unchanged. The
     * public mirrors and the table from getProperties are not refreshed.
     */
    public String update(Hashtable properties) {
        String text;
        EventList eventList = (EventList)event.getPIMList();
        if (properties.containsKey("SUMMARY") && eventList.isSupportedField(Event.SUMMARY)) {
            text = (String)properties.get("SUMMARY");
            if (event.countValues(Event.SUMMARY) > 0) {
                event.setString(Event.SUMMARY, 0, 0, text);
            } else {
                event.addString(Event.SUMMARY, 0, text);
            }
        }
        if (properties.containsKey("NOTE") && eventList.isSupportedField(Event.NOTE)) {
            text = (String)properties.get("NOTE");
            if (event.countValues(Event.NOTE) > 0) {
                event.setString(Event.NOTE, 0, 0, text);
            } else {
                event.addString(Event.NOTE, 0, text);
            }
        }
        if (properties.containsKey("LOCATION") && eventList.isSupportedField(Event.LOCATION)) {
            text = (String)properties.get("LOCATION");
            if (event.countValues(Event.LOCATION) > 0) {
                event.setString(Event.LOCATION, 0, 0, text);
            } else {
                event.addString(Event.LOCATION, 0, text);
            }
        }
        if (properties.containsKey("START") && eventList.isSupportedField(Event.START)) {
            long longValue = Long.parseLong(properties.get("START").toString());
            if (event.countValues(Event.START) > 0) {
                event.setDate(Event.START, 0, 0, longValue);
            } else {
                event.addDate(Event.START, 0, longValue);
            }
        }
        if (properties.containsKey("END") && eventList.isSupportedField(Event.END)) {
            long longValue = Long.parseLong(properties.get("END").toString());
            if (event.countValues(Event.END) > 0) {
                event.setDate(Event.END, 0, 0, longValue);
            } else {
                event.addDate(Event.END, 0, longValue);
            }
        }
        if (properties.containsKey("ALARM") && eventList.isSupportedField(Event.ALARM)) {
            int integerValue = Integer.parseInt(properties.get("ALARM").toString());
            if (event.countValues(Event.ALARM) > 0) {
                event.setInt(Event.ALARM, 0, 0, integerValue);
            } else {
                event.addInt(Event.ALARM, 0, integerValue);
            }
        }
        if (properties.containsKey("CLASS") && eventList.isSupportedField(Event.CLASS)) {
            int integerValue = Integer.parseInt(properties.get("CLASS").toString());
            if (event.countValues(Event.CLASS) > 0) {
                event.setInt(Event.CLASS, 0, 0, integerValue);
            } else {
                event.addInt(Event.CLASS, 0, integerValue);
            }
        }
        // Unlike create, the result is passed to setRepeat even when it is null, which happens
        // when the table has no "FREQUENCY".
        RepeatRule repeatRule = buildRepeatRule(eventList, properties);
        try {
            event.setRepeat(repeatRule);
            event.commit();
            eventList.close();
            return "errOK";
        } catch (PIMException e) {
            DebugLog.log("J2meCalendar.update exception:" + e.getMessage());
            try {
                eventList.close();
            } catch (PIMException x) {
            }
            return "errFail";
        }
    }

    /**
     * Each case reads only value index 0; field ids not listed here, such as those the list
     * defines beyond these nine, are skipped.
     */
    private void loadFields() {
        int[] fields = event.getFields();
        for (int i = 0; i < fields.length; ++i) {
            switch (fields[i]) {
            case Event.ALARM: 
                alarm = event.getInt(Event.ALARM, 0);
                properties.put("ALARM", new Integer(alarm));
                break;
            case Event.CLASS:
                eventClass = event.getInt(Event.CLASS, 0);
                properties.put("CLASS", new Integer(eventClass));
                break;
            case Event.END:
                end = event.getDate(Event.END, 0);
                properties.put("END", new Long(end));
                break;
            case Event.LOCATION:
                location = event.getString(Event.LOCATION, 0);
                properties.put("LOCATION", location);
                break;
            case Event.NOTE:
                note = event.getString(Event.NOTE, 0);
                properties.put("NOTE", note);
                break;
            case Event.REVISION:
                revision = event.getDate(Event.REVISION, 0);
                properties.put("REVISION", new Long(revision));
                break;
            case Event.START:
                start = event.getDate(Event.START, 0);
                properties.put("START", new Long(start));
                break;
            case Event.SUMMARY:
                summary = event.getString(Event.SUMMARY, 0);
                properties.put("SUMMARY", summary);
                break;
            case Event.UID:
                uid = event.getString(Event.UID, 0);
                properties.put("UID", uid);
                break;
            }
        }
    }

    /**
     * Keys written here match the ones buildRepeatRule reads, so the rule survives a getProperties
     * and update round trip; for example, a COUNT of 5 is stored as Integer 5 and read back with
     * Integer.parseInt("5").
     */
    private void loadRepeatRule() {
        if (repeatRule == null) {
            return;
        }
        int[] fields = repeatRule.getFields();
        for (int i = 0; i < fields.length; ++i) {
            switch (fields[i]) {
            case RepeatRule.FREQUENCY:
                frequency = repeatRule.getInt(RepeatRule.FREQUENCY);
                properties.put("FREQUENCY", new Integer(frequency));
                break;
            case RepeatRule.DAY_IN_MONTH:
                dayInMonth = repeatRule.getInt(RepeatRule.DAY_IN_MONTH);
                properties.put("DAY_IN_MONTH", new Integer(dayInMonth));
                break;
            case RepeatRule.DAY_IN_WEEK:
                dayInWeek = repeatRule.getInt(RepeatRule.DAY_IN_WEEK);
                properties.put("DAY_IN_WEEK", new Integer(dayInWeek));
                break;
            case RepeatRule.DAY_IN_YEAR:
                dayInYear = repeatRule.getInt(RepeatRule.DAY_IN_YEAR);
                properties.put("DAY_IN_YEAR", new Integer(dayInYear));
                break;
            case RepeatRule.WEEK_IN_MONTH:
                weekInMonth = repeatRule.getInt(RepeatRule.WEEK_IN_MONTH);
                properties.put("WEEK_IN_MONTH", new Integer(weekInMonth));
                break;
            case RepeatRule.MONTH_IN_YEAR:
                monthInYear = repeatRule.getInt(RepeatRule.MONTH_IN_YEAR);
                properties.put("MONTH_IN_YEAR", new Integer(monthInYear));
                break;
            case RepeatRule.INTERVAL:
                interval = repeatRule.getInt(RepeatRule.INTERVAL);
                properties.put("INTERVAL", new Integer(interval));
                break;
            case RepeatRule.COUNT:
                count = repeatRule.getInt(RepeatRule.COUNT);
                properties.put("COUNT", new Integer(count));
                break;
            case RepeatRule.END:
                repeatEnd = repeatRule.getDate(RepeatRule.END);
                properties.put("RepeatRuleEnd", new Long(repeatEnd));
                break;
            }
        }
    }

    /**
     * FREQUENCY and the rule END are set without checking support; every other field is set only
     * if the table has its key and the list reports it as supported for that frequency. For
     * example, with FREQUENCY and "COUNT" = "5" in the table, the rule gets COUNT 5 only when
     * COUNT is in the returned field array; otherwise the 5 is dropped.
     */
    private static RepeatRule buildRepeatRule(EventList eventList, 
            Hashtable properties) {
        if (!properties.containsKey("FREQUENCY")) {
            DebugLog.log("newRepearRule return null");
            return null;
        }
        int frequency = Integer.parseInt(properties.get("FREQUENCY").toString());
        RepeatRule rule = new RepeatRule();
        rule.setInt(RepeatRule.FREQUENCY, frequency);
        if (properties.containsKey("RepeatRuleEnd")) {
            rule.setDate(RepeatRule.END, 
                    Long.parseLong(properties.get("RepeatRuleEnd").toString()));
        }
        // The supported fields depend on the frequency, so the same table can produce different
        // rules for different frequencies.
        int fields[] = eventList.getSupportedRepeatRuleFields(frequency);
        for (int i = 0; i < fields.length; ++i) {
            switch (fields[i]) {
            case RepeatRule.DAY_IN_MONTH:
                if (properties.containsKey("DAY_IN_MONTH")) {
                    rule.setInt(RepeatRule.DAY_IN_MONTH, 
                            Integer.parseInt(properties.get("DAY_IN_MONTH").toString()));
                }
                break;
            case RepeatRule.INTERVAL:
                if (properties.containsKey("INTERVAL")) {
                    rule.setInt(RepeatRule.INTERVAL, 
                            Integer.parseInt(properties.get("INTERVAL").toString()));
                }
                // no break: continues with DAY_IN_WEEK
            case RepeatRule.DAY_IN_WEEK:
                if (properties.containsKey("DAY_IN_WEEK")) {
                    rule.setInt(RepeatRule.DAY_IN_WEEK, 
                            Integer.parseInt(properties.get("DAY_IN_WEEK").toString()));
                }
                break;
            case RepeatRule.DAY_IN_YEAR:
                if (properties.containsKey("DAY_IN_YEAR")) {
                    rule.setInt(RepeatRule.DAY_IN_YEAR, 
                            Integer.parseInt(properties.get("DAY_IN_YEAR").toString()));
                }
                break;
            case RepeatRule.WEEK_IN_MONTH:
                if (properties.containsKey("WEEK_IN_MONTH")) {
                    rule.setInt(RepeatRule.WEEK_IN_MONTH, 
                            Integer.parseInt(properties.get("WEEK_IN_MONTH").toString()));
                }
                break;
            case RepeatRule.MONTH_IN_YEAR:
                if (properties.containsKey("MONTH_IN_YEAR")) {
                    rule.setInt(RepeatRule.MONTH_IN_YEAR, 
                            Integer.parseInt(properties.get("MONTH_IN_YEAR").toString()));
                }
                break;
            case RepeatRule.COUNT:
                if (properties.containsKey("COUNT")) {
                    rule.setInt(RepeatRule.COUNT, 
                            Integer.parseInt(properties.get("COUNT").toString()));
                }
                break;
            }
        }
        return rule;
    }
}
