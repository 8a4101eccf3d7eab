package unnamed;

//消费者版邮箱账号设定对象
public class BundleRecord extends MailAccountSetting
{
    //邮箱账号设定字段集合 (同 MailAccountSetting)
    public static final String[] FIELD_NAMES = MailAccountSetting.FIELD_NAMES;

    /**
     * Constructs record with specified record id
     */
    public BundleRecord(int recordId)
    {
        super(recordId);
    }

    public BundleRecord(ServerResponse sResponse)
    {
        super(sResponse);
    }

    public String getStoreName()
    {
        return "ConsumerAccountSetting";
    }
}
