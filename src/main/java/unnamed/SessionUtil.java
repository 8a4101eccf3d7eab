package unnamed;

public class SessionUtil extends ServerSettingForm {
  public static AccountSettingForm openSession(FormScreen screen, int i) {
    return getForm(screen, i, 2);
  }
}
