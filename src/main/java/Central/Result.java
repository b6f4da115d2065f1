/*
 * Holds one candidate scored against one spectrum, with every scored link-position pair, the best
 * pair, a rank, a selection flag and a free text field, and turns them into one
 * semicolon-separated line. toEntry reads the candidate, the spectrum, the pair vector and
 * bestLinkPos, so the second constructor or setBestLinkPos must supply the best pair before a line
 * is written. setUUID and setFolder store nothing here and pass the value on to the spectrum and
 * the candidate.
 */
package Central;

import Molecules.Peptide;

import java.util.Vector;

/**
 * One scored candidate of one spectrum, as a line of Result.csv.
 */
public class Result {
	private Candidate candidate;
	private Spectrum spectrum;
	private double score;
	private Vector<LinkPositions> linkPositions;
	private int identifier;
	private LinkPositions bestLinkPos;
	private boolean selected;
	private String misc = "";
	/**
	 * A new result ranks first until setRank changes it.
	 */
	private int rank = 1;

	public Result(Candidate candidate, Spectrum spectrum, double score, Vector<LinkPositions> linkPositions,
			int identifier) {
		this.candidate = candidate;
		this.spectrum = spectrum;
		this.score = score;
		this.linkPositions = linkPositions;
		this.identifier = identifier;
	}

	public Result(Candidate candidate, Spectrum spectrum, double score, Vector<LinkPositions> linkPositions,
			int identifier, LinkPositions bestLinkPos) {
		this(candidate, spectrum, score, linkPositions, identifier);
		this.bestLinkPos = bestLinkPos;
	}

	public Candidate getCandidate() {return candidate;}
	public Spectrum getSpectrum() {return spectrum;}
	public void setSpectrum(Spectrum spectrum) {this.spectrum = spectrum;}
	public double getScore() {return score;}
	public void setScore(double score) {this.score = score;}
	public Vector<LinkPositions> getLinkPosition() {return linkPositions;}
	public void setLinkPositions(Vector<LinkPositions> linkPositions) {this.linkPositions = linkPositions;}
	public LinkPositions getBestLinkPos() {return bestLinkPos;}
	public void setBestLinkPos(LinkPositions bestLinkPos) {this.bestLinkPos = bestLinkPos;}
	public void setSelected(boolean selected) {this.selected = selected;}
	public void setMisc(String misc) {this.misc = misc;}
	public int getRank() {return rank;}
	public void setRank(int rank) {this.rank = rank;}
	// the spectrum's UUID
	public void setUUID(String uuid) {spectrum.setUUID(uuid);}
	/**
	 * Kept on the candidate, not here; toEntry reads it back from there.
	 */
	public void setFolder(int folder) {candidate.setFolder(folder);}

	public String toFileName() {
		return candidate.toFileName();
	}

	/**
	 * One line of Result.csv, read back by ResultHandler.loadResult.
	 */
	public String toEntry() {
		Peptide pep1 = candidate.getPeptide(true);
		Peptide pep2 = candidate.getPeptide(false);
		// A null folder is written as "0"; otherwise it is parsed and printed again, so "007"
		// becomes "7", and a folder that is not a number throws NumberFormatException.
		String folder = candidate.getFolder() == null ? "0" : String.valueOf(Integer.parseInt(candidate.getFolder()));
		StringBuilder links = new StringBuilder();
		// Pairs are joined by '#', with no leading separator, e.g. "12,K5,K9#8,K5,x0"; an empty
		// vector leaves the field empty.
		for (LinkPositions linkPos : linkPositions)
			links.append((links.length() > 0 ? "#" : "") + linkPos);
		// Deviation in ppm, positive when the candidate is heavier: candidate 1000.002 against
		// spectrum 1000.0 gives 0.002 / 1000 * 1e6 = 2.0.
		double deviation = (candidate.getRealMass() - spectrum.getRealMass()) / spectrum.getRealMass() * 1e6;
		// Twenty-five fields in a fixed column order, written without escaping, so no field may
		// contain ';'.
		return score + ";" + spectrum.getMass() + ";" + spectrum.getCharge() + ";" + candidate.getRealMass() + ";"
				+ spectrum.getRealMass() + ";" + deviation + ";" + pep1.getSequence() + ";" + pep1.getProtein() + ";"
				+ pep1.getFrom() + ";" + pep1.getTo() + ";" + pep2.getSequence() + ";" + pep2.getProtein() + ";"
				+ pep2.getFrom() + ";" + pep2.getTo() + ";" + spectrum.getScan() + ";" + selected + ";" + identifier
				+ ";" + folder + ";" + spectrum.getRetention() + ";" + misc + ";" + bestLinkPos.getLinkPos1() + ";"
				+ bestLinkPos.getLinkPos2() + ";" + links + ";" + spectrum.getUUID() + ";" + candidate.getLinker();
	}
}
