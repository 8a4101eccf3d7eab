package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Change-password form: save checks the two fields, then runs ChangePasswordTask behind a wait
 * message.
 */
public class ChangePasswordScreen extends FormScreen {

	/**
	 * These initial fields are always replaced in the constructor, since every branch there
	 * assigns both fields.
	 */
	private TextField newPasswordField = new TextField(
			LocalizedStrings.get("輸入新密碼:"), "", 16, TextField.PASSWORD
					| TextField.NUMERIC);

	private TextField confirmPasswordField = new TextField(
			LocalizedStrings.get("確認新密碼:"), "", 16, TextField.PASSWORD
					| TextField.NUMERIC);

	private FormScreen parent;

	public ChangePasswordScreen(FormScreen parent) {
		if(AppConfig.useSinaUi){
			initForm(LocalizedStrings.get("變更驗證碼"));
		}else{
			initForm(LocalizedStrings.get("變更密碼"));
		}
		// 4 to 16 digit numeric password input
		if (AppConfig.useEmomeUi) {
			newPasswordField = new TextField(LocalizedStrings.get("輸入新密碼:")+"\n("+LocalizedStrings.get("密碼為4~16位數字")+")","", 16,TextField.PASSWORD | TextField.NUMERIC );
			confirmPasswordField = new TextField(LocalizedStrings.get("確認新密碼:"), "", 16,TextField.PASSWORD | TextField.NUMERIC );
			// Without numeric input only PASSWORD is kept, so letters can be typed; in Emome mode
			// isPasswordTooShort still rejects them.
			if(!AppConfig.supportNumericInput){
				newPasswordField.setConstraints(TextField.PASSWORD);
				confirmPasswordField.setConstraints(TextField.PASSWORD );
			}
		} else if(AppConfig.useSinaUi){
			// Sina and default modes allow up to 64 characters and do no length or digit check.
			newPasswordField = new TextField(LocalizedStrings.get("輸入新驗證碼")+":", "", 64, TextField.PASSWORD );
			confirmPasswordField = new TextField(LocalizedStrings.get("確認新驗證碼")+":", "", 64, TextField.PASSWORD);	
		}else{
			newPasswordField = new TextField(LocalizedStrings.get("輸入新密碼:"), "", 64, TextField.PASSWORD );
			confirmPasswordField = new TextField(LocalizedStrings.get("確認新密碼:"), "", 64, TextField.PASSWORD);	
		}
		this.parent = parent;
	}

	public void buildContent() {
		form.append(newPasswordField);
		form.append(confirmPasswordField);
	}

	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		return (new Command[] { CommandSet.CMD_SAVE });
	}

	public void commandAction(Command c, Displayable d) {
		if (c == CommandSet.CMD_SAVE) {
			// The blank check trims, but the match and "0000" checks compare raw text, and only
			// the submitted value is trimmed.
			if ("".equals(newPasswordField.getString().trim())
					|| "".equals(confirmPasswordField.getString().trim())) {
				UiAlerts.showIncompleteInput(7);
			}else if(!newPasswordField.getString().equals(confirmPasswordField.getString())){
				if(AppConfig.useSinaUi){
					ScreenManager.getInstance()
							.showAlert(
									"",
									LocalizedStrings.get("驗證碼不一致") +" (011-2)",
									AlertType.ERROR,
									Alert.FOREVER);
				}else{
					ScreenManager.getInstance()
							.showAlert(
									"",
									LocalizedStrings.get("密碼不一致") +" (011-2)",
									AlertType.ERROR,
									Alert.FOREVER);
				}	
			} else {
				  // "0000" is refused in every UI mode, before any length check.
				  if ("0000".equals(newPasswordField.getString())) {
					  if(AppConfig.useSinaUi){
						  ScreenManager.getInstance().showAlert("",LocalizedStrings.get("驗證碼請勿設定為0000"), AlertType.ERROR, Alert.FOREVER);
					  }else{
						  ScreenManager.getInstance().showAlert("",LocalizedStrings.get("密碼請勿設定為0000"), AlertType.ERROR, Alert.FOREVER);
					  }
			        				           
			      }
			      else {
			      if(AppConfig.useEmomeUi){
			    	 // The 4 to 16 rule applies only in Emome mode; the field's maximum size of 16
			    	 // supplies the upper bound.
			    	 if (isPasswordTooShort()) {
			    		ScreenManager.getInstance().showAlert("",LocalizedStrings.format("請檢查密碼為%d~%d位數字", new String[]{"4", "16"}), AlertType.ERROR, Alert.FOREVER);
			    	 }else { 
			    		 submitPassword();
			    	 }
			      }else{
				      submitPassword();
			      }
			    }
			}
		}
	}

	// true when the new password is shorter than 4 characters or not numeric
	private boolean isPasswordTooShort(){
		
		// For example "123" fails on length and "12a4" fails as non-numeric.
		return (newPasswordField.getString().length() < 4) || (!StringUtils.isNumeric(newPasswordField.getString()));
	}
	
	private void submitPassword() {
		// The old password is read from Preferences.KEY_PASSWORD; parent and this are passed so
		// the task can return to either screen.
		ChangePasswordTask t = new ChangePasswordTask(Preferences
				.get(Preferences.KEY_PASSWORD), newPasswordField.getString()
				.trim(), parent, this, this);
		ScreenManager.getInstance().show(MessageForm
				.showRunnable("", LocalizedStrings.get("請稍候..."), t), true);
	}
	
}
