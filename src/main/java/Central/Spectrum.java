package Central;

import FileHandler.FileHandler;

import GUI.MessageWindow;

import Main.Settings;

import Sorter.SortSpectrumEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The Spectrum Class contains various methods for handling one spectrum.
 */
public class Spectrum {

    /**
     * Precursor m/z as set by setMass; getRealMass gives the charge-adjusted mass instead.
     */
    private double mass;            // The precursor mass
    private int charge;             // The charge of the precursor
    private String scan;            // The spectrum ID from the scan
    /**
     * Fixed-point value scaled by 1e8, so 1000.0 Da is stored as 100000000000.
     */
    private long precursor;         // The precursor mass
    private int highIntensity;      // The count of peaks in the high intensity range
    private double max;             // The maximum intensity
    private int data;               // The count of data points
    private String retention = " ";   // The retention time
    private int minRetention;
    private int meanRetention;
    private int maxRetention = 0;
    private boolean isDeisotoped = false;

    /**
     * @return the minRetention
     */
    public int getMinRetention() {
        return minRetention;
    }

    /**
     * @return the meanRetention
     */
    public int getMeanRetention() {
        return meanRetention;
    }

    /**
     * @return the maxRetention
     */
    public int getMaxRetention() {
        return maxRetention;
    }
    private UUID uuid;              // The UUID for the alignment
    private Vector<SpectrumEntry> spectrum = new Vector<SpectrumEntry>();    // The current spectrum
    private Vector<SpectrumEntry> deisotoped = new Vector<SpectrumEntry>();    // The deisotoped spectrum
    private Vector<SpectrumEntry> deconvoluted = new Vector<SpectrumEntry>();    // The deconvoluted spectrum

    {
        // Each instance starts with a random UUID; setUUID may replace it.
        uuid = UUID.randomUUID();
    }

    /**
     * Returns the UUID for an alignment.
     *
     * @return the UUID
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Sets the UUID for an alignment.
     *
     * @param id the UUID as String
     */
    public void setUUID(String id) {
        // UUID.fromString throws IllegalArgumentException on a malformed string.
        uuid = UUID.fromString(id);
    }

    /**
     * Returns the spectrum entries.
     *
     * @return the spectrum as array.
     */
    public SpectrumEntry[] getSpectrum() {
        // The array is new, but it holds the same entry objects as the list.
        SpectrumEntry[] temp = new SpectrumEntry[spectrum.size()];
        for (int i = 0; i < spectrum.size(); i++) {
            temp[i] = spectrum.get(i);
        }
        return temp;
    }

    /**
     * Returns the deisotoped spectrum, or the original spectrum if it was not deisotoped.
     *
     * @return the spectrum as array.
     */
    public SpectrumEntry[] getDeisotoped() {
        if (!isDeisotoped) {
            return getSpectrum();
        }

        SpectrumEntry[] temp = new SpectrumEntry[deisotoped.size()];
        for (int i = 0; i < deisotoped.size(); i++) {
            temp[i] = deisotoped.get(i);
        }
        return temp;
    }

    /**
     * Returns the deconvoluted spectrum, or the original spectrum if it was not deisotoped.
     *
     * @return the spectrum as array.
     */
    public SpectrumEntry[] getDeconvoluted() {
        // Uses the deisotoping flag because deconvolute only runs together with deisotope.
        if (!isDeisotoped) {
            return getSpectrum();
        }

        SpectrumEntry[] temp = new SpectrumEntry[deconvoluted.size()];
        for (int i = 0; i < deconvoluted.size(); i++) {
            temp[i] = deconvoluted.get(i);
        }
        return temp;
    }

    /**
     * @return the retention
     */
    public String getRetention() {
        return retention;
    }

    /**
     * @param retention the retention to set
     */
    public void setRetention(String retention) {
        // Takes "min-max" or a single value; an empty string changes nothing, and null throws.
        if (retention.length() > 0) {
            this.retention = retention;
            String[] dataArray = retention.split("-");
            try {
                // A non-numeric minimum keeps the previous minRetention.
                minRetention = Integer.parseInt(dataArray[0]);
            } catch (NumberFormatException e) {
            }
            try {
                maxRetention = Integer.parseInt(dataArray[1]);
                // Integer division, so "120-135" gives mean 127.
                meanRetention = (maxRetention + minRetention) / 2;
            } catch (Exception e) {
                // A single value such as "120" has no second part, so the index exception lands
                // here and min, max and mean all become 120.
                maxRetention = minRetention;
                meanRetention = minRetention;
            }
        }
    }

    /**
     * Sets the mass of the selected file.
     *
     * @param mass The mass for the selected file.
     */
    public void setMass(double mass) {
        this.mass = mass;
    }

    /**
     * Returns the count of data.
     *
     * @return the count of data
     */
    public int getDataCount() {
        return data;
    }

    /**
     * Returns the mass of the selected file for the alignment.
     *
     * @return the mass of the file
     */
    public double getMass() {
        return mass;
    }

    /**
     * Returns the real mass of the selected spectrum for the alignment.
     *
     * @return the real mass of the spectrum
     */
    public double getRealMass() {
        // Undoes the 1e8 scaling of precursor.
        return precursor / 100000000d;
    }

    /**
     * Sets the charge state of the selected file.
     *
     * @param charge The charge state for the selected file.
     */
    public void setCharge(int charge) {
        this.charge = charge;
    }

    /**
     * Returns the charge state of the selected file for the alignment.
     *
     * @return the charge state of the file
     */
    public int getCharge() {
        return charge;
    }

    /**
     * Sets the scan of the selected file.
     *
     * @param scan The scan for the selected file.
     */
    public void setScan(String scan) {
        this.scan = scan;
    }

    /**
     * Returns the scan state of the selected file for the alignment.
     *
     * @return the scan state of the file
     */
    public String getScan() {
        return scan;
    }

    /**
     * Returns the precursor of a spectrum.
     *
     * @return the precursor mass of a spectrum
     */
    public long getPrecursorMass() {
        return precursor;
    }

    /**
     * Returns the maximum intensity.
     *
     * @return the maximum intensity
     */
    public double getMax() {
        return max;
    }

    /**
     * Returns the number of peaks in a high intensity range.
     *
     * @return the count of peaks
     */
    public int getHighIntensity() {
        return highIntensity;
    }

    /**
     * Finalize a spectrum (after reading all entries this has to be called).
     *
     */
    @Override
    public void finalize() {

        // Call once after all addEntry calls; deisotope appends to its list, so a second call
        // would duplicate entries. With charge 0 or less nothing is computed and precursor stays
        // 0.
        if (charge > 0) {
            // For mass 500.0 and charge 2 this gives 100000000000 minus one Settings.Proton(); one
            // Settings.Proton() is subtracted for each charge above one.
            precursor = (long) ((mass * charge) * 100000000.0) - (((charge - 1) * Settings.Proton()));

            calcHighIntens();
            // Must run before deisotope, which depends on the mass order this sort leaves.
            calcNoise();
            
            if (Settings.getMS2Unit() && Settings.getDeisotope()) {
                deisotope();
                deconvolute();
            }
        }
    }

    /**
     * Add an entry to the spectrum
     *
     * @param mass The mass of the entry
     * @param intensity The intensity of the entry
     */
    public void addEntry(double mass, double intensity) {
        // Only positive intensities are kept, so every stored peak adds to max.
        if (intensity > 0) {
            spectrum.add(new SpectrumEntry(mass, intensity));
        }
    }

    /**
     * Calculates the high intensity range
     */
    private void calcHighIntens() {

        max = 0.0d;

        for (int i = 0; i < spectrum.size(); i++) {
            max = Math.max(spectrum.get(i).getIntensity(), max);
        }

        double maxRange = Settings.getMaxRange();

        highIntensity = 0;
        for (int i = 0; i < spectrum.size(); i++) {
            double intensity = spectrum.get(i).getIntensity();
            if (intensity > max * maxRange) {
                highIntensity++;
            }
        }

        // Never reported as 0, even for an empty spectrum.
        if (highIntensity == 0) {
            highIntensity = 1;
        }

        for (int i = 0; i < spectrum.size(); i++) {
            // With max 1000, a peak of 250 gets 0.25; an empty spectrum skips this loop.
            spectrum.get(i).setRelIntensity(spectrum.get(i).getIntensity() / max);
        }
    }

    /**
     * Calculate the noise level and mark the noise peaks.
     *
     */
    private void calcNoise() {
        if (spectrum.size() > 0) {
            // About 50 peaks per section, clamped to 3..10 sections: 320 peaks give 6, 100 peaks
            // give 3.
            int sectionSize = 50;

            int sections = spectrum.size() / sectionSize;

            if (sections < 3) {
                sections = 3;
            }

            if (sections > 10) {
                sections = 10;
            }
            
            double tempNoise = 0.0d;

            // Sort
            Collections.sort(spectrum, new SortSpectrumEntry());
            // First and last give the mass span only because the sort above orders by ascending
            // mass.
            double minMass = spectrum.firstElement().getMass();
            double maxMass = spectrum.lastElement().getMass();
            double noiseWidth = (maxMass - minMass) / sections;
            double noise;
            int i;

            int start = 0;
            int stop = 0;

            for (int n = 1; n <= sections; n++) {
                // Calculate mean
                tempNoise = 0.0d;
                int peakCount = 0;
                // A section that reaches the last peak ends with the spectrum.
                stop = spectrum.size();
                for (i = start; i < spectrum.size(); i++) {
                    SpectrumEntry entry = spectrum.get(i);
                    // Ends the section at the first peak above its upper mass bound; that index
                    // becomes the start of the next section.
                    if (entry.getMass() > (n * noiseWidth) + minMass) {
                        stop = i--;
                        break;
                    } else {
                        peakCount++;
                        tempNoise += spectrum.get(i).getIntensity();
                    }
                }

                // Starting estimate is the mean intensity of all peaks in the section.
                tempNoise = tempNoise / peakCount;

                int j;
                // Repeats with the mean of the peaks at or below noise times the S/N ratio until
                // that mean stops falling.
                do {
                    noise = tempNoise;
                    tempNoise = 0.0d;
                    j = 0;
                    for (i = start; i < stop; i++) {
                        if (spectrum.get(i).getIntensity() <= noise * Settings.getSnRatio()) {
                            tempNoise += spectrum.get(i).getIntensity();
                            j++;
                        }
                    }
                    tempNoise = tempNoise / j;
                } while (tempNoise < noise);
                // Overwritten for every section, so the last section's count remains.
                data = spectrum.size() - j;

                for (i = start; i < stop; i++) {
                    SpectrumEntry entry = spectrum.get(i);
                    // Peaks at or below the final noise estimate times the S/N ratio are flagged;
                    // they keep their intensity.
                    if (entry.getIntensity() <= tempNoise * Settings.getSnRatio()) {
                        entry.setAsNoise();
                        spectrum.set(i, entry);
                    }
                }
                start = stop;

            }
        }
    }

    /**
     * Deisotopes a spectrum (merges isotope peaks and assigns charges).
     *
     */
    private void deisotope() {

        for (SpectrumEntry entry : spectrum) {
            // Works on copies so the original spectrum keeps its intensities.
            SpectrumEntry newEntry = new SpectrumEntry(entry.getMass(), entry.getIntensity());
            deisotoped.add(newEntry);
        }

        int maxCharge = charge;
        double dev = Settings.getPrecisionMS2();
        // The 13C–12C mass difference in Da, which is the spacing of isotope peaks at charge 1.
        double neutron = 1.0033548;
        double proton = Settings.ProtonRealMass();


        for (int i = 0; i < deisotoped.size() - 1; i++) {
            SpectrumEntry mono = deisotoped.get(i);
            double monoMass = mono.getMass();
            if (mono.getIntensity() > 0 && !mono.isNoise()) {

                int j = i + 1;
                // Slot 0 is the monoisotopic peak, followed by up to five isotope peaks.
                double[] isotopes = new double[]{mono.getIntensity(), 0d, 0d, 0d, 0d, 0d};
                int iso = 1;
                do {
                    SpectrumEntry entry = deisotoped.get(j++);
                    double mass = entry.getMass();

                    if (entry.getIntensity() > 0 && !entry.isNoise()) {

                        if (iso == 1) {
                            // Tries charges from the precursor charge downward, and the first
                            // charge that matches is kept.
                            for (int z = maxCharge; z > 0; z--) {
                                if ((((monoMass * z) - (z - 1) * proton) - getRealMass()) / getRealMass() * 1e6 < dev) {
                                    // For mono 500.0 at z = 2, the first isotope is expected at
                                    // 500.50168.
                                    double ionMass = (monoMass + iso * neutron / z);
                                    if (Math.abs(((ionMass) - (mass)) / (monoMass) * 1e6) < dev) {
                                        double intensity = entry.getIntensity();
                                        // The first isotope may be at most twice the monoisotopic
                                        // intensity.
                                        if (intensity / isotopes[0] < 2) {
                                            isotopes[iso++] = entry.getIntensity();
                                            // Absorbed peaks are set to 0 so the outer loop skips
                                            // them and the cleanup removes them.
                                            deisotoped.get(j - 1).setIntensity(0);
                                            deisotoped.get(i).setCharge(z);
                                            mono.setCharge(z);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Look for further peaks of the isotopic cluster

                            double ionMass = (monoMass + iso * neutron / mono.getCharge());
                            if (Math.abs((ionMass) - (mass)) / (monoMass) * 1e6 < dev) {
                                double intensity = entry.getIntensity();
                                // Later isotopes may exceed the previous one by no more than 20 %.
                                if (intensity <= isotopes[iso - 1] * 1.2) {
                                    isotopes[iso++] = intensity;
                                    deisotoped.get(j - 1).setIntensity(0);
                                }
                            }

                        }
                    }

                } while (j < deisotoped.size() && deisotoped.get(j - 1).getMass() < mono.getMass() + 5 && iso < 6);

                // The monoisotopic peak takes the summed intensity of its cluster.
                deisotoped.get(i).setIntensity(isotopes[0] + isotopes[1] + isotopes[2] + isotopes[3] + isotopes[4] + isotopes[5]);
            }
        }

        for (int i = deisotoped.size() - 1; i >= 0; i--) {
            if (deisotoped.get(i).getIntensity() == 0d) {
                deisotoped.remove(i);
            }
        }

        double max = 0d;
        for (int i = 0; i < deisotoped.size(); i++) {
            max = Math.max(deisotoped.get(i).getIntensity(), max);
        }

        double maxRange = Settings.getMaxRange();

        // Overwrites the value from calcHighIntens, and unlike it allows 0.
        highIntensity = 0;
        for (int i = 0; i < deisotoped.size(); i++) {
            double intensity = deisotoped.get(i).getIntensity();
            if (intensity > max * maxRange) {
                highIntensity++;
            }
        }

        for (int i = 0; i < deisotoped.size(); i++) {
            deisotoped.get(i).setRelIntensity(deisotoped.get(i).getIntensity() / max);
        }

        // Set last; the getters return the original spectrum until this is true.
        isDeisotoped = true;
    }

    /**
     * Returns the state of de-isotoping.
     *
     * @return state of deisotoping
     */
    public boolean isDeisotoped() {
        return isDeisotoped;
    }

    /**
     * Deconvolutes a spectrum.
     *
     */
    private void deconvolute() {

        // Makes sure there is a deisotoped list to convert.
        if (deisotoped.size() == 0) {
            deisotope();
        }

        for (SpectrumEntry entry : deisotoped) {

            int z = entry.getCharge();
            if (z == 0) {
                // A copy, so merging below leaves the deisotoped entry as it is.
                deconvoluted.add(new SpectrumEntry(entry.getMass(), entry.getIntensity()));
            } else {
                // Converts to the singly charged mass: 500.5 at z = 2 gives 1001.0 minus one
                // proton mass.
                double mass = (entry.getMass() * z) - (z - 1) * Settings.ProtonRealMass();
                SpectrumEntry newEntry = new SpectrumEntry(mass, entry.getIntensity());
                newEntry.setCharge(1);
                deconvoluted.add(newEntry);
            }
        }

        // Merge tolerance is half the MS2 precision, measured in ppm of entryI's mass.
        double dev = Settings.getPrecisionMS2() / 2;
        // Now we remove duplicate entries of the same mass with different charge
        for (int i = deconvoluted.size() - 1; i > 0; i--) {
            SpectrumEntry entryI = deconvoluted.get(i);
            for (int j = i - 1; j >= 0; j--) {
                SpectrumEntry entryJ = deconvoluted.get(j);
                if (Math.abs((entryI.getMass() - entryJ.getMass()) / entryI.getMass() * 1e6) < dev) {
                    double intI = entryI.getIntensity();
                    double intJ = entryJ.getIntensity();
                    // The stronger peak takes the sum; the weaker one is set to 0 and removed
                    // below. Each i merges with at most one earlier entry.
                    if (intI > intJ) {
                        deconvoluted.get(i).setIntensity(intI + intJ);
                        deconvoluted.get(j).setIntensity(0d);
                    } else {
                        deconvoluted.get(j).setIntensity(intI + intJ);
                        deconvoluted.get(i).setIntensity(0d);
                    }
                    break;
                }
            }
        }

        double max = 0d;

        for (int i = deconvoluted.size() - 1; i >= 0; i--) {
            double intensity = deconvoluted.get(i).getIntensity();
            if (intensity == 0) {
                deconvoluted.remove(i);
            } else {
                max = Math.max(intensity, max);
            }
        }

        for (int i = 0; i < deconvoluted.size(); i++) {
            deconvoluted.get(i).setRelIntensity(deconvoluted.get(i).getIntensity() / max);
        }

        // Reorder deconvoluted
        Collections.sort(deconvoluted, new SortSpectrumEntry());
    }

    /**
     * Returns a String representation of the spectrum.
     *
     * @return the String representation of the spectrum.
     */
    @Override
    public String toString() {
        // The precursor is printed in its scaled units.
        return String.format("Precursor: %s\t Charge: %s\t Scan: %s\t Entries: %s", precursor, charge, scan, spectrum.size());
    }

    /**
     * Saves a spectrum to disk.
     *
     * @param file The filename to save to.
     */
    public void save(String file) {
        File f = new File(file);
        PrintWriter pw = null;
        try {
            String extension = FileHandler.getExtension(file);
            // Any other extension gets ".mgf" appended.
            if (!extension.equalsIgnoreCase("mgf")) {
                file += ".mgf";
            }

            File folder = new File(FileHandler.getFileNoExtension(file));
            if (!folder.exists()) {
                folder.createNewFile();
            }

            if (!f.exists()) {
                f.createNewFile();
            }

            Writer fw = new FileWriter(file);
            Writer bw = new BufferedWriter(fw);
            pw = new PrintWriter(bw);

            // One MGF block; PEPMASS is the m/z from setMass.
            pw.println("BEGIN IONS");
            pw.println("SCANS=" + getScan());
            pw.println("CHARGE=" + getCharge());
            pw.println("PEPMASS=" + getMass());
            pw.println("RTINSECONDS=" + getRetention());
            pw.println("TITLE=" + getScan());

            // Writes all original peaks, noise-flagged ones included.
            for (SpectrumEntry entry : getSpectrum()) {
                pw.println(entry.getMass() + " " + entry.getIntensity());
            }

            pw.println("END IONS");

            if (pw != null) {
                pw.close();
            }
        } catch (IOException e) {
            // The failure is only reported in a dialog; nothing is thrown.
            MessageWindow.showMessageDialog("Error saving file: " + file + "\nCheck Rights", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
