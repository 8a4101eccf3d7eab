package unnamed;

public interface ResultCallback {
    void onResult(String payload, int taskId);
}
