/*
 * Each getScreen call builds a new compose form over the stored screen.
 */
package unnamed;

public class ContextProvider implements ScreenProvider {
  private FormScreen context;

  public ContextProvider(FormScreen context) {
    this.context = context;
  }

  public FormScreen getScreen() {
    return NewContactItem.create(context);
  }
}
