/*
 * Edits the app's preferences on one shared form: buildContent reads stored values into the
 * controls, and OK validates, saves and returns to the screen passed to open. Which controls
 * appear depends on AppConfig flags, and saveSettings writes only the values that correspond to
 * the controls shown. Validation runs in order: empty fields, retain days, page count, image
 * width, then night-mute hours; the first failure shows an alert and keeps the form open. A push
 * change is sent through UpdateRecordsTask, and a changed retain-days value triggers
 * MailboxRefresher. Cancel returns without saving.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class SettingsForm
    extends FormScreen {
  private TextField pageCountField = new TextField(LocalizedStrings.get("一頁顯示幾封郵件:"), "", 5, TextField.NUMERIC);
  private TextField imageWidthField = new TextField(LocalizedStrings.get("設定接收的圖片寬度:"), "", 4, TextField.NUMERIC);
  private TextField retainDaysField = new TextField(LocalizedStrings.get("收件匣僅保存幾天內之郵件:"), "", 2, TextField.NUMERIC);
  /**
   * Indexes 0, 1 and 2 map to the stored sound values 1, 2 and 3 in saveSoundChoice, and back
   * through updateSoundChoice.
   */
  private ChoiceGroup soundChoice = new ChoiceGroup(LocalizedStrings.get("聲音通知提醒:"), Choice.EXCLUSIVE,
                                                    new String[] {
                                                    LocalizedStrings.get("長音"), LocalizedStrings.get("短音"),
                                                    LocalizedStrings.get("靜音") }, null);
  private ChoiceGroup newMailNotifyChoice;
  private ChoiceGroup prefetchChoice;
  private ChoiceGroup pushChoice;
  private ChoiceGroup loginCodeChoice;
  private ChoiceGroup signatureChoice;
  private ChoiceGroup handsetFooterChoice;
  private TextField signatureField = new TextField(LocalizedStrings.get("編輯簽名"), "", 256, TextField.ANY);

  /**
   * Text of the stored values as last loaded or saved; saveRetainDays compares against
   * retainDaysText to detect a change.
   */
  private String pageCountText;
  private String imageWidthText;
  private String retainDaysText;
  private boolean newMailNotify;
  private boolean prefetchEnabled;
  private boolean pushEnabled;
  private boolean loginCodeSaved;
  private boolean signatureEnabled;
  private FormScreen returnScreen;
  private ChoiceGroup nightMuteChoice;
  private TextField startTimeField = new TextField(LocalizedStrings.get("開始時間"), "", 2, TextField.NUMERIC);
  private TextField endTimeField = new TextField(LocalizedStrings.get("結束時間"), "", 2, TextField.NUMERIC);
  /**
   * Shared form reused by open; the constructor is public, but open always hands out this one.
   */
  private static SettingsForm instance = new SettingsForm();

  /**
   * Index 0 of each toggle is read as its on state when saving.
   */
  public SettingsForm() {
    super.initForm(LocalizedStrings.get("喜好設定"));
    newMailNotifyChoice = createChoice(LocalizedStrings.get("新郵件畫面提醒"));
    prefetchChoice = createChoice(LocalizedStrings.get("先收主旨 (漫遊節費)"));
    pushChoice = createChoice(LocalizedStrings.get("接收Push郵件"));
    if (AppConfig.useSinaUi) {
      loginCodeChoice = createChoice(LocalizedStrings.get("記憶登入驗證碼"));
    }
    else {
      loginCodeChoice = createChoice(LocalizedStrings.get("記憶登入密碼"));
    }
    signatureChoice = createChoice(LocalizedStrings.get("發送郵件加入簽名"));

    nightMuteChoice = createChoice(LocalizedStrings.get("啟動") + LocalizedStrings.get("夜間靜音"));
    handsetFooterChoice = createChoice(LocalizedStrings.get("手機送信註腳"));
  }

  /**
   * Only records the screen that commandAction returns to; the content is built later.
   */
  public static SettingsForm open(FormScreen returnScreen) {
    instance.returnScreen = returnScreen;
    return instance;
  }

  public Displayable getDisplayable() {
    return form;
  }

  public void buildContent() {
    // Fields are refilled from Preferences on every build, overwriting values left in them from an
    // earlier visit.
    UiAlerts.showWaitForm();
    loadSettings();
    // The push toggle is hidden for the emome UI and both Cmpop variants, matching the conditions
    // in sendPushChange.
    if (!AppConfig.useEmomeUi
        && !AppConfig.isCmpopStandard() && !AppConfig.isCmpopNotSame()) {
      form.append(pushChoice);
      selectOption(pushChoice, pushEnabled);
    }
    form.append(newMailNotifyChoice);
    if (!AppConfig.isCmpopStandard()) {
      form.append(prefetchChoice);
      selectOption(prefetchChoice, prefetchEnabled);
      form.append(loginCodeChoice);
      selectOption(loginCodeChoice, loginCodeSaved);
    }

    form.append(handsetFooterChoice);

    // The numeric fields are shown only outside the emome UI, which is also when validateInput and
    // isAnyFieldEmpty check them.
    if (!AppConfig.useEmomeUi) {
      form.append(pageCountField);
      form.append(retainDaysField);
      if (!AppConfig.isCmpopStandard()) {
        form.append(imageWidthField);
        imageWidthField.setString(imageWidthText);
      }
      pageCountField.setString(pageCountText);
      retainDaysField.setString(retainDaysText);
    }
    form.append(soundChoice);

    form.append(nightMuteChoice);
    form.append(startTimeField);
    form.append(endTimeField);

    selectOption(newMailNotifyChoice, newMailNotify);
    updateSoundChoice();

    selectOption(nightMuteChoice, Preferences.isNightMuteOn());
    selectOption(handsetFooterChoice, Preferences.isHandsetFooterEnabled());

    startTimeField.setString(Preferences.get(Preferences.START_TIME));
    endTimeField.setString(Preferences.get(Preferences.END_TIME));

    form.append(signatureChoice);
    selectOption(signatureChoice, signatureEnabled);
    form.append(signatureField);
    signatureField.setString(Preferences.get(Preferences.SIGNATURE));
  }

  /**
   * Long takes precedence over short; anything else selects silent.
   */
  private void updateSoundChoice() {
    if (Preferences.isSoundLong()) {
      soundChoice.setSelectedIndex(0, true);
    }
    else if (Preferences.isSoundShort()) {
      soundChoice.setSelectedIndex(1, true);
    }
    else {
      soundChoice.setSelectedIndex(2, true);
    }
  }

  public Command[] getCommands() {
    return new Command[] {CommandSet.CMD_OK, CommandSet.CMD_SYSTEM_RESET, CommandSet.CMD_CANCEL};
  }

  private void loadSettings() {
    pushEnabled = Preferences.isPushEnabled();
    pageCountText = Preferences.get(Preferences.PAGE_COUNT);
    imageWidthText = Preferences.get(Preferences.IMAGE_WIDTH);
    retainDaysText = Preferences.get(Preferences.RETAIN_DAYS);
    newMailNotify = Preferences.isNewMailNotify();
    prefetchEnabled = Preferences.isPrefetchEnabled();
    loginCodeSaved = Preferences.isLoginCodeSaved();
    signatureEnabled = Preferences.isSignatureEnabled();
  }

  private void saveSettings() {
    if (!AppConfig.useEmomeUi) {
      savePageCount();
      if (!AppConfig.isCmpopStandard()) {
        saveImageWidth();
      }
      saveRetainDays();
      // Push is sent inside this block because its control is shown only outside the emome UI.
      sendPushChange();
    }
    Preferences.putBool(Preferences.NEW_MAIL_NOTIFY, newMailNotifyChoice.isSelected(0));
    if (!AppConfig.isCmpopStandard()) {
      Preferences.putBool(Preferences.PREFETCH, prefetchChoice.isSelected(0));
      Preferences.putBool(Preferences.LOGIN_CODE_SAVED, loginCodeChoice.isSelected(0));
    }
    Preferences.putBool(Preferences.SIGNATURE_ENABLED, signatureChoice.isSelected(0));
    Preferences.put(Preferences.SIGNATURE, signatureField.getString());
    Preferences.putBool(Preferences.SETTINGS_SAVED, true);
    Preferences.putBool(Preferences.HANDSET_FOOTER, handsetFooterChoice.isSelected(0));

    saveSoundChoice();

    Preferences.putBool(Preferences.NIGHT_MUTE, nightMuteChoice.isSelected(0));
    Preferences.put(Preferences.START_TIME, startTimeField.getString());
    Preferences.put(Preferences.END_TIME, endTimeField.getString());
    Preferences.put(Preferences.SIGNATURE, signatureField.getString());
  }

  private void sendPushChange() {
    // Sends only when the choice differs from the stored push state and the build is not a Cmpop
    // variant; this method does not write the local push preference.
    if (!(AppConfig.isCmpopStandard() || AppConfig.isCmpopNotSame()
          || !isPushChanged())) {
      // Sends 1 for on and 0 for off, paired with AppConfig.notifyType, as two named records.
      String pushFlag = pushChoice.isSelected(0) ? "1" : "0";
      String pushType = AppConfig.notifyType;
      GlobalSetting[] names = {Preferences.PUSH_TYPE, Preferences.PUSH_FLAG};
      String[] values = {pushType, pushFlag};
      new UpdateRecordsTask(names, values).execute();
    }
  }

  private boolean isPushChanged() {
    return (Preferences.isPushEnabled() != pushChoice.isSelected(0));
  }

  private void saveRetainDays() {
    // Compared as text with what was loaded or last saved, so the mailbox refresh runs only when
    // the text differs.
    if (!retainDaysField.getString().equals(retainDaysText)) {
      retainDaysText = retainDaysField.getString();
      Preferences.put(Preferences.RETAIN_DAYS, retainDaysText);
      MailboxRefresher.refresh();
    }
  }

  private void saveImageWidth() {
    imageWidthText = imageWidthField.getString();
    Preferences.put(Preferences.IMAGE_WIDTH, imageWidthText);
  }

  private void savePageCount() {
    pageCountText = pageCountField.getString();
    // Reached through OK only after validateInput found a number from 1 to 30, so the parse gets a
    // value in range; the new size applies to PagedMailList at once.
    PagedMailList.pageSize = Integer.valueOf(pageCountText).intValue();
    Preferences.put(Preferences.PAGE_COUNT, pageCountText);
  }

  private void saveSoundChoice() {
    if (soundChoice.isSelected(0)) {
      Preferences.put(Preferences.SOUND, "1");
    }
    else if (soundChoice.isSelected(1)) {
      Preferences.put(Preferences.SOUND, "2");
    }
    else {
      Preferences.put(Preferences.SOUND, "3");
    }
  }

  public void commandAction(Command c, Displayable s) {
    if (c == CommandSet.CMD_OK) {
      if (!validateInput()) {
        return;
      }
      else {
        // Night-mute hours are checked only after the other fields pass, and are checked in every
        // UI variant.
        if(isNightMuteInvalid()){
          showNightMuteError();
          return;
        }
        saveSettings();
      }
    }
    else if (c == CommandSet.CMD_SYSTEM_RESET) {
      // Returns so the form does not switch back to returnScreen; the confirmation decides what
      // comes next.
      UiAlerts.confirmResetSettings();
      return;
    }
    // Reached after a successful save and for Cancel or any other command.
    ScreenManager.getInstance().show(returnScreen, true);
  }

  private void showNightMuteError() {
    String title = "";
    String message = LocalizedStrings.get("夜間靜音設定") + LocalizedStrings.get("請輸入0~23的數字");
    ScreenManager.getInstance().showAlert(title, message, AlertType.ERROR, Alert.FOREVER);
  }

  private boolean isNightMuteInvalid() {
    int startTime;
    int endTime;
    try {
      startTime = Integer.valueOf(startTimeField.getString()).intValue();
      endTime = Integer.valueOf(endTimeField.getString()).intValue();
    }
    catch (NumberFormatException e) {
      // an empty or non-numeric hour is treated as out of range
      return true;
    }
    // Both hours must lie in 0 to 23; for example start 22 with end 7 is valid, while start 24 is
    // not. Start may be after end.
    return !(startTime >= 0 && startTime <= 23 && endTime >= 0 && endTime <= 23);
  }

  private boolean validateInput() {
    // Emptiness is checked before ranges, so a blank page count gets the incomplete-input alert
    // rather than the range alert.
    if (isAnyFieldEmpty()) {
      UiAlerts.showIncompleteInput(8);
      return false;
    }
    else if (!AppConfig.useEmomeUi) {
      if (isRetainDaysInvalid()) {
        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("保存天數介於1~30"), AlertType.ERROR, Alert.FOREVER);
        return false;
      }
      else if (isPageCountInvalid()) {
        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("顯示封數介於1~30"), AlertType.ERROR, Alert.FOREVER);
        return false;
      }
      else if (!AppConfig.isCmpopStandard() && isImageWidthInvalid()) {
        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("相關資料必須大於0"), AlertType.ERROR, Alert.FOREVER);
        return false;
      }
    }
    return true;
  }

  private boolean isImageWidthInvalid() {
    return !StringUtils.isNumeric(imageWidthField.getString())
        || Integer.valueOf(imageWidthField.getString()).intValue() <= 0;
  }

  private boolean isPageCountInvalid() {
    // Non-numeric text becomes 0 and so fails the range; for example "31" fails and "30" passes.
    int v = StringUtils.isNumeric(pageCountField.getString()) ? Integer.valueOf(pageCountField.getString()).intValue() : 0;
    return v <= 0 || v > 30;
  }

  private boolean isRetainDaysInvalid() {
    int v = StringUtils.isNumeric(retainDaysField.getString()) ? Integer.valueOf(retainDaysField.getString()).intValue() : 0;
    return v <= 0 || v > 30;
  }

  private boolean isAnyFieldEmpty() {
    // False for the emome UI, where these fields are hidden; otherwise true if page count, retain
    // days or, outside Cmpop standard, image width is blank after trimming. && binds tighter than
    // ||, so the Cmpop check applies only to image width.
    return ! (AppConfig.useEmomeUi)
        &&
        ("".equals(pageCountField.getString().trim())
         || !AppConfig.isCmpopStandard()
         && "".equals(imageWidthField.getString().trim())
         || "".equals(retainDaysField.getString().trim()));
  }
}
