package Sorter;

import Central.Series;

import java.util.Comparator;

// orders series entries by their sort string, then by count
public class SortSeries implements Comparator<Series> {
	public int compare(Series o1, Series o2) {
		return o1.getIon().equals(o2.getIon()) ? Integer.compare(o1.getCount(), o2.getCount()) : o1.getIon().compareTo(o2.getIon());
	}
}
