/*
 * Builds a non-modal dialog whose table holds the queued jobs: three file paths and a state per
 * row. Jobs come from the owner's three text fields or from choosing three files in turn. Start
 * disables itself and runs a Task worker that walks the rows from the top, counts each MS file's
 * spectra to size the bar, runs a batch-mode JStavroX and writes "running", then "done" or "not
 * completed", into the row. The worker reaches Swing only through invokeLater, and done re-enables
 * Start.
 */
package GUI;

import FileHandler.MassDataHandler;

import Filter.SettingsFilter;

import Main.JStavroX;
import Main.Settings;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * The batch queue: analyses, each an MS file, a FASTA file and a settings file, run one after
 * another.
 */
public class JobQueue extends JDialog {
	private static final long serialVersionUID = 1L;

	final DefaultTableModel jobs = new DefaultTableModel(new String[] { "MS data", "FASTA", "Settings", "State" }, 0);
	final JTable table = new JTable(jobs);
	final JCheckBox overwriteBox = new JCheckBox("overwrite existing result files");
	final JButton addCurrentButton = new JButton("Add current files");
	final JButton addButton = new JButton("Add ...");
	final JButton removeButton = new JButton("Remove");
	final JButton startButton = new JButton("Start");
	final JProgressBar bar = new JProgressBar();
	final JTextArea text = new JTextArea(4, 40);
	// the run started last
	Task task;

	public JobQueue(final StartFrame owner) {
		super(owner, "Batch queue", false);
		text.setEditable(false);
		// The box starts from the stored setting and writes each toggle straight back to Settings,
		// so the choice outlives this dialog.
		overwriteBox.setSelected(Settings.getOverwrite());
		overwriteBox.addActionListener(e -> Settings.setOverwrite(overwriteBox.isSelected()));
		addCurrentButton.addActionListener(e -> addJob(owner.massField.getText().trim(),
				owner.fastaField.getText().trim(), owner.settingsField.getText().trim()));
		addButton.addActionListener(e -> chooseJob());
		removeButton.addActionListener(e -> {
			int row = table.getSelectedRow();
			// With no row selected getSelectedRow gives -1 and nothing is removed.
			if (row >= 0)
				jobs.removeRow(row);
		});
		startButton.addActionListener(e -> {
			// Disabled so a second Task cannot walk the same rows; Task.done enables it again.
			startButton.setEnabled(false);
			task = new Task();
			task.execute();
		});

		JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 5));
		buttons.add(addCurrentButton);
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.add(overwriteBox);
		buttons.add(startButton);
		JPanel progress = new JPanel(new BorderLayout(5, 5));
		progress.add(bar, BorderLayout.NORTH);
		progress.add(text, BorderLayout.CENTER);
		progress.add(buttons, BorderLayout.SOUTH);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(progress, BorderLayout.SOUTH);
		add(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	private void addJob(String mass, String fasta, String settings) {
		// Only emptiness is checked; whether the files exist is not.
		if (mass.isEmpty() || fasta.isEmpty() || settings.isEmpty())
			MessageWindow.showMessageDialog("A job needs an MS data, a FASTA and a settings file.", "Missing file",
					JOptionPane.WARNING_MESSAGE);
		else
			jobs.addRow(new String[] { mass, fasta, settings, "waiting" });
	}

	private void chooseJob() {
		String mass = StartFrame.chooseFile(this, new FileNameExtensionFilter("MGF files (*.mgf)", "mgf"));
		// Each file is asked for only when the one before was chosen; cancelling any of the three
		// dialogs adds no job.
		String fasta = (mass == null) ? null : StartFrame.chooseFile(this, null);
		String settings = (fasta == null) ? null : StartFrame.chooseFile(this, new SettingsFilter());
		if (settings != null)
			addJob(mass, fasta, settings);
	}

	/**
	 * Runs the queued jobs in order, each with JStavroX.MODE_BATCH.
	 */
	public class Task extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() {
			// The row count is read on every pass, so rows appended before the loop reaches the
			// end are run as well.
			for (int row = 0; row < jobs.getRowCount(); row++) {
				String mass = (String) jobs.getValueAt(row, 0);
				setState(row, "running");
				// Counted before the run so the bar's maximum is the spectrum count; Math.max
				// keeps it at least 1 when countSpectra gives 0 for an empty or unreadable file.
				final int spectra = MassDataHandler.countSpectra(mass);
				SwingUtilities.invokeLater(() -> {
					bar.setMaximum(Math.max(1, spectra));
					bar.setValue(0);
				});
				JStavroX analysis = new JStavroX(JStavroX.MODE_BATCH, mass, (String) jobs.getValueAt(row, 1),
						(String) jobs.getValueAt(row, 2), false);
				// The Task is passed in so the analysis can report through setText,
				// setSpectraCount and setThreadProgress; true means the run was cut short.
				boolean aborted = analysis.initiateAnalysis(this);
				setState(row, aborted ? "not completed" : "done");
			}
			return null;
		}

		@Override
		protected void done() {
			startButton.setEnabled(true);
		}

		private void setState(final int row, final String state) {
			SwingUtilities.invokeLater(() -> jobs.setValueAt(state, row, 3));
		}

		/**
		 * Shows the text, unless it is empty, and the elapsed time.
		 */
		public void setText(final String message, final long elapsed) {
			SwingUtilities.invokeLater(() -> {
				if (!message.isEmpty())
					text.setText(message);
				// The elapsed time goes into the dialog title, while an empty message leaves the
				// previous text in place.
				setTitle("Batch queue - elapsed " + JStavroX.longToTime(elapsed));
			});
		}

		/**
		 * Does nothing: the queue shows no link-position counts.
		 */
		public void setThreadProgress() {
		}

		public void setSpectraCount(final int count) {
			// The count is set directly because the bar's maximum is the number of spectra, not
			// 100.
			SwingUtilities.invokeLater(() -> bar.setValue(count));
		}
	}
}
