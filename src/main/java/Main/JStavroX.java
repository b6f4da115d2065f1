/*
 * Builds a peptide database from a FASTA file and matches it against MS spectra to find
 * cross-linked peptide pairs, dead ends and intrapeptide links. Every run loads the settings,
 * digests each protein (specific or unspecific), optionally adds peptides from reversed decoy
 * proteins, appends variable-modification variants and sorts the peptides. The search then walks
 * the spectra and, for each precursor, looks for single peptides or peptide pairs whose masses
 * plus the linker fit within the ppm tolerance. Target and decoy hits go to DataAnalysis or
 * DecoyAnalysis workers on a thread pool, and their scores and results are written into the result
 * zip. The list exports reuse the digestion and write CSV files instead.
 */
package Main;

import Central.Candidate;
import Central.Core;
import Central.Decoy;
import Central.InclusionEntry;
import Central.IonType;
import Central.LinkPositions;
import Central.Result;
import Central.Spectrum;

import FileHandler.FastaHandler;
import FileHandler.FileHandler;
import FileHandler.MassDataHandler;
import FileHandler.ResultHandler;

import Filter.CSVFilter;
import Filter.ResultFilter;

import GUI.JobQueue;
import GUI.MessageWindow;
import GUI.StartFrame;

import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Peptide;
import Molecules.ProteaseSite;
import Molecules.Protein;
import Molecules.ProteinSite;

import Sorter.SortPeptideSequence;
import Sorter.SortPeptides;
import Sorter.SortSites;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class JStavroX {

	/**
	 * Static base path of the result file, passed through FileHandler.getFileNoExtension. getDir
	 * appends ".zhrs" to it. Because it is static, every instance shares it, and the most recent
	 * constructor or initiateResultFile call wins.
	 */
	private static String dir = "C:/";
	/**
	 * Digested peptides, followed by modified variants and then sorted. After sorting, index i
	 * must refer to the same peptide as peptideMassVector index i.
	 */
	private Vector<Peptide> peptideVector = new Vector<Peptide>();
	/**
	 * Cached real masses in the same order as peptideVector. It is rebuilt after every sort,
	 * because the search reads masses by index from here and peptides from peptideVector.
	 */
	private Vector<Double> peptideMassVector = new Vector<Double>();
	/**
	 * Result entries added by DataAnalysis.call on pool threads. Vector's synchronized methods let
	 * those threads add to it concurrently.
	 */
	private Vector<String> resultVector = new Vector<String>();
	/**
	 * Log lines collected during an analysis. ResultHandler.saveReport writes them into the result
	 * file, after which the list is cleared.
	 */
	private Vector<String> report = new Vector<String>();
	/**
	 * Folder of the mass or output file. It is the start folder for the save dialog in
	 * initiateResultFile.
	 */
	private String path = "C:/";
	/**
	 * Created anew by each performAnalysisThreads run. It is shut down after all futures are read,
	 * or in initiateAnalysis when the search throws.
	 */
	private ExecutorService executor;
	/**
	 * Volatile so that a value set by terminateAnalysis from another thread is seen by the
	 * spectrum and list loops. It is also set when the result file cannot be prepared, and then
	 * initiateAnalysis stops at once.
	 */
	private volatile boolean isTerminated = false;
	/**
	 * Target scores from DataAnalysis futures. Together with decoy, they feed the Decoy statistics
	 * object.
	 */
	private Vector<Double> data = new Vector<Double>();
	/**
	 * Decoy scores from DecoyAnalysis futures. clearDecoy replaces both vectors before each
	 * analysis.
	 */
	private Vector<Double> decoy = new Vector<Double>();
	/**
	 * Picks which task class progress calls are cast to. With MODE_COMMANDLINE no progress call is
	 * made, so a null task is accepted.
	 */
	private final int mode;
	public static final int MODE_STANDARD = 0;
	public static final int MODE_BATCH = 1;
	public static final int MODE_COMMANDLINE = 2;

	private final String massFile;
	private final String fastaFile;
	private final String settingsFile;
	/**
	 * Zip file the analysis writes to. If it stays null, initiateAnalysis does no search.
	 */
	private String resultFile;

	/**
	 * With lists true, or with a null massFile, no result file is prepared; the list exports take
	 * this path. Otherwise dir and path come from the mass file, and the result file is set up
	 * immediately.
	 */
	public JStavroX(int mode, String massFile, String fastaFile, String settingsFile, boolean lists) {
		this.mode = mode;
		this.massFile = massFile;
		this.fastaFile = fastaFile;
		this.settingsFile = settingsFile;
		this.report = new Vector<String>();
		if (massFile != null && !lists) {
			dir = new File(massFile).getPath();
			path = new File(massFile).getParent();
			dir = FileHandler.getFileNoExtension(dir);
			// A null from initiateResultFile means the user cancelled or the file could not be
			// created. The terminated flag makes initiateAnalysis report an abort.
			if (initiateResultFile() == null)
				isTerminated = true;
		}
	}

	/**
	 * Command-line constructor: takes the output path as given and creates an empty file if it is
	 * missing. An IOException from creating that file is ignored here.
	 */
	public JStavroX(int mode, String massFile, String fastaFile, String settingsFile, String outputFile) {
		this.mode = mode;
		this.massFile = massFile;
		this.fastaFile = fastaFile;
		this.settingsFile = settingsFile;
		this.resultFile = outputFile;
		this.report = new Vector<String>();
		File f = new File(resultFile);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
			}
		}
		// dir and path are derived from the output file, so getDir refers to the same file the
		// command line named.
		dir = new File(outputFile).getPath();
		path = new File(outputFile).getParent();
		dir = FileHandler.getFileNoExtension(dir);
	}

	/**
	 * Asks for a CSV path, builds the peptide list, and writes every valid pair whose first
	 * peptide is not a decoy. Type 0 writes unique masses with a charge range; type 1 writes
	 * Candidate list rows. It returns false only when the dialog is cancelled, and true otherwise,
	 * including after a write error.
	 */
	public boolean printAllCandidates(SwingWorker<Void, Void> task, int type) {
		CSVFilter csvFilter = new CSVFilter();
		String inclusionListFile;
		JFileChooser fc = new JFileChooser(fastaFile);
		fc.setFileFilter(csvFilter);
		int returnVal = fc.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			inclusionListFile = fc.getSelectedFile().getAbsolutePath();
			// Compares the last four characters, lower-cased, with ".csv". For example, "C:/x/out"
			// ends in "/out", so ".csv" is appended, while "C:/x/OUT.CSV" is kept as it is.
			String fName = inclusionListFile.substring(inclusionListFile.length() - 4, inclusionListFile.length())
					.toLowerCase();
			if (!fName.equals(".csv"))
				inclusionListFile += ".csv";
			File f = new File(inclusionListFile);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			return false;

		this.resultVector.clear();
		this.peptideVector.clear();
		System.out.println("generating inclusion List");
		// Settings are reloaded so that digestion, modifications and the linker come from the
		// chosen settings file, not from an earlier run.
		Settings.load(settingsFile);
		System.out.println(Core.getDate() + "in-silico digestion ");
		((StartFrame.ProgressBar.Task) task).setText("in-silico proteolysis", 0);
		if (!Settings.getUnspecifcDigest())
			digestProteins(fastaFile, true);
		else
			unspecificDigestProteins(fastaFile, true);
		peptideVector = Protein.reducePeptides(peptideVector);
		System.out.println(peptideVector.size() + " generated Peptides.");
		System.out.println(Core.getDate() + "modifications");
		((StartFrame.ProgressBar.Task) task).setText("modification of peptides", 0);
		modify();
		System.out.println(Core.getDate() + this.peptideVector.size() + " Peptides overall (including decoy).");
		// Sorting first lets the j >= i loop below visit each unordered pair exactly once.
		Collections.sort(this.peptideVector, new SortPeptides());
		((StartFrame.ProgressBar.Task) task).setText("writing candidates to file", 0);
		Vector<InclusionEntry> entries = new Vector<InclusionEntry>();
		try {
			PrintWriter pw = null;
			FileWriter fw = new FileWriter(inclusionListFile);
			BufferedWriter bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			int progress = 0;
			// Percent per peptide. For example, with 400 peptides size is 0.25, so i = 200 reports
			// 50. The bar is only updated when the whole percent rises.
			double size = (double) 100 / peptideVector.size();
			// The linker real mass minus two proton real masses is added to both peptide masses to
			// give the mass written for a pair.
			double xlMass = Settings.getUsedCrosslinker().getRealMass() - (2 * Settings.ProtonRealMass());

			if (type == 0)
				pw.println("M,z range");
			else if (type == 1)
				pw.println(Candidate.toListHeader());

			for (int i = 0; i < peptideVector.size() && !isTerminated; i++) {
				int prog = (int) (i * size);
				if (prog > progress) {
					((StartFrame.ProgressBar.Task) task).setProgressOverride(prog);
					progress = prog;
				}
				Peptide pep1 = peptideVector.get(i);
				double pepMass1 = pep1.getRealMass();
				// Starting j at i pairs a peptide with itself and lists each unordered pair once.
				// For example, three peptides give (0,0), (0,1), (0,2), (1,1), (1,2) and (2,2).
				for (int j = i; j < peptideVector.size(); j++) {
					Peptide pep2 = peptideVector.get(j);
					Candidate candidate = new Candidate(pep1, pep2, Settings.getUsedCrosslinker(), true);
					if (candidate.isValidCandidate() && !pep1.getDecoy()) {
						double mass = pepMass1 + pep2.getRealMass() + xlMass;
						if (type == 0) {
							// The charge range is 2 to max(4, mass/1000 + 2), truncated. A mass of
							// 3500 gives 5.5, so "2-5"; a mass of 1500 gives 3.5, so the floor of
							// 4 applies and the range is "2-4".
							double thisMass = Core.doubleCutDigits(mass, 4);
							InclusionEntry entry = new InclusionEntry(thisMass, 2, (int) Math.max(4, (mass / 1000) + 2));
							boolean found = false;
							// Linear scan with exact double equality on the rounded mass. Pairs
							// that round to the same mass are written only once.
							for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++) {
								if (entries.get(entryIndex).getMass() == thisMass) {
									found = true;
									break;
								}
							}
							if (!found) {
								entries.add(entry);
								pw.println(thisMass + ", 2-" + (int) Math.max(4, (mass / 1000) + 2));
							}
						}
						// Type 1 writes every valid pair, without the mass de-duplication used for
						// type 0.
						if (type == 1)
							pw.println(candidate.toListEntry());
					}
				}
			}
			if (pw != null)
				pw.close();
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error initiating inclusion list File. " + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		((StartFrame.ProgressBar.Task) task).setText("done saving file", 0);
		return true;

	}

	/**
	 * Same digestion and sorting as printAllCandidates. Here a pair is written only when some
	 * spectrum's precursor matches the pair mass within the ppm tolerance, so the mass file is
	 * read spectrum by spectrum.
	 */
	public boolean printIdentifiedCandidates(SwingWorker<Void, Void> task, int type) {
		CSVFilter csvFilter = new CSVFilter();
		String inclusionListFile;
		long start = System.currentTimeMillis();
		JFileChooser fc = new JFileChooser(fastaFile);
		fc.setFileFilter(csvFilter);
		int returnVal = fc.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			inclusionListFile = fc.getSelectedFile().getAbsolutePath();
			String fName = inclusionListFile.substring(inclusionListFile.length() - 4, inclusionListFile.length())
					.toLowerCase();
			if (!fName.equals(".csv"))
				inclusionListFile += ".csv";
			File f = new File(inclusionListFile);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			return false;

		this.resultVector.clear();
		this.peptideVector.clear();
		System.out.println("generating inclusion List");
		Settings.load(settingsFile);
		System.out.println(Core.getDate() + "in-silico digestion ");
		((StartFrame.ProgressBar.Task) task).setText("in-silico proteolysis", 0);
		if (!Settings.getUnspecifcDigest())
			digestProteins(fastaFile, true);
		else
			unspecificDigestProteins(fastaFile, true);
		System.out.println(peptideVector.size() + " generated Peptides.");
		System.out.println(Core.getDate() + "modifications");
		((StartFrame.ProgressBar.Task) task).setText("modification of peptides", 0);
		modify();
		System.out.println(Core.getDate() + this.peptideVector.size() + " peptides overall.");
		System.out.println(Core.getDate() + "sorting peptides");
		Collections.sort(this.peptideVector, new SortPeptides());
		peptideMassVector.clear();
		// The mass cache is built after sorting, so that index j here and in peptideVector refer
		// to the same peptide.
		for (int i = 0; i < peptideVector.size(); i++) {
			peptideMassVector.add(peptideVector.get(i).getRealMass());
		}
		((StartFrame.ProgressBar.Task) task).setText("writing candidates to file", 0);
		Vector<InclusionEntry> entries = new Vector<InclusionEntry>();
		try {
			PrintWriter pw = null;
			FileWriter fw = new FileWriter(inclusionListFile);
			BufferedWriter bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			MassDataHandler.openFile(massFile);
			int candidateCount = 0;
			int specMax = MassDataHandler.countSpectra(massFile);
			((StartFrame.ProgressBar.Task) task).setSpecNumber(specMax);
			int specCount = 0;
			int candCount = 0;
			for (int i = 0; i < peptideVector.size(); i++) {
				if (!peptideVector.get(i).getDecoy())
					candCount++;
			}
			// Counts unordered pairs of distinct non-decoy peptides, for display only. For
			// example, 100 peptides give 99*100/2 = 4950.
			int possibleCand = ((candCount - 1) * candCount) / 2;

			if (type == 0)
				pw.println("M,z range");
			else if (type == 1)
				pw.println(Candidate.toListHeader());
			// Here the full linker mass is used, and one proton is subtracted when searchMass is
			// formed below.
			double xlMass = Settings.getUsedCrosslinker().getRealMass();
			double usedPrecision = Settings.getPrecisionMS();
			int progress = 0;

			while (MassDataHandler.isReady() && !isTerminated) {
				Spectrum spec = MassDataHandler.getNextSpectrum();
				System.out.println(Core.getDate() + "spectrum analysed: " + spec.toString());
				// Spectra outside the mass window are skipped before they are counted, so
				// specCount covers in-range spectra only while specMax counts all of them.
				if (!(spec.getRealMass() < Settings.getMaxMass() && spec.getRealMass() > Settings.getMinMass()))
					continue;
				// Reset to true for every spectrum, then taken from the first peptide of each
				// valid candidate before it is used to filter output.
				boolean decoy = true;
				specCount++;
				long elapsed = System.currentTimeMillis() - start;
				// Integer percent. For example, 37 of 200 spectra gives 3700/200 = 18.
				int prog = specCount * 100 / specMax;
				if (prog > progress) {
					((StartFrame.ProgressBar.Task) task).setProgressOverride(prog);
					progress = prog;
				}
				((StartFrame.ProgressBar.Task) task).setText(specCount + " of " + specMax + " Spectra compared to\n~"
						+ possibleCand + " theoretical candidates.\n" + candidateCount + " possible cross-links identified.",
						elapsed);
				double precursorMass = spec.getRealMass();
				// The first and last elements are taken as the lightest and heaviest peptides,
				// which depends on the sort above ordering by mass.
				double minMass = peptideVector.firstElement().getRealMass();
				double maxMass = peptideVector.lastElement().getRealMass();
				// Upper bound for the partner index. It drops to the highest matching j found for
				// an earlier i, because a heavier first peptide leaves a lighter partner mass to
				// find.
				int jP2 = peptideVector.size() - 1;
				for (int i = 0; i < peptideVector.size(); i++) {
					// The mass the partner must have. For example, a precursor of 3000.0, a
					// peptide of 1200.0, a linker of 138.0 and a proton of about 1.007 give a
					// searchMass of about 1663.007.
					double searchMass = precursorMass
							- (peptideMassVector.get(i) + xlMass - Settings.ProtonRealMass());
					boolean foundJP2 = false;
					// No peptide can be the partner if searchMass lies outside the lightest and
					// heaviest peptide masses.
					if (!(searchMass < maxMass && searchMass > minMass))
						continue;

					for (int j = jP2; j >= i; j--) {
						double mass = peptideMassVector.get(j);
						// Relative error test in ppm. At a precursor of 3000 with a tolerance of
						// 10 ppm, partner masses within 0.03 of searchMass are accepted.
						if (Math.abs(searchMass - mass) / precursorMass < (usedPrecision / 1000000)) {
							if (!foundJP2) {
								foundJP2 = true;
								jP2 = j;
							}
							Peptide pep1 = peptideVector.get(i);
							Peptide pep2 = peptideVector.get(j);
							Candidate tempCandidate = new Candidate(pep1, pep2, Settings.getUsedCrosslinker(),
									decoy);
							if (tempCandidate.isValidCandidate()) {
								decoy = pep1.getDecoy();
								if (!decoy) {
									candidateCount++;
									if (type == 0) {
										// the cross-link's neutral mass, as printAllCandidates writes it
										mass = tempCandidate.getRealMass() - Settings.ProtonRealMass();
										// Same charge-range formula as in printAllCandidates: 2 up
										// to max(4, mass/1000 + 2).
										InclusionEntry entry = new InclusionEntry(
												Core.doubleCutDigits(mass, 4), 2, (int) Math.max(4, (mass / 1000) + 2));
										boolean found = false;
										for (
										int entryIndex = 0; entryIndex < entries.size(); entryIndex++) {
											if (entries.get(entryIndex).getMass() == entry.getMass()) {
												found = true;
												break;
											}
										}
										if (!found) {
											entries.add(entry);
											pw.println(Core.doubleCutDigits(mass, 4) + ", 2-"
													+ (int) Math.max(4, (mass / 1000) + 2));
										}
									}
									if (type == 1)
										pw.println(tempCandidate.toListEntry());
									((StartFrame.ProgressBar.Task) task)
											.setCandidateCount(candidateCount);
								}
							}
						} else if (mass < searchMass)
							break;
					}

				}
			}
			if (pw != null)
				pw.close();
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error initiating inclusion list File. " + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		((StartFrame.ProgressBar.Task) task).setText("done saving file", 0);
		// Runs after both the normal and the IOException path, so the mass file is released in
		// either case.
		MassDataHandler.closeFile();
		return true;

	}

	/**
	 * Writes each non-decoy peptide on its own, with no pairing. Type 0 de-duplicates on the
	 * rounded mass and adds a charge range; type 1 writes Peptide.toList rows.
	 */
	public boolean printAllPeptides(SwingWorker<Void, Void> task, int type) {
		CSVFilter csvFilter = new CSVFilter();
		String inclusionListFile;
		JFileChooser fc = new JFileChooser(fastaFile);
		fc.setFileFilter(csvFilter);
		int returnVal = fc.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			inclusionListFile = fc.getSelectedFile().getAbsolutePath();
			String fName = inclusionListFile.substring(inclusionListFile.length() - 4, inclusionListFile.length())
					.toLowerCase();
			if (!fName.equals(".csv"))
				inclusionListFile += ".csv";
			File f = new File(inclusionListFile);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			return false;

		this.resultVector.clear();
		this.peptideVector.clear();
		System.out.println("generating inclusion List");
		Settings.load(settingsFile);
		System.out.println(Core.getDate() + "in-silico digestion ");
		((StartFrame.ProgressBar.Task) task).setText("in-silico proteolysis", 0);
		if (!Settings.getUnspecifcDigest())
			digestProteins(fastaFile, true);
		else
			unspecificDigestProteins(fastaFile, true);
		System.out.println(peptideVector.size() + " generated peptides.");
		System.out.println(Core.getDate() + "modifications");
		((StartFrame.ProgressBar.Task) task).setText("modification of peptides", 0);
		modify();
		System.out.println(Core.getDate() + this.peptideVector.size() + " peptides overall.");
		((StartFrame.ProgressBar.Task) task).setText("writing candidates to file", 0);
		Collections.sort(this.peptideVector, new SortPeptides());
		Vector<InclusionEntry> entries = new Vector<InclusionEntry>();
		try {
			PrintWriter pw = null;
			FileWriter fw = new FileWriter(inclusionListFile);
			BufferedWriter bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			int progress = 0;
			double size = (double) 100 / peptideVector.size();

			if (type == 0)
				pw.println("M,z range");
			else if (type == 1)
				pw.println(Peptide.toListHeader());
			for (int i = 0; i < peptideVector.size() && !isTerminated; i++) {
				int prog = (int) (i * size);
				if (prog > progress) {
					((StartFrame.ProgressBar.Task) task).setProgressOverride(prog);
					progress = prog;
				}
				Peptide pep1 = peptideVector.get(i);
				// Decoy peptides are left out of the export.
				if (!pep1.getDecoy()) {
					double mass = pep1.getRealMass();
					if (type == 0) {
						InclusionEntry entry = new InclusionEntry(Core.doubleCutDigits(mass, 4), 2,
								(int) Math.max(4, (mass / 1000) + 2));
						boolean found = false;
						for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++) {
							if (entries.get(entryIndex).getMass() == entry.getMass()) {
								found = true;
								break;
							}
						}
						if (!found) {
							entries.add(entry);
							pw.println(Core.doubleCutDigits(mass, 4) + ", 2-" + (int) Math.max(4, (mass / 1000) + 2));
						}
					}
					if (type == 1)
						pw.println(pep1.toList());
				}
			}
			if (pw != null)
				pw.close();
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error initiating inclusion list File. " + e, "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		((StartFrame.ProgressBar.Task) task).setText("done saving file", 0);
		return true;
	}

	/**
	 * Runs the full analysis. It returns true when the run is aborted, terminated or throws, and
	 * false when it completes or when no result file is known. main maps true to exit code 1.
	 */
	public boolean initiateAnalysis(SwingWorker<Void, Void> task) {
		if (isTerminated) {
			MessageWindow.showMessageDialog("analysis aborted by User.", "analysis aborted!",
					JOptionPane.ERROR_MESSAGE);
			return true;
		}
		long start = System.currentTimeMillis();
		this.resultVector.clear();
		this.peptideVector.clear();
		System.out.println(Core.getDate() + "loading MS-File: " + massFile);
		System.out.println(Core.getDate() + "loading Fasta-File: " + fastaFile);
		System.out.println(Core.getDate() + "loading Properties-File: " + settingsFile);
		System.out.println(Core.getDate() + "saving to Result-File: " + resultFile);

		// System and JVM memory figures go into the report, so that the result file records the
		// machine a run used.
		report.add("System information:");
		report.add("\tOperating System: " + System.getProperty("os.name"));
		report.add("\tAvailable cores: " + Runtime.getRuntime().availableProcessors());
		report.add("\tFree memory (bytes): " + Runtime.getRuntime().freeMemory());
		report.add("\tMaximum memory attempted to be used by JVM: " + Runtime.getRuntime().maxMemory());
		report.add("\tTotal memory available to JVM: " + Runtime.getRuntime().totalMemory());

		report.add(Core.getDate() + "loading MS-File: " + massFile);
		report.add(Core.getDate() + "loading Fasta-File: " + fastaFile);
		report.add(Core.getDate() + "loading Properties-File: " + settingsFile);
		report.add(Core.getDate() + "saving to Result-File: " + resultFile);
		// Fresh score vectors, so that a second run on the same object does not mix in earlier
		// scores.
		clearDecoy();
		if (resultFile != null) {
			Settings.load(settingsFile);
			System.out.println(Core.getDate() + "in-silico digestion ");
			// Progress text goes to the batch queue or the start frame. In command-line mode
			// nothing is called, because task is null there.
			if (mode == MODE_BATCH)
				((JobQueue.Task) task).setText("in-silico proteolysis", 0);
			else if (mode == MODE_STANDARD)
				((StartFrame.ProgressBar.Task) task).setText("in-silico proteolysis", 0);
			report.add(Core.getDate() + " started in-silico analysis");
			if (!Settings.getUnspecifcDigest())
				digestProteins(fastaFile, true);
			else
				unspecificDigestProteins(fastaFile, true);
			System.out.println(
					peptideVector.size() + " generated peptides in " + (System.currentTimeMillis() - start) + "ms.");
			report.add(Core.getDate() + " " + peptideVector.size() + " generated peptides in "
					+ (System.currentTimeMillis() - start) + "ms.");
			System.out.println(Core.getDate() + "modifications");
			if (mode == MODE_BATCH)
				((JobQueue.Task) task).setText("modification of peptides", 0);
			else if (mode == MODE_STANDARD)
				((StartFrame.ProgressBar.Task) task).setText("modification of peptides", 0);
			modify();
			report.add(
					Core.getDate() + "modification of peptides. " + this.peptideVector.size() + " peptides overall");
			System.out.println(Core.getDate() + this.peptideVector.size() + " peptides overall.");
			System.out.println(Core.getDate() + "Sorting peptides");
			Collections.sort(this.peptideVector, new SortPeptides());
			report.add(Core.getDate() + "peptides sorted.");
			// Rebuilt after the sort, because performAnalysisThreads reads masses by index while
			// taking peptides from peptideVector.
			peptideMassVector.clear();
			for (int i = 0; i < peptideVector.size(); i++) {
				peptideMassVector.add(peptideVector.get(i).getRealMass());
			}
			System.out.println(Core.getDate() + "____________________________________________");
			System.out.println(Core.getDate() + "********************************************");
			System.out.println(Core.getDate() + "*************  Start Analysis  *************");
			System.out.println(Core.getDate() + "********************************************");
			System.out.println(Core.getDate() + "____________________________________________");
			try {
				// performAnalysisThreads returns true when the run completed, so its result is
				// inverted to fit this method's meaning of true as aborted.
				if (performAnalysisThreads(massFile, task, start))
					return false;
				return true;
			} catch (Exception e) {
				MessageWindow.showMessageDialog(
						"The following error occured during the analysis.\n\n " + e + "\n\n"
								+ "You will find more information on the Error in the Error.txt file.\n"
								+ "This file should be in the same folder as the StavroX executable.",
						"Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				// Closes the zip stream so the result file is released after the error, and lets
				// the worker threads end.
				ResultHandler.closeZipStream();
				MassDataHandler.closeFile();
				executor.shutdown();
				return true;
			}
		} else {
			// Reached only when resultFile is null. The dialog is skipped when the overwrite
			// setting is on.
			if (!Settings.getOverwrite()) {
				report.add("Aborted: Resultfile location unknown");
				MessageWindow.showMessageDialog("Analysis aborted!", "Don´t know where to save the result!",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}

	/**
	 * Formats milliseconds as hh:mm:ss, padding each part to at least two digits. For example,
	 * 3723000 gives 1 hour, (3723000 - 3600000)/60000 = 2 minutes and 3000/1000 = 3 seconds, so
	 * "01:02:03".
	 */
	public static String longToTime(final long duration) {
		int hh = (int) duration / 3600000;
		String hString;
		if (hh < 10) {
			hString = "0" + hh;
		} else {
			hString = "" + hh;
		}
		int mm = (int) ((duration - (hh * 3600000)) / 60000);
		String mString;
		if (mm < 10) {
			mString = "0" + mm;
		} else {
			mString = "" + mm;
		}
		int ss = (int) ((duration - (hh * 3600000) - (mm * 60000)) / 1000);
		String sString;
		if (ss < 10) {
			sString = "0" + ss;
		} else {
			sString = "" + ss;
		}
		return hString + ":" + mString + ":" + sString;
	}

	/**
	 * Scores one target candidate against one spectrum over every allowed link position. It
	 * returns the best score and adds a Result entry to resultVector when that score reaches the
	 * cutoff.
	 */
	class DataAnalysis implements Callable<Double> {

		private final Candidate candidate;
		private final Spectrum spectrum;
		private double maxscore = -1;
		private final long start;
		/**
		 * The candidateCount value at submission, passed into Result so the entry can be told
		 * apart from others.
		 */
		private int identifier;
		/**
		 * the Swingworker needs to be set to allow text manipulation.
		 */
		private final SwingWorker<Void, Void> task;
		/**
		 * A copy of the outer mode, used to choose the progress task cast in call.
		 */
		private final int mode;

		public DataAnalysis(Candidate candidate, Spectrum spectrum, SwingWorker<Void, Void> task, long start,
				int mode, int identifier) {
			this.candidate = candidate;
			this.spectrum = spectrum;
			this.task = task;
			this.start = start;
			this.mode = mode;
			this.identifier = identifier;
		}

		/**
		 * Builds the list of link positions for the candidate's type, then scores each one against
		 * the spectrum with a Core made for this call only.
		 */
		public Double call() {
			Vector<LinkPositions> linkPositions = new Vector<LinkPositions>();
			Peptide peptide1 = candidate.getPeptide(true);
			Peptide peptide2 = candidate.getPeptide(false);
			String pep1 = peptide1.getSequence();
			String pep2 = peptide2.getSequence();
			CrossLinker linker = candidate.getLinker();
			String xspec1 = linker.getSpecificity1();
			String xspec2 = linker.getSpecificity2();
			// Each call creates its own Core, so scoring on pool threads shares no Core instance.
			Core core = new Core(candidate, spectrum);
			core.setIonType();

			switch (candidate.getCrossLinkType()) {
			case Candidate.DEADEND:
				// Dead end: every residue of the first peptide that fits either specificity
				// becomes a position, with "x0" as the second site. A residue in both
				// specificities is added twice.
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					if (xspec1.contains(pep1.charAt(linkpos1) + ""))
						linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1, "x0"));
					if (xspec2.contains(pep1.charAt(linkpos1) + ""))
						linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1, "x0"));
				}
				// Walking down from the end, an entry is removed when an earlier entry has the
				// same first position. This drops the second copy added for a residue that fits
				// both specificities.
				for (int i = linkPositions.size() - 1; i >= 0; i--) {
					LinkPositions linkPosComp = linkPositions.get(i);
					for (int j = 0; j < i; j++) {
						LinkPositions linkPos = linkPositions.get(j);
						if (linkPosComp.getIntPos1() == linkPos.getIntPos1()) {
							linkPositions.remove(i);
						}
					}
				}
				break;
			case Candidate.INTRAPEPTIDE:
				// Intrapeptide: ordered pairs of distinct positions in the first peptide, where
				// the first residue fits specificity 1 and the second fits specificity 2.
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					for (int linkpos2 = 0; linkpos2 < pep1.length(); linkpos2++) {
						if (xspec1.contains(pep1.charAt(linkpos1) + "") && xspec2.contains(pep1.charAt(linkpos2) + "")
								&& linkpos1 != linkpos2)
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep1.charAt(linkpos2) + "" + linkpos2));
					}
				}
				// Removes mirrored pairs. For example, with both specificities "K" and K at 2 and
				// 5, both (K2,K5) and (K5,K2) are built, and the later (K5,K2) is dropped.
				for (int i = linkPositions.size() - 1; i >= 0; i--) {
					LinkPositions linkPosComp = linkPositions.get(i);
					for (int j = 0; j < i; j++) {
						LinkPositions linkPos = linkPositions.get(j);
						if (linkPosComp.getIntPos1() == linkPos.getIntPos2()
								&& linkPosComp.getIntPos2() == linkPos.getIntPos1()) {
							linkPositions.remove(i);
						}
					}
				}
				break;
			case Candidate.INTERPEPTIDE:
				// Interpeptide: every position of peptide 1 against every position of peptide 2,
				// accepting either orientation of the specificities. The else-if keeps a pair from
				// being added twice when both orientations fit.
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					for (int linkpos2 = 0; linkpos2 < pep2.length(); linkpos2++) {
						if (xspec1.contains(pep1.charAt(linkpos1) + "") && xspec2.contains(pep2.charAt(linkpos2) + ""))
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep2.charAt(linkpos2) + "" + linkpos2));
						else if (xspec2.contains(pep1.charAt(linkpos1) + "")
								&& xspec1.contains(pep2.charAt(linkpos2) + ""))
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep2.charAt(linkpos2) + "" + linkpos2));
					}
				}
				break;
			}
			// Starts at the first position. For an empty list, Vector.get throws
			// ArrayIndexOutOfBoundsException, which is caught, so bestLinkPos stays null and
			// maxscore stays -1.
			LinkPositions bestLinkPos = null;
			try {
				bestLinkPos = linkPositions.get(0);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			for (int i = 0; i < linkPositions.size(); i++) {
				LinkPositions linkPos = linkPositions.get(i);
				// With a score depth of 0 the spectrum is not compared, and every position scores
				// 1.
				double score = 1;
				if (Settings.getScoreDepth() > 0) {
					score = core.compare(linkPos, Settings.getPreScore());
				}
				maxscore = Math.max(score, maxscore);
				// Because the test is equality with the running maximum, a later position with the
				// same score replaces the earlier best.
				if (maxscore == score) {
					bestLinkPos = linkPos;
				}
				// Each position keeps its score truncated to an int, while maxscore keeps the
				// double.
				linkPos.setScore((int) score);
				linkPositions.set(i, linkPos);
				final long now = System.currentTimeMillis();
				final long elapsed = now - start;
				if (mode == MODE_BATCH) {
					((JobQueue.Task) task).setText("", elapsed);
					((JobQueue.Task) task).setThreadProgress();
				} else if (mode == MODE_STANDARD) {
					((StartFrame.ProgressBar.Task) task).setText("", elapsed);
					((StartFrame.ProgressBar.Task) task).setThreadProgress();
				}
			}
			// Only candidates at or above the cutoff become result entries. The score is returned
			// either way, so it still reaches the data score list.
			if (maxscore >= Settings.getScoreCutOff()) {
				Result res = new Result(candidate, spectrum, maxscore, linkPositions, identifier, bestLinkPos);
				resultVector.add(res.toEntry());
			}
			System.out.println(Core.getDate() + "Dat\t" + (linker.isLight() ? "Light" : "Heavy") + "\t"
					+ candidate.getPeptide(true).getSequence() + "-" + candidate.getPeptide(false).getSequence());
			return maxscore;
		}

	}

	/**
	 * Decoy counterpart of DataAnalysis. It enumerates and scores link positions the same way but
	 * stores no result, and only returns the best score for the decoy distribution.
	 */
	class DecoyAnalysis implements Callable<Double> {

		private final Candidate candidate;
		private final Spectrum spectrum;
		private double maxscore = -1;
		private final SwingWorker<Void, Void> task;
		private final long start;
		private final int mode;

		public DecoyAnalysis(Candidate candidate, Spectrum spectrum, SwingWorker<Void, Void> task, long start,
				int mode) {
			this.candidate = candidate;
			this.spectrum = spectrum;
			this.task = task;
			this.start = start;
			this.mode = mode;
		}

		public Double call() {
			Vector<LinkPositions> linkPositions = new Vector<LinkPositions>();
			Peptide peptide1 = candidate.getPeptide(true);
			Peptide peptide2 = candidate.getPeptide(false);
			String pep1 = peptide1.getSequence();
			String pep2 = peptide2.getSequence();
			CrossLinker linker = candidate.getLinker();
			String xspec1 = linker.getSpecificity1();
			String xspec2 = linker.getSpecificity2();
			Core core = new Core(candidate, spectrum);
			core.setIonType();
			// Same link-position enumeration as DataAnalysis.call, so target and decoy scores come
			// from the same search rules.
			switch (candidate.getCrossLinkType()) {
			case Candidate.DEADEND:
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					if (xspec1.contains(pep1.charAt(linkpos1) + ""))
						linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1, "x0"));
					if (xspec2.contains(pep1.charAt(linkpos1) + ""))
						linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1, "x0"));
				}
				for (int i = linkPositions.size() - 1; i >= 0; i--) {
					LinkPositions linkPosComp = linkPositions.get(i);
					for (int j = 0; j < i; j++) {
						LinkPositions linkPos = linkPositions.get(j);
						if (linkPosComp.getIntPos1() == linkPos.getIntPos1()) {
							linkPositions.remove(i);
						}
					}
				}
				break;
			case Candidate.INTRAPEPTIDE:
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					for (int linkpos2 = 0; linkpos2 < pep1.length(); linkpos2++) {
						if (xspec1.contains(pep1.charAt(linkpos1) + "") && xspec2.contains(pep1.charAt(linkpos2) + "")
								&& linkpos1 != linkpos2)
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep1.charAt(linkpos2) + "" + linkpos2));
					}
				}
				for (int i = linkPositions.size() - 1; i >= 0; i--) {
					LinkPositions linkPosComp = linkPositions.get(i);
					for (int j = 0; j < i; j++) {
						LinkPositions linkPos = linkPositions.get(j);
						if (linkPosComp.getIntPos1() == linkPos.getIntPos2()
								&& linkPosComp.getIntPos2() == linkPos.getIntPos1()) {
							linkPositions.remove(i);
						}
					}
				}
				break;
			case Candidate.INTERPEPTIDE:
				for (int linkpos1 = 0; linkpos1 < pep1.length(); linkpos1++) {
					for (int linkpos2 = 0; linkpos2 < pep2.length(); linkpos2++) {
						if (xspec1.contains(pep1.charAt(linkpos1) + "") && xspec2.contains(pep2.charAt(linkpos2) + ""))
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep2.charAt(linkpos2) + "" + linkpos2));
						else if (xspec2.contains(pep1.charAt(linkpos1) + "")
								&& xspec1.contains(pep2.charAt(linkpos2) + ""))
							linkPositions.add(new LinkPositions(0, pep1.charAt(linkpos1) + "" + linkpos1,
									pep2.charAt(linkpos2) + "" + linkpos2));
					}
				}
				break;
			}
			// Only the maximum score is tracked; no best position or per-position score is kept
			// for decoys.
			for (int i = 0; i < linkPositions.size(); i++) {
				LinkPositions linkPos = linkPositions.get(i);
				double score = 1;
				if (Settings.getScoreDepth() > 0) {
					score = core.compare(linkPos, Settings.getPreScore());
				}
				maxscore = Math.max(score, maxscore);
				final long now = System.currentTimeMillis();
				final long elapsed = now - start;
				if (mode == MODE_BATCH) {
					((JobQueue.Task) task).setText("", elapsed);
					((JobQueue.Task) task).setThreadProgress();
				} else if (mode == MODE_STANDARD) {
					((StartFrame.ProgressBar.Task) task).setText("", elapsed);
					((StartFrame.ProgressBar.Task) task).setThreadProgress();
				}
			}
			System.out.println(Core.getDate() + "Dec\t" + (linker.isLight() ? "Light" : "Heavy") + "\t"
					+ candidate.getPeptide(true).getSequence() + "-" + candidate.getPeptide(false).getSequence());
			return maxscore;
		}

	}

	/**
	 * Replaces the vectors rather than clearing them.
	 */
	private void clearDecoy() {
		this.data = new Vector<Double>();
		this.decoy = new Vector<Double>();
	}

	/**
	 * The flag is read at each spectrum and in the list loops. The executor is shut down once the
	 * spectrum loop has ended, as a task submitted after shutdown would be discarded unrun.
	 */
	public void terminateAnalysis() {
		// Also called by the digestion loops when the FASTA reader returns a null protein, which
		// ends any later search loop at once.
		isTerminated = true;
	}

	/**
	 * Main search. It returns true once every worker finished and the decoy data, settings and
	 * results were saved, and false when the run was terminated.
	 */
	private boolean performAnalysisThreads(final String massFile, final SwingWorker<Void, Void> task,
			final long start) {
		// The background mode uses one worker thread with a queue the size of the core count.
		// CallerRunsPolicy makes the submitting thread run a task itself when the queue is full,
		// which holds back the spectrum loop.
		if (Settings.getRunInBackground()) {
			int processors = Runtime.getRuntime().availableProcessors();
			executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(processors, true),
					new ThreadPoolExecutor.CallerRunsPolicy());
		} else {
			int processors = Runtime.getRuntime().availableProcessors();
			// One worker per core, with a queue three times that size. With 8 cores, 8 tasks run
			// and 24 wait; a further submit runs in the calling thread.
			executor = new ThreadPoolExecutor(processors, processors, 1, TimeUnit.MINUTES,
					new ArrayBlockingQueue<Runnable>(processors * 3, true), new ThreadPoolExecutor.CallerRunsPolicy());
		}
		List<Future<Double>> dataList = new ArrayList<Future<Double>>();
		List<Future<Double>> decoyList = new ArrayList<Future<Double>>();
		MassDataHandler.openFile(massFile);
		int candidateCount = 0;
		int specMax = MassDataHandler.countSpectra(massFile);
		int specCount = 0;
		long possibleCand = 0;

		CrossLinker xl = Settings.getUsedCrosslinker();
		String spec1 = xl.getSpecificity1();
		String spec2 = xl.getSpecificity2();

		if (mode == MODE_BATCH)
			((JobQueue.Task) task).setText("calculation of theoretical candidates", 0);
		else if (mode == MODE_STANDARD)
			((StartFrame.ProgressBar.Task) task).setText("calculation of theoretical candidates", 0);
		// For large peptide sets the pair count is only estimated. c1 and c2 count peptide and
		// specificity-residue hits, and their product is rounded down to whole thousands; for
		// example, 1234567 becomes 1234000. The cast to long comes before the multiplication, so
		// the product does not overflow int.
		if (peptideVector.size() > 5000) {
			int c1 = 0;
			int c2 = 0;
			for (int i = 0; i < peptideVector.size(); i++) {
				Peptide peptide1 = peptideVector.get(i);
				String pep1 = peptide1.getSequence();
				for (int k = 0; k < spec1.length(); k++) {
					if (pep1.contains(spec1.charAt(k) + "")) {
						c1++;
					}
				}
				for (int k = 0; k < spec2.length(); k++) {
					if (pep1.contains(spec2.charAt(k) + "")) {
						c2++;
					}
				}
			}
			possibleCand = (long) c1 * c2 / 1000;
			possibleCand = possibleCand * 1000;
			System.out.println(Core.getDate() + "estimated " + possibleCand + " possible candidates");
			report.add(Core.getDate() + "estimated " + possibleCand + " possible candidates.");
		} else {
			// For smaller sets, every non-decoy pair i <= j is checked for each residue
			// combination of the two specificities in either orientation. One pair can therefore
			// add several counts. The number is only shown and reported.
			for (int i = 0; i < peptideVector.size(); i++) {
				Peptide peptide1 = peptideVector.get(i);
				for (int j = i; j < peptideVector.size(); j++) {
					Peptide peptide2 = peptideVector.get(j);
					String pep1 = peptide1.getSequence();
					String pep2 = peptide2.getSequence();
					if (!peptide1.getDecoy() && !peptide2.getDecoy()) {
						for (int k = 0; k < spec1.length(); k++) {
							for (int l = 0; l < spec2.length(); l++) {
								if ((pep1.contains(spec1.charAt(k) + "") && pep2.contains(spec2.charAt(l) + ""))
										|| pep2.contains(spec1.charAt(k) + "")
												&& pep1.contains(spec2.charAt(l) + "")) {
									possibleCand++;
								}
							}
						}
					}
				}
			}
			System.out.println(Core.getDate() + "determined " + possibleCand + " possible candidates");
			report.add(Core.getDate() + "determined " + possibleCand + " possible candidates");
		}
		// The heavy-labelled linker is used for matches found at the isotopic mass shift.
		CrossLinker hXl = xl.getHeavyLinker();
		double xlMass = xl.getRealMass();
		// Mass shift between light and heavy linker. A value of 0 turns off the heavy check below.
		double xldiff = Settings.getUsedCrosslinker().getIsotopicDifference();
		double usedPrecision = Settings.getPrecisionMS();
		// dValue is the isotope step and nValue is the highest number of steps tried. Offsets 0 to
		// nValue times dValue are tested.
		double dValue = Settings.getIsotopicDist();
		int nValue = Settings.getIsotopicDev();
		double minMass = peptideVector.firstElement().getRealMass();
		double maxMass = peptideVector.lastElement().getRealMass();
		// The proton is added here and subtracted again in deadEndPeptide, so the two cancel
		// there.
		double deadEndMass = Settings.getDeadEndMass() + Settings.ProtonRealMass();

		// The zip stream must be open before the loop, because saveSpectrum writes into it for
		// every target hit.
		ResultHandler.startZipStream(resultFile);
		report.add(Core.getDate() + "Opened Result File");
		while (MassDataHandler.isReady() && !isTerminated) {
			Spectrum spec = MassDataHandler.getNextSpectrum();
			// Incremented before the mass-window check, so here, unlike in
			// printIdentifiedCandidates, skipped spectra are counted too.
			specCount++;
			System.out.println(Core.getDate() + "Spectrum: " + spec.toString());
			if (!(spec.getRealMass() < Settings.getMaxMass() && spec.getRealMass() > Settings.getMinMass()))
				continue;
			boolean decoy = true;

			long elapsed = System.currentTimeMillis() - start;
			if (mode == MODE_BATCH) {
				((JobQueue.Task) task).setSpectraCount(specCount);
				((JobQueue.Task) task)
						.setText(specCount + " of " + specMax + " Spectra compared to\n" + possibleCand
								+ " theoretical candidates.\n" + candidateCount + " possible cross-links identified.",
								elapsed);
			} else if (mode == MODE_STANDARD) {
				((StartFrame.ProgressBar.Task) task).setSpectraCount(specCount);
				((StartFrame.ProgressBar.Task) task)
						.setText(specCount + " of " + specMax + " Spectra compared to\n" + possibleCand
								+ " theoretical candidates.\n" + candidateCount + " possible cross-links identified.",
								elapsed);
			}
			double precursorMass = spec.getRealMass();
			// Expected dead-end peptide mass: precursor - deadEnd - xl, since the proton terms
			// cancel. For example, 2000 - 156 - 138 = 1706.
			double deadEndPeptide = precursorMass - (deadEndMass + xlMass - Settings.ProtonRealMass());
			// Expected intrapeptide mass: the precursor minus the linker.
			double intraPeptidal = precursorMass - xlMass;
			// 1.1 times the tolerance in mass units, used as a quick upper bound before the exact
			// ppm test. For example, 3000 at 10 ppm gives 0.033.
			double maxDev = (1.1 * precursorMass * usedPrecision / 1000000);
			// Reset for each spectrum; it narrows only within one spectrum's peptide loop.
			int jP2 = peptideVector.size() - 1;
			for (int i = 0; i < peptideVector.size(); i++) {
				Peptide pep = peptideVector.get(i);
				double peptideMass = peptideMassVector.get(i);

				// DeadEnd
				if (Settings.getDeadEnd() && (peptideMass < deadEndPeptide + maxDev)
						&& Math.abs(deadEndPeptide - peptideMass) / precursorMass < usedPrecision / 1000000) {
					// For dead ends, the decoy flag passed in comes from the previous candidate
					// and is updated from this peptide only after the validity check.
					Candidate tempCandidate = new Candidate(pep, Settings.getUsedCrosslinker(), decoy, Candidate.DEADEND);
					if (tempCandidate.isValidCandidate()) {
						decoy = pep.getDecoy();
						// Folder number for result storage: counts 0 to 249 give folder 1, and 250
						// gives folder 2.
						tempCandidate.setFolder(1 + candidateCount / 250);
						if (decoy) {
							System.out.println(
									Core.getDate() + "Decoy-dead end identified: " + tempCandidate.toString());
							Callable<Double> worker = new DecoyAnalysis(tempCandidate, spec, task, start, mode);
							Future<Double> submit = executor.submit(worker);
							decoyList.add(submit);
						} else {
							candidateCount++;
							// The spectrum is saved for each target hit before its worker is
							// submitted.
							ResultHandler.saveSpectrum(spec);
							System.out.println(
									Core.getDate() + "Candidate-dead end identified: " + tempCandidate.toString());
							Callable<Double> worker = new DataAnalysis(tempCandidate, spec, task, start, mode,
									candidateCount);
							Future<Double> submit = executor.submit(worker);
							dataList.add(submit);
							if (mode == MODE_STANDARD)
								((StartFrame.ProgressBar.Task) task).setCandidateCount(candidateCount);
						}
					}
				}
				// IntraPeptidal
				if (Settings.getIntraPeptidal() && (peptideMass < intraPeptidal + maxDev)
						&& Math.abs(intraPeptidal - peptideMass) / precursorMass < usedPrecision / 1000000) {
					// For intrapeptide links, the decoy flag is taken from the peptide before the
					// candidate is built.
					decoy = pep.getDecoy();
					Candidate tempCandidate = new Candidate(pep, Settings.getUsedCrosslinker(), decoy, Candidate.INTRAPEPTIDE);
					if (tempCandidate.isValidCandidate()) {
						tempCandidate.setFolder(1 + candidateCount / 250);
						if (decoy) {
							System.out.println(Core.getDate() + "Decoy-intrapeptidal identified: "
									+ tempCandidate.toString());
							Callable<Double> worker = new DecoyAnalysis(tempCandidate, spec, task, start, mode);
							Future<Double> submit = executor.submit(worker);
							decoyList.add(submit);
						} else {
							candidateCount++;
							ResultHandler.saveSpectrum(spec);
							System.out.println(Core.getDate() + "Candidate-intrapeptidal identified: "
									+ tempCandidate.toString());
							Callable<Double> worker = new DataAnalysis(tempCandidate, spec, task, start, mode,
									candidateCount);
							Future<Double> submit = executor.submit(worker);
							dataList.add(submit);
							if (mode == MODE_STANDARD)
								((StartFrame.ProgressBar.Task) task).setCandidateCount(candidateCount);
						}
					}
				}
				// Analysis
				double searchMass = precursorMass - (peptideMass + xlMass - Settings.ProtonRealMass());
				boolean foundJP2 = false;
				// This skips only the pair search. The dead-end and intrapeptide checks for this
				// peptide have already run.
				if (!(searchMass < maxMass && searchMass > minMass))
					continue;

				// Partners run from jP2 down to i, so each unordered pair is tried once.
				for (int j = jP2; j >= i; j--) {

					// expected mass == mass that sum of 2 peptides should show
					// in
					// the light or heavy form of the crosslinker
					for (int n = 0; n <= nValue; n++) {
						double mass = peptideMassVector.get(j);
						// Light form with n isotope steps. For example, with dValue 1.00335 and n
						// = 1, the partner must lie near searchMass - 1.00335.
						double devLight = Math.abs(searchMass - mass - (dValue * n)) / precursorMass;
						boolean found = false;

						if (devLight < usedPrecision / 1000000) {
							found = true;
							// The first hit for this i is the heaviest match, and later i values
							// start from it.
							if (!foundJP2) {
								foundJP2 = true;
								jP2 = j;
							}
							Peptide pep1 = peptideVector.get(i);
							Peptide pep2 = peptideVector.get(j);
							// 2 == intermolecular
							Candidate tempCandidate = new Candidate(pep1, pep2, xl, decoy);
							if (tempCandidate.isValidCandidate()) {
								// A pair counts as decoy if either peptide is a decoy.
								decoy = pep1.getDecoy() || pep2.getDecoy();
								// Ions are calculated before the candidate goes to a worker, and
								// the peptides are written back at the same indices.
								pep1.calculateIons();
								pep2.calculateIons();
								peptideVector.set(i, pep1);
								peptideVector.set(j, pep2);
								// 250 candidates per folder
								tempCandidate.setFolder(1 + candidateCount / 250);
								if (decoy) {
									Callable<Double> worker = new DecoyAnalysis(tempCandidate, spec, task, start, mode);
									Future<Double> submit = executor.submit(worker);
									decoyList.add(submit);
								} else {
									candidateCount++;
									ResultHandler.saveSpectrum(spec);
									Callable<Double> worker = new DataAnalysis(tempCandidate, spec, task, start, mode,
											candidateCount);
									Future<Double> submit = executor.submit(worker);
									dataList.add(submit);
									if (mode == MODE_STANDARD)
										((StartFrame.ProgressBar.Task) task).setCandidateCount(candidateCount);
								}
							}
						}
						// check Hvalue
						if (xldiff != 0) {
							// Heavy form: the partner must also make up the isotopic difference,
							// so the expected mass is searchMass - xldiff - n*dValue.
							double devHeavy = Math.abs(searchMass - xldiff - mass - (dValue * n)) / precursorMass;
							if (devHeavy < usedPrecision / 1000000) {
								found = true;
								if (!foundJP2) {
									foundJP2 = true;
									jP2 = j;
								}
								Peptide pep1 = peptideVector.get(i);
								Peptide pep2 = peptideVector.get(j);
								// 2 == intermolecular
								Candidate tempCandidate = new Candidate(pep1, pep2, hXl, decoy);
								if (tempCandidate.isValidCandidate()) {
									// As in the light form, either decoy peptide makes a decoy.
									decoy = pep1.getDecoy() || pep2.getDecoy();
									pep1.calculateIons();
									pep2.calculateIons();
									peptideVector.set(i, pep1);
									peptideVector.set(j, pep2);
									// 250 candidates per folder
									tempCandidate.setFolder(1 + candidateCount / 250);
									if (decoy) {
										Callable<Double> worker = new DecoyAnalysis(tempCandidate, spec, task, start,
												mode);
										Future<Double> submit = executor.submit(worker);
										decoyList.add(submit);
									} else {
										candidateCount++;
										ResultHandler.saveSpectrum(spec);
										Callable<Double> worker = new DataAnalysis(tempCandidate, spec, task, start,
												mode, candidateCount);
										Future<Double> submit = executor.submit(worker);
										dataList.add(submit);
										if (mode == MODE_STANDARD)
											((StartFrame.ProgressBar.Task) task).setCandidateCount(candidateCount);
									}
								}
							}
						}
						// This break leaves only the isotope loop for the current j, once even the
						// largest offset cannot reach searchMass. The j loop continues toward i.
						if (!found && mass + (dValue * nValue) + xldiff < searchMass)
							break;
					}
				}
			}
		}
		System.out.println(Core.getDate() + "____________________________________________");
		System.out.println(Core.getDate() + "********************************************");
		System.out.println(Core.getDate() + "*************  Analysis Done  **************");
		System.out.println(Core.getDate() + "********************************************");
		System.out.println(Core.getDate() + "____________________________________________");
		final long elapsed = System.currentTimeMillis() - start;
		report.add(Core.getDate() + "Finished analysis in " + longToTime(elapsed));
		report.add(candidateCount + " candidates identified in " + specCount + " spectra.");
		// The report is saved before the futures are read, so it holds counts but no score
		// figures.
		ResultHandler.saveReport(report);
		report.clear();
		// future.get blocks until each worker ends. An infinite or NaN score is replaced with 0.1.
		// A task that failed is printed and adds no score, so data can end up shorter than
		// dataList.
		for (Future<Double> future : dataList) {
			try {
				double score = future.get();
				if (Double.isInfinite(score) || Double.isNaN(score)) {
					System.out.println(Core.getDate() + "dataError - infinite or NAN Score: " + score);
					score = 0.1;
				}
				data.add(score);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		for (Future<Double> future : decoyList) {
			try {
				double score = future.get();
				if (Double.isInfinite(score) || Double.isNaN(score)) {
					System.out.println(Core.getDate() + "decoyError - infinite or NAN Score: " + score);
					score = 0.1;
				}
				this.decoy.add(score);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		// Shut down only after all futures were read, because the spectrum loop no longer submits.
		executor.shutdown();
		// On termination, the zip stream is closed without decoy data, settings or results.
		if (isTerminated) {
			ResultHandler.closeZipStream();
			MassDataHandler.closeFile();
			return false;
		}
		MassDataHandler.closeFile();
		// Target and decoy scores go into Decoy. Then settings and result entries are written
		// before the zip stream is closed.
		Decoy decoyAnalysis = new Decoy(data, decoy);
		ResultHandler.saveDecoy(decoyAnalysis);
		ResultHandler.saveSettings();
		ResultHandler.saveResults(resultVector);
		ResultHandler.closeZipStream();
		return true;
	}

	/**
	 * Reads each protein, applies every static modification, digests it, and with performDecoy
	 * also digests the reversed protein as decoy. It then merges peptides with the same sequence.
	 */
	private void digestProteins(final String file, final boolean performDecoy) {
		FastaHandler.openFasta(file);
		peptideVector = new Vector<Peptide>();
		long start = System.currentTimeMillis();
		while (FastaHandler.isReady()) {
			Protein protein = FastaHandler.getNextProtein();
			if (protein == null) {
				// A null protein stops reading and sets the terminated flag, so the following
				// analysis loops do not run.
				terminateAnalysis();
				break;
			}
			for (int i = 0; i < Settings.statVector.size(); i++) {
				protein.modifyStatic(Settings.statVector.get(i));
			}
			digest(protein, false);
			if (performDecoy) {
				String sequence = protein.getSequence();
				// The first and last characters are cut off before reversing. For example,
				// "XABCDY" becomes "ABCD", which reverses to "DCBA".
				sequence = sequence.substring(1, sequence.length() - 1);
				protein = new Protein(protein.getName(), reverseSequence(sequence));
				digest(protein, true);
			}
		}
		System.out.println(
				"Done with proteolysis " + peptideVector.size() + " peptides in " + (System.currentTimeMillis() - start) + " ms");
		FastaHandler.closeFasta();
		start = System.currentTimeMillis();
		// Sorting by sequence makes equal sequences neighbours for the merge below.
		Collections.sort(peptideVector, new SortPeptideSequence());
		start = System.currentTimeMillis();
		// Vector.lastElement throws NoSuchElementException when digestion produced no peptide.
		Peptide lastPep = peptideVector.lastElement();
		StringBuilder proteinText = new StringBuilder(lastPep.getProtein());
		// Before each step, lastPep sits at index i+1. A copy with the same sequence is removed
		// there, and its protein text grows by " and " plus the position of the lower copy. A
		// finished peptide is moved to the end. For example, [A,A,B] becomes [A,B].
		for (int i = peptideVector.size() - 2; i >= 0; i--) {
			Peptide pep = peptideVector.get(i);
			if (lastPep.getSequence().equals(pep.getSequence())) {
				peptideVector.remove(i + 1);
				proteinText.append(" and " + pep.getPosition());
			} else {
				lastPep.setProtein(proteinText.toString());
				proteinText = new StringBuilder(pep.getProtein());
				peptideVector.remove(i + 1);
				peptideVector.add(lastPep);
			}
			lastPep = pep;
		}
		lastPep.setProtein(proteinText.toString());
		System.out.println("Peptides left after removal of duplicates: " + peptideVector.size() + " "
				+ (System.currentTimeMillis() - start) + " ms ");
	}

	/**
	 * Collects the cleavage sites, including two sentinel sites at both ends, and sorts them.
	 * Then, from each start site, it builds peptides up to later sites until the missed-cleavage
	 * limit of a site's protease is passed.
	 */
	private void digest(Protein protein, boolean decoy) {
		Vector<ProteaseSite> sites = new Vector<ProteaseSite>();
		Vector<ProteinSite> proteinSite = new Vector<ProteinSite>(); // all sites
		// The two sentinel sites are placed at index 0 and at the sequence length below, so every
		// protein has a start and an end cut.
		sites.add(new ProteaseSite("?{", 1, " "));
		sites.add(new ProteaseSite("}?", 1, " "));
		sites.addAll(Settings.sites);

		String sequence = protein.getSequence();
		proteinSite.add(new ProteinSite(sites.get(0), 0));
		proteinSite.add(new ProteinSite(sites.get(1), sequence.length()));
		// calculate all potential sites.
		for (int i = 1; i < sequence.length() - 1; i++) {
			for (int j = 2; j < sites.size(); j++) {
				ProteaseSite site = sites.get(j);
				int ls = site.getSite().length();
				boolean blocked = false;
				// With cutAt 0, the blocking residue is looked for just before the site; otherwise
				// it is looked for at i + cutAt. For example, with cutAt 1 and site "K" at i = 5,
				// index 6 is checked.
				int block = site.getCutAt();
				if (block == 0)
					block = -1;
				if (i + block >= 0 && i + block + 1 < sequence.length())
					if (site.getBlocked().equals(sequence.substring(i + block, i + block + 1)))
						blocked = true;
				// Check if site actually exists and is not blocked
				if ((i + site.getCutAt() + ls < sequence.length() - 1) && (i + site.getCutAt() > 1)
						&& site.getSite().equals(sequence.substring(i, i + ls)) && !blocked) {
					proteinSite.add(new ProteinSite(site, i + site.getCutAt()));
				}
			}
		}

		// Sorted with SortSites, since the substring below needs site j's position not to come
		// before site i's.
		Collections.sort(proteinSite, new SortSites());

		int minLength = Settings.getMinPepLength();
		for (int i = 0; i < proteinSite.size(); i++) {
			// Site counts are reset for each start site, so missed cleavages are counted again
			// from each start.
			for (int j = 0; j < sites.size(); j++) {
				sites.get(j).clearSiteCount();
			}
			for (int j = i + 1; j < proteinSite.size(); j++) {
				String tempPep = sequence.substring(proteinSite.get(i).getCleavageSite(),
						proteinSite.get(j).getCleavageSite());
				// Peptides shorter than the minimum are neither added nor counted toward missed
				// cleavages.
				if (tempPep.length() >= minLength) {
					// Adds "[" at the start unless the piece already starts with "{" or "[", and
					// "]" at the end unless it already ends with "}" or "]".
					if (tempPep.charAt(0) != '{' && tempPep.charAt(0) != '[') {
						tempPep = "[" + tempPep;
					}
					if (tempPep.charAt(tempPep.length() - 1 ) != '}' && tempPep.charAt(tempPep.length() - 1 ) != ']') {
						tempPep = tempPep + "]";
					}
					// The count belongs to the end site's protease. With missed = 1, the first
					// peptide brings the count to 1 and the next to 2, which is greater than 1, so
					// that peptide is still added and the loop stops.
					proteinSite.get(j).getProteaseSite().addSiteCount();
					// The range runs from the start cut to one before the end cut.
					Peptide pep = new Peptide(protein.getName(), tempPep, decoy, proteinSite.get(i).getCleavageSite(),
							proteinSite.get(j).getCleavageSite() - 1);
					// Peptides at or above the maximum mass are dropped.
					if (pep.getRealMass() < Settings.getMaxMass())
						peptideVector.add(pep);
					// stop once more missed cleavages than allowed are reached
					if (proteinSite.get(j).getProteaseSite().getSiteCount() > proteinSite.get(j).getProteaseSite()
							.getMissed()) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Same flow as digestProteins, but with every substring between the minimum and maximum length
	 * instead of protease sites. The merge of equal sequences follows the same invariant.
	 */
	private void unspecificDigestProteins(final String file, final boolean performDecoy) {
		FastaHandler.openFasta(file);
		peptideVector = new Vector<Peptide>();
		int min = Settings.getMinPepLength();
		int max = Settings.getMaxPepLength();
		while (FastaHandler.isReady()) {
			Protein protein = FastaHandler.getNextProtein();
			if (protein == null) {
				terminateAnalysis();
				break;
			}
			for (int i = 0; i < Settings.statVector.size(); i++) {
				protein.modifyStatic(Settings.statVector.get(i));
			}
			unspecificDigest(protein, false, min, max);
			if (performDecoy) {
				String sequence = protein.getSequence();
				sequence = sequence.substring(1, sequence.length() - 1);
				protein = new Protein(protein.getName(), reverseSequence(sequence));
				unspecificDigest(protein, true, min, max);
			}
		}
		System.out.println("Done with proteolysis " + peptideVector.size() + " peptides");
		FastaHandler.closeFasta();
		Collections.sort(peptideVector, new SortPeptideSequence());
		Peptide lastPep = peptideVector.lastElement();
		StringBuilder proteinText = new StringBuilder(lastPep.getProtein());
		for (int i = peptideVector.size() - 2; i >= 0; i--) {
			Peptide pep = peptideVector.get(i);
			if (lastPep.getSequence().equals(pep.getSequence())) {
				peptideVector.remove(i + 1);
				proteinText.append(" and " + pep.getPosition());
			} else {
				lastPep.setProtein(proteinText.toString());
				proteinText = new StringBuilder(pep.getProtein());
				peptideVector.remove(i + 1);
				peptideVector.add(lastPep);
			}
			lastPep = pep;
		}
		lastPep.setProtein(proteinText.toString());
		System.out.println("Peptides left after removal of duplicates: " + peptideVector.size());
	}

	private void unspecificDigest(Protein protein, boolean decoy, int min, int max) {
		String sequence = protein.getSequence();
		// Index 0 and the last index are never used. For example, with length 10, min 3 and max 5,
		// start runs from 1 to 6; for start 1, end runs from 4 to 6, giving lengths 3 to 5.
		for (int start = 1; start < sequence.length() - min; start++) {
			for (int end = start + min; end < sequence.length() && end <= start + max; end++) {
				String tempPep = sequence.substring(start, end);
				if (tempPep.charAt(0) != '{' && tempPep.charAt(0) != '[') {
					// A piece taken from position 1 gets "{", and any later piece gets "[", unless
					// it already starts with one of these.
					if (start > 1) {
						tempPep = "[" + tempPep;
					} else {
						tempPep = "{" + tempPep;
					}
				}
				if (tempPep.charAt(tempPep.length() - 1 ) != '}' && tempPep.charAt(tempPep.length() - 1 ) != ']') {
					tempPep = tempPep + "]";
				}
				// The range runs from start to end-1, matching the substring above.
				Peptide pep = new Peptide(protein.getName(), tempPep, decoy, start, end - 1);
				if (pep.getRealMass() < Settings.getMaxMass())
					peptideVector.add(pep);
			}
		}
	}

	// reverses the sequence to build the decoy protein
	private static String reverseSequence(String sequence) {
		StringBuilder temp = new StringBuilder("");
		// Walks from the last character to the first. For example, "ABC" gives "C", then "B", then
		// "A", so "CBA"; an empty string gives "".
		for (int i = 1; i <= sequence.length(); i++) {
			temp.append(sequence.charAt(sequence.length() - i));
		}
		return temp.toString();
	}

	/**
	 * For each variable modification, every peptide present before that pass gets variants where
	 * any non-empty subset of its "from" residues becomes "to". Because maxPeps is read again for
	 * each modification, variants from earlier modifications are modified again by later ones,
	 * which combines modifications.
	 */
	private void modify() {
		for (int j = 0; j < Settings.modVector.size(); j++) {
			int maxPeps = peptideVector.size();
			for (int i = 0; i < maxPeps; i++) {
				Peptide pep = peptideVector.get(i);
				Modification mod = Settings.modVector.get(j);
				String sequence = pep.getSequence();
				String protein = pep.getProtein();
				int frompos = pep.getFrom();
				int topos = pep.getTo();
				boolean decoy = pep.getDecoy();
				char from = mod.getFrom();
				char to = mod.getTo();
				int max = mod.getMaxMod();
				int count = 0;
				for (int k = 0; k < sequence.length(); k++) {
					if (sequence.charAt(k) == from)
						count++;
				}
				// A maximum of 0 means no limit: all matching residues may be changed.
				if (max == 0)
					max = count;
				int[] site = new int[count];
				count = 0;
				for (int k = 0; k < sequence.length(); k++) {
					if (sequence.charAt(k) == from)
						site[count++] = k;
				}
				// every non-empty subset of the modifiable sites, encoded as bit mask
				if (count > 0)
					for (int k = 1; k < Math.pow(2, count); k++) {
						StringBuilder seq = new StringBuilder(sequence);
						int mods = 0;
						for (int l = 0; l < count; l++) {
							// Bit l of k selects site l. With sites at 3 and 7 and max 1, k = 1
							// changes 3, k = 2 changes 7, and k = 3 changes both; that makes 2
							// mods, more than max, so it is skipped.
							if ((k & (int) Math.pow(2, l)) > 0) {
								mods++;
								seq.replace(site[l], site[l] + 1, String.valueOf(to));
							}
						}
						if (mods <= max)
							peptideVector.add(new Peptide(protein, seq.toString(), decoy, frompos, topos));
					}
			}
		}
	}

	/**
	 * Sets resultFile to getDir() + ".zhrs" and creates it when it is missing or when overwrite is
	 * set. Otherwise it asks the user. It returns the path, or null when the user cancels or
	 * creation fails.
	 */
	private String initiateResultFile() {
		resultFile = getDir() + ".zhrs";
		boolean cancel = false;
		File f = new File(resultFile);
		if (!f.exists() || Settings.getOverwrite()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				if (!Settings.getOverwrite()) {
					MessageWindow.showMessageDialog("Error initiating Result File. " + e, "Error",
							JOptionPane.ERROR_MESSAGE);
				}
				cancel = true;
			}
		} else {
			// Yes keeps the path. Closing the dialog cancels.
			int choice = JOptionPane.showConfirmDialog(null, "Overwrite existing file?",
					"Result file (" + resultFile + ") already exists!", JOptionPane.YES_NO_CANCEL_OPTION);
			if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
				cancel = true;
			}
			// No opens a save dialog, adds ".zhrs" when the extension differs, creates the file if
			// needed, and resets dir to match.
			if (choice == JOptionPane.NO_OPTION) {
				ResultFilter resultFilter = new ResultFilter();
				JFileChooser fc = new JFileChooser(path);
				fc.setFileFilter(resultFilter);
				int returnVal = fc.showSaveDialog(null);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					resultFile = fc.getSelectedFile().getAbsolutePath();
					String fName = FileHandler.getExtension(resultFile);
					if (!fName.equalsIgnoreCase("zhrs"))
						resultFile += ".zhrs";

					f = new File(resultFile);
				} else
					cancel = true;
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						MessageWindow.showMessageDialog("Error initiating Result File. " + e, "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				// resultFile and the static dir follow the chosen file, so getDir matches it
				// afterwards.
				resultFile = f.getPath();
				dir = FileHandler.getFileNoExtension(resultFile);
			}
		}
		if (cancel) {
			return null;
		}
		return resultFile;
	}

	/**
	 * With MS file, FASTA file, settings file and result file, runs one analysis on the command
	 * line and exits 0 once it completed; with no argument, opens the main window.
	 */
	public static void main(String[] args) {
		// The color scheme is loaded before either the window or the command-line run starts.
		IonType.loadColorScheme();
		if (args.length == 0) {
			StartFrame.open();
		} else if (args.length == 4) {
			JStavroX analysis = new JStavroX(MODE_COMMANDLINE, args[0], args[1], args[2], args[3]);
			// initiateAnalysis returns true on abort or error, which gives exit code 1.
			System.exit(analysis.initiateAnalysis(null) ? 1 : 0);
		} else {
			System.out.println("usage: (no argument: main window) | MS-file.mgf FASTA-file settings.ssf result.zhrs");
			// Any other argument count prints usage and exits with 2.
			System.exit(2);
		}
	}

	/**
	 * Returns the static base path, so every instance sees the path set last.
	 */
	public static String getDir() {
		return dir;
	}

	public static void setDir(String dir) {
		JStavroX.dir = dir;
	}

}
