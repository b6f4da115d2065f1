package Sorter;

import Molecules.Peptide;

import java.util.Comparator;

// orders peptides by rising mass; the pair search depends on it
public class SortPeptides implements Comparator<Peptide> {
	public int compare(Peptide o1, Peptide o2) {
		return Long.compare(o1.getMass(), o2.getMass());
	}
}
