/*
 * Each getScreen call returns SettingsMenu.of for the stored form.
 */
package unnamed;

public class ScreenSupplier implements ScreenProvider{
    private FormScreen form;

    public ScreenSupplier(FormScreen form) {
	this.form = form;
    }
    public FormScreen getScreen() {
	return SettingsMenu.of(this.form);
    }
}
