/*
 * ServerProtocol subclass that keeps data in a local table instead of sending it: sendCommandArg
 * parses the data and stores one entry, and receive takes an entry out and returns its key.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class MailBuffer extends ServerProtocol {
  private Hashtable buffers = new Hashtable();

  public boolean sendCommandArg(String data, int arg) {
    ServerResponse response = ServerProtocol.parseResponse(data);
    buffers.put(response.get(""), response.get(""));
    return true;
  }

  public String receive() throws IOException, ServerException {
    // Takes whatever key the Hashtable enumerates first; with nothing stored, nextElement throws
    // NoSuchElementException.
    String key = (String) buffers.keys().nextElement();
    buffers.remove(key);
    String result;
    if (key.equals("")) {
      result = "" + "" + key;
    } else {
      result = "" + "" + key;
    }
    return result;
  }
}
