package unnamed;

import java.util.Vector;

//CMPOP 邮箱账号设定对象
public class AccountRecord extends MailAccountSetting
{
    //邮箱账号设定字段集合: MailAccountSetting 的字段, 加上电子邮件帐号部分
    public static final String[] FIELD_NAMES = {"strErr",
        "intUserMailSettingID",
        "strUserServerSettingName",
        "intAdminMailBoxSettingID",
        "strEmailAddress",
        "intEnable",
        "strMailServerIP",
        "strMailServerPort",
        "strMailServerType",
        "strMailAccount",
        "strMailPassword",
        "strEnableAuthentication",
        "strSmtpServerIP",
        "strSmtpServerPort",
        "strSmtpAccount",
        "strSmtpPassword",
        "strNickname",
        "strEmailAddressHeader"};

    /**
     * Constructs record with specified record id
     */
    public AccountRecord(int recordId)
    {
        super(recordId);
    }

    /**
     * Name of the record store these settings are kept in.
     */
    public String getStoreName()
    {
        return "CMPOPAccountSetting";
    }

    public String[] getColumns()
    {
        return FIELD_NAMES;
    }

    /**
     * Returns values in FIELD_NAMES order. getColumns uses the same array, so adding a field
     * changes both.
     */
    public Vector getItems()
    {
        return toVector(values, FIELD_NAMES);
    }
}
