package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

/**
 * 重新顯示某個畫面 (null = 目前的畫面)
 */
public class ScreenRegistry {
	private FormScreen screen;

	private ScreenRegistry(FormScreen screen) {
		this.screen = screen;
	}

	public static ScreenRegistry forScreen(FormScreen screen) {
		return new ScreenRegistry(screen != null ? screen : ScreenManager.getCurrentScreen());
	}

	// 重建畫面；正在顯示的提示 (例如同步結果) 留在重建後的畫面上。
	// Decided on the event thread, behind the alert asked for just before; the alert goes on to the rebuilt screen.
	public void refresh() {
		ScreenManager.onEventThread(new Runnable() {
			public void run() {
				Displayable shown = MIDletEmailClient.display.getCurrent();
				if (shown instanceof Alert && screen != null) {
					screen.show();
					MIDletEmailClient.display.setCurrent((Alert) shown, screen.getDisplayable());
				} else
					ScreenManager.getInstance().show(screen, true);
			}
		});
	}
}
