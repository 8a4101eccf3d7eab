package unnamed;

import java.util.Date;
import java.util.Hashtable;

public class SampleEventFactory {

	/**
	 * Four sample appointments share one Hashtable that is cleared and refilled, so each
	 * Jsr75Appointment has to take its values when constructed.
	 */
	public ItemList createSampleEvents() {
		MailItemList list = new MailItemList();
		Hashtable map = new Hashtable();
		map.put("SUMMARY", "123 中文許 123 jsr75");
		map.put("LOCATION", "102 教室 333 monthly");
		map.put("START", new Long(new Date().getTime()));
		// END is START plus 3 * 60 * 1000 = 180000 ms, three minutes; each time is read
		// separately, so the gap can be a few ms more.
		map.put("END", new Long((new Date()).getTime() + 3 * 60 * 1000));
		// ALARM, FREQUENCY, COUNT and INTERVAL are the same in all four entries; only the texts
		// and UIDs differ.
		map.put("ALARM", new Integer(239));
		map.put("FREQUENCY", new Integer(16));
		map.put("COUNT", new Integer(78));
		map.put("INTERVAL", new Integer(2));
		map.put("UID", "122");
		list.add(new Jsr75Appointment(map));
		//2
		map.clear();
		map.put("SUMMARY", "diff 哈哈 id");
		map.put("LOCATION", "office \\\"' 好 monthly");
		map.put("START", new Long(new Date().getTime()));
		map.put("END", new Long((new Date()).getTime() + 3 * 60 * 1000));
		map.put("ALARM", new Integer(239));
		map.put("FREQUENCY", new Integer(16));
		map.put("COUNT", new Integer(78));
		map.put("INTERVAL", new Integer(2));
		map.put("UID", "121");
		list.add(new Jsr75Appointment(map));
		//3
		map.clear();
		map.put("SUMMARY", "提醒時間為開始時間前四分鐘");
		map.put("LOCATION", "office 333 monthly");
		map.put("START", new Long(new Date().getTime()));
		map.put("END", new Long((new Date()).getTime() + 3 * 60 * 1000));
		map.put("ALARM", new Integer(239));
		map.put("FREQUENCY", new Integer(16));
		map.put("COUNT", new Integer(78));
		map.put("INTERVAL", new Integer(2));
		map.put("UID", "130");
		list.add(new Jsr75Appointment(map));
		//4
		map.clear();
		map.put("SUMMARY", "storage 131 一三一");
		map.put("LOCATION", "office 一三一 monthly");
		map.put("START", new Long(new Date().getTime()));
		map.put("END", new Long((new Date()).getTime() + 3 * 60 * 1000));
		map.put("ALARM", new Integer(239));
		map.put("FREQUENCY", new Integer(16));
		map.put("COUNT", new Integer(78));
		map.put("INTERVAL", new Integer(2));
		map.put("UID", "131");
		list.add(new Jsr75Appointment(map));
		return list;
	}
	
}
