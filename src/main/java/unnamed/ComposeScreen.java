/*
 * start activates Hardware only when Hardware reports itself available; otherwise it does nothing.
 */
package unnamed;

/**
 * 主選單的「立即接收郵件」：在背景收一次信。
 */
public class ComposeScreen {

    public ComposeScreen() {
    }

    public void start() {
        if (Hardware.isAvailable()) {
            Hardware.activate();
        }
    }
}
