package FileHandler;

import Central.Spectrum;

import GUI.MessageWindow;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Reads the spectra of one MGF file, one after another.
 */
public class MassDataHandler {
	private static BufferedReader reader;
	// whether the reader stands after a BEGIN IONS line
	private static boolean ready;

	public static void openFile(String file) {
		ready = false;
		try {
			reader = new BufferedReader(new FileReader(file));
			nextBlock();
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error reading MS file: " + file + "\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private static void nextBlock() throws IOException {
		String line = reader.readLine();
		while (line != null && !line.trim().equalsIgnoreCase("BEGIN IONS"))
			line = reader.readLine();
		ready = line != null;
	}

	/**
	 * The number of BEGIN IONS blocks in the file.
	 */
	public static int countSpectra(String file) {
		int count = 0;
		try (BufferedReader counter = new BufferedReader(new FileReader(file))) {
			String line = counter.readLine();
			while (line != null) {
				if (line.trim().equalsIgnoreCase("BEGIN IONS"))
					count++;
				line = counter.readLine();
			}
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error reading MS file: " + file + "\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		return count;
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * The next spectrum, finalized: PEPMASS (its first number) as mass, CHARGE such as "2+",
	 * SCANS or else TITLE as scan, RTINSECONDS as retention and each "m/z intensity" line as a peak.
	 */
	public static Spectrum getNextSpectrum() {
		Spectrum spectrum = new Spectrum();
		String scan = null, title = null;
		try {
			String line = reader.readLine();
			while (line != null && !line.trim().equalsIgnoreCase("END IONS")) {
				line = line.trim();
				int equals = line.indexOf('=');
				if (equals > 0) {
					String key = line.substring(0, equals).toUpperCase();
					String value = line.substring(equals + 1).trim();
					if (key.equals("PEPMASS"))
						spectrum.setMass(Double.parseDouble(value.split("\\s+")[0]));
					else if (key.equals("CHARGE"))
						spectrum.setCharge(Integer.parseInt(value.replaceAll("[^0-9].*", "")));
					else if (key.equals("SCANS"))
						scan = value;
					else if (key.equals("TITLE"))
						title = value;
					else if (key.equals("RTINSECONDS"))
						spectrum.setRetention(value);
				} else if (line.length() > 0 && Character.isDigit(line.charAt(0))) {
					String[] peak = line.split("\\s+");
					spectrum.addEntry(Double.parseDouble(peak[0]), Double.parseDouble(peak[1]));
				}
				line = reader.readLine();
			}
			nextBlock();
		} catch (IOException | RuntimeException e) {
			ready = false;
			MessageWindow.showMessageDialog("Error reading MS file.\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
		}
		spectrum.setScan(scan != null ? scan : title);
		spectrum.finalize();
		return spectrum;
	}

	public static void closeFile() {
		try {
			if (reader != null)
				reader.close();
		} catch (IOException e) {
		}
		ready = false;
	}
}
