/*
 * Shows a given screen after sleeping a given number of milliseconds; the constructor calls
 * execute() itself, after storing its fields.
 */
package unnamed;

public class DelayedScreenSwitch
    extends AsyncTask {
  private FormScreen screen;
  private int sleepMillis;
  private boolean returnAfter = true;
  public DelayedScreenSwitch(FormScreen screen,
                             int sleepMillis, boolean returnAfter) {
    this.screen = screen;
    this.sleepMillis = sleepMillis;
    this.returnAfter = returnAfter;
    execute();
  }

  public void run() {
    try {
      Thread.sleep(sleepMillis);
    }
    catch (InterruptedException ex) {}
    ScreenManager.getInstance().show(screen, returnAfter);
  }
}
