package Sorter;

import Central.Result;

import java.util.Comparator;

// orders results by falling score: rank 1 is the best
public class SortResultsScore implements Comparator<Result> {
	public int compare(Result o1, Result o2) {
		return Double.compare(o2.getScore(), o1.getScore());
	}
}
