/*
 * Runs IP push email. One background task repeatedly starts a fresh worker that holds a long-lived
 * server request, then waits out the poll interval or a stop signal. Each worker logs in, sends
 * the push command with the interval in seconds and handles replies until its connection fails.
 * Static counters shared by all workers track cycles without an OK or new-mail reply and the
 * workers that received an OK, which drives the client's ready flag. start, stopIpPush and restart
 * replace or signal the current instance through its monitor.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

public class PushEmailIpThread
        extends AsyncTask {

    /**
     * Cycles since the last OK or new-mail reply; any worker resets it.
     */
    private static int failCount;
    private static PushEmailIpThread instance;
	/**
	 * Set by stopIpPush and read under the instance monitor after each wait.
	 */
	private boolean stopRequested;
    /**
     * Workers that have received at least one OK and have not yet finished.
     */
    private static int pendingCount;

    /**
     * Construction starts the task at once, so creating an instance begins pushing.
     */
    private PushEmailIpThread() {
        resetFailCount();
        execute();
    }

    public static synchronized void start() {
        // Replaces the reference without stopping an earlier instance; restart stops it first.
        instance = new PushEmailIpThread();
    }

    public static synchronized void stopIpPush() {
        DebugLog.log("[PushEmailIPThread/stopIPPush]");
        if (instance == null) {
            return;
        }

        instance.setStopRequested(true);
        
		// notify needs the instance monitor, and waking the wait lets the loop see the stop flag
		// without waiting out the full interval.
		synchronized (instance){
			try {
				instance.notify();
			} catch (Exception e) {
				//ignore exceptions from waking the waiting thread
			}
		}
    }

	/**
	 * Restarts ip push.
	 */
    public static void restart() {
        stopIpPush();
        start();
    }

    private static synchronized void incrementFailCount() {
        failCount++;
    }

    private static synchronized int getFailCount() {
        return failCount;
    }

    private static synchronized void resetFailCount() {
        failCount = 0;
    }

    public static long getPollIntervalMillis() {
        // The interval is in minutes, and zero or negative falls back to 5; for example "10" gives
        // 600000 ms. A non-numeric value throws.
        int pollInterval = Integer.valueOf(AppConfig.ipPushTimeout).intValue();
        if (pollInterval <= 0) {
            pollInterval = 5; //default
        }

        // minutes to milliseconds
        return pollInterval * 60 * 1000;
    }

    public void run() {
        // Without a connection, this task is handed to LoginTask and this run ends before the
        // loop.
        if (!MIDletEmailClient.connected) {
            LoginTask.start(this);
            return;
        }
    	
        while (true) {
            final long timeoutMillis = getPollIntervalMillis();

            incrementFailCount();
            // After two cycles with no reset, the third shows the bad-signal warning and resets
            // the count.
            if (getFailCount() > 2) {
                UiHelper.showBadSignal();
                resetFailCount();
                // continue skips both the worker and the wait, so the next cycle begins
                // immediately.
                continue;
            }

            // Earlier workers may still be connected, since each keeps reading until its
            // connection fails.
            new AsyncTask() {
                // Makes sure this worker adds itself to pendingCount and removes itself only once.
                private boolean counted;

                // start the request thread right away
                {
                    execute();
                }

                public void run() {
                    if (!MIDletEmailClient.connected) {
                        LoginTask.start(this);
                        return;
                    }
                    
                    ServerProtocol serverProtocol;
                    // Both variants allow 30 seconds beyond the poll interval; mode 1 also passes
                    // the default actions.
                    if (ConnectionLimiter.connectionMode == 1) {
	                    serverProtocol = new ServerProtocol(timeoutMillis + 30 * 1000,
	                            "IPPush", false, Actions.getDefault());
                    } else {
                        serverProtocol = new ServerProtocol(timeoutMillis + 30 * 1000,
                                "IPPush");
                    }
                    if (serverProtocol.login()) {
	                    serverProtocol.sendCommandArg(buildTimeoutParams(), 53);

                        try {
                        	// Reads replies until receiving or parsing throws; unrecognised codes
                        	// are ignored.
                        	while (true) {
                                ServerResponse response = ServerProtocol.parseResponse(serverProtocol.receive());
                                String message = response.get("strErr");
                                if (message.equals("errHasNewMail")) {
                                	handleNewMail(serverProtocol);
                                } else if (message.equals("errOK")) {
                                	onPushOk();
                                } else if (message.equals("errSetRead")) {
                                	markRead(response.get("lstMailId"));
                                } else if (message.equals("errMailAccountError")) {
                                	deleteMailAccounts(response.get("lstMailAccountId"));
                                }
						    }
                        } catch (Exception ex) {
						    //ignore
					    }
                    }
                    // Reached only after the read loop fails or login is refused.
                    serverProtocol.close();

                    // Count down thread.
                    if (counted) {
                        decrementPendingCount();
                    }

                    // With no OK-receiving worker left, the client is marked not ready.
                    if (getPendingCount() <= 0) {
                        MIDletEmailClient.ready = false;
                    }
                }

				private String buildTimeoutParams(){
					Hashtable hashtable = new Hashtable(1);
					// Sent in whole seconds; 300000 ms becomes "300".
					hashtable.put("intTimeout", timeoutMillis/1000+"");
					return ServerProtocol.encodeHashtable(hashtable);
				}

				private void deleteMailAccounts(String lstMailAccountsId){
					// Splits the comma-separated ids, removes those accounts and commits, ignoring
					// a commit failure.
					Vector arr = StringUtils.splitString(lstMailAccountsId, ",");

					MailboxManager mm = MailboxManager.getInstance();
					mm.removeAccounts(arr);
					try {
						mm.commit();
					} catch (AppException e) {
					}
				}

				private void markRead(String lstMailId){
					
				}

				private void onPushOk(){
					MIDletEmailClient.ready = true;

					// Count up start thread.
					if (!counted) {
						counted = true;
						incrementPendingCount();
					}

					// Clean up retry.
					clearFailCount();
					TrashCleanerThread.start();
					SendMailThread.start();
				}

				private void handleNewMail(ServerProtocol serverProtocol){
                    // Re-send the push request.
					serverProtocol.sendCommandArg(buildTimeoutParams(), 53);
					Hardware.alert(1);
					
					// Clear retry count.
					clearFailCount();
				}
                
            };

            // wait needs this monitor, and stopIpPush notifies on it to end the wait early.
            synchronized(this) {
                try {
				    // This device waits an extra minute each cycle.
				    if (AppConfig.isSonyEricssonK610i()) {
					    wait(timeoutMillis + 60 * 1000);
				    } else {
					    wait(timeoutMillis);
				    }
                } catch (Exception e) {
                    //ignore
                }

                // Checked while holding the lock, so a stop requested during the wait ends the
                // loop here.
                if (stopRequested)
                    break;
            }

			// Storage is checked once after each completed wait.
			if (BlobStore.isStorageFull()) {
				UiAlerts.showStorageFullError(3);
            }
        }

        setStopRequested(false);
    }

    private synchronized void setStopRequested(boolean b) {
        stopRequested = b;
    }

    public static void handleCommand(String commandText) {
        // "0" and "3" restart push, "1" stops it, and any other text is ignored.
        if (commandText.equals("0")) {
            PushEmailIpThread.restart();
        } else if (commandText.equals("1")) {
            PushEmailIpThread.stopIpPush();
        } else if (commandText.equals("3")) {
            PushEmailIpThread.restart();
        }

    }

    public static synchronized int decrementPendingCount() {
        // Both counter updates return the value from before the change.
        int oldVal = pendingCount;
        pendingCount--;

        return oldVal;
    }

    public static synchronized int getPendingCount() {
        return pendingCount;
    }

    public static synchronized int incrementPendingCount() {
        int oldVal = pendingCount;
        pendingCount++;

        return oldVal;
    }

    public static void clearFailCount() {
        resetFailCount();
    }

}
