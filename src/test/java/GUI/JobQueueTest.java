/*
 * Drives the batch queue window opened from the main window. Two jobs for copies of the example
 * MGF are added and the queue is run; each job must end as done with no dialog appearing. A second
 * run with the overwrite box ticked must rewrite both results, which shows as new spectra/ entry
 * names, since those are random per run.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch queue runs its jobs one after another and, when told to, overwrites their results
 * without asking.
 */
class JobQueueTest {
	@TempDir
	File dir;

	@AfterEach
	void closeWindows() {
		SwingDriver.closeAll();
	}

	// the names of the spectra/ entries, random per run, of a result that has its Result.csv
	private static List<String> spectraOf(File result) throws IOException {
		try (ZipFile zip = new ZipFile(result)) {
			assertNotNull(zip.getEntry("Result.csv"), result + " has no Result.csv");
			return zip.stream().map(ZipEntry::getName).filter(name -> name.startsWith("spectra/"))
					.collect(Collectors.toList());
		}
	}

	// runs the queue; done() enables Start again a little after the task is done
	private static void run(JobQueue queue) {
		// Start is clicked on the event thread. The test thread then polls for up to 120 seconds
		// until Start is enabled again, failing as soon as an option dialog shows.
		SwingDriver.onEdt(queue.startButton::doClick);
		SwingDriver.waitFor("the queue's end", 120, () -> {
			assertNull(SwingDriver.find(JOptionPane.class, p -> true), "a dialog appeared");
			return queue.startButton.isEnabled();
		});
		SwingDriver.onEdt(() -> {
			// Column 3 of the job table holds each job's state.
			for (int row = 0; row < queue.jobs.getRowCount(); row++)
				assertEquals("done", queue.jobs.getValueAt(row, 3), "state of job " + row);
		});
	}

	@Test
	void queueRunsJobsAndOverwritesWithoutDialog() throws Exception {
		File first = SwingDriver.copyExample(dir, "spectra.mgf", "first.mgf");
		StartFrame frame = SwingDriver.startFrame(first, SwingDriver.copyExample(dir, "proteins.fasta", "proteins.fasta"),
				SwingDriver.copyExample(dir, "settings.ssf", "settings.ssf"));
		SwingDriver.onEdt(frame.batchButton::doClick);
		JobQueue queue = SwingDriver.await(JobQueue.class, q -> true);
		SwingDriver.onEdt(queue.addCurrentButton::doClick);
		File second = SwingDriver.copyExample(dir, "spectra.mgf", "second.mgf");
		// Changing the mass field before the second add makes the second job read second.mgf, so
		// its result is second.zhrs.
		SwingDriver.onEdt(() -> frame.massField.setText(second.getPath()));
		SwingDriver.onEdt(queue.addCurrentButton::doClick);
		assertEquals(2, queue.jobs.getRowCount());

		run(queue);
		File[] results = { new File(dir, "first.zhrs"), new File(dir, "second.zhrs") };
		List<String> firstSpectra = spectraOf(results[0]), secondSpectra = spectraOf(results[1]);

		// The first run already wrote both results, so this run only finishes without a dialog if
		// the ticked box lets it overwrite them.
		SwingDriver.onEdt(queue.overwriteBox::doClick);
		run(queue);
		assertNotEquals(firstSpectra, spectraOf(results[0]));
		assertNotEquals(secondSpectra, spectraOf(results[1]));
	}
}
