/*
 * Shows a modal two-tab dialog over one settings file. The constructor loads that file into
 * Settings before building the panels; OK copies each panel value into Settings through apply and
 * then writes the whole Settings back to the same file with SettingsHandler. Cancel only disposes
 * the dialog.
 */
package GUI;

import FileHandler.SettingsHandler;

import Main.Settings;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The settings dialog for one settings file: its mass comparison and display tabs. OK writes
 * the values into Settings and saves the file; Cancel changes nothing.
 */
public class SettingsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	final SettingsPanel5 massPanel;
	final SettingsPanel6 displayPanel;
	final JButton okButton = new JButton("OK");
	final JButton cancelButton = new JButton("Cancel");

	public SettingsDialog(Frame owner, final String file) {
		super(owner, "Settings", true);
		// Runs before the panels are built, so any value they take from Settings comes from this
		// file.
		Settings.load(file);
		massPanel = new SettingsPanel5();
		displayPanel = new SettingsPanel6();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(massPanel.getTitle(), massPanel);
		tabs.addTab(displayPanel.getTitle(), displayPanel);
		okButton.addActionListener(e -> {
			// apply has to come first: saveSettings writes what Settings holds at that moment, so
			// the other order would save the values as loaded.
			apply();
			SettingsHandler.saveSettings(file);
			dispose();
		});
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Only these values are copied from the panels; anything else in Settings keeps what load gave
	 * it and is saved unchanged.
	 */
	private void apply() {
		Settings.setPrecisionMS(massPanel.getPrecisionMS1());
		Settings.setPrecisionMS2(massPanel.getPrecisionMS2());
		Settings.setMS2Unit(massPanel.getMS2Unit());
		Settings.setMinMass(massPanel.getLow());
		Settings.setMaxMass(massPanel.getUpper());
		Settings.setSnRatio(massPanel.getSnRatio());
		Settings.setIonType(massPanel.getIonType());
		Settings.setPreScore(massPanel.getPreScore());
		Settings.setPreScoreLimit(massPanel.getPreScoreLimit());
		Settings.setScoreCutOff(massPanel.getScoreCutOff());
		Settings.setScoreDepth(massPanel.getScoreSetting());
		Settings.setDeisotope(massPanel.getDeisotope());
		Settings.setLossSetting(massPanel.getLossSetting());
		Settings.setMaxLoss(massPanel.getMaxLosses());
		Settings.setIncludeSpecific(massPanel.getIncludeSpecific());
		Settings.setSpecificLoss(massPanel.getSpecificLoss());
		Settings.setDigitsMS(displayPanel.getDigitsMS());
		Settings.setDigitsMSMS(displayPanel.getDigitsMSMS());
		Settings.setDigitsDeviation(displayPanel.getDigitsDeviation());
		Settings.setCheckForUpdateOnStartup(displayPanel.getCheckForUpdatesOnStartup());
		Settings.setSiteProtein(displayPanel.getSiteProtein());
	}
}
