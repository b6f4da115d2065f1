/*
 * Builds the main window: three file rows with choosers, a grid of analysis buttons and a
 * three-by-two grid of list-export buttons. Start, each export and convert wrap their work in a
 * Job lambda and hand it to a new ProgressBar, which shows itself and runs the Job on a
 * SwingWorker; the Job reports through its Task and returns whether it was cut short. The wizard
 * and settings dialog edit settings files, and the batch queue reads this frame's fields to add
 * jobs. chooseFile is shared with JobQueue and remembers the last folder in the DIR preference.
 */
package GUI;

import FileHandler.MassDataHandler;
import FileHandler.ResultHandler;

import Filter.SettingsFilter;

import Main.JStavroX;
import Main.Settings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: the MS data, FASTA and settings files of one analysis, the analysis itself,
 * the list exports, the conversion of an old result, and the wizard, settings dialog and batch
 * queue.
 */
public class StartFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	final JTextField massField = new JTextField(40);
	final JTextField fastaField = new JTextField(40);
	final JTextField settingsField = new JTextField(40);
	final JCheckBox backgroundBox = new JCheckBox("run in background");
	final JButton startButton = new JButton("Start analysis");
	final JButton convertButton = new JButton("Convert .hrs result");
	final JButton wizardButton = new JButton("Setup wizard");
	final JButton settingsButton = new JButton("Settings");
	final JButton batchButton = new JButton("Batch queue");
	// indexed by list (all candidates, identified candidates, all peptides) and type (inclusion list, table)
	final JButton[][] exportButtons = new JButton[3][2];
	// the progress window of the job started last
	ProgressBar progressBar;

	/**
	 * A job that a ProgressBar runs in the background; it returns true when it did not complete.
	 */
	interface Job {
		/**
		 * Called on the worker thread inside doInBackground, not on the event thread.
		 */
		boolean run(ProgressBar.Task task);
	}

	public static void open() {
		// The frame is created on the event dispatch thread, where Swing components are meant to
		// be built.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new StartFrame().setVisible(true);
			}
		});
	}

	public StartFrame() {
		setTitle("Cross-link search");
		// Closing this window ends the JVM, together with any analysis or batch queue still
		// running.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel files = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.fill = GridBagConstraints.HORIZONTAL;
		addFileRow(files, gc, 0, "MS data (.mgf):", massField, new FileNameExtensionFilter("MGF files (*.mgf)", "mgf"));
		addFileRow(files, gc, 1, "FASTA file:", fastaField, null);
		addFileRow(files, gc, 2, "Settings (.ssf):", settingsField, new SettingsFilter());

		JPanel analysis = new JPanel(new GridLayout(0, 3, 5, 5));
		analysis.setBorder(BorderFactory.createTitledBorder("Analysis"));
		analysis.add(startButton);
		analysis.add(backgroundBox);
		analysis.add(convertButton);
		analysis.add(wizardButton);
		analysis.add(settingsButton);
		analysis.add(batchButton);

		JPanel exports = new JPanel(new GridLayout(0, 3, 5, 5));
		exports.setBorder(BorderFactory.createTitledBorder("Export lists"));
		String[] lists = { "all candidates", "identified candidates", "all peptides" };
		String[] types = { "inclusion list", "table" };
		// Type is the outer loop and the grid has three columns, so the first row holds the three
		// inclusion-list buttons and the second the three table buttons.
		for (int type = 0; type < 2; type++)
			for (int list = 0; list < 3; list++) {
				// Copies because the lambda needs effectively final values, and the loop variables
				// change on each pass.
				final int thisList = list, thisType = type;
				exportButtons[list][type] = new JButton(lists[list] + " (" + types[type] + ")");
				exportButtons[list][type].addActionListener(e -> exportList(thisList, thisType));
				exports.add(exportButtons[list][type]);
			}

		startButton.addActionListener(e -> startAnalysis());
		backgroundBox.addActionListener(e -> Settings.setRunInBackground(backgroundBox.isSelected()));
		convertButton.addActionListener(e -> convertResult());
		wizardButton.addActionListener(e -> openWizard());
		settingsButton.addActionListener(e -> openSettings());
		// Each click opens a new queue; queues opened earlier stay open on their own.
		batchButton.addActionListener(e -> new JobQueue(this).setVisible(true));

		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(analysis, BorderLayout.NORTH);
		buttons.add(exports, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(files, BorderLayout.NORTH);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * All rows share one constraints object, so each call sets gridy, gridx and weightx again;
	 * only the text field column gets weight 1 and stretches.
	 */
	private void addFileRow(JPanel panel, GridBagConstraints gc, int row, String label, final JTextField field,
			final FileFilter filter) {
		gc.gridy = row;
		gc.gridx = 0;
		gc.weightx = 0;
		panel.add(new JLabel(label), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		panel.add(field, gc);
		gc.gridx = 2;
		gc.weightx = 0;
		JButton choose = new JButton("...");
		choose.addActionListener(e -> {
			String file = chooseFile(this, filter);
			if (file != null)
				field.setText(file);
		});
		panel.add(choose, gc);
	}

	/**
	 * An open dialog in the DIR preference's folder; the chosen folder becomes the new DIR.
	 * Returns the chosen path, or null.
	 */
	static String chooseFile(java.awt.Component parent, FileFilter filter) {
		JFileChooser fc = new JFileChooser(Settings.getProperty("DIR"));
		if (filter != null)
			fc.setFileFilter(filter);
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = fc.getSelectedFile();
		// The chosen file's folder is stored so the next dialog opens there.
		Settings.updateIni("DIR", file.getParent());
		return file.getAbsolutePath();
	}

	/**
	 * Whether all three files are given; shows a message when one is empty.
	 */
	private boolean filesGiven() {
		// Text is trimmed, so a field holding only spaces counts as empty.
		if (massField.getText().trim().isEmpty() || fastaField.getText().trim().isEmpty()
				|| settingsField.getText().trim().isEmpty()) {
			MessageWindow.showMessageDialog("Please choose the MS data, FASTA and settings files first.",
					"Missing file", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	private void startAnalysis() {
		if (!filesGiven())
			return;
		final String mass = massField.getText().trim();
		final JStavroX analysis = new JStavroX(JStavroX.MODE_STANDARD, mass, fastaField.getText().trim(),
				settingsField.getText().trim(), false);
		// The spectra are counted inside the job, on the worker thread, before the analysis
		// starts, so setSpectraCount can turn counts into a percentage.
		progressBar = new ProgressBar(this, "Analysis", analysis, task -> {
			task.setSpecNumber(MassDataHandler.countSpectra(mass));
			return analysis.initiateAnalysis(task);
		});
	}

	private void exportList(final int list, final int type) {
		if (!filesGiven())
			return;
		final JStavroX lists = new JStavroX(JStavroX.MODE_STANDARD, massField.getText().trim(),
				fastaField.getText().trim(), settingsField.getText().trim(), true);
		progressBar = new ProgressBar(this, "List export", lists, task -> {
			// The print methods return true on success, so the result is negated into the Job's
			// "not completed" flag; list 0 is all candidates, 1 identified candidates, any other
			// all peptides, and type passes through unchanged.
			if (list == 0)
				return !lists.printAllCandidates(task, type);
			if (list == 1)
				return !lists.printIdentifiedCandidates(task, type);
			return !lists.printAllPeptides(task, type);
		});
	}

	private void convertResult() {
		final String file = chooseFile(this, new FileNameExtensionFilter("old results (*.hrs)", "hrs"));
		if (file == null)
			return;
		// With no analysis, Cancel stays disabled until the job ends, and the job always reports
		// completion.
		progressBar = new ProgressBar(this, "Conversion", null, task -> {
			ResultHandler.convertHRS(file, task);
			return false;
		});
	}

	private void openWizard() {
		Wizard wizard = new Wizard(this, true);
		wizard.setVisible(true);
		// Only on SAVED does the settings field change, to properties.ssf in the working
		// directory.
		if (wizard.getResponse() == Wizard.SAVED)
			settingsField.setText(new File("properties.ssf").getAbsolutePath());
	}

	private void openSettings() {
		// The dialog loads and later saves this path, so it refuses to open without one.
		if (settingsField.getText().trim().isEmpty()) {
			MessageWindow.showMessageDialog("Please choose a settings file first.", "Missing file",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		new SettingsDialog(this, settingsField.getText().trim()).setVisible(true);
	}

	/**
	 * The progress window of one job: a bar, the job's text, the elapsed time, the counts of
	 * spectra and candidates, and Cancel.
	 */
	public static class ProgressBar extends JDialog {
		private static final long serialVersionUID = 1L;

		final JProgressBar bar = new JProgressBar(0, 100);
		final JTextArea text = new JTextArea(4, 40);
		final JLabel time = new JLabel("00:00:00");
		final JLabel spectra = new JLabel(" ");
		final JLabel candidates = new JLabel(" ");
		final JButton cancel = new JButton("Cancel");
		Task task;

		ProgressBar(Frame owner, String title, final JStavroX analysis, Job job) {
			super(owner, title, false);
			text.setEditable(false);
			JPanel labels = new JPanel(new GridLayout(0, 1));
			labels.add(time);
			labels.add(spectra);
			labels.add(candidates);
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.add(bar, BorderLayout.NORTH);
			panel.add(text, BorderLayout.CENTER);
			panel.add(labels, BorderLayout.EAST);
			panel.add(cancel, BorderLayout.SOUTH);
			add(panel);
			// Cancel works only when there is an analysis to stop; done enables it again as Close
			// for every job.
			cancel.setEnabled(analysis != null);
			cancel.addActionListener(e -> {
				// Once the task is done the button closes the window; before that it asks the
				// analysis to stop, and the window stays until the job returns.
				if (task.isDone())
					dispose();
				else {
					analysis.terminateAnalysis();
					text.setText("cancelling ...");
				}
			});
			pack();
			setLocationRelativeTo(owner);
			// The dialog is non-modal, so setVisible returns at once and the worker is started
			// right after.
			setVisible(true);
			task = new Task(job);
			task.execute();
		}

		/**
		 * Runs the job in the background and shows what it reports.
		 */
		public class Task extends SwingWorker<Void, Void> {
			private final Job job;
			private int specNumber;
			private int candidateCount;
			private int scored;
			private boolean aborted;

			Task(Job job) {
				this.job = job;
			}

			@Override
			protected Void doInBackground() {
				aborted = job.run(this);
				return null;
			}

			@Override
			protected void done() {
				// An aborted job keeps the bar where it stopped; a completed one fills it to 100.
				bar.setValue(aborted ? bar.getValue() : 100);
				text.append(aborted ? "\nnot completed" : "\ndone");
				cancel.setText("Close");
				cancel.setEnabled(true);
			}

			/**
			 * Shows the text, unless it is empty, and the elapsed time.
			 */
			public void setText(final String message, final long elapsed) {
				SwingUtilities.invokeLater(() -> {
					if (!message.isEmpty())
						text.setText(message);
					time.setText("elapsed " + JStavroX.longToTime(elapsed));
				});
			}

			public void setProgressOverride(final int percent) {
				SwingUtilities.invokeLater(() -> bar.setValue(percent));
			}

			// the number of spectra in the MS file
			public void setSpecNumber(int specNumber) {
				// Stored without posting to the event thread; setSpectraCount reads it inside its
				// invokeLater lambda.
				this.specNumber = specNumber;
			}

			public void setSpectraCount(final int count) {
				SwingUtilities.invokeLater(() -> {
					spectra.setText("spectra: " + count + " of " + specNumber);
					// The guard avoids dividing by zero when no spectra were counted; 50 of 200
					// gives 100 * 50 / 200 = 25.
					if (specNumber > 0)
						bar.setValue(100 * count / specNumber);
				});
			}

			public void setCandidateCount(int count) {
				candidateCount = count;
				showCandidates();
			}

			// one more link position scored
			public synchronized void setThreadProgress() {
				// synchronized so that calls from several threads at once do not lose increments.
				scored++;
				showCandidates();
			}

			private void showCandidates() {
				// The text is built on the calling thread and only the finished string is posted,
				// so the label shows the counts as they were at the call.
				final String counts = "candidates: " + candidateCount + ", link positions scored: " + scored;
				SwingUtilities.invokeLater(() -> candidates.setText(counts));
			}
		}
	}
}
