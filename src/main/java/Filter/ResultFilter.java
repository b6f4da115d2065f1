/*
 * Lets a file chooser show folders for browsing and files ending ".zhrs" in any letter case,
 * hiding everything else.
 */
package Filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// file chooser filter: folders and result archives
public class ResultFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".zhrs");
	}

	@Override
	public String getDescription() {
		return "result archives (*.zhrs)";
	}
}
