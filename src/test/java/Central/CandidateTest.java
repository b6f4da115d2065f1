/*
 * Checks Candidate.isValidCandidate for dead ends, intrapeptide links and interpeptide links built
 * from small hand-made peptides. The last test runs a full command-line analysis of one altered
 * example spectrum with an isotopically coded linker and reads the result archive's report. Every
 * test reloads the example settings first.
 */
package Central;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Main.JStavroX;
import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Peptide;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Which candidates the search keeps, for the example's DSS (K or N-terminus with K, S, T, Y or
 * N-terminus).
 */
class CandidateTest {
	private CrossLinker dss;

	@BeforeEach
	void loadExampleSettings() {
		// Settings is static and shared, so each test starts from a fresh load.
		Settings.load(example("settings.ssf").getPath());
		dss = Settings.getUsedCrosslinker();
	}

	private static Peptide target(String sequence) {
		// A target peptide spanning the whole sequence. The decoy built inside the interpeptide
		// test passes true as the third argument instead.
		return new Peptide("P1", sequence, false, 1, sequence.length());
	}

	@Test
	void aDeadEndNeedsALinkableResidue() {
		assertTrue(new Candidate(target("[GGKGR]"), dss, false, Candidate.DEADEND).isValidCandidate());
		assertFalse(new Candidate(target("[GGAGR]"), dss, false, Candidate.DEADEND).isValidCandidate());
	}

	@Test
	void anIntrapeptidalLinkNeedsTwoDifferentSites() {
		assertTrue(new Candidate(target("[GKGSR]"), dss, false, Candidate.INTRAPEPTIDE).isValidCandidate());
		assertFalse(new Candidate(target("[GGKGR]"), dss, false, Candidate.INTRAPEPTIDE).isValidCandidate());
	}

	@Test
	void anInterpeptideLinkNeedsOneSiteOnEachPeptideBothTargetsAndAMassInTheWindow() {
		assertFalse(new Candidate(target("[GGAGR]"), target("[AAAAR]"), dss, false).isValidCandidate());
		assertTrue(new Candidate(target("[GGSGR]"), target("[AKAAR]"), dss, false).isValidCandidate());
		Peptide decoy = new Peptide("P1", "[GGSGR]", true, 1, 5);
		assertFalse(new Candidate(decoy, target("[AKAAR]"), dss, false).isValidCandidate());
		// Settings is static, so this lower limit lasts beyond this assertion.
		Settings.setMaxMass(1000);
		assertFalse(new Candidate(target("[GGSGRGGSGR]"), target("[AKAARAKAAR]"), dss, false).isValidCandidate());
	}

	@Test
	void aHeavyPairWithADecoyPeptideCountsAsDecoy(@TempDir Path dir) throws IOException {
		// the example's cross-link in the heavy form of a deuterated DSS, allowing target-decoy
		// pairs: [NKGITWK] pairs with [LIFAGKQLEDGR] and with its decoy of equal mass
		String settings = new String(Files.readAllBytes(example("settings.ssf").toPath()))
				.replace("K{;KSTY{\n", "K{;KSTY{;C8H10O2D4-H4;20\n") + "ONEWRONGDECOY=1\n";
		File settingsFile = Files.write(dir.resolve("heavy.ssf"), settings.getBytes()).toFile();
		Settings.load(settingsFile.getPath());
		// Dividing the linker's mass shift by 3 moves the precursor m/z as it would for a triply
		// charged ion.
		double heavyMz = 777.433748 + Settings.getUsedCrosslinker().getIsotopicDifference() / 3;
		// The lookbehind split keeps only the first spectrum, including its END IONS line.
		String mgf = new String(Files.readAllBytes(example("spectra.mgf").toPath())).split("(?<=END IONS\\R)")[0]
				.replace("PEPMASS=777.433748", "PEPMASS=" + heavyMz);
		File mgfFile = Files.write(dir.resolve("heavy.mgf"), mgf.getBytes()).toFile();
		String result = dir.resolve("heavy.zhrs").toString();
		assertFalse(new JStavroX(JStavroX.MODE_COMMANDLINE, mgfFile.getPath(), example("proteins.fasta").getPath(),
				settingsFile.getPath(), result).initiateAnalysis(null));
		// Resets the static flag so that later tests do not inherit the decoy setting.
		Settings.setOneWrongDecoy(false);
		try (ZipFile zip = new ZipFile(result)) {
			String report = new String(zip.getInputStream(zip.getEntry("report.txt")).readAllBytes());
			// The heavy pair containing a decoy peptide still yields exactly one candidate in the
			// report.
			assertTrue(report.contains("\n1 candidates identified in 1 spectra."), report);
		}
	}
}
