package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class ExitAction implements Callback {

	/**
	 * This callback only calls MIDletEmailClient.startBackground and does nothing else.
	 */
	public void execute() {
		MIDletEmailClient.startBackground();
	}
	
}
