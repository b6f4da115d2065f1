package Molecules;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Main.Settings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MassTest {

	@BeforeAll
	static void loadExampleSettings() {
		Settings.load(example("settings.ssf").getPath());
	}

	@Test
	void compositionsAddTheirElementsAndSubtractWhatFollowsTheMinus() {
		// C 12, H 1.00782503, O 15.9949146, D 2.01410178: the ELEMENTS block
		assertEquals(13806807950L, Settings.getLongMass("C8H10O2"));
		assertEquals(-1801056466L, Settings.getLongMass("-H2O"));
		assertEquals(13806807950L + 4 * 201410178L - 4 * 100782503L, Settings.getLongMass("C8H10O2D4-H4"));
		assertEquals(1700273963L, Settings.getLongMass("OH"));
		assertEquals(18.0105647, Settings.getDeadEndMass(), 1e-7);
	}

	@Test
	void bAndYIonsOfAKnownPeptide() {
		Peptide peptide = new Peptide("[PEPTIDEK]");
		// [M+H]+ of PEPTIDEK and its b and y ions, worked out from the residue masses
		assertEquals(928.4622, peptide.getRealMass(), 1e-4);
		assertEquals(227.1026, peptide.getIon('b', 2).getMass() / 1e8, 1e-4);
		assertEquals(324.1554, peptide.getIon('b', 3).getMass() / 1e8, 1e-4);
		assertEquals(147.1128, peptide.getIon('y', 1).getMass() / 1e8, 1e-4);
		assertEquals(276.1554, peptide.getIon('y', 2).getMass() / 1e8, 1e-4);
		// a doubly charged y2 that lost one water
		Central.Ion y2 = new Central.Ion(peptide.getIon('y', 2), 2, 0L, 1).waterloss();
		assertEquals((276.1554 - 18.0106 + 1.0073) / 2, y2.getRealMass(), 1e-4);
	}
}
