package FileHandler;

import GUI.MessageWindow;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

/**
 * Loads and saves a plain settings file (.ssf) in the format that ResultHandler stores in a
 * result archive.
 */
public class SettingsHandler {

	public static void loadSettings(String file) {
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			ResultHandler.readSettings(br);
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error loading settings file: " + file + "\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void saveSettings(String file) {
		try (OutputStream out = new FileOutputStream(file)) {
			ResultHandler.writeSettings(out);
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error saving settings file\nCheck Rights", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
