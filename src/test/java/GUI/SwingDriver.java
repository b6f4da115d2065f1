package GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's real windows from a test thread: finds components in the showing
 * windows, answers dialogs and waits for background work.
 */
public class SwingDriver {

	/** The example input shipped with the program. */
	public static File example(String name) {
		return new File(new File(System.getProperty("basedir", "."), "example"), name);
	}

	/** A copy of an example file in the folder, under the given name. */
	public static File copyExample(File dir, String name, String as) throws IOException {
		File file = new File(dir, as);
		Files.copy(example(name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * The old text result kept as test data (src/test/resources/old), copied into the folder
	 * with the example settings as its properties.ssf; returns the .hrs file.
	 */
	public static Path oldResult(Path dir) throws IOException {
		Path from = Path.of(System.getProperty("basedir", "."), "src", "test", "resources", "old");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = dir.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.copy(example("settings.ssf").toPath(), dir.resolve("example").resolve("properties.ssf"));
		return dir.resolve("example.hrs");
	}

	public static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks later on the event thread, for buttons that open a modal dialog. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void waitFor(String what, long seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The first component of that type in a showing window that fits, or null. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> fits) {
		for (Window window : Window.getWindows())
			if (window.isShowing()) {
				T found = find(window, type, fits);
				if (found != null)
					return found;
			}
		return null;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> fits) {
		if (type.isInstance(root) && fits.test(type.cast(root)))
			return type.cast(root);
		for (Component child : root.getComponents())
			if (child instanceof Container) {
				T found = find((Container) child, type, fits);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits for a component of that type in a showing window. */
	public static <T extends Component> T await(Class<T> type, Predicate<T> fits) {
		Object[] found = new Object[1];
		waitFor(type.getSimpleName(), 30, () -> (found[0] = find(type, fits)) != null);
		return type.cast(found[0]);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Approves the next file dialog with the given file. */
	public static void approveFile(File file) {
		JFileChooser chooser = await(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers the next option or message dialog with the button of that text; returns its message. */
	public static String answer(String buttonText) {
		JOptionPane pane = await(JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		AbstractButton button = button(pane, buttonText);
		onEdt(button::doClick);
		waitFor("dialog closed", 10, () -> !pane.isShowing());
		return message;
	}

	/** Closes the next option dialog with its window's close button; returns its message. */
	public static String closeDialog() {
		JOptionPane pane = await(JOptionPane.class, p -> true);
		Window dialog = SwingUtilities.getWindowAncestor(pane);
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		waitFor("dialog closed", 10, () -> !pane.isShowing());
		return String.valueOf(pane.getMessage());
	}

	/** Opens the main window with the three files filled in. */
	public static StartFrame startFrame(File mass, File fasta, File settings) {
		StartFrame[] frame = new StartFrame[1];
		onEdt(() -> {
			frame[0] = new StartFrame();
			frame[0].massField.setText(mass == null ? "" : mass.getPath());
			frame[0].fastaField.setText(fasta == null ? "" : fasta.getPath());
			frame[0].settingsField.setText(settings == null ? "" : settings.getPath());
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	/** Waits until the job of the frame's progress window has ended. */
	public static StartFrame.ProgressBar awaitJob(StartFrame frame, long seconds) {
		waitFor("a progress window", 30, () -> frame.progressBar != null && frame.progressBar.task != null);
		// the task's done() turns Cancel into Close on the event thread
		waitFor("the job's end", seconds, () -> "Close".equals(frame.progressBar.cancel.getText()));
		return frame.progressBar;
	}

	/**
	 * Runs one list export of the main window (list 0 all candidates, 1 identified candidates,
	 * 2 all peptides; type 0 inclusion list, 1 table) into the file and returns its lines.
	 */
	public static List<String> export(StartFrame frame, int list, int type, File out) throws IOException {
		onEdt(() -> frame.progressBar = null);
		clickLater(frame.exportButtons[list][type]);
		approveFile(out);
		awaitJob(frame, 120);
		return Files.readAllLines(out.toPath());
	}

	/** Closes every window the test left open. */
	public static void closeAll() {
		onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog || window.isShowing())
					window.dispose();
		});
	}
}
