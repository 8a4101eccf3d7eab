/*
 * Single-method callback contract; each implementor does its work in execute().
 */
package unnamed;

public interface Action {
	public void execute();
}
