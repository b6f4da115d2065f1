package FileHandler;

import GUI.MessageWindow;

import Molecules.Protein;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Reads the proteins of one FASTA file, one after another.
 */
public class FastaHandler {
	private static BufferedReader reader;
	// the header line of the protein that getNextProtein reads next
	private static String header;

	public static void openFasta(String file) {
		header = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			while (line != null && !line.startsWith(">"))
				line = reader.readLine();
			header = line;
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error reading FASTA file: " + file + "\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Whether another protein follows.
	 */
	public static boolean isReady() {
		return header != null;
	}

	/**
	 * The next protein: its name is the header after '>', its sequence the following lines
	 * joined. Returns null when the file cannot be read.
	 */
	public static Protein getNextProtein() {
		String name = header.substring(1).trim();
		StringBuilder sequence = new StringBuilder();
		try {
			String line = reader.readLine();
			while (line != null && !line.startsWith(">")) {
				sequence.append(line.trim());
				line = reader.readLine();
			}
			header = line;
		} catch (IOException e) {
			header = null;
			MessageWindow.showMessageDialog("Error reading FASTA file.\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return new Protein(name, sequence.toString());
	}

	public static void closeFasta() {
		try {
			if (reader != null)
				reader.close();
		} catch (IOException e) {
		}
		header = null;
	}
}
