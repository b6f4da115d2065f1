package Filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// file chooser filter: folders and CSV tables
public class CSVFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
	}

	@Override
	public String getDescription() {
		return "CSV tables (*.csv)";
	}
}
