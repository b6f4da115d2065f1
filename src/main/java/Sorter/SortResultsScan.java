package Sorter;

import Central.Result;

import java.util.Comparator;

// orders results by scan, so that the results of one spectrum stand together
public class SortResultsScan implements Comparator<Result> {
	public int compare(Result o1, Result o2) {
		return o1.getSpectrum().getScan().compareTo(o2.getSpectrum().getScan());
	}
}
