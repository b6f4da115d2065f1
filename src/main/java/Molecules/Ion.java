package Molecules;

/**
 * One fragment of a peptide: type letter, x (the residues it holds beyond the terminus) and its
 * singly protonated mass as a long scaled by 1e8.
 */
public class Ion {
	private String sequence;
	private char type;
	private int x;
	private long mass;
	private int maxWaterLoss;
	private int maxAmineLoss;

	public Ion(String sequence, char type, int x, long mass) {
		this.sequence = sequence;
		this.type = type;
		this.x = x;
		this.mass = mass;
	}

	public char getType() {return type;}
	public int getCount() {return x;}
	public long getMass() {return mass;}
	public void setMaxWaterLoss(int maxWaterLoss) {this.maxWaterLoss = maxWaterLoss;}
	public int getMaxWaterLoss() {return maxWaterLoss;}
	public void setMaxAmineLoss(int maxAmineLoss) {this.maxAmineLoss = maxAmineLoss;}
	public int getMaxAmineLoss() {return maxAmineLoss;}

	// The program holds no table of ion probabilities, so every ion weighs alike.
	public double getProbabilty() {
		return 1.0;
	}

	@Override
	public String toString() {
		return type + "" + x + " of " + sequence;
	}
}
