package Molecules;

/**
 * Replaces residue from by residue to; maxMod limits the modified residues per peptide (0: all).
 */
public class Modification {
	private char from;
	private char to;
	private int maxMod;

	public Modification(char from, char to, int maxMod) {
		this.from = from;
		this.to = to;
		this.maxMod = maxMod;
	}

	public char getFrom() {return from;}
	public char getTo() {return to;}
	public int getMaxMod() {return maxMod;}
}
