/*
 * Caps simultaneous server connections at maxConnections with one static counter guarded by the
 * singleton's monitor; each acquire must be matched by release or releaseConnection so the count
 * drops and a waiting caller wakes.
 */
package unnamed;

public class ConnectionLimiter {

    public static boolean enabled;

    public static int maxConnections = 3;

    public static int connectionMode;

    // 目前連線數
    static private int activeCount = 0;

    static private ConnectionLimiter instance = new ConnectionLimiter();

    private ConnectionLimiter() {
    }

    static public ConnectionLimiter getInstance() {
        return instance;
    }

    synchronized public Connection acquire(boolean force) throws AppException {

        // At the cap a non-forced call fails at once with AppException, while a forced call waits
        // for a release to notify it and re-checks the count; with the default cap of 3, a fourth
        // forced call blocks.
        while (activeCount >= maxConnections) {
            // 是否強制連線？
            if (!force) {
                throw new AppException();
            }
            try {
                wait();
            }
            catch (InterruptedException ie) {
            }
        }

        ++activeCount;

        Connection socket = null; 
        if (AppConfig.useSslForCameoProtocol) {
            socket = UiHelper.createConnection();
        }
        else {
            socket = new SocketStreamConnection();
        }
        return socket;
    }

    public void release() {
        releaseConnection(true);
    }

    synchronized public void releaseConnection(boolean notifyWaiting) {
        if (activeCount > 0) {
            activeCount--;

            if (notifyWaiting) {
                notify();
            }
        }
    }
}
