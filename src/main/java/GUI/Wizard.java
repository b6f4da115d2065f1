/*
 * Collects protease, cross-linker, modification and mass-spectrometry choices on four pages that
 * are shown one at a time, then writes them out as a settings file and loads it. The constructor
 * builds each page into the contents vector and shows the first page through panelSwitch. Next and
 * Back change activePanel and call panelSwitch again, which swaps the visible page and turns the
 * buttons off at either end. OK calls save, which can first store the current settings in a chosen
 * .ssf file. It then writes properties.ssf from the widget states, loads that file through
 * SettingsHandler and sets response to SAVED.
 */
package GUI;

import FileHandler.SettingsHandler;

import Filter.SettingsFilter;

import Main.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The setup wizard guides through the creation of a settings file for the current dataset. 
 */
public class Wizard extends JDialog{
	private static final long serialVersionUID = 7014561535430379054L;
	//Button for disabling and enabling
	private JButton btnOk, btnCancel, nextBtn, prevBtn;
	//the content panel are contents
	private JPanel contentPanel;
	/**
	 * Index into contents of the page being shown. It starts at the protease page, and panelSwitch
	 * pulls it back into range.
	 */
	private int activePanel=0;
	//result configurations
	public static final int CANCEL=0, SAVED=1;
	/**
	 * Stays CANCEL unless save finishes writing properties.ssf without an IOException. Callers
	 * read it through getResponse once the dialog is closed.
	 */
	private int response = CANCEL;
	
	//container for menu items
    private Vector<JPanel> contents = new Vector<JPanel>();

    /**
     * The order in which the constructor adds these four pages to contents is the page order, not
     * the order declared here.
     */
    private JPanel proteasePanel = new JPanel(), xlPanel = new JPanel(), modPanel = new JPanel(), msPanel = new JPanel();
	/**
	 * save reads these boxes when it builds the PROTEASE, VARMODIFICATION and STATMODIFICATION
	 * sections and the UNSPECIFICDIGEST key.
	 */
	private JCheckBox  trypsinBox, chymoTrypsinBox, proteinaseKBox, lysCBox, gluCBox, aspNBox, argCBox, modCBBox, modMmBox, deamidationBox;
	private JTextField precMS1Field, precMS2Field;
	private JComboBox<String> unitMS2Box;
	private JCheckBox deisotopeBox;
	private JComboBox<String> fragmentationModeBox, xlBox;
	private JCheckBox deuterated;
	/**
	 * Number of hydrogens swapped for deuterium in the heavy linker. The field can only be edited
	 * while deuterated is ticked, and save reads it.
	 */
	private JTextField deuteriumCount;
	
	/**
	 * Returns whether the new configuration should be used or not.
	 * @return the resulting response.
	 */
	public int getResponse(){
		return response;
	}
	
	/**
	 * Standard constructor. 
	 * @param owner the owning frame
	 * @param modal whether the dialog is modal
	 */
	public Wizard(Frame owner, boolean modal){
		super(owner, modal);
		setTitle("Set up wizard");
		//set buttons
		btnOk = new JButton("OK");
		btnCancel = new JButton("Cancel");
		nextBtn = new JButton("Next");
		prevBtn = new JButton("Back");
		//add action listeners
		btnOk.addActionListener(new ActionListener() {
			
			// save runs before dispose, so its confirm and file dialogs appear while the wizard is
			// still open.
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save();
				dispose();
				
			}
		});
		// Cancel writes nothing and leaves response at its CANCEL value.
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				dispose();
				response = CANCEL;
			}
		});
		
		nextBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
 			   next();
				
			}
		});
		
		prevBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				back();
				
			}
		});
		
		contentPanel = new JPanel();
		//make menu
		setSize(new Dimension(550,400));

		
		// Insertion order fixes the page order as proteases, modifications, cross linker, MS
		// settings, and Back and Next step through these indices.
		contents.add(proteasePanel);
		contents.add(modPanel);
		contents.add(xlPanel);
		contents.add(msPanel);

		
		// A single GridBagConstraints is reused for every page. Each section resets only the grid
		// fields it needs, so anchor, insets and fill carry over from the sections before it. For
		// example, the 5-pixel insets set on the protease page still apply on the MS page.
		GridBagConstraints gc = new GridBagConstraints();
		Font headerFont = new Font("SansSerif",Font.BOLD,32);
		//////////////////////
		//Proteases
		//////////////////
		JLabel header0 = new JLabel("Proteases");
		header0.setFont(headerFont);
		header0.setForeground(Color.BLUE);
		
		trypsinBox = new JCheckBox("Trypsin");
		// Trypsin is preselected, so accepting the defaults writes the trypsin-only cleavage
		// rules.
		trypsinBox.setSelected(true);
		chymoTrypsinBox = new JCheckBox("Chymotrypsin");
		proteinaseKBox = new JCheckBox("unspecific digest (e.g. Proteinase K)");
		lysCBox = new JCheckBox("LysC");
		gluCBox = new JCheckBox("GluC");
		aspNBox = new JCheckBox("AspN");
		argCBox = new JCheckBox("ArgC");
		
		proteasePanel.setLayout(new GridBagLayout());

		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth =3;
		gc.gridx=1;
		gc.gridy=0;
		proteasePanel.add(header0,gc);
		gc.insets = new Insets(0,0,0,0);
		gc.gridy=1;
		proteasePanel.add(new JLabel("<html><b>Select the proteases used in the analysis.</b><br><br>" +
				"You can select multiple proteases from the list below. <br>" +
				"The selection will translate to the used protease sites.<br>" +
				"For Trypsin this would be K? and R? as cleavage occurs<br>" +
				"C-terminal of lysine and arginine residues.<br><br>"),gc);
		gc.gridwidth =1;
		gc.weightx=1;
		gc.gridy=2;
		gc.insets = new Insets(5,5,5,5);
		proteasePanel.add(trypsinBox,gc);
		gc.gridy=3;
		proteasePanel.add(chymoTrypsinBox,gc);
		gc.gridy=4;
		proteasePanel.add(aspNBox,gc);
		gc.gridx=2;
		gc.gridy=2;
		proteasePanel.add(lysCBox,gc);
		gc.gridy=3;
		proteasePanel.add(gluCBox,gc);
		gc.gridy=4;
		proteasePanel.add(argCBox,gc);
		gc.gridx=1;
		gc.gridy=6;
		proteasePanel.add(proteinaseKBox,gc);
		
		
		
		// gridy is still 6 here, so glue in columns 0 and 6 of that row pads both sides of the
		// page.
		gc.gridx=0;
		proteasePanel.add(Box.createGlue(),gc);
		gc.gridx=6;
		proteasePanel.add(Box.createGlue(),gc);
		
		
		////////////////
		//Cross Linker
		////////////////////////
		JLabel header1 = new JLabel("Cross Linker");
		header1.setFont(headerFont);
		header1.setForeground(Color.BLUE);
		xlBox = new JComboBox<String>();
			xlBox.addItem("DSS/BS3");
			xlBox.addItem("BS2G");
			xlBox.addItem("DST");
			xlBox.addItem("DSP/DTSSP");
			xlBox.addItem("Formaldehyde");
			xlBox.addItem("EDC");
			xlBox.addItem("Disulfide");
		xlBox.setSelectedItem(0);
		deuterated = new JCheckBox("<html>The cross linker was in a mixture<br>with a deuterated variant.");

		JLabel dLabel = new JLabel("<html>How many Hydrogen were exchanged<br>by Deuterium in the heavy cross linker?");	
		deuteriumCount = new JTextField(10);
			deuteriumCount.setText("4");
			// The field starts in step with the checkbox, and the listener below keeps it that way
			// on every toggle.
			deuteriumCount.setEnabled(deuterated.isSelected());
		deuterated.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deuteriumCount.setEnabled(deuterated.isSelected());
			}
		});
		xlPanel.setLayout(new GridBagLayout());
		gc.gridx=1;
		gc.gridy=0;
		gc.weightx=1;
		gc.gridwidth =2;
		xlPanel.add(header1,gc);
		gc.gridy=1;
		xlPanel.add(new JLabel("<html><b>Select the cross linker used in the analysis.</b>" +
				"<br><br>The elemental composition as well as the amino acids it<br>" +
				"reacts with will be considered automatically.<br><br>"),gc);
		gc.gridwidth =1;
		gc.gridy=2;
		xlPanel.add(xlBox,gc);
		gc.gridx=2;
		xlPanel.add(deuterated,gc);
		
		// The label and count field sit side by side in their own grid, so the gc positions used
		// for them are relative to subPanel, not xlPanel.
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new GridBagLayout());
		gc.gridx=0;
		gc.gridy=0;
		subPanel.add(dLabel,gc);
		gc.gridx=1;
		subPanel.add(deuteriumCount,gc);
		
		gc.gridy=3;
		gc.gridwidth=2;
		gc.gridx=1;
		// HORIZONTAL fill stays set for the modification and MS pages until the content area
		// switches it to BOTH.
		gc.fill=GridBagConstraints.HORIZONTAL;
		xlPanel.add(subPanel,gc);
		gc.gridwidth=1;
		
		gc.gridx=0;
		xlPanel.add(Box.createGlue(),gc);
		gc.gridx=6;
		xlPanel.add(Box.createGlue(),gc);
		/////////////////////
		//Protein Modifications
		/////////////////////
		
		JLabel header2 = new JLabel("Protein Modifications");
		header2.setFont(headerFont);
		header2.setForeground(Color.BLUE);
		
		// In save these map to the C;B static modification, the M;m variable modification and the
		// N;D plus Q;E variable modifications.
		modCBBox = new JCheckBox("The sample was treated with Iodacetamide to acetylate cysteines");
		modMmBox = new JCheckBox("Consider common oxidation of methionine");
		deamidationBox = new JCheckBox("Consider deamidation of asparagine and glutamine");
		modCBBox.setSelected(true);
		modMmBox.setSelected(true);
		deamidationBox.setSelected(false);
		
		modPanel.setLayout(new GridBagLayout());
		gc.gridx=1;
		gc.gridy=0;
		gc.weightx=1;
		gc.gridwidth =2;
		modPanel.add(header2,gc);
		gc.gridy=1;
		modPanel.add(new JLabel("<html>Select possible modifications that can be identified in your sample:<br><br>"),gc);
		gc.gridwidth =1;
		gc.gridy=2;
		modPanel.add(modCBBox,gc);
		gc.gridy=3;
		modPanel.add(modMmBox,gc);
		gc.gridy=4;
		modPanel.add(deamidationBox,gc);
		
		gc.gridwidth =1;
		gc.gridx=0;
		modPanel.add(Box.createGlue(),gc);
		gc.gridx=6;
		modPanel.add(Box.createGlue(),gc);
		///////////////////////
		//Mass Spec
		///////////////////
				
		precMS1Field = new JTextField();
			precMS1Field.setText("5");
		precMS2Field = new JTextField();
			precMS2Field.setText("10");
		unitMS2Box = new JComboBox<String>();
			unitMS2Box.addItem("ppm");
			unitMS2Box.addItem("Da");
		// The box has no text of its own; the label in column 1 of the same row explains it.
		deisotopeBox = new JCheckBox();
		fragmentationModeBox = new JComboBox<String>();
			fragmentationModeBox.addItem("CID");
			fragmentationModeBox.addItem("HCD");
			fragmentationModeBox.addItem("ETD");
			fragmentationModeBox.addItem("ECD");
			fragmentationModeBox.addItem("ETCid");
			fragmentationModeBox.addItem("ETHcd");
			fragmentationModeBox.addItem("UVPD");
		msPanel.setLayout(new GridBagLayout());    
		JLabel header3 = new JLabel("MS-Settings");
		header3.setFont(headerFont);
		header3.setForeground(Color.BLUE);
		gc.gridx=1;
		gc.gridy=0;
		gc.weightx=1;
		gc.gridwidth =2;
		msPanel.add(header3,gc);
		gc.gridy=1;
		msPanel.add(new JLabel("<html>Define Mass Spectrometry paramters<br><br>"),gc);

		gc.gridwidth =1;
		gc.gridy=2;
		msPanel.add(new JLabel("What is the maximum deviation in:"),gc);
		gc.gridy=3;
		msPanel.add(new JLabel("MS1 (precursor) identification?"),gc);
		gc.gridy=4;
		msPanel.add(new JLabel("MS2 (fragment ion) identification?"),gc);
		gc.gridy=5;
		msPanel.add(new JLabel("Which mode of fragmentation was used?"),gc);
		gc.gridy=6;
		msPanel.add(new JLabel("<html>Should the data be deisotoped before analysis?<br>" +
				"This is highly recommended when high resolution MS2 data was acquired!"),gc);
		// Zero weight keeps the input columns from taking spare width, which goes to the label
		// column.
		gc.weightx=0;
		gc.gridx=2;
		gc.gridy=3;
		msPanel.add(precMS1Field,gc);
		gc.gridy=4;
		msPanel.add(precMS2Field,gc);
		gc.gridy=5;
		msPanel.add(fragmentationModeBox,gc);
		gc.gridy=6;
		msPanel.add(deisotopeBox,gc);

		gc.gridx=3;
		gc.gridy=3;
		// MS1 precision is always in ppm, while MS2 has a unit selector next to its field.
		msPanel.add(new JLabel("ppm"),gc);
		gc.gridy=4;
		msPanel.add(unitMS2Box,gc);
		gc.gridwidth =1;
		gc.weightx=1;
		gc.gridx=0;
		msPanel.add(Box.createGlue(),gc);
		gc.gridx=6;
		msPanel.add(Box.createGlue(),gc);
		// Shows page 0 and disables Back before the dialog's own layout is built; contentPanel
		// already exists at this point.
		panelSwitch();
		//add everything
		
		setLayout(new GridBagLayout());
		gc.gridx=0;
		gc.gridy=0;
		gc.gridwidth = 5;

		// The page area spans all five button columns and takes all extra height, because the
		// button row below resets weighty to 0.
		gc.fill=GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 1;
		add(contentPanel,gc);
		gc.gridwidth=1;
		
		
		
		
		//add the buttons
	    gc.anchor=GridBagConstraints.CENTER;
	    gc.insets = new Insets(10,10,10,10);
	    gc.weighty = 0;
	    gc.gridy = 1;
	    gc.gridx = 1;
	    add(prevBtn,gc);
	    gc.gridx = 2;
	    add(nextBtn,gc);
	    gc.gridx = 0;
	    gc.gridx = 3;
	    add(btnOk,gc);
	    gc.gridx = 4;
	    add(btnCancel,gc);
	    gc.gridx=0;
	    // This glue in column 0 has weight 10 against weight 1 for each button column, so it takes
	    // most of the spare width and pushes the buttons to the right.
	    gc.weightx = 10;
	    add(Box.createGlue(),gc);

		
	}
	
	/**
	 * Empties contentPanel, adds only contents[activePanel], and disables Back on the first page
	 * and Next on the last. For an index outside 0..size-1, Vector.get throws
	 * ArrayIndexOutOfBoundsException. The handler clamps to the nearest end and calls itself
	 * again, which also recomputes the button states. For example, index 4 with four pages becomes
	 * 3.
	 */
	private void panelSwitch(){
		//switch panels
		contentPanel.removeAll();
    	contentPanel.setLayout(new BorderLayout());
    	if (activePanel==0) prevBtn.setEnabled(false);
    	else prevBtn.setEnabled(true);
    	if (activePanel==contents.size()-1) nextBtn.setEnabled(false);
    	else nextBtn.setEnabled(true);
		try{
			contentPanel.add(contents.get(activePanel),BorderLayout.CENTER);
		}
		catch (ArrayIndexOutOfBoundsException e){
			if (activePanel < 0) activePanel=0;
			else activePanel = contents.size()-1;
			panelSwitch();
		}
		// Swing needs validate and repaint after removeAll and add on a visible container, or the
		// old page can stay on screen.
		contentPanel.validate();
		contentPanel.repaint();
	}

	/**
	 * No bound check here: Next is disabled on the last page, and panelSwitch clamps any
	 * overshoot.
	 */
	private void next(){
		//move to next panel
		activePanel++;
		panelSwitch();
	}
	
	/**
	 * Back is disabled on page 0, and panelSwitch clamps a negative index to 0.
	 */
	private void back(){
		//move to previous panel
		activePanel--;
		panelSwitch();
	}

	/**
	 * Saves the current state of the configuration.
	 */
	private void save(){
		// There are three outcomes. YES backs up the current settings to a chosen file and then
		// writes the new ones. NO writes the new ones directly. CANCEL or closing the prompt
		// writes nothing and leaves response unchanged.
		int choice = JOptionPane.showConfirmDialog(null, "The current settings will be overwritten. Do you want to save the current Settings to a file?",
				"Save original settings?", JOptionPane.YES_NO_CANCEL_OPTION);
		//Save current settings to a file
		if (choice == JOptionPane.YES_OPTION){
			//Create a file chooser
			SettingsFilter settingsFilter = new SettingsFilter();
			// The chooser opens in the directory held by the DIR setting.
			JFileChooser fc1 = new JFileChooser(Settings.getProperty("DIR"));
			fc1.setFileFilter(settingsFilter);
			int returnVal = fc1.showSaveDialog(this);
			//check if the user approved
			if (returnVal == JFileChooser.APPROVE_OPTION){
				String settingsFile = fc1.getSelectedFile().getAbsolutePath();
				// Adds .ssf unless the last four characters already match it, ignoring case. So
				// results.SSF is kept as it is, while results becomes results.ssf.
				if (!settingsFile.substring(settingsFile.length()-4,settingsFile.length()).toLowerCase().equals(".ssf"))
					settingsFile+=".ssf";
				SettingsHandler.saveSettings(settingsFile);
			} else {
				// Declining the save dialog turns YES into CANCEL, so the new settings are not
				// written either.
				choice = JOptionPane.CANCEL_OPTION;
			}
		}
		// Reached for NO, and for YES once a file was approved; closing the dialog cancels.
		if (choice != JOptionPane.CANCEL_OPTION && choice != JOptionPane.CLOSED_OPTION){
			// A relative name, so the file lands in the process's working directory and is
			// overwritten each time.
			String file = "properties.ssf";
			File f = new File(file);
			try{
				if (!f.exists()){
					f.createNewFile();
				}
				PrintWriter pw = null;
				Writer fw = new FileWriter(file);
				Writer bw = new BufferedWriter(fw);
				pw = new PrintWriter(bw);
				// Most keys are fixed KEY=value lines; only the precision, unit, ion type,
				// unspecific-digest and deisotope values come from widgets.
				pw.println("MINMASS=200.0");
				pw.println("MAXMASS=6000.0");

				try{
					// The text is parsed and printed as a double, so "5" writes PRECISIONMS=5.0.
					// Text that does not parse writes PRECISIONMS=3 and tells the user.
					double precision = Double.parseDouble(precMS1Field.getText());
					pw.println("PRECISIONMS="+precision);
				}
				catch (NumberFormatException e){
					pw.println("PRECISIONMS=3");
					MessageWindow.showMessageDialog("MS-precision value: "+precMS1Field.getText()+" cannot be converted to number! Using 3 ppm.", "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
				}
				try{
					double precision = Double.parseDouble(precMS2Field.getText());
					pw.println("PRECISIONMS2="+precision);
					// 0 means ppm and any other index means Da. If parsing fails, the fallback
					// writes 10 ppm whatever unit was selected.
					pw.println("MS2UNIT="+((unitMS2Box.getSelectedIndex() == 0)?"ppm":"Da"));
				}
				catch (NumberFormatException e){
					pw.println("PRECISIONMS2=10");
					pw.println("MS2UNIT=ppm");
					MessageWindow.showMessageDialog("MS2-precision value: "+precMS2Field.getText()+" cannot be converted to number! Using 10 ppm.", "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
					
				}				

				pw.println("SNRATIO=2.0");
				pw.println("MAXRANGE=0.1");
				pw.println("PROTONMASS=1.00727638");
				// Turns the selected mode into IONTYPE letters. For example, HCD writes
				// IONTYPE=aby, and ETD and ECD both write czwv. The default branch only runs for
				// an item outside the seven added to the combo box.
				String fragmentationMode = fragmentationModeBox.getSelectedItem().toString();
				String ionType;
				switch(fragmentationMode){
					case "CID":
						ionType="by";
						break;
					case "HCD":
						ionType="aby";
						break;
					case "ETD":
					case "ECD":
						ionType="czwv";
						break;
					case "ETCid":
						ionType = "byczwv";
						break;
					case "ETHcd":
						ionType = "abyczwv";
						break;
					case "UVPD":
						ionType = "abcxyz";
						break;
					default:
						ionType = "by";
						break;
				}
				pw.println("IONTYPE="+ionType);
				pw.println("DIGITSMSMS=3");
				pw.println("DIGITSMS=3");
				pw.println("DIGITSDEVIATION=2");
				pw.println("MINPEPLENGTH=3");
				pw.println("MAXPEPLENGTH=15");
				// The unspecific-digest box also stops every PROTEASE rule from being written
				// further down.
				pw.println("UNSPECIFICDIGEST="+((proteinaseKBox.isSelected())?"1":"0"));
				pw.println("LOSSSETTING=2");
				pw.println("MAXLOSSES=3");
				pw.println("INCLUDESPECIFIC=0");
				pw.println("SPECIFICLOSS=CO2");
				pw.println("SCOREDEPTH=2");
				pw.println("PRESCRLIMIT=0.1");
				pw.println("SCORECUTOFF=0.0");
				pw.println("PRESCORE=1");
				pw.println("DEISOTOPE="+((deisotopeBox.isSelected())?"1":"0"));
				pw.println("INTRAPEPTIDAL=1");
				pw.println("DEADEND=1");
				pw.println("DEADENDMOLECULE=H2O");
				pw.println("N_VALUE=0");
				pw.println("D_VALUE=1.0034");
				// Each block is a header line, then semicolon-separated entries, then END.
				pw.println("ELEMENTS");
					pw.println("H;1.00782503");
					pw.println("D;2.01410178");
					pw.println("T;3.01604927");
					pw.println("O;15.9949146");
					pw.println("C;12.0");
					pw.println("N;14.003074");
					pw.println("S;31.9720707");
					pw.println("P;30.9737615");
					pw.println("Li;6.0151223");
					pw.println("F;18.9984032");
					pw.println("Na;22.9897697");
					pw.println("Si;27.9769265");
					pw.println("Cl;34.9688527");
					pw.println("K;38.9637069");
					pw.println("Br;78.9183376");
					pw.println("I;126.904468");
					pw.println("Fe;55.9349393");
				pw.println("END");

				pw.println("IONTYPES");
					pw.println("z';-NH;C");
					pw.println("z'';-N;C");
				pw.println("END");
				
				// Entries are name;symbol;formula. The symbols m and B defined here are the ones
				// used later by VARMODIFICATION and STATMODIFICATION.
				pw.println("AMINOACIDS");
					pw.println("HydrogenN-Terminal;[;H");
					pw.println("HydroxyC-Temrinal;];OH");
					pw.println("HydrogenN-Terminus;{;H");
					pw.println("HydroxyC-Temrinus;};OH");					
					pw.println("Alanine;A;C3H5NO");
					pw.println("Arginine;R;C6H12N4O");
					pw.println("Asparagine;N;C4H6N2O2");					
					pw.println("Asparaginic acid;D;C4H5NO3");
					pw.println("Cysteine;C;C3H5NOS");
					pw.println("Glutamic acid;E;C5H7NO3");
					pw.println("Glutamine;Q;C5H8N2O2");
					pw.println("Glycine;G;C2H3NO");
					pw.println("Histidine;H;C6H7N3O");
					pw.println("Isoleucine;I;C6H11NO");
					pw.println("Leucine;L;C6H11NO");
					pw.println("Lysine;K;C6H12N2O");
					pw.println("Methionine;M;C5H9NOS");
					pw.println("Methionine oxidized;m;C5H9NO2S");
					pw.println("Cystein acetamide;B;C5H8N2O2S");
					
					pw.println("Phenylalanine;F;C9H9NO");
					pw.println("Proline;P;C5H7NO");
					pw.println("Serine;S;C3H5NO2");
					pw.println("Threonine;T;C4H7NO2");
					pw.println("Tryptophane;W;C11H10N2O");
					pw.println("Tyrosine;Y;C9H9NO2");
					pw.println("Valine;V;C5H9NO");
					pw.println("Acetylation N-Term;X;C2OH2");
					pw.println("Trimethyl-K;k;C9H18N2O");
					pw.println("Pyroglutamic acid (N-Term);(;C5H5N1O2");
					pw.println("N-formylation (N-Term);/;C1O1");
					pw.println("N-myristylation;#;C14H26O1");
					pw.println("BPA;x;C16H13NO2");
				pw.println("END");
				
				pw.println("CROSSLINKER=0");
				String xl = xlBox.getSelectedItem().toString();
				boolean deuterium = deuterated.isSelected();
				// countD stays 0 when parsing fails. A heavy variant is only written when countD
				// is not 0, so the failure drops it.
				int countD = 0;
				try{
					countD = Integer.parseInt(deuteriumCount.getText());
				}
				catch (NumberFormatException e){
					MessageWindow.showMessageDialog("Number of Deuterium: "+deuteriumCount.getText()+" cannot be converted to number! Using none!", "Number conversion Exception", JOptionPane.INFORMATION_MESSAGE);
				}
				// The four ester linkers print a base entry and end the line. When deuterated is
				// ticked and the count is nonzero, they first append a formula with countD
				// deuteriums and minus countD hydrogens. For example, DSS/BS3 with 4 writes
				// DSS/BS3;C8H10O2;K{;KSTY{;C8H10O2D4-H4;20. Formaldehyde, EDC and Disulfide ignore
				// the deuterium settings.
				switch(xl){
					case "DSS/BS3":
						pw.print("DSS/BS3;C8H10O2;K{;KSTY{");
						if (deuterium && countD!=0)
							pw.println(";C8H10O2D"+countD+"-H"+countD+";20");
						else pw.println();
						break;
					case "DST":
						pw.print("DST;C4O4H2;K{;KSTY{");
						if (deuterium && countD!=0)
							pw.println(";C4O4H2D"+countD+"-H"+countD+";20");
						else pw.println();
						break;
					case "DSP/DTSSP":
						pw.print("DSP/DTSSP;C6O2S2H6;K{;KSTY{");
						if (deuterium && countD!=0)
							pw.println(";C6O2S2H6D"+countD+"-H"+countD+";20");
						else pw.println();
						break;
					case "BS2G":
						pw.print("BS2G;C5H4O2;K{;KSTY{");
						if (deuterium && countD!=0)
							pw.println(";C5H4O2D"+countD+"-H"+countD+";20");
						else pw.println();
						break;
					case "Formaldehyde":
						pw.println("Formaldehyde;C;KRW{;{HYWRNQ");
						break;
					case "EDC":
						pw.println("EDC;-H2O;K{;DE}");
						break;
					case "Disulfide":
						pw.println("Disulfide;-H2;C;C");
						break;
				}

				pw.println("END");
				
				pw.println("PROTEASE");
				// With the unspecific-digest box ticked, the PROTEASE section is written with no
				// entries between its header and END.
				if (!proteinaseKBox.isSelected()){
					boolean trypsin = trypsinBox.isSelected();
					boolean lysC = lysCBox.isSelected();
					boolean argC = argCBox.isSelected();
					boolean chymo = chymoTrypsinBox.isSelected();
					boolean gluC = gluCBox.isSelected();
					boolean aspN = aspNBox.isSelected();
					// With trypsin ticked, LysC and ArgC change the two K?/R? lines instead of
					// adding more. Without trypsin they write their own lines, and with neither
					// ticked no K or R lines are written.
					if (trypsin) {
						if (lysC && argC){//assume both without proline
							pw.println("R?;2;");
							pw.println("K?;2;");
						} 
						else if (lysC){
							pw.println("K?;2;");
							pw.println("R?;2;P");
						} 
						else if (argC){
							pw.println("R?;2");
							pw.println("K?;2");
						} 
						else{
							pw.println("R?;3;P");
							pw.println("K?;3;P");
						}
					}
					else{
						if (lysC && argC){
							pw.println("R?;3");
							pw.println("K?;2");
						}
						else if (lysC) pw.println("K?;3;");
						else if (argC){
							pw.println("R?;3;");
						}
					}
					// Chymotrypsin, GluC and AspN each add their own lines on top of whatever the
					// K/R logic wrote. AspN places the ? before the residue rather than after it.
					if (chymo){
						pw.println("W?;3;");
						pw.println("F?;3;");
						pw.println("Y?;3;");
						pw.println("L?;3;");
					}
					if (gluC){
						pw.println("D?;3;");
						pw.println("E?;3;");
					}
					if (aspN){
						pw.println("?D;3;");
						pw.println("?E;3;");
					}
				}
				pw.println("END");
				
				///////////////
				//Variable Modifications
				//////////////
				pw.println("VARMODIFICATION");
				// m refers to the oxidized methionine entry written in AMINOACIDS.
				if (modMmBox.isSelected()){
					pw.println("M;m;2");
				}
				if (deamidationBox.isSelected()){
					pw.println("N;D;2");
					pw.println("Q;E;2");
				}
				pw.println("END");
				
				/////////////////
				//Static Modification
				////////////////
				pw.println("STATMODIFICATION");
				if (modCBBox.isSelected()){
					// Maps C to the symbol B, the cysteine acetamide entry written in AMINOACIDS.
					pw.println("C;B");
				}
				pw.println("END");
				// Closing before loadSettings makes sure the buffered content is flushed to disk
				// before it is read back.
				if(pw != null){
					pw.close();
					response = SAVED;
					SettingsHandler.loadSettings(file);
				}
			}
			//catch some error report
			catch (IOException e1){
				// Raised by createNewFile or by opening the FileWriter. In that case response
				// keeps its earlier value and nothing is loaded.
				MessageWindow.showMessageDialog("Error Creating File! Check rights!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
