package Sorter;

import Central.Result;

import java.util.Comparator;

public class SortResults implements Comparator<Result> {
		// orders results by the mass of their spectrum
		public int compare(Result o1, Result o2) {
			// This sorts ascending by spectrum mass, with NaN sorting last.
			return Double.compare(o1.getSpectrum().getMass(), o2.getSpectrum().getMass());
			
		}
}
