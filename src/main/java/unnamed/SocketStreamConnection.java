package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class SocketStreamConnection extends Connection {
  public DataInputStream openInput() throws IOException {
    return ((StreamConnection) connection).openDataInputStream();
  }

  public DataOutputStream openOutput() throws IOException {
    return ((StreamConnection) connection).openDataOutputStream();
  }

  public String getUrlPrefix() {
    return "socket://";
  }
}
