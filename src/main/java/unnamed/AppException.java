package unnamed;

/** Exception defined for application internal usage. */
public class AppException extends Exception
{
}
