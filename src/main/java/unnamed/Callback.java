package unnamed;

/**
 * Action with no arguments, handed to dialogs and run when chosen.
 */
public interface Callback {
  void execute();
}
