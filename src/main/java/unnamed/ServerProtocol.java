package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServerProtocol {

   private static final byte[] emptyBody;

   static {
      emptyBody = StringUtils.toUtf8Bytes("");
   }

   public Connection connection;
   private AesCipher cipher;
   private long timeoutMs;
   private boolean connected;
   private String pushType;
   private boolean autoReconnect;
   private Action listener;
   private static String lastServer = "";
   private static Connection lastConnection;
   private int lastCommand;

   public ServerProtocol() {
      this(60000L);
   }

   public ServerProtocol(long timeoutMs) {
      this(timeoutMs, "");
   }

   public ServerProtocol(long timeoutMs, String pushType) {
      this(timeoutMs, pushType, true, Actions.getDefault());
   }

   public ServerProtocol(Action listener) {
      this(60000L, "", true, listener);
   }

   public ServerProtocol(long timeoutMs, String pushType, boolean autoReconnect, Action listener) {
      this.cipher = new AesCipher(MIDletEmailClient.aesKey);
      this.pushType = "";
      this.autoReconnect = true;
      this.timeoutMs = timeoutMs;
      this.pushType = pushType;
      this.autoReconnect = autoReconnect;
      this.listener = listener;
   }

   public boolean login() {
      if(!this.loginCached()) {
         GatewayIpManager gateway = GatewayIpManager.getInstance();
         String status = gateway.fetchGatewayAddress(Preferences.get(Preferences.phoneKey));
         if("errOK".equals(status)) {
            gateway.reloadIpList();
            return this.loginCached();
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   private boolean loginCached() {
      if(!AppConfig.needConnectManagementServer) {
         return this.connect(AppConfig.enterpriseServerIpPort);
      } else {
         GatewayIpManager gateway = GatewayIpManager.getInstance();

         String address = lastServer;
         do {
            if (this.connect(address)) {
               lastServer = address;
               return true;
            }
            gateway.markIpUsable(address, false);
         } while (!"errFail".equals(address = gateway.getNextIp()));

         return false;
      }
   }

   public boolean connect(String address) {
      if(address == null || "".equals(address)) {
         return false;
      } else {
         if(ConnectionLimiter.maxConnections == 1 && lastConnection != null && ConnectionLimiter.enabled && lastConnection.pushType.equals("IPPush")) {
            lastConnection.disconnect();
            ConnectionLimiter.getInstance().releaseConnection(false);
         }

         if(ConnectionLimiter.enabled) {
            try {
               this.connection = ConnectionLimiter.getInstance().acquire(this.autoReconnect);
            } catch (AppException ex) {
               return false;
            }
         } else if(AppConfig.useSslForCameoProtocol) {
            try {
               this.connection = UiHelper.createConnection();
            } catch (AppException ex) {
               return false;
            }
         } else {
            this.connection = new SocketStreamConnection();
         }

         lastConnection = this.connection;
         this.connection.pushType = this.pushType;
         this.connection.setListener(this.listener);
         this.connection.setTimeout(this.timeoutMs);

         try {
            this.connected = this.connectVia(address);
         } catch (Exception e) {
         }
         if(this.connected) {
            return true;
         } else {
            if(ConnectionLimiter.enabled) {
               ConnectionLimiter.getInstance().release();
            }

            return false;
         }
      }
   }

   private boolean connectVia(String address) {
      return AppConfig.useProxy?this.connectProxy(address):this.connection.connect(address);
   }

   private boolean connectProxy(String address) {
      if(!this.connection.connect(AppConfig.proxyIpPort)) {
         return false;
      } else {
         String request = "connect " + address + "\r\n\r\n";

         try {
            this.connection.write(request.getBytes());
            this.connection.flush();
            if(this.connection.readLine().toLowerCase().indexOf(" 200 ") == -1) {
               return false;
            }

            int contentLength = 0;

            String line;
            while (!"".equals(line = this.connection.readLine())) {
               if (line.toLowerCase().indexOf("content-length") != -1) {
                  contentLength = Integer.valueOf(line.substring(line.indexOf(":") + 1).trim()).intValue();
               }
            }

            for (int cycle = contentLength; cycle > 0; --cycle) {
               this.connection.skipByte();
            }

            return true;
         } catch (Exception e) {
            return false;
         }
      }
   }

   public boolean sendCommand(int command) {
      return this.sendCommandArg("", command);
   }

   public boolean sendCommandArg(String data, int command) {
      StringBuffer strbuff  = new StringBuffer();
      strbuff.append(MIDletEmailClient.phoneNumber).append('\u0000').append(data);
      return this.sendPacket(StringUtils.toUtf8Bytes(strbuff.toString()), command);
   }

   private boolean sendPacket(byte[] data, int command) {
      if(this.connection == null) {
         return false;
      } else {
         this.lastCommand = command;
         try {
            byte[] body = new byte[1 + data.length];
            System.arraycopy(data, 0, body, 1, data.length);
            body[0] = Byte.parseByte(command + "");
            body = this.cipher.encrypt(body);
            int length = body.length;
            this.connection.writeLength(length);
            this.connection.write(body);
            this.connection.flush();
         } catch (Exception e) {
            DebugLog.log(new StringBuffer().append("CameoNetworkProtocol.send except:").append(e).toString());
            return false;
         } finally {
            if(AppConfig.needGc) {
               System.gc();

               try {
                  Thread.sleep(50L);
               } catch (Exception e) {
               }
            }
         }
         return true;
      }
   }

   public static String escape(String s) {
      return StringUtils.replaceAll(StringUtils.replaceAll(StringUtils.replaceAll(StringUtils.replaceAll(s, "\0", "\\0"), "\u0001", "\\1"), "\u0002", "\\2"), "\u0003", "\\3");
   }

   public String receive() throws IOException, CipherException {
      return this.receiveString(false);
   }

   public String receiveString(boolean alertOnError) throws IOException, CipherException {
      if(this.connection == null) throw new NullPointerException();

      try {
         byte[] rawBytes = this.readRawBytes(alertOnError);
         String strBuffer = bytesToString(rawBytes);
         if(!hasMagicPrefix(strBuffer)) {
            StringBuffer logBuffer = new StringBuffer().append("[CameoNetworkProtocol.receiveString] find Aes error with CMD:").append(this.lastCommand);
            DebugConsole.log(logBuffer.toString());
            DebugConsole.log(new StringBuffer().append("strBuffer = ").append(escape(strBuffer)).toString());
            DebugConsole.sendErrorLog();
            if(alertOnError) {
               UiAlerts.showEncryptionError(2);
            }

            throw new CipherException();
         }

         String body = strBuffer.substring("\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length());
         if(!body.equals("")) {
            return body;
         }
      } finally {
         if(AppConfig.needGc) {
            System.gc();

            try {
               Thread.sleep(50L);
            } catch (Exception e) {
            }
         }
      }

      throw new IOException();
   }

   // Decrypted replies start with a fixed eight-character marker
   private static boolean hasMagicPrefix(String strBuffer) {
      return strBuffer.startsWith(("\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001"));
   }

   private byte[] readRawBytes(boolean alertOnError) throws IOException {
      int length = this.connection.readLength();
      if(length <= 0) throw new IndexOutOfBoundsException();

      byte[] raw = this.connection.readBytes(length);
      this.cipher = new AesCipher(MIDletEmailClient.aesKey);

      try {
         return this.cipher.decrypt(raw);
      } catch (CipherException e) {
         DebugConsole.log(new StringBuffer().append("[CameoNetworkProtocol.getReceiveByteArray] find Aes error with CMD:").append(this.lastCommand).toString());
         DebugConsole.log(new StringBuffer().append("").append(e).toString());
         DebugConsole.sendErrorLog();
         if(alertOnError) {
            UiAlerts.showEncryptionError(3);
         }

         return EmptyArrays.EMPTY_BYTES;
      }
   }

   private static String bytesToString(byte[] string) {
      String strBuffer;
      try {
         strBuffer = StringUtils.fromUtf8Bytes(string);
      } catch (Exception e) {
         strBuffer = null;
      }

      if(strBuffer == null) {
         try {
            strBuffer = new String(string);
         } catch (Exception e) {
            strBuffer = "";
         }
      }

      return strBuffer;
   }

   public byte[] receiveBytes() {
      if(this.connection == null) return EmptyArrays.EMPTY_BYTES;

      try {
         byte[] rawByteBuffer = this.readRawBytes(false);
         if(rawByteBuffer.length <= "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length()) {
            return EmptyArrays.EMPTY_BYTES;
         }

         String strPrefix = prefixString(rawByteBuffer);
         if(!hasMagicPrefix(strPrefix)) {
            DebugConsole.log("[CameoNetworkProtocol.receiveBytes] find Aes error");
            DebugConsole.log(new StringBuffer().append("strPrefix = ").append(escape(strPrefix)).toString());
            DebugConsole.sendErrorLog();
            UiAlerts.showEncryptionError(4);
            return EmptyArrays.EMPTY_BYTES;
         }

         byte[] result = new byte[rawByteBuffer.length - "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length()];
         System.arraycopy(rawByteBuffer, "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length(), result, 0, rawByteBuffer.length - "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length());
         if(!bytesEqual(result, emptyBody)) {
            return result;
         }
      } catch (Exception e) {
      }

      return EmptyArrays.EMPTY_BYTES;
   }

   private static boolean bytesEqual(byte[] a, byte[] b) {
      if(a.length != b.length) {
         return false;
      } else {
         for(int i = 0; i < a.length; ++i) {
            if(a[i] != b[i]) {
               return false;
            }
         }

          return true;
      }
   }

   private static String prefixString(byte[] rawByteBuffer) {
      byte[] strBuffer = new byte["\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length()];
      System.arraycopy(rawByteBuffer, 0, strBuffer, 0, "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".length());
      return bytesToString(strBuffer);
   }

   public void close() {
      if(this.connection != null) {
         this.connection.disconnect();
         if(this.connected) {
            if(ConnectionLimiter.enabled) {
               ConnectionLimiter.getInstance().release();
               this.resumePush();
            }
            this.connection = null;
            this.connected = false;
         }
      }
   }

   private void resumePush() {
      if(!this.pushType.equals("IPPush") && ConnectionLimiter.maxConnections == 1 && Preferences.getPushSetting().equals("0")) {
         PushEmailIpThread.restart();
      }

   }

   public static ServerResponse parseResponse(String status) {
      Vector response = StringUtils.splitString(status, "\0");
      ServerResponse result = new ServerResponse(response.size());

      for(int i = 0; i < response.size(); ++i) {
         Vector pair = StringUtils.splitString(response.elementAt(i).toString(), "\u0001");
         if(pair.size() == 2) {
            result.put(pair.elementAt(0), pair.elementAt(1));
         }
      }

      return result;
   }

   public static String buildQuery(String[] fields, MailModel account) {
      Hashtable request = new Hashtable(fields.length);

      for(int i = 0; i < fields.length; ++i) {
         request.put(fields[i], account.get(fields[i]));
      }

      return encodeHashtable(request);
   }

   public static String encodeHashtable(Hashtable table) {
      String[] encoded = new String[table.size()];
      int count = 0;

      String key;
      for(Enumeration i = table.keys(); i.hasMoreElements(); encoded[count++] = StringUtils.join(new String[]{key, table.get(key).toString()}, "\u0001")) {
         key = i.nextElement().toString();
      }

      return StringUtils.join(encoded, "\0");
   }

}
