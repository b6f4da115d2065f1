/*
 * A cross-link reagent. Its mass is computed once in a constructor through Settings.getLongMass,
 * so the elements must already be loaded. An isotopically coded linker carries its heavy
 * composition as a string. getHeavyLinker builds a matching heavy copy on demand, and
 * getIsotopicDifference gives the heavy-minus-light mass in Da. toString and the single-string
 * constructor write and read back all eight fields as one comma-separated value.
 */
package Molecules;

import Main.Settings;

/**
 * A cross-linker: composition, the residues each end reacts with, and for an isotopically coded
 * linker the composition of its heavy form.
 */
public class CrossLinker {
	private String name;
	private String elementCode;
	private String specificity1;
	private String specificity2;
	/**
	 * Stays "" unless the heavy-form constructor, the string constructor or getHeavyLinker sets
	 * it.
	 */
	private String heavy = "";
	private int retentionDiff;
	private boolean isotopicallyCoded;
	private boolean light;
	private long mass;

	public CrossLinker(String name, String elementCode, String specificity1, String specificity2, boolean light,
			boolean isotopicallyCoded, int retentionDiff) {
		this.name = name;
		this.elementCode = elementCode;
		this.specificity1 = specificity1;
		this.specificity2 = specificity2;
		this.light = light;
		this.isotopicallyCoded = isotopicallyCoded;
		this.retentionDiff = retentionDiff;
		this.mass = Settings.getLongMass(elementCode);
	}

	/**
	 * An isotopically coded linker in its light form.
	 */
	public CrossLinker(String name, String elementCode, String specificity1, String specificity2, String heavy,
			int retentionDiff) {
		// Builds the linker as light and isotopically coded, then records the heavy composition.
		this(name, elementCode, specificity1, specificity2, true, true, retentionDiff);
		this.heavy = heavy;
	}

	/**
	 * Reads back the field that toString writes into a result row.
	 */
	public CrossLinker(String field) {
		// The -1 limit keeps trailing empty fields, so an empty heavy composition still yields
		// eight entries. No field may contain a comma, or the later ones shift.
		String[] data = field.split(",", -1);
		name = data[0];
		elementCode = data[1];
		specificity1 = data[2];
		specificity2 = data[3];
		heavy = data[4];
		retentionDiff = Integer.parseInt(data[5]);
		isotopicallyCoded = Boolean.parseBoolean(data[6]);
		light = Boolean.parseBoolean(data[7]);
		mass = Settings.getLongMass(elementCode);
	}

	public CrossLinker getHeavyLinker() {
		if (!isotopicallyCoded)
			return this;
		// The copy takes the heavy composition as its own, so its mass is the heavy mass and its
		// light flag is false.
		CrossLinker heavyLinker = new CrossLinker(name, heavy, specificity1, specificity2, false, true, retentionDiff);
		heavyLinker.heavy = heavy;
		return heavyLinker;
	}

	public double getIsotopicDifference() {
		if (!isotopicallyCoded)
			return 0;
		// Both masses are scaled longs, so the subtraction is exact before conversion to Da.
		return (Settings.getLongMass(heavy) - mass) / 1e8;
	}

	public String getName() {return name;}
	public String getElementCode() {return elementCode;}
	public String getSpecificity1() {return specificity1;}
	public String getSpecificity2() {return specificity2;}
	public String getHeavy() {return heavy;}
	public int getRetentionDiff() {return retentionDiff;}
	public boolean isIsotopicallyCoded() {return isotopicallyCoded;}
	public boolean isLight() {return light;}
	public long getMass() {return mass;}
	public double getRealMass() {return mass / 1e8;}

	/**
	 * One field without ';' or '#', as column 24 of Result.csv.
	 */
	@Override
	public String toString() {
		// Field order must match the string constructor.
		return name + "," + elementCode + "," + specificity1 + "," + specificity2 + "," + heavy + "," + retentionDiff
				+ "," + isotopicallyCoded + "," + light;
	}
}
