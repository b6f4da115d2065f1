/*
 * Swing settings panel for comparing masses. The constructor fills each control from the static
 * Settings getters, wires listeners that link controls to each other, and lays everything out with
 * GridBagLayout. The public getters read the current control values back. Numeric getters parse
 * field text and fall back to fixed defaults when the text does not parse. The unit combo box
 * controls the deisotoping checkbox, the pre-score checkbox enables its limit field, the
 * specific-loss checkbox makes its field editable, and the slider keeps the description label
 * current.
 */
package GUI;

import Central.IonType;

import Main.Settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel5 extends JPanel {

	private static final long serialVersionUID = 8403558453151508222L;
	private JTextField fieldMs1 = new JTextField(10);
	private JTextField fieldMs2 = new JTextField(10);
	private JTextField fieldLow = new JTextField(10);
	private JTextField fieldUpper = new JTextField(10);
	private JTextField fieldSnRatio = new JTextField(10);
	private JCheckBox aBox = new JCheckBox(IonType.a.getIonString());
	private JCheckBox bBox = new JCheckBox(IonType.b.getIonString());
	private JCheckBox cBox = new JCheckBox(IonType.c.getIonString());
	private JCheckBox xBox = new JCheckBox(IonType.x.getIonString());
	private JCheckBox yBox = new JCheckBox(IonType.y.getIonString());
	private JCheckBox zBox = new JCheckBox(IonType.z.getIonString());
	private JCheckBox wBox = new JCheckBox(IonType.w.getIonString());
	private JCheckBox vBox = new JCheckBox(IonType.v.getIonString());
	private JTextField fieldScoreCutOff = new JTextField(10);
	private JTextField fieldPreScoreLimit = new JTextField(10);
	/**
	 * Index 0 is Da and index 1 is ppm; getMS2Unit and the constructor both depend on this order.
	 */
	private String[] entries = { "Da", "ppm" };
	private JComboBox<String> comboBox = new JComboBox<String>(entries);
	/**
	 * The checkbox is only enabled while ppm is selected, and getDeisotope counts it only then.
	 */
	private JCheckBox deisotopeBox = new JCheckBox();
	private JTextField fieldLoss = new JTextField(10);
	private JTextField fieldSpecific = new JTextField(10);
	/**
	 * specificLoss and preScore are created in the constructor, before the listeners that read
	 * them are added.
	 */
	private JCheckBox specificLoss;
	private JSlider scoreSlider = new JSlider();
	private JLabel scoreSettings = new JLabel();
	private JCheckBox preScore;
	/**
	 * Holds the three neutral-loss radio buttons, whose action commands "no", "identified" and
	 * "all" map to settings 1, 2 and 3.
	 */
	private ButtonGroup group = new ButtonGroup();

	/**
	 * Returns false for Da (index 0) and true for any other index, which here means ppm.
	 */
	public boolean getMS2Unit() {
		if (comboBox.getSelectedIndex() == 0)
			return false;
		return true;
	}

	/**
	 * Both checks are needed because the constructor can leave the box ticked but disabled, for
	 * example when the stored deisotope flag is true and the stored unit is Da.
	 */
	public boolean getDeisotope() {
		if (deisotopeBox.isSelected() && deisotopeBox.isEnabled())
			return true;
		return false;
	}

	/**
	 * Text that does not parse, including an empty field, gives 0.0.
	 */
	public double getScoreCutOff() {
		try {
			return Double.parseDouble(fieldScoreCutOff.getText());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * The field holds a percentage, so typing "10" returns 0.1. The fallback 0.1 is already a
	 * fraction and equals 10%.
	 */
	public double getPreScoreLimit() {
		try {
			return Double.parseDouble(fieldPreScoreLimit.getText()) / 100.0;
		} catch (NumberFormatException e) {
			return 0.1;
		}
	}

	/**
	 * Used in ppm according to its tooltip; falls back to 3.0 when the text does not parse.
	 */
	public double getPrecisionMS1() {
		try {
			return Double.parseDouble(fieldMs1.getText());
		} catch (NumberFormatException e) {
			return 3.0;
		}
	}

	/**
	 * The value's unit comes from getMS2Unit, not from this field; the fallback is 0.8.
	 */
	public double getPrecisionMS2() {
		try {
			return Double.parseDouble(fieldMs2.getText());
		} catch (NumberFormatException e) {
			return 0.8;
		}
	}

	/**
	 * Falls back to 200.0 when the text does not parse; the result is not checked against
	 * getUpper.
	 */
	public double getLow() {
		try {
			return Double.parseDouble(fieldLow.getText());
		} catch (NumberFormatException e) {
			return 200.0;
		}
	}

	/**
	 * Falls back to 5000.0 when the text does not parse.
	 */
	public double getUpper() {
		try {
			return Double.parseDouble(fieldUpper.getText());
		} catch (NumberFormatException e) {
			return 5000.0;
		}
	}

	/**
	 * Falls back to 2.0 when the text does not parse.
	 */
	public double getSnRatio() {
		try {
			return Double.parseDouble(fieldSnRatio.getText());
		} catch (NumberFormatException e) {
			return 2.0;
		}
	}

	/**
	 * Maps the selected button's action command to 1, 2 or 3, the same codes the constructor uses
	 * to preselect a button.
	 */
	public int getLossSetting() {
		switch (group.getSelection().getActionCommand()) {
		case "no":
			return 1;
		case "identified":
			return 2;
		case "all":
			return 3;
		}
		return 2;
	}

	/**
	 * Letters are appended in the fixed order a, b, c, x, y, z, w, v no matter the order of
	 * clicks, so selecting y then b gives "by". With no box ticked the result is "". The
	 * constructor reads this format back with contains().
	 */
	public String getIonType() {
		StringBuilder ionType = new StringBuilder();
		if (aBox.isSelected())
			ionType.append('a');
		if (bBox.isSelected())
			ionType.append('b');
		if (cBox.isSelected())
			ionType.append('c');
		if (xBox.isSelected())
			ionType.append('x');
		if (yBox.isSelected())
			ionType.append('y');
		if (zBox.isSelected())
			ionType.append('z');
		if (wBox.isSelected())
			ionType.append('w');
		if (vBox.isSelected())
			ionType.append('v');
		return ionType.toString();
	}

	/**
	 * On text that does not parse, this getter also rewrites the field to "0" so the panel shows
	 * the value that was used. Because it modifies a Swing component, it belongs on the event
	 * thread.
	 */
	public int getMaxLosses() {
		try {
			return Integer.parseInt(fieldLoss.getText());
		} catch (NumberFormatException e) {
			fieldLoss.setText("0");
			return 0;
		}
	}

	/**
	 * Returns the raw text even when specificLoss is unticked, since the checkbox only toggles
	 * editability; callers pair it with getIncludeSpecific.
	 */
	public String getSpecificLoss() {
		return fieldSpecific.getText();
	}

	public boolean getIncludeSpecific() {
		return specificLoss.isSelected();
	}

	public boolean getPreScore() {
		return preScore.isSelected();
	}

	/**
	 * The value is in 0–4, because the constructor sets the slider's range and snaps it to whole
	 * steps.
	 */
	public int getScoreSetting() {
		return scoreSlider.getValue();
	}

	/**
	 * Only values 0–3 have their own text; 4, the slider maximum, falls through to the final
	 * return.
	 */
	public String getScoreString() {
		switch (scoreSlider.getValue()) {
		case 0:
			return "no scoring";
		case 1:
			return "simple, very fast scoring";
		case 2:
			return "standard scoring";
		case 3:
			return "slow, more acurate scoring";
		}
		return "slow, precise scoring";
	}

	/**
	 * The stored unit is applied before the combo listener is added, so this initial selection
	 * does not reset deisotoping.
	 */
	public SettingsPanel5() {
		// Fill in default values:
		if (!Settings.getMS2Unit())
			comboBox.setSelectedIndex(0);
		else
			comboBox.setSelectedIndex(1);
		// Switching to Da unticks and disables deisotoping; switching back to ppm restores the
		// stored Settings flag, not the user's last tick. It is added after the initial selection,
		// so that selection does not trigger it; the deisotopeBox lines further down set the
		// initial state instead.
		comboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Ticked only when ppm is selected and the stored deisotope flag is true.
				deisotopeBox.setSelected(comboBox.getSelectedIndex()==1&&Settings.getDeisotope());
				deisotopeBox.setEnabled(comboBox.getSelectedIndex()==1);
			}

		});
		// The doubles are written with String.valueOf, so a stored 3 shows as "3.0" and parses
		// back to the same value.
		fieldMs1.setText(String.valueOf(Settings.getPrecisionMS()));
		fieldMs2.setText(String.valueOf(Settings.getPrecisionMS2()));
		fieldLow.setText(String.valueOf(Settings.getMinMass()));
		fieldUpper.setText(String.valueOf(Settings.getMaxMass()));
		fieldSnRatio.setText(String.valueOf(Settings.getSnRatio()));
		// Each ion letter is tested with contains, so the stored string's order and any repeats
		// make no difference.
		String ionType = Settings.getIonType();
		if (ionType.contains("a"))
			aBox.setSelected(true);
		else
			aBox.setSelected(false);
		if (ionType.contains("b"))
			bBox.setSelected(true);
		else
			bBox.setSelected(false);
		if (ionType.contains("c"))
			cBox.setSelected(true);
		else
			cBox.setSelected(false);
		if (ionType.contains("x"))
			xBox.setSelected(true);
		else
			xBox.setSelected(false);
		if (ionType.contains("y"))
			yBox.setSelected(true);
		else
			yBox.setSelected(false);
		if (ionType.contains("z"))
			zBox.setSelected(true);
		else
			zBox.setSelected(false);
		if (ionType.contains("w"))
			wBox.setSelected(true);
		else
			wBox.setSelected(false);
		if (ionType.contains("v"))
			vBox.setSelected(true);
		else
			vBox.setSelected(false);
		fieldLoss.setText(Settings.getMaxLosses() + "");
		fieldSpecific.setText(Settings.getSpecificLoss());
		// Enabled state follows the stored unit and selection follows the stored flag, each set on
		// its own; getDeisotope resolves the combination.
		deisotopeBox.setEnabled(Settings.getMS2Unit());
		deisotopeBox.setSelected(Settings.getDeisotope());
		// The range is set before the value. The slider's model clamps values into its range, so a
		// stored depth outside 0–4 ends at the nearest bound.
		scoreSlider.setMinimum(0);
		scoreSlider.setMaximum(4);
		scoreSlider.setValue(Settings.getScoreDepth());
		scoreSlider.setMinorTickSpacing(1);
		scoreSlider.setPaintTicks(true);
		scoreSlider.setSnapToTicks(true);
		scoreSlider.setPaintLabels(true);
		// The listener is added after setValue, so the label is filled once explicitly just below.
		scoreSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent arg0) {
				scoreSettings.setText(getScoreString());
			}

		});
		scoreSettings.setText(getScoreString());
		preScore = new JCheckBox("");
		preScore.setSelected(Settings.getPreScore());
		// Stored as a fraction and shown as a percentage, so 0.25 becomes "25.0"; getPreScoreLimit
		// divides by 100 again.
		fieldPreScoreLimit.setText(100 * Settings.getPreScoreLimit() + "");
		fieldScoreCutOff.setText(Settings.getScoreCutOff() + "");
		JRadioButton noLoss = new JRadioButton(
				"no neutral loss");
		JRadioButton identifiedLoss = new JRadioButton(
				"neutral loss of identified fragments");
		JRadioButton allLoss = new JRadioButton(
				"neutral loss of all fragments");
		noLoss.setToolTipText("No neutral losses of ions will be considered in MS2 spectra");
		identifiedLoss.setToolTipText("Only neutral losses of already identified ions will be considered in MS2 spectra");
		allLoss.setToolTipText("Neutral losses of all theoretical ions will be considered in MS2 spectra");
		specificLoss = new JCheckBox("specific Loss");
		specificLoss.setSelected(Settings.getIncludeSpecific());
		// Sets initial editability to match the checkbox; the listener below keeps the two in step
		// afterwards.
		fieldSpecific.setEditable(Settings.getIncludeSpecific());
		specificLoss.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fieldSpecific.setEditable(specificLoss.isSelected());
			}

		});

		noLoss.setActionCommand("no");
		identifiedLoss.setActionCommand("identified");
		allLoss.setActionCommand("all");

		group.add(noLoss);
		group.add(identifiedLoss);
		group.add(allLoss);
		// Starts from no selection and then selects the button for the stored code; a code outside
		// 1–3 leaves all three unselected.
		group.clearSelection();

		int lossSetting = Settings.getLossSetting();
		switch (lossSetting) {
		case 1:
			noLoss.setSelected(true);
			break;
		case 2:
			identifiedLoss.setSelected(true);
			break;
		case 3:
			allLoss.setSelected(true);
			break;

		default:
			break;
		}

		// Set tool tips:
		fieldMs1.setToolTipText("Mass accuracy of precursor identification in MS1 in ppm");
		fieldMs2.setToolTipText("Mass accuracy of fragment ion identification in MS2-spectra");
		comboBox.setToolTipText("Select Unit for MS2-precision");
		fieldLow.setToolTipText("Minimum cross-link mass");
		fieldUpper.setToolTipText("Maximum cross-link mass");
		fieldSnRatio.setToolTipText("Signal to noise ratio for MS2 identification");
		String tooltip = "select ion types that occur during fragmentation";
		aBox.setToolTipText(tooltip);
		bBox.setToolTipText(tooltip);
		cBox.setToolTipText(tooltip);
		xBox.setToolTipText(tooltip);
		yBox.setToolTipText(tooltip);
		zBox.setToolTipText(tooltip);
		wBox.setToolTipText(tooltip);
		vBox.setToolTipText(tooltip);
		fieldScoreCutOff.setToolTipText("Candidates have to have at least this score to be stored in the result file.");
		deisotopeBox.setToolTipText("Deisotope fragment ion spectra prior to analysis. Only available for high resolution MS2-data ");
		fieldLoss.setToolTipText("maximum number of neutral losses per cross link");
		fieldSpecific.setToolTipText("Composition of a specific neutral loss");
		specificLoss.setToolTipText("Include a specific neutral loss in fragment ion identification, apart from water and ammonia");
		scoreSlider.setToolTipText("define score settings");
		preScore.setToolTipText("Include a prescoring algorithm. Candidates not passing prescoring get a score of -1");
		fieldPreScoreLimit.setToolTipText("<html>specify minimum fraction of signal intensity identified,<br>compared to total ion current (standard 10% TIC)");
		// The listener below recolours the ">" and "%intensity" labels, but at construction only
		// the field's enabled state is set.
		fieldPreScoreLimit.setEnabled(preScore.isSelected());
		// Declared final so the anonymous preScore listener can capture them.
		final JLabel largerLabel = new JLabel(">");
		final JLabel ticLabel = new JLabel(
				"%intensity");
		preScore.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fieldPreScoreLimit.setEnabled(preScore.isSelected());
				largerLabel.setForeground(preScore.isSelected() ? Color.black
						: Color.LIGHT_GRAY);
				ticLabel.setForeground(preScore.isSelected() ? Color.black
						: Color.LIGHT_GRAY);
			}

		});

		// Construct GUI-sections:
		setLayout(new GridBagLayout());
		// A single constraints object is reused for every add. GridBagLayout stores a copy on each
		// add, so a later change affects only components added after it.
		GridBagConstraints gc = new GridBagConstraints();
		// The ion checkboxes form two rows of four: a, b, c, w above x, y, z, v.
		JPanel boxPanel = new JPanel();
		boxPanel.setLayout(new GridBagLayout());
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridx = 0;
		gc.gridy = 0;
		boxPanel.add(aBox, gc);
		gc.gridx = 1;
		boxPanel.add(bBox, gc);
		gc.gridx = 2;
		boxPanel.add(cBox, gc);
		gc.gridx = 3;
		boxPanel.add(wBox, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		boxPanel.add(xBox, gc);
		gc.gridx = 1;
		boxPanel.add(yBox, gc);
		gc.gridx = 2;
		boxPanel.add(zBox, gc);
		gc.gridx = 3;
		boxPanel.add(vBox, gc);
		// The pre-score row holds the checkbox, ">", the limit field with weight 5 so it takes
		// most of the width, and "%intensity".
		JPanel preScorePanel = new JPanel();
		preScorePanel.setLayout(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.CENTER;
		preScorePanel.add(preScore, gc);
		gc.gridx = 1;
		preScorePanel.add(largerLabel, gc);
		gc.gridx = 2;
		gc.weightx = 5.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		preScorePanel.add(fieldPreScoreLimit, gc);
		gc.gridx = 3;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.NONE;
		preScorePanel.add(ticLabel, gc);
		// Add first column components first:
		gc.anchor = GridBagConstraints.LINE_START;
		// The main grid has labels in column 0, inputs in columns 1–3, units in column 3, a
		// separator in column 4, and the loss controls in columns 5–7.
		gc.insets = new Insets(10, 10, 10, 10);
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		// An empty glue cell spanning three columns in row 0 acts as a top spacer.
		add(Box.createGlue(), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(10, 10, 10, 10);
		gc.weightx = 3.0;
		gc.weighty = 0.0;
		gc.gridx = 0;
		gc.gridy = 1;
		add(new JLabel(
				"Precursor precision:"), gc);
		gc.gridy = 2;
		add(new JLabel(
				"Fragment ion precision:"), gc);
		gc.gridy = 3;
		add(new JLabel("Lower mass limit:"), gc);
		gc.gridy = 4;
		add(new JLabel("Upper mass limit:"), gc);
		gc.gridy = 5;
		add(new JLabel("S/N ratio:"), gc);
		gc.gridy = 6;
		add(new JLabel("Ion types:"), gc);
		gc.gridy = 7;
		add(new JLabel("Apply pre-score:"), gc);
		gc.gridy = 8;
		add(new JLabel("Score Threshold:"), gc);
		gc.gridy = 9;
		add(new JLabel("Score settings:"), gc);
		// The score description sits below the slider in row 10, spanning columns 0–1 and aligned
		// to the end of the line.
		gc.gridwidth = 2;
		gc.gridy = 10;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.LINE_END;
		add(scoreSettings, gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.gridx = 1;
		gc.gridy = 1;
		add(fieldMs1, gc);
		gc.gridy = 2;
		add(fieldMs2, gc);
		gc.gridy = 3;
		add(fieldLow, gc);
		gc.gridy = 4;
		add(fieldUpper, gc);
		gc.gridy = 5;
		add(fieldSnRatio, gc);
		gc.gridy = 6;
		// The ion grid and the pre-score row span three columns; the width is reset so the cutoff
		// field and the slider take one column.
		gc.gridwidth = 3;
		add(boxPanel, gc);
		gc.gridy = 7;
		add(preScorePanel, gc);
		gc.gridwidth = 1;
		gc.gridy = 8;
		add(fieldScoreCutOff, gc);
		gc.gridy = 9;
		add(scoreSlider, gc);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.weightx = 0.5;
		gc.weighty = 0.0;
		gc.gridx = 3;
		gc.gridy = 1;
		// Column 3 shows units: ppm fixed for the precursor, the combo box for the fragment
		// precision, and Da for both mass limits.
		add(new JLabel("ppm"), gc);
		gc.gridy = 2;
		add(comboBox, gc);
		gc.gridy = 3;
		add(new JLabel("Da"), gc);
		gc.gridy = 4;
		add(new JLabel("Da"), gc);
		// The vertical separator spans rows 0–11 of column 4 and fills only vertically.
		gc.gridheight = 12;
		gc.gridx = 4;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.VERTICAL;
		add(new JSeparator(SwingConstants.VERTICAL), gc);
		gc.fill = GridBagConstraints.NONE;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.weightx = 1.0;
		gc.gridx = 5;
		gc.gridy = 1;
		add(new JLabel("Deisotoping:"), gc);
		gc.gridy = 2;
		add(new JLabel("Losses:"), gc);
		gc.gridwidth = 2;
		// Deisotoping and the loss radio buttons span columns 6–7, while "Max. Losses" and
		// "specific Loss" take column 6 alone so their fields fit in column 7.
		gc.gridx = 6;
		gc.gridy = 1;
		add(deisotopeBox, gc);
		gc.gridy = 2;
		add(noLoss, gc);
		gc.gridy = 3;
		add(identifiedLoss, gc);
		gc.gridy = 4;
		add(allLoss, gc);
		gc.gridwidth = 1;
		gc.gridy = 5;
		add(new JLabel("Max. Losses"), gc);
		gc.gridy = 6;
		add(specificLoss, gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 2.0;
		gc.gridx = 7;
		gc.gridy = 5;
		add(fieldLoss, gc);
		gc.gridy = 6;
		add(fieldSpecific, gc);
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 10.0;
		// The bottom glue in row 12 is the only component with weighty 1, so it takes the spare
		// height and keeps the rows above packed at the top.
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.gridx = 0;
		gc.gridy = 12;
		gc.gridwidth = 3;
		add(Box.createGlue(), gc);
		gc.insets = null;
		gc.fill = GridBagConstraints.NONE;
	}

	public String getTitle() {
		return "Mass Comparison";
	}

}
