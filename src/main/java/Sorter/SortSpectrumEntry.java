/*
 * Comparator for ascending getMass, using Double.compare, so NaN sorts last.
 */
package Sorter;

import Central.SpectrumEntry;

import java.util.Comparator;

// orders peaks by rising mass
public class SortSpectrumEntry implements Comparator<SpectrumEntry> {
	public int compare(SpectrumEntry o1, SpectrumEntry o2) {
		return Double.compare(o1.getMass(), o2.getMass());
	}
}
