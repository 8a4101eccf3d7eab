package unnamed;

public interface StringCallback
{
    public void onResult(String s1, String s2, String s3);
}
