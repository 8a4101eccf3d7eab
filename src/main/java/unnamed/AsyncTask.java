/*
 * Runs an optional Runnable on a new thread; each call to execute starts another thread, and with
 * no target run does nothing.
 */
package unnamed;

public class AsyncTask implements Runnable {
	private Runnable target;

	public AsyncTask() {
	}

	public AsyncTask(Runnable target) {
		this.target = target;
	}

	public void execute() {
		new Thread(this).start();
	}

	public void run() {
		if (target != null)
			target.run();
	}
}
