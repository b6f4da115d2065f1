package Central;

import Main.Settings;

/**
 * A fragment or precursor ion of a candidate at one charge, with the mass the cross-link adds and
 * the neutral losses taken off. equals stays identity: Core dedupes by object.
 */
public class Ion {
	private Molecules.Ion ion;
	private int charge;
	private long additionalMass;
	private int pep;
	private String pepLetter;
	private int waterLosses;
	private int amineLosses;
	private int specificLosses;
	private long lossMass;
	private int maxWaterLoss;
	private int maxAmineLoss;
	private double realMass;

	public Ion(Molecules.Ion pepIon, int charge, long additionalMass, int pep) {
		this(pepIon, charge, additionalMass, pep, "");
	}

	public Ion(Molecules.Ion pepIon, int charge, long additionalMass, int pep, String pepLetter) {
		this.ion = pepIon;
		this.charge = charge;
		this.additionalMass = additionalMass;
		this.pep = pep;
		this.pepLetter = pepLetter;
		this.maxWaterLoss = pepIon.getMaxWaterLoss();
		this.maxAmineLoss = pepIon.getMaxAmineLoss();
		calculateRealMass();
	}

	// m/z: (ion + added mass - losses + one proton per further charge) / charge
	private void calculateRealMass() {
		realMass = (ion.getMass() + additionalMass - lossMass + (charge - 1) * Settings.Proton()) / 1e8 / charge;
	}

	/**
	 * A new ion with one more loss of the composition, keeping this ion's loss maxima.
	 */
	private Ion loss(String composition) {
		Ion lost = new Ion(ion, charge, additionalMass, pep, pepLetter);
		lost.waterLosses = waterLosses;
		lost.amineLosses = amineLosses;
		lost.specificLosses = specificLosses;
		lost.lossMass = lossMass + Settings.getLongMass(composition);
		lost.maxWaterLoss = maxWaterLoss;
		lost.maxAmineLoss = maxAmineLoss;
		lost.calculateRealMass();
		return lost;
	}

	public Ion waterloss() {
		Ion lost = loss("H2O");
		lost.waterLosses++;
		return lost;
	}

	public Ion amineloss() {
		Ion lost = loss("NH3");
		lost.amineLosses++;
		return lost;
	}

	public Ion specificloss() {
		Ion lost = loss(Settings.getSpecificLoss());
		lost.specificLosses++;
		return lost;
	}

	public double getRealMass() {return realMass;}
	public char getType() {return ion.getType();}
	public int getCharge() {return charge;}
	public int getCount() {return ion.getCount();}
	public Molecules.Ion getIon() {return ion;}
	public void setMaxWaterLoss(int maxWaterLoss) {this.maxWaterLoss = maxWaterLoss;}
	public int getMaxWaterLoss() {return maxWaterLoss;}
	public void setMaxAmineLoss(int maxAmineLoss) {this.maxAmineLoss = maxAmineLoss;}
	public int getMaxAmineLoss() {return maxAmineLoss;}

	/**
	 * The peptide number first, then what makes one series: type, charge and losses.
	 */
	public String toSortString() {
		return pep + "" + getType() + charge + "-" + waterLosses + "-" + amineLosses + "-" + specificLosses;
	}

	@Override
	public String toString() {
		return pepLetter + getType() + getCount() + " " + charge + "+ " + realMass;
	}
}
