/*
 * Opens the settings dialog from the main window on a copied example settings file and drives it
 * as a user would. One test changes the precursor accuracy, ion types and score depth, and
 * confirms the three lines in the saved file. It then runs an analysis to find the same lines in
 * the result's properties.ssf. The other test picks a colour for a-ions and reloads the colour
 * scheme from the preferences, as a restart would.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Central.IonType;

import Main.Settings;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings dialog, opened from the main window for the settings file of its settings field.
 */
class SettingsDialogTest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		SwingDriver.closeAll();
	}

	@Test
	void changesReachFileAndAnalysis() throws Exception {
		File settings = copy("settings.ssf");
		StartFrame frame = SwingDriver.startFrame(copy("spectra.mgf"), copy("proteins.fasta"), settings);
		SettingsDialog dialog = openSettings(frame);
		SwingDriver.onEdt(() -> {
			SwingDriver.find(dialog, JTextField.class,
					f -> "Mass accuracy of precursor identification in MS1 in ppm".equals(f.getToolTipText())).setText("7.5");
			// example IONTYPE=by becomes acy
			for (String ion : new String[] { "a", "b", "c" })
				SwingDriver.find(dialog, JCheckBox.class, b -> b.getText().equals(ion)).doClick();
			// The first slider found in the dialog sets the score depth, which reaches the file as
			// SCOREDEPTH=4.
			SwingDriver.find(dialog, JSlider.class, s -> true).setValue(4);
			SwingDriver.button(dialog, "OK").doClick();
		});
		// pick keeps lines in file order, so the expected list also fixes the order PRECISIONMS,
		// IONTYPE, SCOREDEPTH.
		List<String> changed = List.of("PRECISIONMS=7.5", "IONTYPE=acy", "SCOREDEPTH=4");
		assertEquals(changed, pick(Files.readAllLines(settings.toPath())));

		SwingDriver.onEdt(frame.startButton::doClick);
		assertCompleted(frame);
		try (ZipFile zip = new ZipFile(new File(dir, "spectra.zhrs"))) {
			assertEquals(changed, pick(new String(zip.getInputStream(zip.getEntry("properties.ssf")).readAllBytes()).lines().toList()));
		}
	}

	@Test
	void chosenColourSurvivesRestart() throws Exception {
		IonType.loadColorScheme();
		StartFrame frame = SwingDriver.startFrame(null, null, copy("settings.ssf"));
		SettingsDialog dialog = openSettings(frame);
		SwingDriver.onEdt(() -> {
			// The second tab holds the colours; Reset Colors gives a known start before the a-ion
			// colour is changed.
			SwingDriver.find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1);
			SwingDriver.button(dialog, "Reset Colors").doClick();
		});
		JLabel swatch = SwingDriver.find(dialog, JLabel.class,
				l -> "Click here to change the color of a-Ions".equals(l.getToolTipText()));
		// The click is posted with invokeLater because it opens a modal colour chooser, which
		// would block an invokeAndWait call until closed.
		SwingUtilities.invokeLater(() -> swatch.dispatchEvent(
				new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		JColorChooser chooser = SwingDriver.await(JColorChooser.class, c -> true);
		Window chooserWindow = SwingUtilities.getWindowAncestor(chooser);
		Color chosen = new Color(12, 34, 56);
		SwingDriver.onEdt(() -> {
			chooser.setColor(chosen);
			SwingDriver.button(chooserWindow, "OK").doClick();
		});
		// The settings dialog's OK is pressed only after the chooser window has closed.
		SwingDriver.waitFor("the colour dialog to close", 10, () -> !chooserWindow.isShowing());
		SwingDriver.onEdt(SwingDriver.button(dialog, "OK")::doClick);

		// a restarted program loads the scheme that the preferences hold
		assertTrue(Settings.getProperty("COLORSCHEME").contains(";a," + chosen.getRGB() + ";"));
		IonType.loadColorScheme();
		assertEquals(chosen, IonType.a.getIonColor());
	}

	/**
	 * Keeps only the three changed keys, in their order, from either the settings file or the
	 * archive's properties.ssf.
	 */
	private static List<String> pick(List<String> lines) {
		return lines.stream().filter(l -> l.startsWith("PRECISIONMS=") || l.startsWith("IONTYPE=")
				|| l.startsWith("SCOREDEPTH=")).toList();
	}

	private File copy(String name) throws IOException {
		return SwingDriver.copyExample(dir, name, name);
	}

	/**
	 * clickLater is used because the settings dialog is modal; await then polls up to 30 seconds
	 * for it.
	 */
	private static SettingsDialog openSettings(StartFrame frame) {
		SwingDriver.clickLater(frame.settingsButton);
		return SwingDriver.await(SettingsDialog.class, d -> true);
	}

	private static void assertCompleted(StartFrame frame) {
		// Waits up to 300 seconds for the analysis's progress window to show Close, then expects
		// its text to end with done.
		String text = SwingDriver.awaitJob(frame, 300).text.getText();
		assertTrue(text.endsWith("done"), text);
	}
}
