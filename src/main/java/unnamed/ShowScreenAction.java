package unnamed;

public class ShowScreenAction implements Callback {

	public FormScreen screen;

	/**
	 * screen must be set before execute; its changed flag is passed to show.
	 */
	public void execute() {
		ScreenManager.getInstance()
				.show(screen, screen.changed);
	}
	
}
