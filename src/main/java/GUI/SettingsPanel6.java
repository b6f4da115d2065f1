/*
 * Builds a settings page with two halves: on the left, fields and toggles for display digits,
 * update checks and site numbering, all seeded from Settings; on the right, a coloring-mode choice
 * and clickable color swatches for spectrum signals. Each swatch is a bordered label whose
 * foreground text color shows the current color held in IonType's static state. Clicking a swatch
 * opens a JColorChooser and writes the pick back through IonType. The colorByType field mirrors
 * IonType's mode and decides which swatches are enabled; the constructor, the reset button and
 * RadioAction each reapply that same rule. The public getters read the current widget values, and
 * unparsable digit text falls back to fixed defaults.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class SettingsPanel6 extends JPanel {
	private static final long serialVersionUID = 8403558453151508222L;

	/**
	 * Text is filled from Settings.getDigitsMS() in the constructor and read back by
	 * getDigitsMS().
	 */
	private JTextField fieldDigitsMS = new JTextField(10);

	private JTextField fieldDigitsMSMS = new JTextField(10);

	private JTextField fieldDigitsDeviation = new JTextField(10);

	/**
	 * Empty text on purpose: the caption is a separate JLabel in column 0 of the grid, so the box
	 * sits alone in column 1.
	 */
	private JCheckBox checkForUpdatesOnStartupBox = new JCheckBox("");

	/**
	 * siteProtein and sitePeptide are joined in group, so the constructor can select only one of
	 * them from Settings.getSiteProtein().
	 */
	private JRadioButton siteProtein = new JRadioButton("");

	private JRadioButton sitePeptide = new JRadioButton("");

	private ButtonGroup group = new ButtonGroup();

	/**
	 * Holds the two mode radios; their action commands "Peptide" and "Type" let RadioAction tell
	 * which one is selected.
	 */
	private ButtonGroup colorGroup = new ButtonGroup();

	private JRadioButton colorByPeptideRadio = new JRadioButton(
			"Ions colored by different peptides");

	private JRadioButton colorByTypeRadio = new JRadioButton(
			"Ions colored by different ion types");

	/**
	 * The bar text is only a placeholder to paint; the chosen color is shown as the label's
	 * foreground, and the background marks enabled (white) versus inactive (light gray).
	 */
	private JLabel alphaLabel = new JLabel("  |  ");

	private JLabel betaLabel = new JLabel("  |  ");

	private JButton resetColors = new JButton("Reset Colors");

	/**
	 * Swatches for single ion types, active only when coloring by type.
	 */
	private JLabel aLabel = new JLabel("  |  ");

	private JLabel bLabel = new JLabel("  |  ");

	private JLabel cLabel = new JLabel("  |  ");

	private JLabel xLabel = new JLabel("  |  ");

	private JLabel yLabel = new JLabel("  |  ");

	private JLabel zLabel = new JLabel("  |  ");

	private JLabel wLabel = new JLabel("  |  ");

	private JLabel vLabel = new JLabel("  |  ");

	/**
	 * Precursor swatch: it is left out of the enable and gray-background toggling, so it stays
	 * white and clickable in both modes.
	 */
	private JLabel pLabel = new JLabel("  |  ");

	/**
	 * Local copy of IonType's coloring mode; true enables the ion-type swatches, false the alpha
	 * and beta peptide swatches.
	 */
	private boolean colorByType;

	public boolean getCheckForUpdatesOnStartup() {
		return checkForUpdatesOnStartupBox.isSelected();
	}

	public boolean getSiteProtein() {
		return siteProtein.isSelected();
	}

	/**
	 * Returns the parsed field text, or 3 when parsing fails: empty text, letters, spaces or a
	 * number beyond int range. For example "4" gives 4, "" gives 3, and "-2" gives -2 because
	 * parseInt accepts a sign.
	 */
	public int getDigitsMS() {
		try {
			return Integer.parseInt(fieldDigitsMS.getText());
		} catch (NumberFormatException e) {
		}
		return 3;
	}

	/**
	 * Same parsing as getDigitsMS, but the fallback for unparsable text is 1.
	 */
	public int getDigitsMSMS() {
		try {
			return Integer.parseInt(fieldDigitsMSMS.getText());
		} catch (NumberFormatException e) {
		}
		return 1;

	}

	/**
	 * Same parsing as getDigitsMS, but the fallback for unparsable text is 2.
	 */
	public int getDigitsDeviation() {
		try {
			return Integer.parseInt(fieldDigitsDeviation.getText());
		} catch (NumberFormatException e) {
		}
		return 2;
	}

	/**
	 * Sets up the color widgets from IonType's current state, then the general fields from
	 * Settings, then lays everything out with one reused GridBagConstraints.
	 */
	public SettingsPanel6() {

		colorGroup.add(colorByPeptideRadio);
		colorGroup.add(colorByTypeRadio);
		// The mode is read before any swatch is styled, because the enable and background calls
		// below depend on it.
		colorByType = IonType.getColorByType();
		colorByPeptideRadio.setSelected(!colorByType);
		colorByPeptideRadio.setActionCommand("Peptide");
		colorByTypeRadio.setSelected(colorByType);
		colorByTypeRadio.setActionCommand("Type");
		colorByTypeRadio.addActionListener(new RadioAction());
		colorByPeptideRadio.addActionListener(new RadioAction());

		// One border instance is shared by every swatch label.
		Border border = BorderFactory.createLineBorder(Color.black, 1);
		alphaLabel.setBorder(border);
		betaLabel.setBorder(border);
		aLabel.setBorder(border);
		bLabel.setBorder(border);
		cLabel.setBorder(border);
		xLabel.setBorder(border);
		yLabel.setBorder(border);
		zLabel.setBorder(border);
		wLabel.setBorder(border);
		vLabel.setBorder(border);
		pLabel.setBorder(border);

		// JLabel is not opaque by default, so without these calls the white and light-gray
		// backgrounds would not be painted.
		alphaLabel.setOpaque(true);
		betaLabel.setOpaque(true);
		aLabel.setOpaque(true);
		bLabel.setOpaque(true);
		cLabel.setOpaque(true);
		xLabel.setOpaque(true);
		yLabel.setOpaque(true);
		zLabel.setOpaque(true);
		wLabel.setOpaque(true);
		vLabel.setOpaque(true);
		pLabel.setOpaque(true);

		// Each swatch gets its own listener with a code char: '1' and '2' pick the alpha and beta
		// peptide colors, and any other char is passed to IonType.getIonType. Precursor uses
		// uppercase 'P', matching the IonType.P constant.
		alphaLabel.addMouseListener(new ColorChooserAction('1'));
		betaLabel.addMouseListener(new ColorChooserAction('2'));
		aLabel.addMouseListener(new ColorChooserAction('a'));
		bLabel.addMouseListener(new ColorChooserAction('b'));
		cLabel.addMouseListener(new ColorChooserAction('c'));
		xLabel.addMouseListener(new ColorChooserAction('x'));
		yLabel.addMouseListener(new ColorChooserAction('y'));
		zLabel.addMouseListener(new ColorChooserAction('z'));
		wLabel.addMouseListener(new ColorChooserAction('w'));
		vLabel.addMouseListener(new ColorChooserAction('v'));
		pLabel.addMouseListener(new ColorChooserAction('P'));

		alphaLabel
				.setToolTipText("Click here to change the color of Ions derived from ɑ-Peptide ");
		betaLabel
				.setToolTipText("Click here to change the color of Ions derived from β-Peptide");
		aLabel.setToolTipText("Click here to change the color of a-Ions");
		bLabel.setToolTipText("Click here to change the color of -Ions");
		cLabel.setToolTipText("Click here to change the color of -Ions");
		xLabel.setToolTipText("Click here to change the color of -Ions");
		yLabel.setToolTipText("Click here to change the color of -Ions");
		zLabel.setToolTipText("Click here to change the color of -Ions");
		wLabel.setToolTipText("Click here to change the color of "
				+ IonType.w.getIonString() + "-Ions");
		vLabel.setToolTipText("Click here to change the color of "
				+ IonType.v.getIonString() + "-Ions");
		pLabel.setToolTipText("Click here to change the color of Precursor-Ions");

		// Mode rule: by peptide enables only alpha and beta; by type enables only the ion-type
		// swatches. pLabel is not touched.
		alphaLabel.setEnabled(!colorByType);
		betaLabel.setEnabled(!colorByType);
		aLabel.setEnabled(colorByType);
		bLabel.setEnabled(colorByType);
		cLabel.setEnabled(colorByType);
		xLabel.setEnabled(colorByType);
		yLabel.setEnabled(colorByType);
		zLabel.setEnabled(colorByType);
		wLabel.setEnabled(colorByType);
		vLabel.setEnabled(colorByType);

		// Active swatches get a white background, inactive ones light gray; pLabel is set white
		// once and stays so.
		alphaLabel.setBackground(!colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		betaLabel.setBackground(!colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		aLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		bLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		cLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		xLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		yLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		zLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		wLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		vLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		pLabel.setBackground(Color.WHITE);

		// Foregrounds carry the current colors from IonType.
		alphaLabel.setForeground(IonType.getAlphaColor());
		betaLabel.setForeground(IonType.getBetaColor());
		aLabel.setForeground(IonType.a.getIonColor());
		bLabel.setForeground(IonType.b.getIonColor());
		cLabel.setForeground(IonType.c.getIonColor());
		xLabel.setForeground(IonType.x.getIonColor());
		yLabel.setForeground(IonType.y.getIonColor());
		zLabel.setForeground(IonType.z.getIonColor());
		wLabel.setForeground(IonType.w.getIonColor());
		vLabel.setForeground(IonType.v.getIonColor());
		pLabel.setForeground(IonType.P.getIonColor());

		// Reset writes IonType.DEFAULT_SCHEME into the ini under "COLORSCHEME", has IonType
		// reload, then re-reads the mode, because the default scheme may switch it. After that it
		// repeats the constructor's radio, enable, background and foreground steps so the panel
		// matches the reloaded state.
		resetColors.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Restore the default color scheme and reload it
				Settings.updateIni(
						"COLORSCHEME",
						IonType.DEFAULT_SCHEME);
				IonType.loadColorScheme();
				// colorByType must be refreshed before the label calls below, which all read it.
				colorByType = IonType.getColorByType();
				colorByPeptideRadio.setSelected(!colorByType);
				colorByTypeRadio.setSelected(colorByType);
				alphaLabel.setEnabled(!colorByType);
				betaLabel.setEnabled(!colorByType);
				aLabel.setEnabled(colorByType);
				bLabel.setEnabled(colorByType);
				cLabel.setEnabled(colorByType);
				xLabel.setEnabled(colorByType);
				yLabel.setEnabled(colorByType);
				zLabel.setEnabled(colorByType);
				wLabel.setEnabled(colorByType);
				vLabel.setEnabled(colorByType);
				alphaLabel.setBackground(!colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				betaLabel.setBackground(!colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				aLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				bLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				cLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				xLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				yLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				zLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				wLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				vLabel.setBackground(colorByType ? Color.WHITE
						: Color.LIGHT_GRAY);
				alphaLabel.setForeground(IonType.getAlphaColor());
				betaLabel.setForeground(IonType.getBetaColor());
				aLabel.setForeground(IonType.a.getIonColor());
				bLabel.setForeground(IonType.b.getIonColor());
				cLabel.setForeground(IonType.c.getIonColor());
				xLabel.setForeground(IonType.x.getIonColor());
				yLabel.setForeground(IonType.y.getIonColor());
				zLabel.setForeground(IonType.z.getIonColor());
				wLabel.setForeground(IonType.w.getIonColor());
				vLabel.setForeground(IonType.v.getIonColor());
				pLabel.setForeground(IonType.P.getIonColor());
			}
		});
		fieldDigitsMS
				.setToolTipText("Number of digits for MS1-data that wil be shown in the software");
		fieldDigitsMSMS
				.setToolTipText("Number of digits for MS2-data that wil be shown in the software");
		fieldDigitsDeviation
				.setToolTipText("Number of digits for deviation that wil be shown in the software");
		siteProtein
				.setToolTipText("Amino acids will be numbered by their position in the protein e.g. K167");
		sitePeptide
				.setToolTipText("Amino acids will be numbered by their position in the peptide e.g. K3");
		// The general fields are filled from Settings after the color section, and each value is
		// shown as plain decimal text.
		fieldDigitsMS.setText(String.valueOf(Settings.getDigitsMS()));
		fieldDigitsMSMS.setText(String.valueOf(Settings.getDigitsMSMS()));
		fieldDigitsDeviation.setText(String.valueOf(Settings
				.getDigitsDeviation()));
		checkForUpdatesOnStartupBox.setSelected(Settings
				.getCheckForUpdateOnStartup());
		setLayout(new GridBagLayout());
		group.add(sitePeptide);
		group.add(siteProtein);
		// setSelected(false) does not clear a button inside a ButtonGroup, so both radios are set
		// from the same setting with opposite values to get one selection.
		siteProtein.setSelected(Settings.getSiteProtein());
		sitePeptide.setSelected(!Settings.getSiteProtein());
		// GridBagLayout copies the constraints on each add, so changing gc afterwards does not
		// move components that were already added.
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(10, 10, 10, 10);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		// Glue with weight 1 spans columns 0 to 2 in row 0, sharing that row with the first
		// caption.
		add(Box.createGlue(), gc);
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(10, 10, 10, 10);
		gc.weightx = 0;
		gc.weighty = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		// Column 0 holds right-aligned captions for rows 0 to 5, with weightx 0 so it does not
		// widen.
		add(new JLabel("Digits of Deviations (ppm):"), gc);
		gc.gridy = 1;
		add(new JLabel("Digits of MS Data:"), gc);
		gc.gridy = 2;
		add(new JLabel("Digits of MSMS Data:"), gc);
		gc.gridy = 3;
		add(new JLabel("Automatically check for updates"), gc);
		gc.gridy = 4;
		add(new JLabel("Site numbering as in proteins"), gc);
		gc.gridy = 5;
		add(new JLabel("Site numbering as in peptides"), gc);
		// Column 1 holds the inputs stretched horizontally; weightx 5 gives it most of the spare
		// width among the weighted columns.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 5;
		gc.weighty = 1;
		gc.gridx = 1;
		gc.gridy = 0;
		add(fieldDigitsDeviation, gc);
		gc.gridy = 1;
		add(fieldDigitsMS, gc);
		gc.gridy = 2;
		add(fieldDigitsMSMS, gc);
		gc.gridy = 3;
		add(checkForUpdatesOnStartupBox, gc);
		gc.gridy = 4;
		add(siteProtein, gc);
		gc.gridy = 5;
		add(sitePeptide, gc);
		// The separator in column 2 spans rows 0 to 13 and splits the general settings from the
		// color section.
		gc.gridheight = 14;
		gc.gridx = 2;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.VERTICAL;
		add(new JSeparator(SwingConstants.VERTICAL), gc);
		// Fill and gridheight go back to single-cell, non-stretching values before the color
		// section.
		gc.fill = GridBagConstraints.NONE;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1;
		gc.weighty = 1;
		// The color section starts at column 3: the heading goes in row 0, the peptide radio in
		// row 2 and the type radio in row 4, each spanning four columns.
		gc.gridx = 3;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 4;
		gc.gridy = 2;
		add(colorByPeptideRadio, gc);
		gc.gridy = 4;
		add(colorByTypeRadio, gc);
		gc.gridy = 0;
		add(new JLabel(
				"Select coloring scheme for spectra. Customize colors for signals."),
				gc);
		// Captions sit in columns 3 and 5 and swatches in columns 4 and 6, so each row pairs a
		// caption with its swatch. Precursor is in row 1, peptides in row 3 and ion types in rows
		// 5 to 8.
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridy = 1;
		add(new JLabel("Precursor:"), gc);
		gc.gridy = 3;
		add(new JLabel("ɑ-Peptide:"), gc);
		gc.gridy = 5;
		add(new JLabel("a-Ions:"), gc);
		gc.gridy = 6;
		add(new JLabel("b-Ions:"), gc);
		gc.gridy = 7;
		add(new JLabel("c-Ions:"), gc);
		gc.gridy = 8;
		add(new JLabel(IonType.w.getIonString() + "-Ions:"), gc);
		gc.gridx = 5;
		gc.gridy = 3;
		add(new JLabel("β-Peptide:"), gc);
		gc.gridy = 5;
		add(new JLabel("x-Ions:"), gc);
		gc.gridy = 6;
		add(new JLabel("y-Ions:"), gc);
		gc.gridy = 7;
		add(new JLabel("z-Ions:"), gc);
		gc.gridy = 8;
		add(new JLabel(IonType.v.getIonString() + "-Ions:"), gc);
		// The reset button spans columns 5 and 6 in row 10, below the swatch rows.
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridy = 10;
		add(resetColors, gc);
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		// Swatches use weightx 0 and no fill, so they keep the bar text's natural size.
		gc.weightx = 0;
		gc.weighty = 1;
		gc.gridx = 4;
		gc.gridy = 1;
		add(pLabel, gc);
		gc.gridy = 3;
		add(alphaLabel, gc);
		gc.gridy = 5;
		add(aLabel, gc);
		gc.gridy = 6;
		add(bLabel, gc);
		gc.gridy = 7;
		add(cLabel, gc);
		gc.gridy = 8;
		add(wLabel, gc);
		gc.gridx = 6;
		gc.gridy = 3;
		add(betaLabel, gc);
		gc.gridy = 5;
		add(xLabel, gc);
		gc.gridy = 6;
		add(yLabel, gc);
		gc.gridy = 7;
		add(zLabel, gc);
		gc.gridy = 8;
		add(vLabel, gc);
		// Trailing glue at column 8, row 13, with weighty 3 and both-way fill, takes up the extra
		// space and keeps the controls gathered toward the top left.
		gc.weightx = 1;
		gc.weighty = 3;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridx = 8;
		gc.gridy = 13;
		gc.gridwidth = 3;
		add(Box.createGlue(), gc);

	}

	/**
	 * Fixed title string for this page.
	 */
	public String getTitle() {
		return "Graphical User Interface";
	}

	/**
	 * Opens a color chooser for one signal kind: '1' is the alpha peptide,
	 * '2' the beta peptide, any other char an ion type.
	 */
	class ColorChooserAction implements MouseListener {

		/**
		 * Code char chosen by the constructor: '1', '2', or a char handed to IonType.getIonType.
		 */
		private char ionType;

		public ColorChooserAction(char ionType) {
			this.ionType = ionType;
		}

		/**
		 * JColorChooser.showDialog returns null when the dialog is cancelled; the null checks keep
		 * the old color in that case. The swatch is repainted from IonType either way.
		 */
		@Override
		public void mouseClicked(MouseEvent arg0) {
			Color newColor;
			if (ionType == '1') {
				newColor = JColorChooser.showDialog(SettingsPanel6.this,
						"Choose Signal Color", IonType.getAlphaColor());
				if (newColor != null)
					IonType.setAlphaColor(newColor);
				alphaLabel.setForeground(IonType.getAlphaColor());
			} else if (ionType == '2') {
				newColor = JColorChooser.showDialog(SettingsPanel6.this,
						"Choose Signal Color", IonType.getBetaColor());
				if (newColor != null)
					IonType.setBetaColor(newColor);
				betaLabel.setForeground(IonType.getBetaColor());
			} else {
				// The dialog opens on the selected ion type's current color, and a non-null pick
				// is stored back on that same IonType.
				newColor = JColorChooser.showDialog(SettingsPanel6.this,
						"Choose Signal Color",
						IonType.getIonType(ionType).getIonColor());
				if (newColor != null)
					IonType.getIonType(ionType).setIonColor(newColor);
				// Every ion and precursor swatch is refreshed, not just the clicked one, so
				// whichever label the code char chose is covered without a per-char branch.
				aLabel.setForeground(IonType.a.getIonColor());
				bLabel.setForeground(IonType.b.getIonColor());
				cLabel.setForeground(IonType.c.getIonColor());
				xLabel.setForeground(IonType.x.getIonColor());
				yLabel.setForeground(IonType.y.getIonColor());
				zLabel.setForeground(IonType.z.getIonColor());
				wLabel.setForeground(IonType.w.getIonColor());
				vLabel.setForeground(IonType.v.getIonColor());
				pLabel.setForeground(IonType.P.getIonColor());
			}
		}

		/**
		 * Only clicks open the chooser; the other mouse events are left empty.
		 */
		@Override
		public void mouseEntered(MouseEvent arg0) {
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}

	}

	/**
	 * One instance is attached to each mode radio, and both share the same handling.
	 */
	class RadioAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Whichever radio fired, the group's selected model gives the mode: action command
			// "Type" means true, and "Peptide" means false.
			colorByType = colorGroup.getSelection().getActionCommand()
					.equals("Type");
			// The mode goes to IonType's shared state first, then the swatches are updated with
			// the same enable and background rule as the constructor; pLabel stays unchanged.
			IonType.setColorByType(colorByType);
			alphaLabel.setEnabled(!colorByType);
			betaLabel.setEnabled(!colorByType);
			aLabel.setEnabled(colorByType);
			bLabel.setEnabled(colorByType);
			cLabel.setEnabled(colorByType);
			xLabel.setEnabled(colorByType);
			yLabel.setEnabled(colorByType);
			zLabel.setEnabled(colorByType);
			wLabel.setEnabled(colorByType);
			vLabel.setEnabled(colorByType);
			alphaLabel.setBackground(!colorByType ? Color.WHITE
					: Color.LIGHT_GRAY);
			betaLabel.setBackground(!colorByType ? Color.WHITE
					: Color.LIGHT_GRAY);
			aLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			bLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			cLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			xLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			yLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			zLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			wLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
			vLabel.setBackground(colorByType ? Color.WHITE : Color.LIGHT_GRAY);
		}

	}
}
