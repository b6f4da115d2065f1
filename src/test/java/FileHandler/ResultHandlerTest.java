/*
 * Checks the .zhrs archive that an analysis writes and ResultHandler reads back: stored settings,
 * ranked results, per-spectrum peaks and decoy scores, plus conversion of an old text result and a
 * spectrum saved as MGF. analyseExample runs the example analysis from the command line into the
 * temporary folder. rewrite copies such an archive with its Result.csv and decoyBase.csv entries
 * replaced, so ranking and false discovery rates can be tested on chosen rows and scores.
 */
package FileHandler;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.Decoy;
import Central.Result;
import Central.Spectrum;
import Central.SpectrumEntry;

import GUI.SwingDriver;

import Main.JStavroX;
import Main.Settings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultHandlerTest {
	@TempDir
	Path dir;

	/**
	 * Each call writes example.zhrs afresh into the test's folder and expects initiateAnalysis to
	 * return false for this run.
	 */
	private String analyseExample() {
		String result = dir.resolve("example.zhrs").toString();
		assertFalse(new JStavroX(JStavroX.MODE_COMMANDLINE, example("spectra.mgf").getPath(),
				example("proteins.fasta").getPath(), example("settings.ssf").getPath(), result).initiateAnalysis(null));
		return result;
	}

	/**
	 * Keys each result by scan and score, as in "1/1111.81"; a later result with the same scan and
	 * score replaces an earlier one.
	 */
	private static Map<String, Result> byScan(Vector<Result> results) {
		Map<String, Result> byScan = new HashMap<>();
		for (Result result : results)
			byScan.put(result.getSpectrum().getScan() + "/" + result.getScore(), result);
		return byScan;
	}

	@Test
	void anAnalysisArchiveReadsBack() {
		String archive = analyseExample();
		// Other values are set first, so the 0.1 and 15 checked below can only come from the
		// settings stored in the archive.
		Settings.setPreScoreLimit(0.5);
		Settings.setMaxPepLength(30);
		ResultHandler.loadSettings(archive);
		assertEquals(0.1, Settings.getPreScoreLimit());
		assertEquals(15, Settings.getMaxPepLength());

		Vector<Result> results = ResultHandler.loadResult(archive);
		assertEquals(2, results.size());
		Result crossLink = results.get(0);
		assertEquals("1", crossLink.getSpectrum().getScan());
		assertEquals(1, crossLink.getRank());
		assertEquals("[NKGITWK]", crossLink.getCandidate().getPeptide(true).getSequence());
		assertEquals("[LIFAGKQLEDGR]", crossLink.getCandidate().getPeptide(false).getSequence());
		assertEquals("DSS/BS3", crossLink.getCandidate().getLinker().getName());
		assertEquals(2330.2867, crossLink.getCandidate().getRealMass(), 1e-4);
		assertEquals("K2", crossLink.getBestLinkPos().getLinkPos1());
		assertEquals("K6", crossLink.getBestLinkPos().getLinkPos2());
		assertEquals(3, crossLink.getLinkPosition().size());
		assertEquals(777.433748, crossLink.getSpectrum().getMass(), 1e-9);
		assertEquals(3, crossLink.getSpectrum().getCharge());

		// The archive keeps the peaks under the spectrum's UUID; they are compared with scan 1,
		// the first spectrum of the example MGF.
		Spectrum peaks = ResultHandler.getSpectrum(crossLink.getSpectrum().getUUID(), archive);
		MassDataHandler.openFile(example("spectra.mgf").getPath());
		Spectrum stored = MassDataHandler.getNextSpectrum();
		assertEquals(stored.getSpectrum().length, peaks.getSpectrum().length);
		assertEquals(stored.getSpectrum()[5].getMass(), peaks.getSpectrum()[5].getMass());
		assertEquals(stored.getSpectrum()[5].getIntensity(), peaks.getSpectrum()[5].getIntensity());
	}

	@Test
	void resultsAreRankedPerScanAndDecoyScoresGiveTheFalseDiscoveryRate() throws IOException {
		String archive = analyseExample();
		String[] rows = read(archive, "Result.csv").split("\n");
		// The example run gives two result rows, and the one holding HKTGPNLHGLFGR is scan 2. Two
		// copies of it, with the text before the first semicolon replaced by 5000.0 and 1.0, give
		// scan 2 three results.
		String scan2 = rows[0].contains(";[HKTGPNLHGLFGR];") ? rows[0] : rows[1];
		String csv = String.join("\n", rows) + "\n" + scan2.replaceFirst("^[^;]*", "5000.0") + "\n"
				+ scan2.replaceFirst("^[^;]*", "1.0") + "\n";
		String ranked = dir.resolve("ranked.zhrs").toString();
		// Data scores 10, 20, 30 and 40 against decoy scores 5, 15 and 25; the last row has no
		// decoy value.
		rewrite(archive, ranked, csv, "10.0;5.0\n20.0;15.0\n30.0;25.0\n40.0;\n");

		// the last scan's three results by falling score
		Vector<Result> scan2Results = new Vector<>();
		for (Result result : ResultHandler.loadResult(ranked))
			if (result.getSpectrum().getScan().equals("2"))
				scan2Results.add(result);
		// Sorted by falling score, the three results must carry ranks 1, 2 and 3.
		scan2Results.sort((a, b) -> Double.compare(b.getScore(), a.getScore()));
		assertEquals(3, scan2Results.size());
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, scan2Results.get(i).getRank());

		Decoy decoy = ResultHandler.loadDecoy(ranked);
		// The expected values fit the ratio of decoy to data scores at or above a threshold. At 20
		// it is one (25) to three (20, 30, 40). 6 is the lowest integer giving 2 to 4, since 5
		// gives 3 to 4. 26 is the lowest giving at most 0.3, since 21 to 25 give 1 to 2 and 16 to
		// 20 give 1 to 3.
		assertEquals(1.0 / 3, decoy.getFDR(20), 1e-9);
		assertEquals(6, decoy.getScore(0.5));
		assertEquals(26, decoy.getScore(0.3));

		// An archive with empty result and decoy entries reads as no results, a rate of 0 and a
		// score of 1.
		String empty = dir.resolve("empty.zhrs").toString();
		rewrite(archive, empty, "", "");
		assertTrue(ResultHandler.loadResult(empty).isEmpty());
		Decoy none = ResultHandler.loadDecoy(empty);
		assertEquals(0.0, none.getFDR(20));
		// The preemptive timeout stops the call after ten seconds, so a score search that never
		// ends fails the test instead of hanging it.
		assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> none.getScore(0.5)));
	}

	@Test
	void anOldTextResultConvertsToAnArchive() throws IOException {
		ResultHandler.convertHRS(SwingDriver.oldResult(dir).toString(), null);

		String archive = dir.resolve("example.zhrs").toString();
		Map<String, Result> results = byScan(ResultHandler.loadResult(archive));
		Result crossLink = results.get("1/1111.81");
		assertEquals("[LIFAGKQLEDGR]", crossLink.getCandidate().getPeptide(false).getSequence());
		assertEquals("K2", crossLink.getBestLinkPos().getLinkPos1());
		assertEquals(3, crossLink.getLinkPosition().size());
		SpectrumEntry[] peaks = ResultHandler.getSpectrum(crossLink.getSpectrum().getUUID(), archive).getSpectrum();
		assertEquals(4, peaks.length);
		assertEquals(397.24456, peaks[2].getMass());
		Result deadEnd = results.get("2/1160.59");
		// A dead-end result reads with 0 as its second peptide and x0 as its second link position.
		assertEquals("0", deadEnd.getCandidate().getPeptide(false).getSequence());
		assertEquals("x0", deadEnd.getBestLinkPos().getLinkPos2());
		assertEquals(1111.81, ResultHandler.loadDecoy(archive).getDataVector().get(0));
		// a row with a blank data field keeps its decoy value
		assertEquals(List.of(-1.0, 3.5), ResultHandler.loadDecoy(archive).getDecoyVector());
	}

	@Test
	void aSavedSpectrumReadsBackAsMgf() {
		Settings.load(example("settings.ssf").getPath());
		MassDataHandler.openFile(example("spectra.mgf").getPath());
		Spectrum spectrum = MassDataHandler.getNextSpectrum();
		String file = dir.resolve("saved.mgf").toString();
		spectrum.save(file);
		MassDataHandler.openFile(file);
		Spectrum back = MassDataHandler.getNextSpectrum();
		assertEquals(spectrum.getScan(), back.getScan());
		assertEquals(spectrum.getRealMass(), back.getRealMass(), 1e-6);
		assertEquals(spectrum.getSpectrum().length, back.getSpectrum().length);
		assertEquals(spectrum.getSpectrum()[7].getMass(), back.getSpectrum()[7].getMass());
	}

	private static String read(String archive, String entry) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			return new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes());
		}
	}

	/** A copy of the archive with other Result.csv and decoyBase.csv entries. */
	private static void rewrite(String archive, String copy, String results, String decoys) throws IOException {
		// Every entry is copied by name in archive order; only Result.csv and decoyBase.csv get
		// the given text instead of their stored bytes.
		try (ZipFile zip = new ZipFile(archive); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				if (entry.getName().equals("Result.csv"))
					out.write(results.getBytes());
				else if (entry.getName().equals("decoyBase.csv"))
					out.write(decoys.getBytes());
				else
					out.write(zip.getInputStream(entry).readAllBytes());
			}
		}
	}
}
