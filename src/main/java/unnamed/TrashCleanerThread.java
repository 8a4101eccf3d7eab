/*
 * Empties the trash can on a background task. It collects the server mail ids from the trash, asks
 * the server to delete them, and removes the local records only if the server answers "errOK".
 * start lets only one task run; a call during a run sets rerun and the loop makes another pass.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

public class TrashCleanerThread extends AsyncTask {
  private static boolean running;
  private static boolean rerun;

  private TrashCleanerThread() {
    execute();
  }
  
  public static synchronized void start() 
  {
    if (running) {
      rerun = true;
      return;
    }
    running = true;
    new TrashCleanerThread();
  }

  public void run() 
  {
    do {
      running = true;
      rerun = false;

      MailRecord mail;
      Vector mails = MailStorage.listMails("PushEmailTrashCan");
      if (mails.size() > 0) {
        Vector mailIds = new Vector(mails.size());
        Vector positions = new Vector(mails.size());
        for (int i=0; i<mails.size(); i++) {
          mail = (MailRecord) mails.elementAt(i);
          String id = mail.get("strMailID");
          // Mails with id "-1" are neither sent to the server nor removed here.
          if (!"-1".equals(id)) {
            mailIds.addElement(id);
            positions.addElement(new Integer(mail.getId()));
          }
        }

        if (deleteMails(mailIds)) {
          for (int i=0; i<positions.size(); i++) {
            MailStorage.removeMail("PushEmailTrashCan", ((Integer) positions.elementAt(i)).intValue());
          }
        }
      }

      running = false;
    } while (rerun);
  }

  private boolean deleteMails(Vector ids) {
    // An empty list counts as success, with no connection needed.
    if (ids.size() == 0) {
      return true;
    }

    if (!MIDletEmailClient.connected) {
      LoginTask.start(this);
      return false;
    }

    // Ids go out as a bracketed list with a trailing comma, so "a" and "b" give "[a,b,]", sent as
    // command 13.
    StringBuffer buffer = new StringBuffer("[");
    for (int i=0; i<ids.size(); i++) {
      buffer.append(ids.elementAt(i).toString() + ',');
    }
    buffer.append(']');

    ServerProtocol protocol = new ServerProtocol();
    if (protocol.login()) {
      protocol.sendCommandArg(buffer.toString(), 13);

      try {
        
        String result = protocol.receive();
        if ("errOK".equals(result)) {
          protocol.close();
          return true;
        }
      } catch (Exception e) {
      }
    }

    protocol.close();
    return false;
  }

}
