package Filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// file chooser filter: folders and settings files
public class SettingsFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".ssf");
	}

	@Override
	public String getDescription() {
		return "settings files (*.ssf)";
	}
}
