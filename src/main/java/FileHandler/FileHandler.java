package FileHandler;

/**
 * Path helpers.
 */
public class FileHandler {

	/**
	 * The path without the extension of its file name: "dir/data.mgf" gives "dir/data".
	 */
	public static String getFileNoExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')))
			return path.substring(0, dot);
		return path;
	}

	/**
	 * The extension of the file name without the dot, or "" when it has none.
	 */
	public static String getExtension(String path) {
		return path.substring(getFileNoExtension(path).length()).replaceFirst("^\\.", "");
	}
}
