/*
 * Checks in-silico digestion and modification by rewriting the PROTEASE and VARMODIFICATION blocks
 * of the example settings, writing them with a custom FASTA into the TempDir, and exporting the
 * main window's all-peptides table. The export's header is skipped, and each row is reduced to its
 * sequence (column 5) and protein (column 2). Sequences in the expected sets start with { at a
 * protein's start, end with } at its end, and otherwise use [ and ]. peptides also stores the
 * frame, so a test can export another table from the same window.
 */
package Main;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.StartFrame;
import GUI.SwingDriver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * In-silico digestion and modification, seen through the main window's "all peptides" table.
 */
class DigestionTest {
	@TempDir
	Path dir;

	@AfterEach
	void closeWindows() {
		SwingDriver.closeAll();
	}

	/**
	 * The example settings with other PROTEASE and VARMODIFICATION blocks; returns the rows
	 * (sequence, protein) of the table export.
	 */
	private StartFrame frame;

	private List<String[]> peptides(String fasta, String protease, String varModification) throws IOException {
		// The lazy (.*\n)*? stops at the first END after each head; because . never matches a
		// newline, the block is consumed line by line. The arguments must include their own
		// trailing newlines, and an empty string leaves the block empty.
		String settings = new String(Files.readAllBytes(example("settings.ssf").toPath()))
				.replaceAll("PROTEASE\n(.*\n)*?END", "PROTEASE\n" + protease + "END")
				.replaceAll("VARMODIFICATION\n(.*\n)*?END", "VARMODIFICATION\n" + varModification + "END");
		File settingsFile = Files.write(dir.resolve("settings.ssf"), settings.getBytes()).toFile();
		File fastaFile = Files.write(dir.resolve("proteins.fasta"), fasta.getBytes()).toFile();
		frame = SwingDriver.startFrame(example("spectra.mgf"), fastaFile, settingsFile);
		// The lines come back from the exported CSV; the first is a header.
		List<String> lines = SwingDriver.export(frame, 2, 1, dir.resolve("peptides.csv").toFile());
		List<String[]> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size()))
			rows.add(new String[] { line.split(";")[5], line.split(";")[2] });
		return rows;
	}

	private static TreeSet<String> sequences(List<String[]> rows) {
		TreeSet<String> sequences = new TreeSet<>();
		for (String[] row : rows)
			sequences.add(row[0]);
		return sequences;
	}

	@Test
	void trypsinCutsAfterKUnlessProlineFollowsWithTheAllowedMissedCleavages() throws IOException {
		// Both sequence lines of P1 are joined, which is why LLLKEEEK spans the break; KP is never
		// cut, so AAAKPGGGK is one piece, and one missed cleavage adds AAAKPGGGKLLLK.
		List<String[]> rows = peptides(">P1\nAAAKPGGGKLLLK\nEEEKYYY\n>P2\nWWWKLLLKHHH\n", "K?;1;P\n", "");
		TreeSet<String> expected = new TreeSet<>(List.of("{AAAKPGGGK]", "{AAAKPGGGKLLLK]", "[LLLK]", "[LLLKEEEK]",
				"[EEEK]", "[EEEKYYY}", "[YYY}", "{WWWK]", "{WWWKLLLK]", "[LLLKHHH}", "[HHH}"));
		assertEquals(expected, sequences(rows));
		// each sequence once; the one both proteins share names both
		assertEquals(expected.size(), rows.size());
		for (String[] row : rows)
			if (row[0].equals("[LLLK]"))
				assertTrue(row[1].contains(" and "), row[1]);
	}

	@Test
	void staticModificationsReplaceEveryResidueAndVariableOnesUpToTheirLimit() throws IOException {
		// With no missed cleavages SMCMKWWR splits into SMCMK and WWR; the expected B in place of
		// C comes from the example's static modification, and with a limit of 1, each variant
		// carries at most one m.
		List<String[]> rows = peptides(">P1\nSMCMKWWR\n", "K?;0;P\n", "M;m;1\n");
		assertEquals(new TreeSet<>(List.of("{SMBMK]", "{SmBMK]", "{SMBmK]", "[WWR}")), sequences(rows));
	}

	@Test
	void everyLinkablePeptideReachesTheCandidateList() throws IOException {
		TreeSet<String> linkable = new TreeSet<>();
		// A sequence counts as linkable if it has a K or starts a protein.
		for (String sequence : sequences(peptides(">P1\nGGKAAWKLLR\n", "K?;1;P\nR?;1;P\n", "")))
			if (sequence.contains("K") || sequence.contains("{"))
				linkable.add(sequence);
		TreeSet<String> paired = new TreeSet<>();
		List<String> candidates = SwingDriver.export(frame, 0, 1, dir.resolve("candidates.csv").toFile());
		for (String line : candidates.subList(1, candidates.size())) {
			// Columns 2 and 4 of the candidate export hold the two peptides of each pair.
			paired.add(line.split(";")[2]);
			paired.add(line.split(";")[4]);
		}
		assertTrue(paired.containsAll(linkable), paired + " lacks some of " + linkable);
	}
}
