/*
 * Moves several settings away from the example's values, saves them with SettingsHandler, and
 * reloads the example to reset them. It then loads the saved file and checks that each value came
 * back, along with the crosslinker and an ion type's string the changes did not touch. A second
 * save must give byte-identical text, so saving neither reorders nor alters what it writes.
 */
package FileHandler;

import static GUI.SwingDriver.example;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Main.Settings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsHandlerTest {

	@Test
	void savedSettingsLoadBackAsTheyWere(@TempDir Path dir) throws Exception {
		Settings.load(example("settings.ssf").getPath());
		Settings.setPreScoreLimit(0.25);
		Settings.setMaxPepLength(22);
		Settings.setMinPepLength(4);
		Settings.setUnspecificDigest(true);
		Settings.setIncludeSpecific(false);
		// false selects Da as the MS2 unit, as the check of getMS2UnitString shows.
		Settings.setMS2Unit(false);
		Settings.setScoreDepth(3);
		Settings.setIonType("aby");
		String file = dir.resolve("saved.ssf").toString();
		SettingsHandler.saveSettings(file);
		byte[] saved = Files.readAllBytes(Path.of(file));

		Settings.load(example("settings.ssf").getPath());
		SettingsHandler.loadSettings(file);
		assertEquals(0.25, Settings.getPreScoreLimit());
		assertEquals(22, Settings.getMaxPepLength());
		assertEquals(4, Settings.getMinPepLength());
		assertTrue(Settings.getUnspecifcDigest());
		assertEquals(false, Settings.getIncludeSpecific());
		assertEquals("Da", Settings.getMS2UnitString());
		assertEquals(3, Settings.getScoreDepth());
		assertEquals("aby", Settings.getIonType());
		assertEquals("DSS/BS3", Settings.getUsedCrosslinker().getName());
		assertEquals("z''", Central.IonType.v.getIonString());
		// saving again gives the same text
		SettingsHandler.saveSettings(file);
		assertArrayEquals(saved, Files.readAllBytes(Path.of(file)));
	}
}
