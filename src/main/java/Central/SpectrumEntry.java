package Central;

/**
 * The SpectrumEntry Class manages one entry of a spectrum
 */
public class SpectrumEntry {

    /**
     * Stored as measured (m/z) until deconvolute creates entries with a converted mass.
     */
    private double mass;
    private double intensity;
    private double relIntensity;
    private boolean isNoise;
    /**
     * 0 means no charge is assigned; deconvolute keeps the mass of such entries.
     */
    private int charge = 0;
    
    /**
     * Creates a spectrum entry.
     *
     * @param mass the mass
     * @param intensity the intensity
     */
    SpectrumEntry(double mass, double intensity) {
        // Package-private, so only classes in Central create entries.
        this.mass = mass;
        this.intensity = intensity;
        isNoise = false;
    }
    
    /**
     * Sets the relative intensity.
     *
     * @param relIntensity the relative intensity
     */  
    public void setRelIntensity(double relIntensity) {
        // Set by Spectrum as intensity divided by the maximum intensity of its list.
        this.relIntensity = relIntensity;
    }
    
    /**
     * Sets the intensity.
     *
     * @param Intensity the intensity
     */  
    public void setIntensity(double Intensity) {
        // Spectrum sets this to 0 to mark a peak for removal.
        this.intensity = Intensity;
    }

    /**
     * Gets the relative intensity.
     *
     * @return the relative intensity
     */     
    public double getRelIntensity() {
        return relIntensity;
    }

    /**
     * Gets the mass.
     *
     * @return the mass
     */  
    public double getMass() {
        return mass;
    }

    /**
     * Gets the intensity.
     *
     * @return the intensity
     */    
    public double getIntensity() {
        return intensity;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }
    
    public int getCharge() {
        return charge;
    }    
    
    /**
     * An HTML superscript, e.g. "<sup>2+</sup>" for charge 2; empty when no charge is set.
     */
    public String getChargeString() {
        if (charge > 0)
            return "<sup>" + charge + "+</sup>";
        return "";
    }        
    
    /**
     * The flag can only be set; no method clears it.
     */
    public void setAsNoise() {
        isNoise = true;
    }
    
    public boolean isNoise() {
        return isNoise;
    }
    /**
     * Gets the String representation of a spectrum entry.
     *
     * @return the String representation
     */      
    @Override
    public String toString() {
        // Gives "mass;intensity;isNoise", for example "500.0;1000.0;false".
        return String.format("%s;%s;%s", mass, intensity, isNoise);
    }
}
