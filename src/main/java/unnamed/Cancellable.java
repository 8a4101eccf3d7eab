package unnamed;

public interface Cancellable {
  void execute();
}
