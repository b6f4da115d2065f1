/*
 * Runs Main.JStavroX in a separate headless JVM with the test's classpath and checks its exit code
 * and outputs. runMain starts that JVM in a temporary directory, merges its stderr into output.txt
 * there, and fails if the run does not end within 120 seconds. One test passes spectra, FASTA,
 * settings and output paths, then checks the archive entries and the best match of each scan in
 * Result.csv. The other passes a single argument and expects a one-line usage message with a
 * nonzero exit.
 */
package Main;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineTest {

	private static int runMain(Path dir, String... args) throws Exception {
		// Uses the same Java installation as the JVM running the tests.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), "Main.JStavroX");
		builder.command().addAll(Arrays.asList(args));
		// With the working directory set to dir, relative files the program writes land in the
		// TempDir; merging stderr puts every message into output.txt.
		Process process = builder.directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("output.txt").toFile()).start();
		// waitFor returns false on timeout, which fails the test here.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the run ends");
		return process.exitValue();
	}

	@Test
	void analysisOnTheExampleWritesTheArchiveWithThePlantedLinksOnTop(@TempDir Path dir) throws Exception {
		File result = dir.resolve("example.zhrs").toFile();
		// The arguments are, in order, spectra, proteins, settings and the archive to write.
		assertEquals(0, runMain(dir, example("spectra.mgf").getPath(), example("proteins.fasta").getPath(),
				example("settings.ssf").getPath(), result.getPath()));
		try (ZipFile zip = new ZipFile(result)) {
			for (String entry : new String[] { "report.txt", "decoyBase.csv", "properties.ssf", "spectra/" })
				assertNotNull(zip.getEntry(entry), entry);
			// the best row of each scan (column 14) by score (column 0)
			Map<String, String[]> best = new HashMap<>();
			for (String line : new String(zip.getInputStream(zip.getEntry("Result.csv")).readAllBytes()).split("\n")) {
				String[] row = line.split(";");
				// Column 23 names the per-spectrum file that must exist under spectra/.
				assertNotNull(zip.getEntry("spectra/" + row[23] + ".txt"));
				String[] other = best.get(row[14]);
				// Only a strictly higher score replaces a row, so on a tie the earlier row is
				// kept.
				if (other == null || Double.parseDouble(row[0]) > Double.parseDouble(other[0]))
					best.put(row[14], row);
			}
			// The two peptides of scan 1 may come in either order, so they are compared as a set.
			List<String> crossLink = Arrays.asList(best.get("1")[6], best.get("1")[10]);
			assertTrue(crossLink.containsAll(Arrays.asList("[NKGITWK]", "[LIFAGKQLEDGR]")), crossLink.toString());
			assertEquals("[HKTGPNLHGLFGR]", best.get("2")[6]);
			// Scan 2's best row has 0 in the second-peptide column.
			assertEquals("0", best.get("2")[10]);
			assertEquals(2, best.size(), "scan 3 matches nothing");
		}
	}

	@Test
	void otherArgumentsPrintTheUsage(@TempDir Path dir) throws Exception {
		assertNotEquals(0, runMain(dir, "only-one-file.mgf"));
		List<String> output = Files.readAllLines(dir.resolve("output.txt"));
		// Exactly one line is expected, so no stack trace or other output may accompany the usage
		// message.
		assertEquals(1, output.size());
		assertTrue(output.get(0).startsWith("usage:"));
	}
}
