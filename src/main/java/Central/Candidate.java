package Central;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Peptide;

import java.io.File;

/**
 * This class stores crosslink candidates. It provides methods to
 * extract important parameters, check and calculate candidates.
 */
public class Candidate {
	// ------------------------//
	//////+ Instances of this class +//////
	// ------------------------//

	private Peptide pep1;
	private Peptide pep2;
	private CrossLinker xl;

	/**
	 * Mass is stored as a long scaled by 1e8, so 150000000 means 1.5 Da; getRealMass undoes the
	 * scaling.
	 */
	private long mass;
	private boolean decoy;
	private String pep1Letter;
	private String pep2Letter;
	private int folder;

	private int crossLinkType;
	public static final int DEADEND = 0;
	public static final int INTRAPEPTIDE = 1;
	public static final int INTERPEPTIDE = 2;

	// ------------------------//
	//////+ Functions for Candidate generation and handling +//////
	// ------------------------//

	/**
	 * Returns whether this peptide already is a valid crosslink
	 * 
	 * @return true or false
	 */
	public boolean isValidCandidate() {
		boolean valid = false;
		String spec1 = xl.getSpecificity1();
		String spec2 = xl.getSpecificity2();
		String peptide1 = pep1.getSequence();
		switch (crossLinkType) {
		case DEADEND:
			// check for position of deadend-specificity
			if (getRealMass() > Settings.getMinMass() && getRealMass() < Settings.getMaxMass()) {
				// A dead-end site of 2 skips specificity 1 and a site of 1 skips specificity 2;
				// any other value checks both.
				if (Settings.getDeadEndSite() != 2) {
					for (int k = 0; k < spec1.length(); k++) {
						if (peptide1.contains(String.valueOf(spec1.charAt(k)))) {
							valid = true;
							break;
						}
					}
				}
				if (Settings.getDeadEndSite() != 1) {
					for (int k = 0; k < spec2.length(); k++) {
						if (peptide1.contains(String.valueOf(spec2.charAt(k)))) {
							valid = true;
							break;
						}
					}
				}
			}
			break;
		case INTRAPEPTIDE:
			// check for two different linkspecificities
			if (getRealMass() > Settings.getMinMass() && getRealMass() < Settings.getMaxMass()) {
				for (int k = 0; k < spec1.length(); k++) {
					for (int m = 0; m < peptide1.length(); m++) {
						if (peptide1.charAt(m) == spec1.charAt(k)) {
							String nHalf, cHalf;
							// nHalf and cHalf leave out residue m, so the second specificity must
							// match a different residue than the first.
							try {
								nHalf = peptide1.substring(0, m);
							} catch (Exception e) {
								nHalf = "";
							}
							try {
								cHalf = peptide1.substring(m + 1);
							} catch (Exception e) {
								cHalf = "";
							}
							for (int l = 0; l < spec2.length(); l++) {
								if (nHalf.contains(String.valueOf(spec2.charAt(l)))
										|| cHalf.contains(String.valueOf(spec2.charAt(l)))) {
									valid = true;
									break;
								}
							}
							if (valid)
								break;
						}
					}
				}
			}
			break;
		case INTERPEPTIDE:
			String peptide2 = pep2.getSequence();
			// don't calculate crosslink between target and decoy sequence
			if ((pep1.getDecoy() != pep2.getDecoy()) && !Settings.getOneWrongDecoy()) {
				break;
			}
			// check whether one specificity of the peptide1 and one
			// specificity of the peptide2 fit
			for (int k = 0; k < spec1.length(); k++) {
				for (int l = 0; l < spec2.length(); l++) {
					// Both orientations are accepted, since either peptide may carry either
					// specificity.
					if ((peptide1.contains(String.valueOf(spec1.charAt(k)))
							&& peptide2.contains(String.valueOf(spec2.charAt(l))))
							|| (peptide2.contains(String.valueOf(spec1.charAt(k)))
									&& peptide1.contains(String.valueOf(spec2.charAt(l))))) {
						double mass = getRealMass();
						if ((mass < Settings.getMaxMass()) && (mass > Settings.getMinMass())) {
							valid = true;
							break;
						}
					}
				}
				if (valid)
					break;
			}
			break;
		}
		return valid;
	}

	/**
	 * Constructor
	 * 
	 * @param pep1
	 *            Peptide 1
	 * @param pep2
	 *            Peptide 2
	 * @param xl
	 *            CrossLinker
	 * @param decoy
	 *            whether the peptide is a decoy peptide
	 */
	public Candidate(Peptide pep1, Peptide pep2, CrossLinker xl, boolean decoy) {
		this.pep1 = pep1;
		this.pep2 = pep2;
		this.xl = xl;
		long pep1Mass = pep1.getMass();
		long pep2Mass = pep2.getMass();
		// One Settings.Proton() is subtracted from the sum of both peptide masses; toListEntry
		// treats the result as M+H+ and subtracts a proton again for the neutral column.
		mass = pep1Mass + pep2Mass + xl.getMass() - Settings.Proton();
		this.decoy = decoy;
		// The heavier peptide gets the alpha letter; on equal masses pep1 gets the beta letter.
		if (pep1Mass > pep2Mass) {
			pep1Letter = "\u0251";
			pep2Letter = "\u03b2";
		} else {
			pep1Letter = "\u03b2";
			pep2Letter = "\u0251";
		}
		folder = 0;
		crossLinkType = INTERPEPTIDE;
	}

	/**
	 * For dead-end and intrapeptide crosslinks
	 * 
	 * @param pep1
	 *            Peptide 1
	 * @param xl
	 *            CrossLinker
	 * @param decoy
	 *            whether the peptide is a decoy peptide
	 * @param crossLinkType
	 *            dead-end, intrapeptide, interpeptide
	 */
	public Candidate(Peptide pep1, CrossLinker xl, boolean decoy, int crossLinkType) {
		this.pep1 = pep1;
		this.xl = xl;
		long pep1Mass = pep1.getMass();
		if (crossLinkType == DEADEND) {
			// pep2 is always set here, so setCrossLinker and getPeptide(false) get a peptide for
			// every type.
			pep2 = new Peptide(DEADEND);
			mass = pep1Mass + xl.getMass() + Settings.getLongDeadEndMass();
		} else {
			pep2 = new Peptide(INTRAPEPTIDE);
			mass = pep1Mass + xl.getMass();
		}
		this.decoy = decoy;
		pep1Letter = "\u0251";
		pep2Letter = " ";
		folder = 0;
		this.crossLinkType = crossLinkType;
	}

	/**
	 * Returns crosslink type
	 * 
	 * @return DEADEND, INTRAPEPTIDE or INTERPEPTIDE
	 */
	public int getCrossLinkType() {
		return crossLinkType;
	}

	/**
	 * Recalculates ions of the peptides
	 */
	public void refresh() {
		pep1.reCalculateIons();
		if (pep2 != null) {
			pep2.reCalculateIons();
		}
	}

	/**
	 * Set folder name
	 * 
	 * @param folder
	 *            Segment number
	 */
	public void setFolder(int folder) {
		this.folder = folder;
	}

	/**
	 * Returns folder string
	 * 
	 * @return Folder string
	 */
	public String getFolder() {
		// Zero means no folder; toFileName checks for zero before calling this.
		if (folder == 0) {
			return null;
		}
		// The folder is padded to six digits, so 42 becomes "000042"; larger numbers keep only
		// their last six digits, so 1234567 becomes "234567".
		StringBuilder folderString = new StringBuilder("000000" + folder);
		while (folderString.length() > 6) {
			folderString.deleteCharAt(0);
		}
		return folderString.toString();
	}

	/**
	 * Returns Letter of first peptide
	 * 
	 * @return letter as String
	 */
	public String getPep1Letter() {
		return pep1Letter;
	}

	/**
	 * Returns Letter of second peptide
	 * 
	 * @return letter as String
	 */
	public String getPep2Letter() {
		return pep2Letter;
	}

	/**
	 * Returns whether this candidate is decoy
	 * 
	 * @return wether this candidate is decoy
	 */
	public boolean getDecoy() {
		return decoy;
	}

	/**
	 * Returns the mass
	 * 
	 * @return mass as long-int
	 */
	public long getMass() {
		return mass;
	}

	/**
	 * Get crosslinker used for this candidate
	 * 
	 * @return Crosslinker
	 */
	public CrossLinker getLinker() {
		return xl;
	}

	/**
	 * Set crosslinker used for this candidate and recalculate the mass
	 * 
	 * @param linker
	 *            Crosslinker
	 */
	public void setCrossLinker(CrossLinker linker) {
		xl = linker;
		long pep1Mass = pep1.getMass();
		long pep2Mass = pep2.getMass();
		// These formulas must match the constructors, or the mass changes when the linker is set
		// again.
		switch (crossLinkType) {
		case DEADEND:
			mass = pep1Mass + xl.getMass() + Settings.getLongDeadEndMass();
			break;
		case INTRAPEPTIDE:
			mass = pep1Mass + xl.getMass();
			break;
		case INTERPEPTIDE:
			mass = pep1Mass + pep2Mass + xl.getMass() - Settings.Proton();
			break;
		}
	}

	/**
	 * Returns the real monoisotopic mass [Da, u]
	 * 
	 * @return real mass as Double
	 */
	public double getRealMass() {
		return mass / 1e8;
	}

	/**
	 * Returns peptide one (ofPeptide is true) or peptide two (ofPeptide is
	 * false)
	 * 
	 * @param ofPeptide
	 *            peptide one or two
	 * @return Peptide
	 */
	public Peptide getPeptide(boolean ofPeptide) {
		Peptide temp;
		if (ofPeptide) {
			temp = pep1;
		} else {
			temp = pep2;
		}
		return temp;
	}

	/**
	 * Returns a String representation of this object
	 * 
	 * @return String entry
	 */
	@Override
	public String toString() {
		switch (crossLinkType) {
		case DEADEND:
			return String.format("%s\t%s\t%s dead-end", getRealMass(), xl.getName(), pep1.getSequence());
		case INTRAPEPTIDE:
			return String.format("%s\t%s\t%s intrapeptidal", getRealMass(), xl.getName(), pep1.getSequence());
		case INTERPEPTIDE:
			return String.format("%s\t%s\t%s with %s", getRealMass(), xl.getName(), pep1.getSequence(),
					pep2.getSequence());
		}
		return " ";
	}

	/**
	 * Returns an header for the output table
	 * 
	 * @return header as String in CSV style
	 */
	public static String toListHeader() {
		return "monoisotopic mass;M+H+;Peptide 1;Position;Peptide2;Position";
	}

	/**
	 * Returns a String representation of this object for the output table
	 * 
	 * @return String entry
	 */
	public String toListEntry() {
		switch (crossLinkType) {
		case DEADEND:
			// The first column subtracts a proton from the stored mass, matching the header's
			// neutral and M+H+ columns.
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(),
					pep1.getSequence(), pep1.getPosition(), "dead-end", "");
		case INTRAPEPTIDE:
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(),
					pep1.getSequence(), pep1.getPosition(), "intrapeptidal", "");
		case INTERPEPTIDE:
			return String.format("%s;%s;%s;%s;%s;%s", getRealMass() - Settings.ProtonRealMass(), getRealMass(),
					pep1.getSequence(), pep1.getPosition(), pep2.getSequence(), pep2.getPosition());
		}
		return " ";
	}

	/**
	 * Returns string description of this object for usage in a path
	 * 
	 * @return string description for usage in a path
	 */
	public String toFileName() {
		// Dead-end names end in "[h]" and intrapeptide names in "[i]"; the folder prefix is added
		// only for a nonzero folder.
		switch (crossLinkType) {
		case DEADEND:
			if (folder == 0) {
				return String.format("%s-%s", pep1.getSequence(), "[h]");
			} else {
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), "[h]");
			}
		case INTRAPEPTIDE:
			if (folder == 0) {
				return String.format("%s-%s", pep1.getSequence(), "[i]");
			} else {
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), "[i]");
			}
		case INTERPEPTIDE:
			if (folder == 0) {
				return String.format("%s-%s", pep1.getSequence(), pep2.getSequence());
			} else {
				return getFolder() + File.separator + String.format("%s-%s", pep1.getSequence(), pep2.getSequence());
			}
		}
		return " ";
	}

	/**
	 * This function generates and returns an ion of this candidate.
	 * 
	 * @param type
	 *            Ion series for which the ion should be calculated.
	 * @param x
	 *            Ion length
	 * @param ofPeptide
	 *            peptide one (true) or peptide two (false) of the candidate,
	 *            from which the ion should be calculated.
	 * @param linkPos
	 *            Position of the linker on the peptide
	 * @param charge
	 *            Ion charge
	 * @return Generated Ion
	 */
	public Ion getIon(char type, int x, boolean ofPeptide, LinkPositions linkPos, int charge) {
		switch (crossLinkType) {
		case DEADEND: {
			int linkPosition;
			if (ofPeptide) {
				linkPosition = linkPos.getIntPos1();
			} else {
				linkPosition = linkPos.getIntPos2();
			}
			Peptide thisPeptide = getPeptide(ofPeptide);
			long additionalMass = 0l;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			if (ionType.isNTerminal()) {
				if (x >= linkPosition) {
					additionalMass = Settings.getLongDeadEndMass() + getLinker().getMass();
				}
			} else {
				// For C-terminal ions the fragment start is peplength - x - 1; with length 10 and
				// x = 3 that is 6, so a link at 6 or later adds the mass.
				if ((peplength - x - 1) <= linkPosition) {
					additionalMass = Settings.getLongDeadEndMass() + getLinker().getMass();
				}
			}
			// Charges below 1 are raised to 1.
			if (charge < 1)
				charge = 1;
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			int pep;
			String pepLetter;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			} else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		case INTRAPEPTIDE: {
			// The sites are sorted, so the order of getIntPos1 and getIntPos2 does not matter.
			int linkPos1 = Math.min(linkPos.getIntPos1(), linkPos.getIntPos2());
			int linkPos2 = Math.max(linkPos.getIntPos1(), linkPos.getIntPos2());
			Peptide thisPeptide = getPeptide(ofPeptide);
			long additionalMass = 0l;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			// ions cleaved between both link sites do not exist
			if (ionType.isNTerminal()) {
				// With sites sorted to 2 and 5, x = 3 falls between them and gives null, x = 5
				// carries the linker mass, and x = 1 gets no added mass.
				if (x >= linkPos1) {
					if (x < linkPos2) {
						return null;
					}
					additionalMass = getLinker().getMass();
				}
			} else {
				// This mirrors the N-terminal rule: peplength - x - 1 is compared against both
				// sites, so a fragment starting between them gives null.
				if ((peplength - x - 1) <= linkPos2) {
					if ((peplength - x - 1) > linkPos1) {
						return null;
					}
					additionalMass = getLinker().getMass();
				}
			}
			if (charge < 1)
				charge = 1;
			int pep;
			String pepLetter;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			} else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		case INTERPEPTIDE: {
			int linkPosition;
			if (ofPeptide) {
				linkPosition = linkPos.getIntPos1();
			} else {
				linkPosition = linkPos.getIntPos2();
			}
			Peptide thisPeptide = getPeptide(ofPeptide);
			Peptide otherPeptide = getPeptide(!ofPeptide);
			long additionalMass = 0l;
			int peplength = thisPeptide.getSequence().length();
			IonType ionType = IonType.getIonType(type);
			if (ionType.isNTerminal()) {
				if (x >= linkPosition) {
					// The whole other peptide plus the linker hangs on this ion, minus one proton
					// as in the candidate mass.
					additionalMass = otherPeptide.getMass() + getLinker().getMass() - Settings.Proton();
				}
			} else {
				if ((peplength - x - 1) <= linkPosition) {
					additionalMass = otherPeptide.getMass() + getLinker().getMass() - Settings.Proton();
				}
			}
			if (charge < 1)
				charge = 1;
			int pep;
			String pepLetter;
			if (ofPeptide) {
				pep = 1;
				pepLetter = pep1Letter;
			} else {
				pep = 2;
				pepLetter = pep2Letter;
			}
			Molecules.Ion pepIon = thisPeptide.getIon(type, x);
			return new Ion(pepIon, charge, additionalMass, pep, pepLetter);
		}
		}
		// Callers must handle null, which also comes from intrapeptide ions between the link
		// sites.
		return null;
	}
}
