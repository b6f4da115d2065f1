/*
 * Drives the main window on copies of the example files in a temporary folder. It covers a full
 * analysis and its progress window, the six list exports, cancelling a long run, refusing to
 * overwrite an existing result, an empty input field, and converting an old text result.
 * SwingDriver clicks the buttons, answers the dialogs and waits until each job's progress window
 * shows Close.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's jobs: the analysis, the list exports, Cancel and the missing-file message.
 */
class StartFrameTest {
	// the planted cross-link, scan 1 of the example: PEPMASS 777.433748, CHARGE 3+, and the
	// PROTONMASS of the example settings give its neutral mass, the M the inclusion lists write
	static final double CROSS_LINK_MASS = 3 * (777.433748 - 1.00727638);

	@TempDir
	File dir;

	@AfterEach
	void closeWindows() {
		SwingDriver.closeAll();
	}

	private File copy(String name) throws IOException {
		return SwingDriver.copyExample(dir, name, name);
	}

	private StartFrame frame(File mass) throws IOException {
		return SwingDriver.startFrame(mass, copy("proteins.fasta"), copy("settings.ssf"));
	}

	/**
	 * Skips the header row and looks for a first comma-separated field within 0.01 of 3 ×
	 * (777.433748 − 1.00727638) = 2329.279415.
	 */
	private static boolean holdsCrossLink(List<String> inclusionList) {
		return inclusionList.stream().skip(1)
				.anyMatch(row -> Math.abs(Double.parseDouble(row.split(",")[0]) - CROSS_LINK_MASS) < 0.01);
	}

	@Test
	void analysisWritesResultWhileCountingSpectra() throws Exception {
		StartFrame frame = frame(copy("spectra.mgf"));
		SwingDriver.onEdt(frame.startButton::doClick);
		StartFrame.ProgressBar progress = SwingDriver.awaitJob(frame, 120);

		try (ZipFile zip = new ZipFile(new File(dir, "spectra.zhrs"))) {
			// Columns 6 and 10 of a semicolon-separated row hold the two peptides of the
			// cross-link.
			String csv = new String(zip.getInputStream(zip.getEntry("Result.csv")).readAllBytes());
			assertTrue(csv.lines().map(row -> row.split(";"))
					.anyMatch(c -> c[6].equals("[NKGITWK]") && c[10].equals("[LIFAGKQLEDGR]")), csv);
		}
		// After the job ends, the progress window must count all three example spectra and show a
		// full bar.
		assertEquals("spectra: 3 of 3", progress.spectra.getText());
		assertEquals(100, progress.bar.getValue());
		assertTrue(progress.text.getText().endsWith("done"), progress.text.getText());
	}

	@Test
	void sixExportsWriteTheirLists() throws Exception {
		StartFrame frame = frame(copy("spectra.mgf"));
		String pairs = "monoisotopic mass;M+H+;Peptide 1;Position;Peptide2;Position";
		// Both inclusion lists begin with M,z range. The tables of lists 0 and 1 hold peptide
		// pairs, and that of list 2 holds single peptides with their protein and range.
		String[][] headers = { { "M,z range", pairs }, { "M,z range", pairs },
				{ "M,z range", "monoisotopic mass;M+H+;Protein;from;to;sequence" } };
		for (int list = 0; list < 3; list++)
			for (int type = 0; type < 2; type++) {
				List<String> lines = SwingDriver.export(frame, list, type, new File(dir, list + "-" + type + ".csv"));
				assertEquals(headers[list][type], lines.get(0), "list " + list + ", type " + type);
				assertTrue(lines.size() > 1, "rows of list " + list + ", type " + type);
				if (list == 0 && type == 0)
					assertTrue(holdsCrossLink(lines), "all candidates hold " + CROSS_LINK_MASS);
				if (list == 1 && type == 1)
					assertTrue(lines.get(1).contains(";[NKGITWK];sp|P00004|@54-60;[LIFAGKQLEDGR];"), lines.get(1));
			}
	}

	@Test
	void identifiedInclusionListHoldsCrossLink() throws Exception {
		StartFrame frame = frame(copy("spectra.mgf"));
		List<String> lines = SwingDriver.export(frame, 1, 0, new File(dir, "identified.csv"));
		assertTrue(holdsCrossLink(lines), "expected " + CROSS_LINK_MASS + " in " + lines);
	}

	@Test
	void cancelEndsRunningAnalysis() throws Exception {
		// the example's three spectra, 400 times, with distinct scans
		String[] spectra = Files.readString(copy("spectra.mgf").toPath()).split("(?<=END IONS\\R)");
		StringBuilder mgf = new StringBuilder();
		for (int scan = 1; scan <= 1200; scan++)
			mgf.append(spectra[(scan - 1) % 3].replaceFirst("SCANS=\\d+", "SCANS=" + scan));
		File mass = new File(dir, "long.mgf");
		Files.writeString(mass.toPath(), mgf);

		StartFrame frame = frame(mass);
		SwingDriver.onEdt(frame.startButton::doClick);
		SwingDriver.waitFor("a progress window", 30, () -> frame.progressBar != null);
		StartFrame.ProgressBar progress = frame.progressBar;
		// Two or more digits in the label means at least ten spectra have been counted, so Cancel
		// lands while the job is running.
		SwingDriver.waitFor("10 spectra", 60, () -> progress.spectra.getText().matches("spectra: \\d\\d+ of 1200"));
		SwingDriver.onEdt(progress.cancel::doClick);
		SwingDriver.awaitJob(frame, 10);
		assertTrue(progress.text.getText().endsWith("not completed"), progress.text.getText());
		// Cancel must end the job as not completed, with the bar short of 100.
		assertTrue(progress.bar.getValue() < 100, progress.spectra.getText());
	}

	@Test
	void closingTheOverwriteQuestionKeepsTheOldResult() throws Exception {
		File old = new File(dir, "spectra.zhrs");
		Files.writeString(old.toPath(), "old");
		StartFrame frame = frame(copy("spectra.mgf"));
		// clickLater is used because Start opens a modal overwrite question; closing that
		// question's window must abort the analysis and leave the old file's text as it was.
		SwingDriver.clickLater(frame.startButton);
		assertEquals("Overwrite existing file?", SwingDriver.closeDialog());
		assertEquals("analysis aborted by User.", SwingDriver.answer("OK"));
		assertEquals("old", Files.readString(old.toPath()));
	}

	@Test
	void emptyFieldGivesMessage() throws Exception {
		StartFrame frame = SwingDriver.startFrame(copy("spectra.mgf"), null, copy("settings.ssf"));
		SwingDriver.clickLater(frame.startButton);
		assertEquals("Please choose the MS data, FASTA and settings files first.", SwingDriver.answer("OK"));
		// The empty FASTA field stops the job before any progress window is made.
		assertNull(frame.progressBar);
		assertNull(SwingDriver.find(StartFrame.ProgressBar.class, p -> true));
	}

	@Test
	void anOldResultConvertsFromTheWindow() throws Exception {
		StartFrame frame = SwingDriver.startFrame(null, null, null);
		File hrs = SwingDriver.oldResult(dir.toPath()).toFile();
		SwingDriver.clickLater(frame.convertButton);
		SwingDriver.approveFile(hrs);
		assertTrue(SwingDriver.awaitJob(frame, 60).text.getText().endsWith("done"));
		try (ZipFile zip = new ZipFile(new File(dir, "example.zhrs"))) {
			// The converted archive's Result.csv must hold two rows.
			assertEquals(2, new String(zip.getInputStream(zip.getEntry("Result.csv")).readAllBytes()).lines().count());
		}
	}
}
