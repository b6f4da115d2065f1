package Central;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Main.Settings;

import Molecules.Peptide;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * How a spectrum is prepared and how a candidate scores against it, with the example settings
 * (by ions, 10 ppm, score depth 2: decoy passes shifted by ±1.9 and ±3.8).
 */
class ScoringTest {
	private static final LinkPositions LINK = new LinkPositions(0, "K3", "K2");
	private Candidate candidate;

	@BeforeEach
	void loadExampleSettings() {
		Settings.load(example("settings.ssf").getPath());
		candidate = new Candidate(new Peptide("P1", "[GGKGK]", false, 1, 5),
				new Peptide("P2", "[AKLLLLLLR]", false, 1, 9), Settings.getUsedCrosslinker(), false);
	}

	// the m/z of the second peptide's singly charged y ions with these counts
	private List<Double> y2(int... counts) {
		Core core = new Core(candidate, spectrum(new ArrayList<>()));
		core.setIonType();
		List<Double> masses = new ArrayList<>();
		for (int count : counts)
			for (Ion ion : core.calculateIons(LINK))
				if (ion.toSortString().startsWith("2y1-") && ion.getCount() == count)
					masses.add(ion.getRealMass());
		return masses;
	}

	// intensity 100 at each mass, among weak peaks (intensity 1) every 13.37 from 100 to 1290
	private static Spectrum spectrum(List<Double> strong) {
		Spectrum spectrum = new Spectrum();
		spectrum.setCharge(1);
		spectrum.setMass(1500);
		for (int i = 0; i < 90; i++)
			spectrum.addEntry(100 + 13.37 * i, 1);
		for (double mass : strong)
			spectrum.addEntry(mass, 100);
		spectrum.finalize();
		return spectrum;
	}

	private double score(List<Double> strong) {
		Core core = new Core(candidate, spectrum(strong));
		core.setIonType();
		return core.compare(LINK, false);
	}

	@Test
	void weakPeaksAreNoiseInEveryMassSection() {
		for (SpectrumEntry entry : spectrum(y2(1, 3)).getSpectrum())
			assertEquals(entry.getIntensity() == 1, entry.isNoise(), "noise flag at " + entry.getMass());
	}

	@Test
	void aConsecutiveRunOfIonsScoresAboveAsManyScatteredOnes() {
		assertTrue(score(y2(1, 2, 3, 4)) > score(y2(1, 3, 5, 7)));
	}

	@Test
	void aPeakThatADecoyPassMatchesIsNoMissOfThatPass() {
		// the real pass matches y1 and y3, the +1.9 pass y5 and y7, and each misses the other two
		// of the four intense peaks; the other three passes match nothing
		List<Double> strong = y2(1, 3);
		for (double mass : y2(5, 7))
			strong.add(mass - 1.9);
		assertEquals(38.8673, score(strong), 1e-3);
	}

	@Test
	void deconvolutionLeavesTheDeisotopedPeaksAlone() {
		// two uncharged peaks 2 ppm apart merge into one deconvoluted peak
		Settings.setDeisotope(true);
		Spectrum spectrum = new Spectrum();
		spectrum.setCharge(2);
		spectrum.setMass(600);
		spectrum.addEntry(500.000, 100);
		spectrum.addEntry(500.001, 50);
		spectrum.finalize();
		SpectrumEntry[] deisotoped = spectrum.getDeisotoped();
		assertArrayEquals(new double[] { 100, 50 }, new double[] { deisotoped[0].getIntensity(), deisotoped[1].getIntensity() });
		SpectrumEntry[] deconvoluted = spectrum.getDeconvoluted();
		assertEquals(1, deconvoluted.length);
		assertEquals(150, deconvoluted[0].getIntensity());
	}
}
