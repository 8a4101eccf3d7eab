package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;

/**
 * A byte stream to a server (gateway, proxy, POP3, SMTP, HTTP), opened with
 * Connector.open(getUrlPrefix() + "host:port"). Reads are watched: a read that
 * blocks longer than the timeout calls the listener, then the connection is
 * closed so that the read throws.
 */
public abstract class Connection {

    public String pushType = "";

    protected javax.microedition.io.Connection connection;

    private DataInputStream in;
    private DataOutputStream out;

    private Action listener;
    private long timeout;
    private Timer timer;
    private TimerTask watch;

    public abstract DataInputStream openInput() throws IOException;

    public abstract DataOutputStream openOutput() throws IOException;

    public abstract String getUrlPrefix();

    public boolean connect(String hostPort) {
        try {
            // The last argument asks Connector.open for timeout exceptions on blocked operations.
            connection = Connector.open(getUrlPrefix() + hostPort, Connector.READ_WRITE, true);
            in = openInput();
            out = openOutput();
            return true;
        } catch (Exception e) {
            // Closes whatever was opened. The fields end up null, so later reads and writes throw
            // "not connected".
            disconnect();
            return false;
        }
    }

    public void disconnect() {
        DataInputStream i;
        DataOutputStream o;
        javax.microedition.io.Connection c;
        // Fields are nulled under the lock but the streams are closed outside it. A second call,
        // such as the watchdog's, then finds nulls and closes nothing twice.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            watch = null;
            i = in;
            o = out;
            c = connection;
            in = null;
            out = null;
            connection = null;
        }
        // Each close has its own try, so one failing close does not skip the others.
        try {
            if (i != null)
                i.close();
        } catch (Exception e) {
        }
        try {
            if (o != null)
                o.close();
        } catch (Exception e) {
        }
        try {
            if (c != null)
                c.close();
        } catch (Exception e) {
        }
    }

    public void setListener(Action a) {
        listener = a;
    }

    public void setTimeout(long ms) {
        timeout = ms;
    }

    private DataInputStream input() throws IOException {
        DataInputStream s = in;
        if (s == null)
            throw new IOException("not connected");
        return s;
    }

    private DataOutputStream output() throws IOException {
        DataOutputStream s = out;
        if (s == null)
            throw new IOException("not connected");
        return s;
    }

    // Start the watchdog of one read.
    private synchronized void beginRead() {
        // No watchdog when the timeout is 0 or negative, or when not connected.
        if (timeout <= 0 || in == null)
            return;
        if (timer == null)
            timer = new Timer();
        watch = new TimerTask() {
            public void run() {
                // The listener runs first. disconnect runs even if the listener throws, and
                // closing the stream makes the blocked read throw.
                try {
                    if (listener != null)
                        listener.execute();
                } finally {
                    disconnect();
                }
            }
        };
        // A new task is scheduled for each read, so the timeout limits a single read call, not the
        // whole connection.
        timer.schedule(watch, timeout);
    }

    private synchronized void endRead() {
        if (watch != null) {
            watch.cancel();
            watch = null;
        }
    }

    public void write(byte[] data) throws IOException {
        output().write(data);
    }

    public void write(byte[] data, int off, int len) throws IOException {
        output().write(data, off, len);
    }

    public void flush() throws IOException {
        output().flush();
    }

    // Frame header: the length of the frame that follows.
    public void writeLength(int n) throws IOException {
        // Four bytes, big-endian, as readLength reads them: 300 is sent as 00 00 01 2C.
        output().writeInt(n);
    }

    /**
     * Waits for the next frame and returns its length, or -1 at the end of the
     * stream.
     */
    public int readLength() throws IOException {
        // Fails with "not connected" before any watchdog is started.
        DataInputStream s = input();
        beginRead();
        try {
            return s.readInt();
        } catch (EOFException e) {
            // End of stream, even partway through the 4 bytes, gives -1. Other IOExceptions
            // propagate.
            return -1;
        } finally {
            endRead();
        }
    }

    public byte[] readBytes(int n) throws IOException {
        DataInputStream s = input();
        byte[] data = new byte[n];
        beginRead();
        try {
            // Fewer than n bytes before end of stream throws EOFException.
            s.readFully(data);
        } finally {
            endRead();
        }
        return data;
    }

    /**
     * Reads one line: the bytes up to LF, CR dropped, one char per byte.
     */
    public String readLine() throws IOException {
        DataInputStream s = input();
        StringBuffer line = new StringBuffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        beginRead();
        try {
            int c;
            // The LF is consumed but not returned. CR is dropped wherever it appears in the line.
            while ((c = s.read()) != '\n') {
                if (c == -1) {
                    // At end of stream, a partial line is returned. Only a line with no bytes at
                    // all throws EOFException.
                    if (line.length() == 0)
                        throw new EOFException();
                    break;
                }
                if (c != '\r') {
                    // The cast keeps each byte as one char from 0 to 255, for the non-UTF-8
                    // fallback.
                    line.append((char) c);
                    bytes.write(c);
                }
            }
        } finally {
            endRead();
        }
        // UTF-8 text (CMPOP after PROF UTF-8); a line that is not UTF-8 keeps one character a byte
        try {
            return StringUtils.fromUtf8Bytes(bytes.toByteArray());
        } catch (IOException e) {
            return line.toString();
        }
    }

    public void skipByte() throws IOException {
        DataInputStream s = input();
        beginRead();
        try {
            s.readByte();
        } finally {
            endRead();
        }
    }
}
