package Sorter;

import Central.Result;

import java.util.Comparator;

public class SortResults implements Comparator<Result> {
		// orders results by the mass of their spectrum
		public int compare(Result o1, Result o2) {
			// This sorts ascending by spectrum mass, with NaN sorting last.
			Double o1Mass=new Double(o1.getSpectrum().getMass());
			Double o2Mass=new Double(o2.getSpectrum().getMass());
			return o1Mass.compareTo(o2Mass);
			
		}
}
