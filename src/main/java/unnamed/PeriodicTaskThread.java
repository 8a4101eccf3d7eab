/*
 * Runs one shared background loop that starts the trash cleaner and the mail sender every five
 * minutes; start returns early once started is set.
 */
package unnamed;

public class PeriodicTaskThread extends AsyncTask {

	private static PeriodicTaskThread instance = new PeriodicTaskThread();

	private boolean started;

	public static void start() {
		if (instance.started)
			return;

		instance.started = true;
		instance.execute();
	}

	public void run() {
		final long intervalMillis = 300000; // wait for 5 minutes

		for (;;) {
			synchronized (this) {
				try {
					this.wait(intervalMillis);
				} catch (Exception ex) {
				}
			}

			TrashCleanerThread.start();
			SendMailThread.start();
		}

	}

}
