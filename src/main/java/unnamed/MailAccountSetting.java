/*
 * Record for one mail account setting, stored under AccountSetting with the columns in FIELD_NAMES
 * and keyed by column index 2. The id-based constructor fills in defaults when the loaded values
 * are empty.
 */
package unnamed;

import java.util.Vector;

//邮箱账号设定对象
public class MailAccountSetting extends BaseRecord
{

    //邮箱账号设定字段集合
    public static final String[] FIELD_NAMES = {"strErr",
        "intUserMailSettingID", //邮箱账号设定ID
        "strUserServerSettingName", //邮箱账号名称
        "intAdminMailBoxSettingID", //平台邮箱账号ID
        "strEmailAddress", //电子邮件
        "intEnable", //是否启用
        "strMailServerIP", //收信服务器
        "strMailServerPort", //收信服务器端口
        "strMailServerType", //收信服务器类型
        "strMailAccount", //透过此邮箱收发的邮箱帐号
        "strMailPassword", //透过此邮箱收发的邮箱密碼
        "strEnableAuthentication", //发信服务器启动身分验证
        "strSmtpServerIP", //发信服务器
        "strSmtpServerPort", //发信服务器端口
        "strSmtpAccount", //发信服务器认证帐号
        "strSmtpPassword", //发信服务器认证密码
        "strNickname"};
    /**
     * Constructs record with specified record id
     */
    public MailAccountSetting(int recordId)
    {
        super(recordId);
        // Empty ports fall back to 110 for the incoming server and 25 for SMTP.
        if (("".equals(this.get("strMailServerPort"))))
            this.put("strMailServerPort", "110");
        if (("".equals(this.get("strSmtpServerPort"))))
            this.put("strSmtpServerPort", "25");
        // When the setting name is empty, SMTP authentication is switched on.
        if (("".equals(this.get("strUserServerSettingName"))))
            this.putBool("strEnableAuthentication", true);
    }


    /** Constructs new record */
    public MailAccountSetting()
    {
    }

    public MailAccountSetting(ServerResponse sResponse)
    {
        // Uses the response values directly as this record's fields, without the defaults the id
        // constructor applies.
        this.values = sResponse;
    }

    public String getStoreName()
    {
        return "AccountSetting";
    }

    public String[] getColumns()
    {
        return FIELD_NAMES;
    }

    public int getKeyColumn()
    {
        // Index 2 in FIELD_NAMES is strUserServerSettingName.
        return 2;
    }

    public Vector getItems()
    {
        return toVector(values, FIELD_NAMES);
    }
}
