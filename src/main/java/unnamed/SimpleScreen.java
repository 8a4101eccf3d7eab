package unnamed;

public class SimpleScreen extends ItemRecord {
}
