/*
 * A Vector kept in ItemComparator order. addElement appends, then re-sorts the whole vector by
 * quicksort, and indexOf relies on that order for a binary search. Other inherited mutators such
 * as setElementAt do not re-sort.
 */
package unnamed;

import java.util.Vector;

public class SortedVector extends Vector {
	private ItemComparator comparator;
	
	public SortedVector(ItemComparator comparator) {
		this.comparator = comparator;
	}
	
	public void sort() {
		quickSort(0, size()-1);
	}
	
	public void addElement(Object obj) {
		super.addElement(obj);
		sort();
	}
	
	public int indexOf(Object o) {
		return binarySearch(o);
	}
	
	private int binarySearch(Object o) {
		int lo = 0;
		int hi = size()-1;
		while(lo<=hi) {
			int mi = (lo+hi)/2;
			Object mv = elementAt(mi);
			if(comparator.compare(mv, o)<0) {
				lo = mi+1;
			} else if(comparator.compare(mv, o)>0) {
				hi = mi-1;
			} else {
				return mi;
			}
		}
		// An absent element yields minus its insertion point minus one. For example, searching 4
		// in 1, 3, 5 ends with lo at 2 and returns -3.
		return -(lo+1);
	}
	
	// partitions around the last element as pivot
	private void quickSort(int lo0, int hi0) {
		  if (hi0 > lo0) {
		      Object pivot = elementAt(hi0);
		      int lo = lo0 - 1;
		      int hi = hi0;
		      while (true) {
		         // This scan needs no bound check because it stops at the pivot itself, which
		         // compares equal. The leftward scan below is guarded by hi > 0.
		         while (comparator.compare(elementAt(++lo), pivot) < 0)
		         	;

		         while ((hi > 0) && (comparator.compare(elementAt(--hi), pivot) > 0))
		         	;

		         if (lo >= hi) {
		           swap(lo, hi0);
		           quickSort(lo0, lo - 1);
		           quickSort(lo + 1, hi0);
		           return;
		         }
		         swap(lo, hi);
		      }
		  }
	}
	
	private void swap(int l, int r) {
		Object o1 = elementAt(l);
		setElementAt(elementAt(r), l);
		setElementAt(o1, r);
	}
	
}
