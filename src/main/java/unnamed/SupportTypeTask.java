/*
 * Logs in, sends command 41, and stores the reply's lstSupportType value in Preferences, ignoring
 * any exception while reading or storing it.
 */
package unnamed;

public class SupportTypeTask extends AsyncTask {
  public void run() {
    ServerProtocol protocol = new ServerProtocol();
    if(protocol.login()){
      protocol.sendCommand(41);
    }
    try{
      Preferences.setSupportTypes(ServerProtocol.parseResponse(protocol.receive()).get("lstSupportType"));
    }
    catch(Exception e){
      
    }
    protocol.close();
  }
}
