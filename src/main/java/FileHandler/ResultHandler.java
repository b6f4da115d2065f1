/*
 * Writes and reads a ZIP result archive that holds Result.csv, decoyBase.csv, properties.ssf,
 * report.txt and one spectra/<uuid>.txt entry per spectrum. Writing goes through one set of static
 * streams: startZipStream opens them, each save method adds entries, and closeZipStream finishes
 * the archive, so only one archive can be written at a time and every save call must fall between
 * those two. Reading opens the archive afresh with ZipFile on each call and looks entries up by
 * name, so loadResult, getSpectrum, loadSettings and loadDecoy can be called in any order.
 * convertHRS turns a folder of plain text results into such an archive by reading it with
 * loadResultFile and writing through the same save methods. Most failures raise a MessageWindow
 * dialog, while some are swallowed without a message.
 */
package FileHandler;

import Central.Candidate;
import Central.Core;
import Central.Decoy;
import Central.IonType;
import Central.LinkPositions;
import Central.Result;
import Central.Spectrum;
import Central.SpectrumEntry;

import GUI.MessageWindow;
import GUI.StartFrame;

import Main.Settings;

import Molecules.Aminoacid;
import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.Peptide;
import Molecules.ProteaseSite;

import Sorter.SortResultsScan;
import Sorter.SortResultsScore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;

public class ResultHandler {

	/**
	 * The three streams form one chain, with zos wrapping bos and bos wrapping fos; every save
	 * method writes to zos, so they hold state shared across calls from startZipStream until
	 * closeZipStream.
	 */
	private static FileOutputStream fos;
	private static BufferedOutputStream bos;
	private static ZipOutputStream zos;
	
	// big-endian byte representation of a double
	private static byte[] doubleToBytes(double value) {
		byte[] output = new byte[8];
		long lng = Double.doubleToLongBits(value);
		for(int b = 0; b < 8; ++b) {
			// The shift (7 - b) * 8 puts the most significant byte first; for 1.0 the bits are
			// 0x3FF0000000000000, giving 0x3F, 0xF0 and then six zero bytes. ByteBuffer reads
			// big-endian by default, so getSpectrum decodes these bytes without setting an order.
			output[b] = (byte) ((lng >> ((7 - b) * 8)) & 0xff);
		}
		return output;
	}
	
	public static void saveResults(Vector<String> resultVector) {
		try {
			// The entry stays open after the loop; the next putNextEntry or close on the
			// ZipOutputStream closes it, so no closeEntry call is needed here.
			zos.putNextEntry(new ZipEntry("Result.csv"));
			// Each string becomes one line; loadResult later splits each line on ';' and expects
			// at least 24 columns.
			for (int i = 0; i < resultVector.size(); i++)
				zos.write((resultVector.get(i) + "\n").getBytes());
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error saving Result File. " + e, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static void saveDecoy(Decoy decoyAnalysis) {
		Vector<Double> data = decoyAnalysis.getDataVector();
		Vector<Double> decoy = decoyAnalysis.getDecoyVector();
		try {
			zos.putNextEntry(new ZipEntry("decoyBase.csv"));
			// An empty vector gets a single 0.0 so the entry has at least one line; loadDecoy then
			// reads that 0.0 back rather than an empty vector.
			if (data.size() == 0) data.add(0.0);
			if (decoy.size() == 0) decoy.add(0.0);
			int max = Math.max(data.size(), decoy.size());
			for (int i = 0; i < max; i++) {
				String entry = "";
				// Rows pair both vectors by index, and the shorter one is padded. For data [1.5,
				// 2.5] and decoy [0.7] the lines are "1.5;0.7" and "2.5;"; for data [1.0] and
				// decoy [2.0, 3.0] they are "1.0;2.0" and " ;3.0", whose blank field fails to
				// parse in loadDecoy and is skipped.
				if (i < data.size()) entry += data.get(i).toString(); else entry += " ";
				entry += ";";
				if (i < decoy.size()) entry += decoy.get(i).toString();
				zos.write((entry + "\n").getBytes());
			}
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error initiating Decoy File. " + e, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static void saveSettings() {
		try {
			// loadSettings looks up this exact entry name.
			zos.putNextEntry(new ZipEntry("properties.ssf"));
			writeSettings(zos);
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error saving settings file\nCheck Rights", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the settings text of properties.ssf, which SettingsHandler also saves as a plain file.
	 * The parameter stands in for the archive's stream.
	 */
	static void writeSettings(OutputStream zos) throws IOException {
			// Each header value is written as KEY=value. readSettings finds keys by substring
			// match on the upper-cased line, so the order of these header lines does not matter to
			// it, but each list section below must open with its header and close with END.
			zos.write(("MINMASS=" + Settings.getMinMass() + "\n").getBytes());
			zos.write(("MAXMASS=" + Settings.getMaxMass() + "\n").getBytes());
			zos.write(("PRECISIONMS=" + Settings.getPrecisionMS() + "\n").getBytes());
			zos.write(("PRECISIONMS2=" + Settings.getPrecisionMS2() + "\n").getBytes());
			zos.write(("MS2UNIT=" + Settings.getMS2UnitString() + "\n").getBytes());
			zos.write(("SNRATIO=" + Settings.getSnRatio() + "\n").getBytes());
			zos.write(("MAXRANGE=" + Settings.getMaxRange() + "\n").getBytes());
			zos.write(("PROTONMASS=" + Settings.ProtonRealMass() + "\n").getBytes());
			zos.write(("IONTYPE=" + Settings.getIonType() + "\n").getBytes());
			zos.write(("DIGITSMSMS=" + Settings.getDigitsMSMS() + "\n").getBytes());
			zos.write(("DIGITSMS=" + Settings.getDigitsMS() + "\n").getBytes());
			zos.write(("DIGITSDEVIATION=" + Settings.getDigitsDeviation() + "\n").getBytes());
			zos.write(("MINPEPLENGTH=" + Settings.getMinPepLength() + "\n").getBytes());
			zos.write(("MAXPEPLENGTH=" + Settings.getMaxPepLength() + "\n").getBytes());
			// Booleans are written as 1 or 0 because readSettings parses these fields as integers
			// and compares them with 1.
			zos.write(("UNSPECIFICDIGEST=" + (Settings.getUnspecifcDigest() ? "1" : "0") + "\n").getBytes());
			zos.write(("LOSSSETTING=" + Settings.getLossSetting() + "\n").getBytes());
			zos.write(("MAXLOSSES=" + Settings.getMaxLosses() + "\n").getBytes());
			zos.write(("INCLUDESPECIFIC=" + (Settings.getIncludeSpecific() ? "1" : "0") + "\n").getBytes());
			zos.write(("SPECIFICLOSS=" + Settings.getSpecificLoss() + "\n").getBytes());
			zos.write(("SCOREDEPTH=" + Settings.getScoreDepth() + "\n").getBytes());
			zos.write(("PRESCRLIMIT=" + Settings.getPreScoreLimit() + "\n").getBytes());
			zos.write(("SCORECUTOFF=" + Settings.getScoreCutOff() + "\n").getBytes());
			zos.write(("PRESCORE=" + (Settings.getPreScore() ? "1" : "0") + "\n").getBytes());
			zos.write(("DEISOTOPE=" + (Settings.getDeisotope() ? "1" : "0") + "\n").getBytes());
			zos.write(("ONEWRONGDECOY=" + (Settings.getOneWrongDecoy() ? "1" : "0") + "\n").getBytes());
			zos.write(("DEADEND=" + (Settings.getDeadEnd() ? "1" : "0") + "\n").getBytes());
			zos.write(("INTRAPEPTIDAL=" + (Settings.getIntraPeptidal() ? "1" : "0") + "\n").getBytes());
			zos.write(("DEADENDMOLECULE=" + Settings.getDeadEndMolecule() + "\n").getBytes());
			zos.write(("DEADENDSITE=" + Settings.getDeadEndSite() + "\n").getBytes());
			zos.write(("N_VALUE=" + Settings.getIsotopicDev() + "\n").getBytes());
			zos.write(("D_VALUE=" + Settings.getIsotopicDist() + "\n").getBytes());
			// Each element line is code;mass. In readSettings the ELEMENTS header clears
			// Settings.elements first, so a loaded file replaces the list rather than adding to
			// it.
			zos.write(("ELEMENTS\n").getBytes());
			for (int i = 0; i < Settings.elements.size(); i++) {
				Settings.Element e = Settings.elements.get(i);
				zos.write((e.getCode() + ";" + e.getRealMass() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			zos.write(("IONTYPES\n").getBytes());
				// Only the w and v ion types are written. readSettings passes each line of this
				// section to IonType.changeIonType with a counter that starts at 6 and goes up by
				// one per line.
				IonType t = IonType.w;
				zos.write((t.getIonString() + ";" + t.getComposition() + ";" + (t.isNTerminal()   ? "N" : "C") + "\n").getBytes());
				t = IonType.v;
				zos.write((t.getIonString() + ";" + t.getComposition() + ";" + (t.isNTerminal()  ? "N" : "C") + "\n").getBytes());
			zos.write(("END\n").getBytes());
			zos.write(("AMINOACIDS\n").getBytes());
			for (int i = 0; i < Settings.codeVector.size(); i++) {
				Aminoacid aa = Settings.codeVector.get(i);
				zos.write((aa.getName() + ";" + aa.getCode() + ";" + aa.getElementCode() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			// This header both carries the used crosslinker index and opens the crosslinker
			// section in readSettings.
			zos.write(("CROSSLINKER=" + Settings.getUsedXl() + "\n").getBytes());
			for (int i = 0; i < Settings.xLinkerVector.size(); i++) {
				CrossLinker xl = Settings.xLinkerVector.get(i);
				// Isotopically coded crosslinkers get six fields and others four; readSettings
				// tells the two kinds apart only by this field count.
				if (xl.isIsotopicallyCoded())
					zos.write((xl.getName() + ";" + xl.getElementCode() + ";" + xl.getSpecificity1() + ";" + xl.getSpecificity2() + ";" + xl.getHeavy() + ";" + xl.getRetentionDiff() + "\n").getBytes());
				else
					zos.write((xl.getName() + ";" + xl.getElementCode() + ";" + xl.getSpecificity1() + ";" + xl.getSpecificity2() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			zos.write(("PROTEASE\n").getBytes());
			for (int i = 0; i < Settings.sites.size(); i++) {
				ProteaseSite s = Settings.sites.get(i);
					// Each line is site;missed;blocked. On reading, a missing blocked field
					// becomes a single space.
					zos.write((s.getUserSite() + ";" + s.getMissed() + ";" + s.getBlocked() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			zos.write(("VARMODIFICATION\n").getBytes());
			for (int i = 0; i < Settings.modVector.size(); i++) {
				Modification vm = Settings.modVector.get(i);
					// The third field is the maximum count; on reading it defaults to 0 when
					// absent, and static modifications below are always read with 0.
					zos.write((vm.getFrom() + ";" + vm.getTo() + ";" + vm.getMaxMod() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			zos.write(("STATMODIFICATION\n").getBytes());
			for (int i = 0; i < Settings.statVector.size(); i++) {
				Modification sm = Settings.statVector.get(i);
					zos.write((sm.getFrom() + ";" + sm.getTo() + "\n").getBytes());
			}
			zos.write(("END\n").getBytes());
			
			// These two values go to the ini file through Settings.updateIni and not into the
			// stream. readSettings reads them back with Settings.getProperty.
			Settings.updateIni("UPDATE", Settings.getCheckForUpdateOnStartup() ? "TRUE" : "FALSE");
			Settings.updateIni("SITE", Settings.getSiteProtein() ? "TRUE" : "FALSE");
	}
	
	public static void saveSpectrum(Spectrum spec) {
		try {
			for (int i = 0; i < 10; i++) {
				// The "spectra/" directory entry succeeds only once per archive; each later call
				// gets a duplicate-name ZipException, which is ignored so the spectrum's own entry
				// is still added.
				try {zos.putNextEntry(new ZipEntry("spectra/"));}
				catch (ZipException e) {}
				// The entry holds four lines (scan, retention, mass, charge) and then one line of
				// Base64 text, which is the layout getSpectrum reads back.
				zos.putNextEntry(new ZipEntry("spectra/" + spec.getUUID().toString() + ".txt"));
				zos.write((spec.getScan() + "\n").getBytes());
				zos.write((spec.getRetention() + "\n").getBytes());
				zos.write((String.valueOf(spec.getMass()) + "\n").getBytes());
				zos.write((String.valueOf(spec.getCharge()) + "\n").getBytes());
				SpectrumEntry[] entries = spec.getSpectrum();
				StringBuilder sb = new StringBuilder();
				for (i = 0; i < entries.length; i++) {
					double mass= entries[i].getMass();
					double intensity = entries[i].getIntensity();
					// Each 8-byte double encodes to 12 Base64 characters with one padding sign, so
					// every peak adds 24 characters, mass first and then intensity.
					sb.append(DatatypeConverter.printBase64Binary(doubleToBytes(mass)));
					sb.append(DatatypeConverter.printBase64Binary(doubleToBytes(intensity)));
				}
				zos.write(sb.toString().getBytes());
				// Closing the entry here ends the spectrum, so nothing written later can be added
				// to it.
				zos.closeEntry();
			}
		} catch (ZipException e) {
			// The spectrum is in the archive already: its entry name is a duplicate.
		} catch (IOException e) {
			MessageWindow.showMessageDialog("Error saving spectrum. " + e, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static void saveReport(Vector<String> report) {
		try {
			for (int i = 0; i < 10; i++) {
				// Adding report.txt a second time throws ZipException, which is an IOException;
				// the empty catch ends the method there, so the report is written once and no
				// dialog is shown.
				zos.putNextEntry(new ZipEntry("report.txt"));
				for (String line : report)
					zos.write((line + "\n").getBytes());
				zos.closeEntry();
			}
		} catch (IOException e) {}
	}
	
	/**
	 * Start ZIP Stream
	 * @param fileName
	 */
	public static void startZipStream(String fileName) {
		try {
			File file = new File(fileName);
			// Any existing file at the path is removed first; a SecurityException is ignored, so
			// the open below may still fail.
			file.delete();
		} catch (SecurityException e) {}
		// On FileNotFoundException only a dialog is shown, and the streams below are still built
		// over fos.
		try {fos = new FileOutputStream(fileName);}
		catch (FileNotFoundException e) {MessageWindow.showMessageDialog("File Error: " + fileName, "Error", JOptionPane.ERROR_MESSAGE);}
        bos = new BufferedOutputStream(fos);
        // This must run before any save method, because all of them write to zos.
        zos = new ZipOutputStream(bos);
	}
	
	/**
	 * Close ZIP Stream
	 */
	public static void closeZipStream() {
		// Closing zos writes the ZIP central directory and closes bos and fos with it. ZipFile
		// cannot read the archive before this call.
		try {zos.close();}
		catch (IOException e) {MessageWindow.showMessageDialog("IO Exception closing Zip file: ", "Error", JOptionPane.ERROR_MESSAGE);}
	}
	
	/**
	 * Import Result
	 * @param zipFile
	 * @return
	 */
	public static Vector<Result> loadResult(String zipFile) {
		// Results are read row by row from Result.csv, sorted by scan, and given a rank within
		// each scan.
		Vector<Result> resultVector = new Vector<Result>();
		try {
			ZipFile zf = new ZipFile(zipFile);
			InputStream in = zf.getInputStream(new ZipEntry("Result.csv"));
			InputStreamReader is = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(is);
			String line = br.readLine();
			while (line != null) {
				// Columns by index: 0 score, 1 precursor mass, 2 charge, 6 to 9 and 10 to 13 the
				// two peptides, 14 scan, 15 selected, 16 the last Result constructor value, 18
				// retention, 19 misc, 20 and 21 best link positions, 22 all link positions, 23
				// UUID, and 24 an optional crosslinker.
				String[] dataArray = line.split(";");
				Peptide pep1 = new Peptide(dataArray[7], dataArray[6], true, Integer.parseInt(dataArray[8]), Integer.parseInt(dataArray[9]));
				Peptide pep2 = new Peptide(dataArray[11], dataArray[10], true, Integer.parseInt(dataArray[12]), Integer.parseInt(dataArray[13]));
				Candidate cand;
				boolean invert = false;
				// A second peptide of "0" or "1" makes a dead-end or intrapeptide candidate of the
				// first. A first peptide of "[h]" or "[i]" does the same with the second peptide
				// and sets invert.
				if (pep2.getSequence().equals("0"))
					cand = new Candidate(pep1, Settings.getUsedCrosslinker(), true, Candidate.DEADEND);
				else if (pep2.getSequence().equals("1"))
					cand = new Candidate(pep1, Settings.getUsedCrosslinker(), true, Candidate.INTRAPEPTIDE);
				else if (pep1.getSequence().equals("[h]")) {
					cand = new Candidate(pep2, Settings.getUsedCrosslinker(), true, Candidate.DEADEND); invert = true;}
				else if (pep1.getSequence().equals("[i]")) {
					cand = new Candidate(pep2, Settings.getUsedCrosslinker(), true, Candidate.INTRAPEPTIDE); invert = true;}
				else
					cand = new Candidate(pep1, pep2, Settings.getUsedCrosslinker(), true);
				Spectrum newspec = new Spectrum();
				newspec.setCharge(Integer.parseInt(dataArray[2]));
				newspec.setMass(Double.parseDouble(dataArray[1]));
				newspec.setScan(dataArray[14]);
				// The spectrum holds header values only and no peaks. Its UUID from column 23 lets
				// getSpectrum fetch the peaks from spectra/<uuid>.txt later.
				newspec.setRetention(dataArray[18]);
				newspec.setUUID(dataArray[23]);
				newspec.finalize();
				// Column 16 goes into the same constructor slot that loadResultFile fills with the
				// identifier read from a result file.
				Result newresult = new Result(cand, newspec, Double.parseDouble(dataArray[0]), new Vector<LinkPositions>(), Integer.parseInt(dataArray[16]));
				// Boolean.valueOf gives true only for "true" in any letter case; any other text
				// means not selected.
				boolean selected = Boolean.valueOf(dataArray[15]);
				newresult.setSelected(selected);
				double score = Double.parseDouble(dataArray[0]);
				newresult.setScore(score);
				newresult.setMisc(dataArray[19]);
				newresult.setUUID(dataArray[23]);
				// Rows with fewer than 25 columns keep the crosslinker from Settings that the
				// candidate was built with.
				try {newresult.getCandidate().setCrossLinker(new CrossLinker(dataArray[24]));}
				catch (ArrayIndexOutOfBoundsException e) {}
				
				Vector<LinkPositions> linkPos = new Vector<LinkPositions>();
				// Link positions are separated by '#', and the invert flag from the candidate
				// choice above is passed into each one.
				String[] linkData = dataArray[22].split("#");
				for (int i = 0; i < linkData.length; i++)
					linkPos.add(new LinkPositions(linkData[i], invert));
				newresult.setLinkPositions(linkPos);
				// The score is cut to an int for the best link position, so 87.6 becomes 87.
				LinkPositions bestLinkPos = new LinkPositions((int) score, dataArray[20], dataArray[21]);
				newresult.setBestLinkPos(bestLinkPos);
				
				resultVector.add(newresult);
				line = br.readLine();
			}
			br.close();
			is.close();
			in.close();
			zf.close();
		} catch (Exception e) {MessageWindow.showMessageDialog("Error loading Result. " + e, "Error", JOptionPane.ERROR_MESSAGE);}
		
		// SORT by scan, then rank results of the same scan by score
		Collections.sort(resultVector, new SortResultsScan());
		if (resultVector.isEmpty())
			return resultVector;
		// Worked example: with scans sorted as A, A, B, step 1 adds the first A to rankingVector;
		// step 2 meets B, so it adds the second A, sorts the pair by score and sets ranks 1 and 2
		// at indices 0 and 1; step 3 meets the end with an empty rankingVector. As a result, the
		// single B never gets setRank called.
		Result lastResult = resultVector.get(0);
		int lastItem = 0;
		String lastSpectrum = lastResult.getSpectrum().getScan();
		Vector<Result> rankingVector = new Vector<Result>();
		// One step past the end closes the last run of equal scans.
		for (int i = 1; i <= resultVector.size(); i++) {
			Result thisResult = (i < resultVector.size()) ? resultVector.get(i) : null;
			if (thisResult != null && thisResult.getSpectrum().getScan().equals(lastSpectrum))
				rankingVector.add(lastResult);
			else {
				if (rankingVector.size() > 0) {
					rankingVector.add(lastResult);
					Collections.sort(rankingVector, new SortResultsScore());
					for (int j = 0; j < rankingVector.size(); j++) {
						Result ranked = rankingVector.get(j);
						ranked.setRank(j + 1);
						// Sorting by scan keeps each run at consecutive indices starting at
						// lastItem, so writing the ranked run back with set replaces exactly that
						// run.
						resultVector.set(lastItem + j, ranked);
					}
					rankingVector.clear();
				}
				// lastItem moves to the index where the next run of equal scans begins.
				lastItem = i;
			}
			if (thisResult == null)
				break;
			lastResult = thisResult;
			lastSpectrum = lastResult.getSpectrum().getScan();
		}
		return resultVector;
	}
	
	/**
	 * The spectrum starts with the given UUID already set, so it is still returned with that UUID
	 * if reading fails.
	 */
	public static Spectrum getSpectrum(UUID uuid, String zipFile) {
		Spectrum spec = new Spectrum();
		spec.setUUID(uuid.toString());
		try {
			ZipFile zf = new ZipFile(zipFile);
			InputStream in = zf.getInputStream(new ZipEntry("spectra/" + uuid.toString() + ".txt"));
			InputStreamReader is = new InputStreamReader(in);
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(is);
			// These four lines are read in the same order saveSpectrum wrote them.
			String scan = br.readLine();
			String rt = br.readLine();
			String massString = br.readLine();
			String chargeString = br.readLine();
			String read = br.readLine();
			// All remaining lines are joined into one string, so the Base64 text is decoded as a
			// whole.
			while (read != null) {
				sb.append(read);
				read = br.readLine();
			}
			spec.setScan(scan);
			spec.setRetention(rt);
			spec.setMass(Double.parseDouble(massString));
			spec.setCharge(Integer.parseInt(chargeString));
			br.close();
			is.close();
			in.close();
			
			byte[] array = DatatypeConverter.parseBase64Binary(sb.toString());
			// Each peak takes 16 bytes: bytes 0 to 7 hold the mass and bytes 8 to 15 the
			// intensity, both big-endian as doubleToBytes wrote them.
			for (int i = 0; i < array.length; i = i + 16) {
				byte[] byteArray = new byte[8];
				for (int k = 0; k < 8; k++)
					byteArray[k] = array[i + k];
				double mass = ByteBuffer.wrap(byteArray).getDouble();
				for (int k = 0; k < 8; k++)
					byteArray[k] = array[i + k + 8];
				double intensity = ByteBuffer.wrap(byteArray).getDouble();
				spec.addEntry(mass, intensity);
			}
			zf.close();
		} catch (Exception e) {e.printStackTrace();}
		spec.finalize();
		return spec;
	}
	

	public static void loadSettings(String zipFile) {
		// Any failure, including a missing archive or entry, is swallowed without a message, so
		// Settings keep any values already applied.
		try {
			ZipFile zf = new ZipFile(zipFile);
			InputStream in = zf.getInputStream(new ZipEntry("properties.ssf"));
			InputStreamReader is = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(is);
			readSettings(br);
			br.close();
			is.close();
			in.close();
			zf.close();
		} catch (Exception e) {}
	}

	/**
	 * Reads settings text as properties.ssf holds it; SettingsHandler reads plain settings files
	 * with it too.
	 */
	static void readSettings(BufferedReader br) {
		try {
			// Lines are matched by substring on the upper-cased text, one at a time. A number that
			// fails to parse leaves that setting as it was, while any other exception ends reading
			// for the rest of the input.
			String line = br.readLine();
			boolean aminoacids = false, crosslinker = false, elements = false, ionTypes = false, protease = false, varModification = false, statModification = false;
			// This counter is passed to IonType.changeIonType for the first IONTYPES line and goes
			// up by one for each line after it.
			int ionType = 6;
			while (line != null) {
				String upperCase = line.toUpperCase();
				if (upperCase.contains("MAXMASS=")) {
					String[] dataArray = line.split("=");
					try { double maxMass = Double.parseDouble(dataArray[1]); Settings.setMaxMass(maxMass);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MINMASS=")) {
					String[] dataArray = line.split("=");
					try { double minMass = Double.parseDouble(dataArray[1]); Settings.setMinMass(minMass);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("PRECISIONMS=")) {
					String[] dataArray = line.split("=");
					try { double precisionMS = Double.parseDouble(dataArray[1]); Settings.setPrecisionMS(precisionMS);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("PRECISIONMS2=")) {
					String[] dataArray = line.split("=");
					try { double precisionMS2 = Double.parseDouble(dataArray[1]); Settings.setPrecisionMS2(precisionMS2);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MS2UNIT=")) {
					String[] dataArray = line.split("=");
					try {
						// Only the exact lower-case "ppm" sets the unit flag; any other value
						// clears it.
						if (dataArray[1].equals("ppm")) Settings.setMS2Unit(true);
						else Settings.setMS2Unit(false);
					}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("SNRATIO=")) {
					String[] dataArray = line.split("=");
					try { double snRatio = Double.parseDouble(dataArray[1]); Settings.setSnRatio(snRatio);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MAXRANGE=")) {
					String[] dataArray = line.split("=");
					try { double maxRange = Double.parseDouble(dataArray[1]); Settings.setMaxRange(maxRange);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("PROTONMASS=")) {
					String[] dataArray = line.split("=");
					try { double proton = Double.parseDouble(dataArray[1]); Settings.setProton(proton);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("IONTYPE=")) {
					String[] dataArray = line.split("=");
					// This line has no guard, so IONTYPE= with no value throws
					// ArrayIndexOutOfBoundsException, and the outer catch then stops reading.
					Settings.setIonType(dataArray[1]);
				}
				if (upperCase.contains("DIGITSMSMS=")) {
					String[] dataArray = line.split("=");
					try { int digit = Integer.parseInt(dataArray[1]); Settings.setDigitsMSMS(digit);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("DIGITSMS=")) {
					String[] dataArray = line.split("=");
					try { int digit = Integer.parseInt(dataArray[1]); Settings.setDigitsMS(digit);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("DIGITSDEVIATION=")) {
					String[] dataArray = line.split("=");
					try {int digit = Integer.parseInt(dataArray[1]); Settings.setDigitsDeviation(digit);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("LOSSSETTING=")) {
					String[] dataArray = line.split("=");
					try {int lossSetting = Integer.parseInt(dataArray[1]); Settings.setLossSetting(lossSetting);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MAXLOSSES=")) {
					String[] dataArray = line.split("=");
					try {int maxLosses = Integer.parseInt(dataArray[1]); Settings.setMaxLoss(maxLosses);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("INCLUDESPECIFIC=")) {
					String[] dataArray = line.split("=");
					try {int includeSpecific = Integer.parseInt(dataArray[1]); Settings.setIncludeSpecific(includeSpecific == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("SCOREDEPTH=")) {
					String[] dataArray = line.split("=");
					try {int scoreDepth = Integer.parseInt(dataArray[1]); Settings.setScoreDepth(scoreDepth);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("PRESCRLIMIT=")) {
					String[] dataArray = line.split("=");
					try {double preScoreLimit = Double.parseDouble(dataArray[1]); Settings.setPreScoreLimit(preScoreLimit);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("SCORECUTOFF=")) {
					String[] dataArray = line.split("=");
					try {double scoreCutOff = Double.parseDouble(dataArray[1]); Settings.setScoreCutOff(scoreCutOff);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("SPECIFICLOSS=")) {
					String[] dataArray = line.split("=");
					try {Settings.setSpecificLoss(dataArray[1]);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("PRESCORE=")) {
					String[] dataArray = line.split("=");
					try {int preScore = Integer.parseInt(dataArray[1]); Settings.setPreScore(preScore == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("DEISOTOPE=")) {
					String[] dataArray = line.split("=");
					try {int deisotope = Integer.parseInt(dataArray[1]); Settings.setDeisotope(deisotope == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("ONEWRONGDECOY=")) {
					String[] dataArray = line.split("=");
					try {int oneWrongDecoy = Integer.parseInt(dataArray[1]); Settings.setOneWrongDecoy(oneWrongDecoy == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("N_VALUE=")) {
					String[] dataArray = line.split("=");
					try {int isotopicDev = Integer.parseInt(dataArray[1]); Settings.setIsotopicDev(isotopicDev);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("D_VALUE=")) {
					String[] dataArray = line.split("=");
					try {double isotopicDist = Double.parseDouble(dataArray[1]); Settings.setIsotopicDist(isotopicDist);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MINPEPLENGTH=")) {
					String[] dataArray = line.split("=");
					try {int pepLength = Integer.parseInt(dataArray[1]); Settings.setMinPepLength(pepLength);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("MAXPEPLENGTH=")) {
					String[] dataArray = line.split("=");
					try {int pepLength = Integer.parseInt(dataArray[1]); Settings.setMaxPepLength(pepLength);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("UNSPECIFICDIGEST=")) {
					String[] dataArray = line.split("=");
					try {int unspecificDigest = Integer.parseInt(dataArray[1]); Settings.setUnspecificDigest(unspecificDigest == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("DEADEND=")) {
					String[] dataArray = line.split("=");
					try {int deadEnd = Integer.parseInt(dataArray[1]); Settings.setDeadEnd(deadEnd == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("INTRAPEPTIDAL=")) {
					String[] dataArray = line.split("=");
					try {int intraPeptidal = Integer.parseInt(dataArray[1]); Settings.setIntraPeptidal(intraPeptidal == 1);}
					catch (NumberFormatException e) {}
				}
				if (upperCase.contains("DEADENDMOLECULE=")) {
					String[] dataArray = line.split("=");
					// With no value after '=', the split gives one field and the dead-end molecule
					// is set to an empty string.
					String deadEndMolecule = "";
					try {deadEndMolecule = dataArray[1];}
					catch (ArrayIndexOutOfBoundsException e) {}
					Settings.setDeadEndMolecule(deadEndMolecule);
				}
				if (upperCase.contains("DEADENDSITE=")) {
					String[] dataArray = line.split("=");
					// Unlike the other numeric keys, a bad value here is still applied, as 0.
					int deadEndSite = 0;
					try {deadEndSite = Integer.parseInt(dataArray[1]);}
					catch (NumberFormatException e) {}
					Settings.setDeadEndSite(deadEndSite);
				}
				// Every section flag is cleared before this line is parsed as data, so the END
				// line itself is never read as an entry. Any line that contains END in any case
				// closes a section; the DEADEND keys also match, but writeSettings puts them
				// before all sections.
				if (upperCase.contains("END")) {aminoacids = false; crosslinker = false; elements = false; ionTypes = false; protease = false; varModification = false; statModification = false;}
				if (elements) {
					// Elements are parsed as code;mass, and a bad mass throws to the outer catch,
					// which ends reading.
					String[] dataArray = line.split(";");
					double realMass = Double.parseDouble(dataArray[1]);
					Settings.addElement(new Settings.Element(dataArray[0], realMass));
				}
				if (ionTypes) {
					IonType.changeIonType(line, ionType++);
				}

				if (aminoacids) {
					String[] dataArray = line.split(";");
					Settings.addCode(new Aminoacid(dataArray[0], dataArray[1].charAt(0), dataArray[2]));
				}
				if (crosslinker) {
					String[] dataArray = line.split(";");
					// Four fields mean a crosslinker without isotope coding, given fixed flags and
					// a retention difference of 20. Otherwise field 4 is the heavy value and field
					// 5 the retention difference, which falls back to 20 if missing or not a
					// number.
					if (dataArray.length == 4)
						Settings.addCrossLinker(new CrossLinker(dataArray[0], dataArray[1], dataArray[2], dataArray[3], true, false, 20));
					else {
						int retentionDiff = 20;
						try {retentionDiff = Integer.parseInt(dataArray[5]);}
						catch (Exception e) {}
						Settings.addCrossLinker(new CrossLinker(dataArray[0], dataArray[1], dataArray[2], dataArray[3], dataArray[4], retentionDiff));
					}
				}
				if (protease) {
					int missed;
					String[] dataArray = line.split(";");
					missed = Integer.parseInt(dataArray[1]);
					// Protease lines without a third field get a single space as the blocked
					// value.
					String block; if (dataArray.length > 2) block = dataArray[2]; else block = " ";
					Settings.addSite(new ProteaseSite(dataArray[0], missed, block));
				}
				if (varModification) {
					int maxMod;
					String[] dataArray = line.split(";");
					// Variable modifications without a third field get a maximum count of 0; only
					// the first character of the first two fields is used.
					if (dataArray.length > 2) maxMod = Integer.parseInt(dataArray[2]); else maxMod = 0;
					Settings.addVarModification(new Modification(dataArray[0].charAt(0), dataArray[1].charAt(0), maxMod));
				}
				if (statModification) {
					String[] dataArray = line.split(";");
					Settings.addStatModification(new Modification(dataArray[0].charAt(0), dataArray[1].charAt(0), 0));
				}
				// Section headers are checked after data parsing, so a header line is not read as
				// data, and each header clears its list so the file's entries replace what was
				// loaded before.
				if (upperCase.contains ("ELEMENTS")) {Settings.elements.clear(); elements = true;}
				if (upperCase.contains ("IONTYPES")) {ionTypes = true;}
				if (upperCase.contains ("AMINOACIDS")) {Settings.codeVector.clear(); aminoacids = true;}
				// The CROSSLINKER= header sets the used index and also opens the crosslinker
				// section, clearing Settings.xLinkerVector.
				if (upperCase.contains ("CROSSLINKER=")) {
					String[] dataArray = line.split("=");
					try{Settings.setUsedXl(Integer.parseInt(dataArray[1]));}
					catch (NumberFormatException e) {}
					Settings.xLinkerVector.clear();
					crosslinker = true;
				}
				if (upperCase.contains ("PROTEASE")) {Settings.sites.clear(); protease = true;}
				if (upperCase.contains ("VARMODIFICATION")) {Settings.modVector.clear(); varModification = true;}
				if (upperCase.contains ("STATMODIFICATION")) {Settings.statVector.clear(); statModification = true;}
				line = br.readLine();
			}
		} catch (Exception e) {}
		// This runs after the loop even when reading stopped on an exception. SITE becomes true
		// only for "TRUE", while the update check stays on unless the property is exactly "FALSE".
		IonType.refreshIons();
		Settings.setSiteProtein(Settings.getProperty("SITE").equals("TRUE"));
		Settings.setCheckForUpdateOnStartup(!Settings.getProperty("UPDATE").equals("FALSE"));
	}
	
	public static Decoy loadDecoy(String zipFile) {
		Vector<Double> data = new Vector<Double>();
		Vector<Double> decoy = new Vector<Double>();
		try {
			ZipFile zf = new ZipFile(zipFile);
			// Each line is data;decoy, in the format saveDecoy writes.
			InputStream in = zf.getInputStream(new ZipEntry("decoyBase.csv"));
			InputStreamReader is = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(is);
			String line = br.readLine();
			while (line != null) {
				String[] dataArray = line.split(";");
				// Each column has its own try, so a blank data field such as " ;3.0" still keeps
				// the decoy value 3.0. A line such as "2.5;" splits into one field, so only the
				// data value is kept.
				try {data.add(Double.parseDouble(dataArray[0]));}
				catch (Exception e) {}
				try {
					if (dataArray.length == 2)
						decoy.add(Double.parseDouble(dataArray[1]));
				}
				catch (Exception e) {}
				line = br.readLine();
			}
			br.close();
			is.close();
			in.close();
			zf.close();
		} catch (Exception e) {MessageWindow.showMessageDialog("Error loading Decoy. " + e, "Error", JOptionPane.ERROR_MESSAGE);}
		// A failed read still returns a Decoy built from whatever values were collected before the
		// error.
		return new Decoy(data, decoy);
	}
	
	
	public static void convertHRS(String file, StartFrame.ProgressBar.Task task) {
		Vector<String> resultVector = new Vector<String>();
		File resultFile = new File(file);
		// dir, the result file's path without its extension, is the folder that holds
		// properties.ssf, decoyBase.csv and one file per result; the archive goes to dir plus
		// ".zhrs".
		String dir = FileHandler.getFileNoExtension(resultFile.getPath());
		// Settings are loaded before any row is parsed, because each Candidate takes
		// Settings.getUsedCrosslinker and saveSettings at the end writes these same Settings into
		// the archive.
		Settings.load(dir + File.separator + "properties.ssf");
		startZipStream(dir + ".zhrs");
		if (task != null) {
			task.setProgressOverride(0);
			task.setText("loading result file", 0);
		}
		else System.out.println(Core.getDate() + "loading result file");
		try {
			BufferedReader result = new BufferedReader(new FileReader(file));
			String line = result.readLine();
			resultVector.clear();
			while (line != null) {
				String[] dataArray = line.split(";");
				Peptide pep1 = new Peptide(dataArray[7], dataArray[6], true, Integer.parseInt(dataArray[8]), Integer.parseInt(dataArray[9]));
				Peptide pep2 = new Peptide(dataArray[11], dataArray[10], true, Integer.parseInt(dataArray[12]), Integer.parseInt(dataArray[13]));
				Candidate cand;
				boolean invert = false;
				if (pep2.getSequence().equals("0"))
					cand = new Candidate(pep1, Settings.getUsedCrosslinker(), true, Candidate.DEADEND);
				else if (pep2.getSequence().equals("1"))
					cand = new Candidate(pep1, Settings.getUsedCrosslinker(), true, Candidate.INTRAPEPTIDE);
				else if (pep1.getSequence().equals("[h]")) {
					cand = new Candidate(pep2, Settings.getUsedCrosslinker(), true, Candidate.DEADEND); invert = true;}
				else if (pep1.getSequence().equals("[i]")) {
					cand = new Candidate(pep2, Settings.getUsedCrosslinker(), true, Candidate.INTRAPEPTIDE); invert = true;}
				else
					cand = new Candidate(pep1, pep2, Settings.getUsedCrosslinker(), true);
				Spectrum newspec = new Spectrum();
				newspec.setCharge(Integer.parseInt(dataArray[2]));
				newspec.setMass(Double.parseDouble(dataArray[1]));
				newspec.setScan(dataArray[14]);
				newspec.setRetention(dataArray[18]);
				newspec.finalize();
				Result newresult = new Result(cand, newspec, Double.parseDouble(dataArray[0]), new Vector<LinkPositions>(), Integer.parseInt(dataArray[16]));
				// Column 17 sets the folder before toFileName is called below to build the name of
				// this result's own file.
				newresult.setFolder(Integer.parseInt(dataArray[17]));
				
				// convert spectrum and LinkPos
				Result res = loadResultFile(dir + File.separator + newresult.toFileName(), true);
				newspec = res.getSpectrum();
				// Spectra are written to the archive during this loop, so all spectra entries come
				// before Result.csv, decoyBase.csv and properties.ssf.
				saveSpectrum(newspec);
				newresult.setSpectrum(newspec);
				// Starting at -101 makes the first link position with a score above -101 the best
				// one. A later position replaces it only with a strictly higher score, so ties
				// keep the earlier position.
				int max = -101;
				for (int i = 0; i < res.getLinkPosition().size(); i++) {
					LinkPositions linkPos = res.getLinkPosition().get(i);
					int score = linkPos.getScore();
					if (score > max) {
						newresult.setBestLinkPos(linkPos);
						max = score;
					}
				}
				Vector<LinkPositions> linkPos = res.getLinkPosition();
				// When the candidate was built from the second peptide, each position pair is
				// swapped so it matches that peptide order.
				if (invert) {
					for (int i = 0; i < linkPos.size(); i++) {
						LinkPositions thisPos = linkPos.get(i);
						String p1 = thisPos.getLinkPos1();
						String p2 = thisPos.getLinkPos2();
						linkPos.set(i, new LinkPositions(thisPos.getScore(), p2, p1));
					}
				}
				newresult.setLinkPositions(linkPos);
				boolean selected = Boolean.valueOf(dataArray[15]);
				newresult.setSelected(selected);
				newresult.setScore(Double.parseDouble(dataArray[0]));
				newresult.setMisc(dataArray[19]);
				
				// Rows are only collected here; saveResults writes them all as Result.csv after
				// the loop.
				resultVector.add(newresult.toEntry());
				line = result.readLine();
				if (task != null) {
					task.setProgressOverride(0);
					task.setText("copying candidates (" + resultVector.size() + " copied)", 0);		
				}
				else System.out.println(Core.getDate() + "copying candidates (" + resultVector.size() + " copied)");
			}
			result.close();
		} catch (Exception e) {MessageWindow.showMessageDialog("Error loading Result. " + e, "Error", JOptionPane.ERROR_MESSAGE);}
		if (task != null) {
			task.setProgressOverride(0);
			task.setText("loading decoy file", 0);		
		}
		else System.out.println(Core.getDate() + "load decoy file");
		Vector<Double> data = new Vector<Double>();
		Vector<Double> decoy = new Vector<Double>();
		// The decoy values come from the folder's plain decoyBase.csv, read column by column in
		// the same way as loadDecoy.
		file = dir + File.separator + "decoyBase.csv";
		try {
			BufferedReader decoyBase = new BufferedReader(new FileReader(file));
			String line = decoyBase.readLine();
			while (line != null) {
				String[] dataArray = line.split(";");
				// Each column has its own try, so a blank data field keeps the decoy value of its
				// line.
				try {data.add(Double.parseDouble(dataArray[0]));}
				catch (Exception e) {}
				try {
					if (dataArray.length == 2)
						decoy.add(Double.parseDouble(dataArray[1]));
				} catch (Exception e) {}
				line = decoyBase.readLine();
			}
			decoyBase.close();
		} catch (Exception e) {MessageWindow.showMessageDialog("Error loading Decoy. " + e, "Error", JOptionPane.ERROR_MESSAGE);}
		if (task != null) {
			task.setProgressOverride(0);
			task.setText("finalizing zhrs-File", 0);		
		}
		else System.out.println(Core.getDate() + "finalizing zhrs-File");
		// The remaining entries are written in this order and the archive is closed last; after
		// closeZipStream no further save call can be made.
		saveResults(resultVector);
		saveDecoy(new Decoy(data, decoy));
		saveSettings();
		closeZipStream();
	}
	
	private static Result loadResultFile(String file, boolean loadInstant) {
		// The file is read in two modes: key lines before "BEGIN IONS", then MGF-style peak lines
		// until "END IONS".
		int identifier = 0;
		Vector<LinkPositions> linkPositions = new Vector<LinkPositions>(); Result tempResult = null; Spectrum tempSpectrum = new Spectrum();
		Peptide pep1 = null, pep2 = null; Candidate tempCandidate = null;
		boolean linkPos = false, mgf = false, specInfo = false;
		
		try {
			BufferedReader resultfile = new BufferedReader(new FileReader(file));
			String line = resultfile.readLine();
			String upperCase;
			while (line != null) {
				upperCase = line.toUpperCase();
				if (!mgf) {
					if (upperCase.contains("IDENTIFIER=")) {
						String[] dataArray = line.split("=");
						identifier = Integer.parseInt(dataArray[1]);
					}
					// Peptide lines are split on ';', with field 1 and field 4 used as the peptide
					// strings and fields 2 and 3 as the from and to positions.
					if (upperCase.contains("PEPTIDE1=")) {
						String[] dataArray = line.split(";");
						int from = Integer.parseInt(dataArray[2]);
						int to = Integer.parseInt(dataArray[3]);
						pep1 = new Peptide(dataArray[1], dataArray[4], false, from, to);
					}
					if (upperCase.contains("PEPTIDE2=")) {
						String[] dataArray = line.split(";");
						int from = Integer.parseInt(dataArray[2]);
						int to = Integer.parseInt(dataArray[3]);
						pep2 = new Peptide(dataArray[1], dataArray[4], false, from, to);
					}
					// The candidate is built from pep1 and pep2 as they stand at this line, so the
					// PEPTIDE1= and PEPTIDE2= lines must come before CROSSLINKER=.
					if (upperCase.contains("CROSSLINKER=")) {
						String[] dataArray = line.split(";");
							CrossLinker xl = new CrossLinker(dataArray[1], dataArray[2], dataArray[3], dataArray[4], true, false, 20);
							tempCandidate = new Candidate(pep1, pep2, xl, false);
					}
					// END is checked before the data step, so the closing line is not parsed as a
					// link position; each line inside the section is score;pos1;pos2.
					if (upperCase.contains("END")) { linkPos = false; }
					if (linkPos) {
						String[] dataArray = line.split(";");
						linkPositions.add(new LinkPositions(Integer.parseInt(dataArray[0]), dataArray[1], dataArray[2]));
					}
					// The section opens only when the whole upper-cased line is exactly
					// LINKPOSITIONS.
					if (upperCase.equals("LINKPOSITIONS")) linkPos = true;
					if (upperCase.contains("BEGIN IONS")) {tempSpectrum = new Spectrum(); mgf = true;}
				}
				else {
					if (upperCase.contains("PEPMASS")) {
						double precursor;
						// substring(8) skips the eight characters of "PEPMASS="; an unparsable
						// rest gives a mass of 0.0.
						try {precursor = Double.parseDouble(line.substring(8, line.length()));}
						catch (NumberFormatException e1) {precursor = 0.0d;}
						tempSpectrum.setMass(precursor);
					}
					if (upperCase.contains("CHARGE")) {
						int charge;
						// Only the one character right after "CHARGE=" is read, so "CHARGE=3+"
						// gives 3; a non-digit there gives 0.
						try {charge = Integer.parseInt(String.valueOf(line.charAt(7)));}
						catch (NumberFormatException e1) {charge = 0;}
						tempSpectrum.setCharge(charge);
					}
					// substring(6) skips "SCANS=". specInfo marks that the scan is known, which
					// the early stop below relies on.
					if (upperCase.contains("SCANS")) {tempSpectrum.setScan(line.substring(6, line.length())); specInfo = true;}
					if (upperCase.contains("END IONS")) {tempSpectrum.finalize(); mgf = false;}
					// Peak lines are "mass intensity" split on one space. Header lines split into
					// one field leave the mass at 0 and add no peak, and the two words of "END
					// IONS" fail to parse and are caught.
					String[] dataArray = line.split(" ");
					double mass = 0d, intensity = 0d;
					try {
						if (dataArray.length > 1) {
							mass = Double.parseDouble(dataArray[0]);
							intensity = Double.parseDouble(dataArray[1]);
						}
						if (mass > 0) tempSpectrum.addEntry(mass, intensity);
					}
					catch (Exception e) {}
				}
				line = resultfile.readLine();
				// With loadInstant false, reading stops right after the SCANS line, so the
				// spectrum keeps its header values but no peaks; convertHRS passes true to load
				// the peaks as well.
				if (!loadInstant && specInfo) {line = null; tempSpectrum.finalize();}
			}
			resultfile.close();
			// The Result gets a fixed score of 1 and the identifier read above; on any exception a
			// dialog is shown and null is returned.
			tempResult = new Result(tempCandidate, tempSpectrum, 1, linkPositions, identifier);
		} catch (Exception e) {MessageWindow.showMessageDialog("Error in Result File. " + e, "Error", JOptionPane.ERROR_MESSAGE);}
		return tempResult;
	}

}
