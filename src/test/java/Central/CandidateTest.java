package Central;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Main.Settings;

import Molecules.CrossLinker;
import Molecules.Peptide;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Which candidates the search keeps, for the example's DSS (K or N-terminus with K, S, T, Y or
 * N-terminus).
 */
class CandidateTest {
	private CrossLinker dss;

	@BeforeEach
	void loadExampleSettings() {
		Settings.load(example("settings.ssf").getPath());
		dss = Settings.getUsedCrosslinker();
	}

	private static Peptide target(String sequence) {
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
		Settings.setMaxMass(1000);
		assertFalse(new Candidate(target("[GGSGRGGSGR]"), target("[AKAARAKAAR]"), dss, false).isValidCandidate());
	}
}
