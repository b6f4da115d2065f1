/*
 * Drives the setup wizard through SwingDriver and checks the properties.ssf it writes in the
 * working directory. Each test opens the wizard from a StartFrame, clicks through its pages on the
 * event dispatch thread, presses OK and answers the confirmation dialog. It then waits until the
 * frame's settings field shows the absolute path of properties.ssf before reading that file. The
 * shared file is deleted before each test and all windows are closed after it, so a file left by
 * an earlier test is never read as this one's result.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Main.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The setup wizard, opened from the main window, writes properties.ssf in the working directory.
 */
class WizardTest {
	/**
	 * A relative path, so it resolves against the JVM's working directory rather than the TempDir,
	 * and every test shares it.
	 */
	private static final File PROPERTIES = new File("properties.ssf");

	@TempDir
	File dir;

	@BeforeEach
	void removeOldProperties() {
		// The result of delete is ignored because the file is usually absent; removing it matters
		// for closingTheConfirmDialogSavesNothing, which asserts that it does not exist.
		PROPERTIES.delete();
	}

	@AfterEach
	void close() {
		SwingDriver.closeAll();
	}

	@Test
	void choicesReachPropertiesAndAnalysis() throws IOException {
		// Copies the inputs into dir, because the archive checked at the end of this test is
		// looked up in dir next to the copied spectra.
		StartFrame frame = SwingDriver.startFrame(copy("spectra.mgf"), copy("proteins.fasta"), null);
		Wizard wizard = openWizard(frame);
		// Trypsin is ticked already
		tick(wizard, "LysC");
		// Two Next clicks reach the page whose combo box starts with DSS/BS3.
		next(wizard, 2);
		SwingDriver.onEdt(() -> {
			combo(wizard, "DSS/BS3").setSelectedItem("DSS/BS3");
			// Ticking the deuterated variant is what adds the C8H10O2D4-H4 field that
			// assertChoices expects; the text field is simply the first one found, since its
			// predicate accepts any field.
			SwingDriver.find(wizard, JCheckBox.class, b -> b.getText().contains("deuterated variant")).doClick();
			SwingDriver.find(wizard, JTextField.class, f -> true).setText("4");
		});
		next(wizard, 1);
		// Switching the combo box that starts with CID over to ETD is what turns into
		// IONTYPE=czwv.
		SwingDriver.onEdt(() -> combo(wizard, "CID").setSelectedItem("ETD"));
		finish(wizard, "No", frame);
		assertChoices(Files.readAllLines(PROPERTIES.toPath()));

		// Running the analysis with the wizard's file and then finding the same choices inside the
		// archive shows that the run used the wizard's settings.
		SwingDriver.onEdt(frame.startButton::doClick);
		assertCompleted(frame);
		try (ZipFile zip = new ZipFile(new File(dir, "spectra.zhrs"))) {
			assertChoices(new String(zip.getInputStream(zip.getEntry("properties.ssf")).readAllBytes()).lines().toList());
		}
	}

	@Test
	void unreadablePrecisionFallsBackToThreePpm() throws IOException {
		StartFrame frame = SwingDriver.startFrame(null, null, null);
		Wizard wizard = openWizard(frame);
		next(wizard, 3);
		// Three pages on, the precision field still holds its default of 5; the unit suffix makes
		// the text non-numeric.
		SwingDriver.onEdt(() -> SwingDriver.find(wizard, JTextField.class, f -> f.getText().equals("5")).setText("5 ppm"));
		// The click is not waited for, because the dialogs it opens have to be answered from this
		// thread in the next steps.
		SwingDriver.clickLater(SwingDriver.button(wizard, "OK"));
		SwingDriver.answer("No");
		// answer returns the dialog's message, so this checks both the warning and the 3 ppm
		// fallback that is then written.
		assertEquals("MS-precision value: 5 ppm cannot be converted to number! Using 3 ppm.", SwingDriver.answer("OK"));
		awaitSaved(frame);
		assertTrue(Files.readAllLines(PROPERTIES.toPath()).contains("PRECISIONMS=3"));
	}

	@Test
	void yesSavesTheSettingsLoadedBefore() throws IOException {
		File earlier = new File(dir, "earlier.ssf");
		// Changing PRECISIONMS to 7.5 makes the loaded settings differ from the wizard's value of
		// 5.0, so the two files can be told apart.
		Files.write(earlier.toPath(), Files.readAllLines(SwingDriver.example("settings.ssf").toPath()).stream()
				.map(line -> line.equals("PRECISIONMS=5.0") ? "PRECISIONMS=7.5" : line).toList());
		Settings.load(earlier.getPath());
		StartFrame frame = SwingDriver.startFrame(null, null, earlier);
		Wizard wizard = openWizard(frame);
		next(wizard, 3);
		// HCD is expected to appear as IONTYPE=aby in properties.ssf, while the file saved after
		// Yes keeps the loaded IONTYPE=by.
		SwingDriver.onEdt(() -> combo(wizard, "CID").setSelectedItem("HCD"));
		SwingDriver.clickLater(SwingDriver.button(wizard, "OK"));
		SwingDriver.answer("Yes");
		File saved = new File(dir, "saved.ssf");
		SwingDriver.approveFile(saved);
		awaitSaved(frame);
		List<String> savedLines = Files.readAllLines(saved.toPath());
		// The supplier prints the saved lines only when the assertion fails.
		assertTrue(savedLines.contains("PRECISIONMS=7.5") && savedLines.contains("IONTYPE=by"), savedLines::toString);
		List<String> wizardLines = Files.readAllLines(PROPERTIES.toPath());
		assertTrue(wizardLines.contains("PRECISIONMS=5.0") && wizardLines.contains("IONTYPE=aby"));
	}

	@Test
	void argCAloneCutsOnlyAfterArginine() throws IOException {
		StartFrame frame = SwingDriver.startFrame(null, null, null);
		Wizard wizard = openWizard(frame);
		tick(wizard, "Trypsin");
		// Trypsin starts out ticked, so this first click unticks it and ArgC remains the only
		// protease: R?;3; with no blocking residue.
		tick(wizard, "ArgC");
		finish(wizard, "No", frame);
		assertEquals(List.of("R?;3;"), block(Files.readAllLines(PROPERTIES.toPath()), "PROTEASE"));
	}

	@Test
	void closingTheConfirmDialogSavesNothing() {
		StartFrame frame = SwingDriver.startFrame(null, null, null);
		Wizard wizard = openWizard(frame);
		SwingDriver.clickLater(SwingDriver.button(wizard, "OK"));
		// Closes the dialog from its window rather than pressing one of its buttons.
		SwingDriver.closeDialog();
		SwingDriver.waitFor("the wizard closed", 10, () -> !wizard.isShowing());
		assertFalse(PROPERTIES.exists());
		// An empty settings field shows that the frame never took up a file.
		assertEquals("", frame.settingsField.getText());
	}

	private static void assertChoices(List<String> lines) {
		assertEquals(List.of("DSS/BS3;C8H10O2;K{;KSTY{;C8H10O2D4-H4;20"), block(lines, "CROSSLINKER=0"));
		assertEquals(List.of("K?;2;", "R?;2;P"), block(lines, "PROTEASE"));
		assertTrue(lines.contains("IONTYPE=czwv"));
	}

	// the trimmed lines between the head line and the next END
	private static List<String> block(List<String> lines, String head) {
		// Without this check, indexOf would return -1 and the scan would start at the first line;
		// a missing END after the head fails with an IndexOutOfBoundsException. Example:
		// [PROTEASE, " K?;2;", END] yields [K?;2;].
		assertTrue(lines.contains(head), head);
		List<String> block = new ArrayList<>();
		for (int i = lines.indexOf(head) + 1; !lines.get(i).equals("END"); i++)
			block.add(lines.get(i).trim());
		return block;
	}

	private File copy(String name) throws IOException {
		return SwingDriver.copyExample(dir, name, name);
	}

	private static Wizard openWizard(StartFrame frame) {
		SwingDriver.clickLater(frame.wizardButton);
		// The predicate accepts any Wizard, so the first one shown is returned.
		return SwingDriver.await(Wizard.class, w -> true);
	}

	private static void next(Wizard wizard, int pages) {
		// All the clicks run in a single task on the event dispatch thread.
		SwingDriver.onEdt(() -> {
			for (int i = 0; i < pages; i++)
				SwingDriver.button(wizard, "Next").doClick();
		});
	}

	private static void tick(Wizard wizard, String text) {
		SwingDriver.onEdt(() -> SwingDriver.find(wizard, JCheckBox.class, b -> b.getText().equals(text)).doClick());
	}

	@SuppressWarnings("rawtypes")
	private static JComboBox combo(Wizard wizard, String firstItem) {
		// The box is found by its first item rather than its selection, so it can still be found
		// after setSelectedItem changes what is shown.
		return SwingDriver.find(wizard, JComboBox.class, c -> firstItem.equals(c.getItemAt(0)));
	}

	private static void finish(Wizard wizard, String answer, StartFrame frame) {
		SwingDriver.clickLater(SwingDriver.button(wizard, "OK"));
		SwingDriver.answer(answer);
		awaitSaved(frame);
	}

	// the main window takes properties.ssf once the wizard answers SAVED
	private static void awaitSaved(StartFrame frame) {
		// The check compares against the absolute path, so a relative path in the field never
		// matches.
		SwingDriver.waitFor("the wizard's settings file", 20,
				() -> frame.settingsField.getText().equals(PROPERTIES.getAbsolutePath()));
	}

	private static void assertCompleted(StartFrame frame) {
		String text = SwingDriver.awaitJob(frame, 300).text.getText();
		// The message shows the job's whole text when the run did not end with done.
		assertTrue(text.endsWith("done"), text);
	}
}
