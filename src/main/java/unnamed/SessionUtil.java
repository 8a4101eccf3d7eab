/*
 * Shortcut to the inherited getForm with a fixed third argument of 2.
 */
package unnamed;

public class SessionUtil extends ServerSettingForm {
  public static AccountSettingForm openAccountForm(FormScreen screen, int recordId) {
    return getForm(screen, recordId, 2);
  }
}
