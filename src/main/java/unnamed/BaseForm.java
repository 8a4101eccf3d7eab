package unnamed;

public class BaseForm extends Exception {

    public BaseForm() {
    }

    public BaseForm(String message) {
        super(message);
    }
}
