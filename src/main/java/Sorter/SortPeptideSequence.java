package Sorter;

import Molecules.Peptide;

import java.util.Comparator;

// orders peptides by sequence, so that equal sequences stand together
public class SortPeptideSequence implements Comparator<Peptide> {
	public int compare(Peptide o1, Peptide o2) {
		return o1.getSequence().compareTo(o2.getSequence());
	}
}
