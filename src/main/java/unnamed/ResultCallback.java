/*
 * Callback that receives a command string and the record id it concerns.
 */
package unnamed;

public interface ResultCallback {
    void onResult(String command, int recordId);
}
