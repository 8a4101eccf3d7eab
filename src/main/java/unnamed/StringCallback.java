/*
 * Receives menu entries, each given as caption, function and type strings.
 */
package unnamed;

public interface StringCallback
{
    public void addMenuItem(String caption, String function, String type);
}
