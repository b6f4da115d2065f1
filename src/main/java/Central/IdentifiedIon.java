package Central;

/**
 * An ion matched to a peak: the ion, the measured m/z and the peak's intensities.
 */
public class IdentifiedIon {
	private Ion ion;
	private double measured;
	private double intensity;
	private double relIntensity;

	public IdentifiedIon(Ion ion, double measured, double intensity, double relIntensity) {
		this.ion = ion;
		this.measured = measured;
		this.intensity = intensity;
		this.relIntensity = relIntensity;
	}

	public Ion getIon() {return ion;}
	public double getMeasured() {return measured;}
	public double getIntensity() {return intensity;}
}
