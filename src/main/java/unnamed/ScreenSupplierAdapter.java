package unnamed;

public class ScreenSupplierAdapter implements ScreenProvider {
    private FormScreen screen;

    public ScreenSupplierAdapter(FormScreen screen) {
        this.screen = screen;
    }

    public FormScreen getScreen() {
        return TodoMailListScreen.getInstance(screen);
    }
}
