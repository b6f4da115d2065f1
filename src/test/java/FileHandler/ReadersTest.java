/*
 * Reads MGF and FASTA input through the static readers MassDataHandler and FastaHandler, each
 * holding one open file: open it, call getNext while isReady reports more, then close. The example
 * MGF and small files written into a temporary folder check the parsed header values, the derived
 * singly protonated mass, the peak list, the title standing in for a missing scan, and how FASTA
 * sequence lines are joined.
 */
package FileHandler;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.Spectrum;

import Main.Settings;

import Molecules.Protein;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadersTest {

	@Test
	void mgfSpectraAreReadWithTheirHeaderAndPeaks(@TempDir Path dir) throws IOException {
		// The settings are loaded before reading. The expected real mass of 2330.286692 below
		// equals 3 × 777.433748 − 2 × 1.00727638: the charge times the m/z, less two of the proton
		// mass the example settings hold.
		Settings.load(example("settings.ssf").getPath());
		String mgf = example("spectra.mgf").getPath();
		assertEquals(3, MassDataHandler.countSpectra(mgf));
		MassDataHandler.openFile(mgf);
		Spectrum first = MassDataHandler.getNextSpectrum();
		assertEquals(777.433748, first.getMass(), 1e-9);
		assertEquals(3, first.getCharge());
		assertEquals("1", first.getScan());
		assertEquals("1523.4", first.getRetention());
		// [M+H]+ from m/z and charge
		assertEquals(2330.286692, first.getRealMass(), 1e-5);
		assertEquals(173.29451, first.getSpectrum()[0].getMass(), 1e-9);
		assertEquals(9.5, first.getSpectrum()[0].getIntensity(), 1e-9);
		// The example holds three spectra, so isReady is still true after the second read and
		// false after the third.
		MassDataHandler.getNextSpectrum();
		assertTrue(MassDataHandler.isReady());
		MassDataHandler.getNextSpectrum();
		assertFalse(MassDataHandler.isReady());
		MassDataHandler.closeFile();

		// without SCANS the title names the spectrum
		Path noScans = Files.write(dir.resolve("t.mgf"),
				"BEGIN IONS\nTITLE=first\nPEPMASS=500.5 1200\nCHARGE=2+\n100.1 10\n200.2 20\nEND IONS\n".getBytes());
		MassDataHandler.openFile(noScans.toString());
		Spectrum titled = MassDataHandler.getNextSpectrum();
		assertEquals("first", titled.getScan());
		assertEquals(500.5, titled.getMass(), 1e-9);
		assertEquals(2, titled.getSpectrum().length);
	}

	@Test
	void fastaProteinsJoinTheirSequenceLines(@TempDir Path dir) throws IOException {
		Path fasta = Files.write(dir.resolve("p.fasta"), ">sp|P1 first\nAAAK\nGGR\n\n>P2\nWWK\n".getBytes());
		FastaHandler.openFasta(fasta.toString());
		Protein first = FastaHandler.getNextProtein();
		// The expected name is the header after > cut to ten characters; the blank line is skipped
		// and the two sequence lines join inside braces.
		assertEquals("sp|P1 firs", first.getName());
		assertEquals("{AAAKGGR}", first.getSequence());
		assertTrue(FastaHandler.isReady());
		assertEquals("{WWK}", FastaHandler.getNextProtein().getSequence());
		assertFalse(FastaHandler.isReady());
		FastaHandler.closeFasta();
	}
}
