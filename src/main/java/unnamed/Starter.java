/*
 * start does nothing but call MailFacade.exit.
 */
package unnamed;

public class Starter {
    public static void start() {
        MailFacade.exit();
    }
}
