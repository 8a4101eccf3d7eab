package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

public class PushStatusThread extends AsyncTask {
  public PushStatusThread() {
    this(true);
  }
  
  public PushStatusThread(boolean startNow) {
    if (startNow) {
      execute();
    }
  }
  
  public void run() {
    if (!MIDletEmailClient.connected) {
      LoginTask.start(this);
      return;
    }

    ServerProtocol protocol = new ServerProtocol();
    if (protocol.login()) {
      protocol.sendCommand(25);

      try {
        String result = protocol.receive();
        if (!"errFail".equals(result)) {
          applySettings(result);
        }
      } catch (Exception e) {
      }
    } else {
      UiAlerts.showConnectError(MainMenu.getInstance(), 10);
    }

    protocol.close();
  }
  
  private void applySettings(String strResult) {
    Vector list = StringUtils.splitString(strResult, "\0");
    for (int i=1; i<list.size(); i++) {
      Vector value = StringUtils.splitString(list.elementAt(i).toString(), "\u0001");
      if (value.size() == 2) {
        String key = value.elementAt(0).toString();
        String setting = value.elementAt(1).toString();
        if (key.equals(Preferences.PUSH_FLAG.key)) {
          Preferences.put(Preferences.PUSH_FLAG, setting);
        } else if (key.equals(Preferences.mailRuleSetting.key)) {
          Preferences.put(Preferences.mailRuleSetting, setting);
        }
      }
    }
  }

}
