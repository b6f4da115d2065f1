package Sorter;

import Central.Ion;

import java.util.Comparator;

// orders ions by rising m/z
public class SortIons implements Comparator<Ion> {
	public int compare(Ion o1, Ion o2) {
		return Double.compare(o1.getRealMass(), o2.getRealMass());
	}
}
