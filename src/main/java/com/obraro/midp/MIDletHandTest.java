/*
 * Hand-run test screen for calendar storage and sync. The constructor builds a form, attaches one
 * command per test and registers itself as listener. commandAction then routes each command to a
 * test method, and every test writes its results to the shared static form. The event tests add,
 * update, list and delete events through one PimCalendarHandler made in the constructor.
 * testItemSync checks sample events, stored UID records, the computed dirty items and the protocol
 * results in turn, then applies the results to storage and checks the stored records again. The
 * debug log is only opened in startApp, which runs after the constructor has shown the form.
 */
package com.obraro.midp;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AsyncTask;
import unnamed.CalendarAdapter;
import unnamed.CalendarSyncProtocol;
import unnamed.Credentials;
import unnamed.DebugLog;
import unnamed.DirtyChecker;
import unnamed.DirtyItem;
import unnamed.LabeledValue;
import unnamed.ItemList;
import unnamed.MailItemList;
import unnamed.PimCalendarHandler;
import unnamed.UidRecordStore;
import unnamed.SampleEventFactory;
import unnamed.SyncSender;
import unnamed.SyncTask;

public class MIDletHandTest extends MIDlet implements CommandListener
{
    public static Display display;

    /**
     * commandAction tells commands apart by reference, so these instances must be the ones added
     * to the form.
     */
    private Command syncServerToClientCommand = new Command("syncServerToClient", Command.SCREEN, 1);
	private Command syncClientToServerCommand = new Command("syncClientToServer", Command.SCREEN, 1);
	private Command sendDirtyItemsCommand = new Command("TestSendDirtyItems", Command.SCREEN, 1);
    private Command dirtyTableCommand = new Command("TestDirtyTable", Command.SCREEN, 1);
    private Command listCalendarCommand = new Command("ListCalendar", Command.SCREEN, 1);
    private Command listEventCommand = new Command("TestListEvent", Command.SCREEN, 1);
    private Command addEventCommand = new Command("TestAddEvent", Command.SCREEN, 1);
    private Command updateEventCommand = new Command("TestUpdateEvent", Command.SCREEN, 1);
    private Command deleteEventCommand = new Command("TestDelEvent", Command.SCREEN, 1);
    private Command showLogCommand = new Command("cmdShowLog", Command.SCREEN, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
	
    /**
     * Static so that the static runSyncInThread and appendLog can append to it; it is only set in
     * the constructor, so the MIDlet must be built before either is called.
     */
    public static Form form;

    /**
     * Created at the end of the constructor and shared by every event test, so each test sees what
     * earlier ones added or removed.
     */
    private PimCalendarHandler appointmentStore = null;


    public MIDletHandTest()
    {
		display = Display.getDisplay(this);
		form = new Form("TestJsr75");
		form.append("Hello Jsr75");

		form.addCommand(syncServerToClientCommand);
		form.addCommand(syncClientToServerCommand);
		form.addCommand(sendDirtyItemsCommand);
        form.addCommand(dirtyTableCommand);
        form.addCommand(listCalendarCommand);
        form.addCommand(listEventCommand);
        form.addCommand(addEventCommand);
        form.addCommand(updateEventCommand);
        form.addCommand(deleteEventCommand);
		
		form.addCommand(exitCommand);
		form.addCommand(showLogCommand);
		form.setCommandListener(this);
		display.setCurrent(form);

        appointmentStore = new PimCalendarHandler();
    }


    /**
     * Each branch compares by identity; any command not matched, including exitCommand, falls to
     * the last branch and ends the MIDlet.
     */
    public void commandAction(Command command, Displayable displayable) 
    {
		 if (command == updateEventCommand) {
            testUpdateEvent();
        }
        else if (command == listEventCommand)
        {
            listEvents();
        }
        else if (command == addEventCommand) {
            testAddEvent();
        }
        else if (command == deleteEventCommand) {
            testDeleteEvent();
        }
        else if (command == showLogCommand) {
            showLog();
        }
        else if (command == listCalendarCommand) {
            listCalendarItems();
        }
        else if (command == dirtyTableCommand) {
            form.append("\ncmdDirtyTable");
            testDirtyTable();
        }
        else if (command == sendDirtyItemsCommand) {
            form.append("\ncmdDirtyTable");
            testItemSync();
        }
		else if (command == syncClientToServerCommand) {
			runSyncInThread("ClientToServer");
		}
		else if (command == syncServerToClientCommand) {
			runSyncInThread("ServerToClient");
		}
        else {
            notifyDestroyed();
        }
    }
	
	

    /**
     * Each vector element is a Hashtable of property name to value; every pair goes on its own
     * form line, followed by a separator. With no events, only the two log lines are written.
     */
    public void listEvents()
    {
		Vector appointments = appointmentStore.listEventProperties();
		DebugLog.write("read event list....");
		DebugLog.write("number of events is " + appointments.size());
		
		for (int i = 0; i < appointments.size(); i++)
		{
			Hashtable table = (Hashtable)appointments.elementAt(i);
			Enumeration names = table.keys();
			
			while(names.hasMoreElements()) {
				String name = (String)names.nextElement();
				form.append("\n" + name + ":" + table.get(name).toString());
			}
			
			form.append("\n*************");
		}
    }

	/**
	 * Builds a property table for one event and adds it. END is 1000 * 60 * 3 = 180000 ms, three
	 * minutes after START. The returned UID goes on the form, and the table is cleared afterwards.
	 */
	public void testAddEvent()
  {
      Hashtable hashtable = new Hashtable();
      hashtable.put("SUMMARY", "new 111");
      hashtable.put("LOCATION", "office 11111");
      hashtable.put("START", new Long(new java.util.Date().getTime()));
	  hashtable.put("END", new Long(new java.util.Date().getTime() + 1000 * 60 * 3));
      hashtable.put("ALARM", new Integer(239));
      hashtable.put("CLASS", new Integer(200));
	  hashtable.put("FREQUENCY", new Integer(16));
	  hashtable.put("COUNT", new Integer(78));
	  hashtable.put("INTERVAL", new Integer(2));
	  // Year, month, day, hour and minute are overwritten on the current time; seconds and
	  // milliseconds keep their current values, so the repeat end varies slightly between runs.
	  Calendar cal = java.util.Calendar.getInstance();
	  cal.set(Calendar.YEAR, 2009);
      cal.set(Calendar.MONTH, 11);
      cal.set(Calendar.DATE, 31);
	  cal.set(Calendar.AM_PM, Calendar.PM);
      cal.set(Calendar.HOUR_OF_DAY, 23);
      cal.set(Calendar.MINUTE, 59);
	  long until = cal.getTime().getTime();
      hashtable.put("RepeatRuleEnd", new Long(until));
      String uid = appointmentStore.addEvent(hashtable);
      form.append("addEvent ret " + uid);
      hashtable.clear();
  }


  /**
   * START is now + 3,600,000 ms (one hour) and END is one more hour later. The same table is
   * applied twice: first to the fixed UID, then to the first listed event.
   */
  public void testUpdateEvent() {
      Hashtable hashtable = new Hashtable();
      java.util.Date now = new java.util.Date();
      hashtable.put("SUMMARY", "sum " + now.toString());
      hashtable.put("LOCATION", "loc " + now.toString());
      hashtable.put("START", new Long(now.getTime() + 60 * 60 * 1000));
      hashtable.put("END", new Long(now.getTime() + 60 * 60 * 1000 + 60 * 60 * 1000));
      hashtable.put("ALARM", new Integer(181));
	  hashtable.put("FREQUENCY", new Integer(16));
      String uid = "199";
      String msg = appointmentStore.updateEvent(uid, hashtable);
      // The first result goes only to the log, not the form.
      DebugLog.write("\nupdate " + uid + " ret " + msg);

      Vector vector = appointmentStore.listEventProperties();
      // Returns after the fixed-UID attempt when no events exist, so nothing is appended to the
      // form.
      if(vector.size() <= 0) return;
      
	  Hashtable hashtable1 = (Hashtable)vector.elementAt(0);
      uid = (String)hashtable1.get("UID");
      DebugLog.write("\n try to update " + uid);
      msg = appointmentStore.updateEvent(uid, hashtable);
      form.append("updateEvent " + msg);
  }


	/**
	 * Deletes every listed event by its UID, then tries the fixed UID once more. Each result is
	 * written only to the debug log.
	 */
	public void testDeleteEvent()
	{
		Vector vector = appointmentStore.listEventProperties();
		for(int i = 0; i < vector.size(); i++) {
			Hashtable hashtable = (Hashtable)vector.elementAt(i);
			String uid = (String)hashtable.get("UID");
			DebugLog.write("\ntry to delete " + uid);
			String msg = appointmentStore.deleteEvent(uid);
			DebugLog.write("\ndelete " + uid + " ret " + msg);
		}
		
		String uid = "199";
		String msg = appointmentStore.deleteEvent(uid);
		DebugLog.write("\ndelete " + uid + " ret " + msg);
	}
	
	/**
	 * Wraps the whole debug log between markers so it stands apart from the earlier form output.
	 */
	public void showLog() {
		String s = DebugLog.readAll();
		form.append("\n <<<<<<<<<<<");
		form.append(s);
		form.append("\n >>>>>>>>>>>");
	}
	
	/**
	 * Loads calendar items through the adapter and appends the count followed by each item's text.
	 * The cast requires load to return a MailItemList.
	 */
	public void listCalendarItems()
	{
		CalendarAdapter adapter = new CalendarAdapter();
		MailItemList list = (MailItemList)adapter.load();
		int n = list.size();
		form.append("\n >>>>>>>>>>>" + n);
		for(int i = 0; i < n; i++) {
			form.append(list.get(i).toString());
		}
		form.append("\n***********");
	}

	/**
	 * Compares the sample events with the stored UID records and appends the number of dirty
	 * items, then one UID:action line for each.
	 */
	public void testDirtyTable() {
		form.append("\ntestDirtyTable");
		MailItemList itemList = (MailItemList)new SampleEventFactory().createSampleEvents();
		UidRecordStore recordStorage = new UidRecordStore();
		Credentials[] storageItems = recordStorage.getUidRecords();
		DirtyChecker checker = new DirtyChecker();
		DirtyItem[] dirtyItems = checker.findDirtyItems(itemList, storageItems);
		form.append("\n>>> " + dirtyItems.length);
		for(int i = 0; i < dirtyItems.length; i++) {
			form.append("\n" + dirtyItems[i].getItem().getUid() + ":" + dirtyItems[i].getAction());
		}
	}

	/**
	 * Checks each sync stage against fixed expected UIDs and appends ok or fail for every entry,
	 * so a fail line points to the stage that differed.
	 */
	public void testItemSync()
	{
		ItemList itemList = new SampleEventFactory().createSampleEvents();
		// Every sample event subject is expected to be 121, 122, 130 or 131.
		for(int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).getSubject().equals("121")) {
				form.append("getItemList >> 121 ok");
			}
			else if (itemList.get(i).getSubject().equals("122")) {
				form.append("getItemList >> 122 ok");
			}
			else if (itemList.get(i).getSubject().equals("130")) {
				form.append("getItemList >> 130 ok");
			}
			else if (itemList.get(i).getSubject().equals("131")) {
				form.append("getItemList >> 131 ok");
			}
			else {
				form.append("getItemList >> fail ");
			}
		}
		form.append("\ngetItemList >> >>>> done. ");

		UidRecordStore recordStorage = new UidRecordStore();
		Credentials[] storageItems = recordStorage.getUidRecords();
		// Stored records are expected to carry UIDs 122, 123, 124, 130 or 131.
		for(int i = 0; i < storageItems.length; i++) {
			Credentials item = storageItems[i];
			if (item.getUid().equals("122")) {
				form.append("getItemsFromStorage >> 122 ok");
			}
			else if (item.getUid().equals("123")) {
				form.append("getItemsFromStorage >> 123 ok");
			}
			else if (item.getUid().equals("124")) {
				form.append("getItemsFromStorage >> 124 ok");
			}
			else if (item.getUid().equals("130")) {
				form.append("getItemsFromStorage >> 130 ok");
			}
			else if (item.getUid().equals("131")) {
				form.append("getItemsFromStorage >> 131 ok");
			}
			else {
				form.append("getItemsFromStorage >> fail");
			}
		}

		DirtyChecker checker = new DirtyChecker();
		DirtyItem[] dirtyItems = checker.findDirtyItems(itemList, storageItems);
		// Expected pairs are 121 add, 122 modify, and 123 and 124 delete; any other UID, or a
		// listed UID with another action, appends fail.
		for(int i = 0; i < dirtyItems.length; i++) {
			DirtyItem item = dirtyItems[i];
			if (item.getItem().getUid().equals("121") && item.getAction().equals("add")) {
				form.append("\ngetDirtyItems >> 121 ok");
			}
			else if (item.getItem().getUid().equals("122") && item.getAction().equals("modify")) {
				form.append("\ngetDirtyItems >> 122 ok");
			}
			else if (item.getItem().getUid().equals("123") && item.getAction().equals("delete")) {
				form.append("\ngetDirtyItems >> 123 ok");
			}
			else if (item.getItem().getUid().equals("124") && item.getAction().equals("delete")) {
				form.append("\ngetDirtyItems >> 124 ok");
			}
			else {
				form.append("\ngetDirtyItems >> fail");
			}
		}

		// A first sync is assumed only when storage holds no records at all.
		boolean firstSync = true;
		if (storageItems.length > 0) {
			firstSync = false;
		}
		SyncSender syncSender = new SyncSender();
		CalendarSyncProtocol protocol = new CalendarSyncProtocol(syncSender);
		// Each result line shows its label and whether its value equals errOK.
		LabeledValue[] results = protocol.sendDirtyItems(dirtyItems, "jsr75Appointment", "", firstSync);
		for(int i = 0; i < results.length; i++) {
			form.append("\n" + results[i].getLabel() + ":" + results[i].getValue().equals("errOK"));
		}
		// Must follow sendDirtyItems because it takes both the dirty items and their results; the
		// stored records are then read again to check what was applied.
		recordStorage.applyChanges(dirtyItems, results);
		Credentials[] storageItems2 = recordStorage.getUidRecords();
		// After applying, 121, 122, 124, 130 and 131 are expected; any other UID, such as 123,
		// appends fail.
		for(int i = 0; i < storageItems2.length; i++) {
			Credentials item = storageItems2[i];
			if (item.getUid().equals("121")) {
				form.append("\ngetItemsFromStorage from RecordStore >> 121 ok");
			}
			else if (item.getUid().equals("122")) {
				form.append("\ngetItemsFromStorage from RecordStore >> 122 ok");
			}
			else if (item.getUid().equals("130")) {
				form.append("\ngetItemsFromStorage from RecordStore >> 130 ok");
			}
			else if (item.getUid().equals("131")) {
				form.append("\ngetItemsFromStorage from RecordStore >> 131 ok");
			}
			else if (item.getUid().equals("124")) {
				form.append("\ngetItemsFromStorage from RecordStore >> 124 ok");
			}
			else {
				form.append("\ngetItemsFromStorage from RecordStore >> fail");
			}
		}
	}

	/**
	 * Wraps a SyncTask for the given direction and the appointment type in an AsyncTask. The
	 * message is appended as soon as execute returns, so sync progress has to be read from the
	 * log.
	 */
	public static void runSyncInThread(String direction) {
		SyncTask task = new SyncTask(direction, "jsr75Appointment");
		AsyncTask asyncTask = new AsyncTask(task);
		asyncTask.execute();
		appendLog("testSyncInThread done! check the log");
	}
	
	/**
	 * Prefixes a newline so each message starts on its own line of the form.
	 */
	public static void appendLog(String msg) {
		form.append("\n" + msg);
	}

    /**
     * MIDP calls startApp at launch and again after each resume, so the log may be opened more
     * than once.
     */
    public void startApp()
    {
		DebugLog.open();
	}


    public void pauseApp()
    {
    }


    public void destroyApp(boolean unconditional)
    {
    }
}
