/*
 * Compares two objects; each implementation defines the order and the meaning of the int it
 * returns.
 */
package unnamed;

public interface ItemComparator {
	int compare(Object a, Object b);
}
