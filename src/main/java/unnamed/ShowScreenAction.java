package unnamed;

public class ShowScreenAction implements Callback {

	public FormScreen screen;

	public void execute() {
		ScreenManager.getNavigator()
				.show(screen, (((FormScreen) screen)).changed);
	}
	
}
