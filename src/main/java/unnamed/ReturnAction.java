/*
 * Callback that, when executed, shows the stored screen through ScreenManager with the flag false.
 */
package unnamed;

public class ReturnAction implements Callback
{
    private FormScreen screen;

    public ReturnAction(FormScreen screen)
    {
        this.screen = screen;
    }

    public void execute()
    {
        ScreenManager.getInstance().show(screen, false);
    }

}
