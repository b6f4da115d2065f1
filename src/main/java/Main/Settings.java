/*
 * Holds every analysis setting in static fields shared across the program: lists of elements,
 * residues, cross-linkers, protease sites and modifications that only grow through the add
 * methods, plus scalar options with defaults and plain accessors. The load method hands a file
 * path to SettingsHandler. getLongMass turns composition strings into masses scaled by 1e8 using
 * the elements list, so elements must be added before any residue, linker or dead-end mass is
 * computed. The preference methods keep no state and reread the preferences file on each call.
 */
package Main;

import FileHandler.SettingsHandler;

import Molecules.Aminoacid;
import Molecules.CrossLinker;
import Molecules.Modification;
import Molecules.ProteaseSite;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of one analysis, filled from a settings file (.ssf), and the program's preferences.
 * The scalar defaults are the values the setup wizard writes. Masses are Da as double, or longs
 * scaled by 1e8.
 */
public class Settings {

	/**
	 * One element of the ELEMENTS block: its symbol and monoisotopic mass.
	 */
	public static class Element {
		private final String code;
		/**
		 * Kept in Da; getLongMass rounds it to a long in units of 1e-8 Da.
		 */
		private final double realMass;

		public Element(String code, double realMass) {
			this.code = code;
			this.realMass = realMass;
		}

		public String getCode() {
			return code;
		}

		public double getRealMass() {
			return realMass;
		}
	}

	// preferences (DIR, SITE, UPDATE, COLORSCHEME) in the working directory
	private static final String INI_FILE = "preferences.ini";

	/**
	 * This class only appends to these lists. getLongMass scans elements in insertion order and
	 * uses the first entry whose symbol matches.
	 */
	public static Vector<Element> elements = new Vector<Element>();
	public static Vector<Aminoacid> codeVector = new Vector<Aminoacid>();
	public static Vector<CrossLinker> xLinkerVector = new Vector<CrossLinker>();
	public static Vector<ProteaseSite> sites = new Vector<ProteaseSite>();
	public static Vector<Modification> modVector = new Vector<Modification>();
	/**
	 * modVector is filled by addVarModification and statVector by addStatModification.
	 */
	public static Vector<Modification> statVector = new Vector<Modification>();

	private static double minMass = 200.0;
	private static double maxMass = 6000.0;
	private static double precisionMS = 5.0;
	private static double precisionMS2 = 10.0;
	private static boolean ms2Unit = true;
	private static double snRatio = 2.0;
	private static double maxRange = 0.1;
	/**
	 * Proton() returns this rounded to a long scaled by 1e8, for example 100727638.
	 */
	private static double proton = 1.00727638;
	private static String ionType = "by";
	private static int digitsMSMS = 3;
	private static int digitsMS = 3;
	private static int digitsDeviation = 2;
	private static int minPepLength = 3;
	private static int maxPepLength = 15;
	private static boolean unspecificDigest = false;
	private static int lossSetting = 2;
	private static int maxLosses = 3;
	private static boolean includeSpecific = false;
	private static String specificLoss = "CO2";
	private static int scoreDepth = 2;
	private static double preScoreLimit = 0.1;
	private static double scoreCutOff = 0.0;
	private static boolean preScore = true;
	private static boolean deisotope = false;
	private static boolean oneWrongDecoy = false;
	private static boolean deadEnd = true;
	private static boolean intraPeptidal = true;
	/**
	 * A composition that getLongDeadEndMass passes through getLongMass.
	 */
	private static String deadEndMolecule = "H2O";
	private static int deadEndSite = 0;
	private static int isotopicDev = 0;
	private static double isotopicDist = 1.0034;
	/**
	 * Index into xLinkerVector. getUsedCrosslinker throws ArrayIndexOutOfBoundsException if it is
	 * not below the list's size.
	 */
	private static int usedXl = 0;
	private static boolean checkForUpdateOnStartup = true;
	private static boolean siteProtein = false;
	private static boolean overwrite = false;
	private static boolean runInBackground = false;

	/**
	 * Nothing here clears the lists before the handler runs.
	 */
	public static void load(String file) {
		SettingsHandler.loadSettings(file);
	}

	/**
	 * Mass of a composition such as "C8H10O2D4-H4" as a long scaled by 1e8: element symbols with
	 * an optional count, everything after '-' subtracted. Unknown symbols add nothing.
	 */
	public static long getLongMass(String composition) {
		// Starts at zero, so an empty string or a string of unknown symbols yields 0.
		long mass = 0;
		int sign = 1;
		int i = 0;
		while (i < composition.length()) {
			char c = composition.charAt(i);
			if (c == '-') {
				// Once a '-' is seen, every later symbol is subtracted, and a second '-' keeps the
				// sign at -1. In "C8H10O2D4-H4" only the trailing H4 is subtracted.
				sign = -1;
				i++;
			} else if (Character.isUpperCase(c)) {
				// A symbol is one uppercase letter plus any lowercase letters after it, so "Co" is
				// one symbol while "CO" is carbon then oxygen.
				int start = i++;
				while (i < composition.length() && Character.isLowerCase(composition.charAt(i)))
					i++;
				String code = composition.substring(start, i);
				int countStart = i;
				while (i < composition.length() && Character.isDigit(composition.charAt(i)))
					i++;
				// A symbol without digits counts once. A digit run too large for an int makes
				// parseInt throw NumberFormatException.
				int count = (i > countStart) ? Integer.parseInt(composition.substring(countStart, i)) : 1;
				// Symbols with no matching element, including every symbol read before any
				// elements are added, add nothing to the mass.
				for (Element e : elements) {
					if (e.getCode().equals(code)) {
						// Each element's mass is rounded before multiplying, so "H2O" gives
						// 2·round(H·1e8) + round(O·1e8), the same as adding the rounded masses one
						// atom at a time.
						mass += sign * count * Math.round(e.getRealMass() * 1e8);
						break;
					}
				}
			} else
				i++;
		}
		return mass;
	}

	/**
	 * Rounded on every call, so a later setProton takes effect at once.
	 */
	public static long Proton() {
		return Math.round(proton * 1e8);
	}

	public static double ProtonRealMass() {
		return proton;
	}

	public static void setProton(double proton) {
		Settings.proton = proton;
	}

	public static void addElement(Element element) {
		elements.add(element);
	}

	public static void addCode(Aminoacid aminoacid) {
		codeVector.add(aminoacid);
	}

	public static void addCrossLinker(CrossLinker crossLinker) {
		xLinkerVector.add(crossLinker);
	}

	public static void addSite(ProteaseSite site) {
		sites.add(site);
	}

	public static void addVarModification(Modification modification) {
		modVector.add(modification);
	}

	public static void addStatModification(Modification modification) {
		statVector.add(modification);
	}

	/**
	 * Depends on usedXl and on the order in which linkers were added.
	 */
	public static CrossLinker getUsedCrosslinker() {
		return xLinkerVector.get(usedXl);
	}

	public static int getUsedXl() {
		return usedXl;
	}

	public static void setUsedXl(int usedXl) {
		Settings.usedXl = usedXl;
	}

	/**
	 * Recomputed from the composition on each call. It is 0 if deadEndMolecule names no loaded
	 * element.
	 */
	public static double getDeadEndMass() {
		return getLongDeadEndMass() / 1e8;
	}

	public static long getLongDeadEndMass() {
		return getLongMass(deadEndMolecule);
	}

	/**
	 * Returns the preference stored under key, or "" when there is none.
	 */
	public static String getProperty(String key) {
		// Reads the file afresh, so values written by updateIni are seen at once. A missing file
		// or key gives "".
		return readIni().getProperty(key, "");
	}

	/**
	 * Read-modify-write of the whole file: all keys already stored are kept and only this key
	 * changes.
	 */
	public static void updateIni(String key, String value) {
		Properties ini = readIni();
		ini.setProperty(key, value);
		try (FileWriter writer = new FileWriter(INI_FILE)) {
			// Properties.store also writes a timestamp comment line. Keys come out in no fixed
			// order.
			ini.store(writer, null);
		} catch (IOException e) {
			// A failed write is only printed. The caller is not told.
			System.out.println("Preferences not saved: " + e);
		}
	}

	/**
	 * A missing file gives an empty set. A read error is swallowed, leaving whatever was loaded
	 * before it.
	 */
	private static Properties readIni() {
		Properties ini = new Properties();
		if (new File(INI_FILE).exists()) {
			try (FileReader reader = new FileReader(INI_FILE)) {
				ini.load(reader);
			} catch (IOException e) {
			}
		}
		return ini;
	}

	public static double getMinMass() {return minMass;}
	public static void setMinMass(double minMass) {Settings.minMass = minMass;}
	public static double getMaxMass() {return maxMass;}
	public static void setMaxMass(double maxMass) {Settings.maxMass = maxMass;}
	public static double getPrecisionMS() {return precisionMS;}
	public static void setPrecisionMS(double precisionMS) {Settings.precisionMS = precisionMS;}
	public static double getPrecisionMS2() {return precisionMS2;}
	public static void setPrecisionMS2(double precisionMS2) {Settings.precisionMS2 = precisionMS2;}
	// true for ppm, false for Da
	public static boolean getMS2Unit() {return ms2Unit;}
	public static void setMS2Unit(boolean ms2Unit) {Settings.ms2Unit = ms2Unit;}
	/**
	 * Display label derived from ms2Unit.
	 */
	public static String getMS2UnitString() {return ms2Unit ? "ppm" : "Da";}
	public static double getSnRatio() {return snRatio;}
	public static void setSnRatio(double snRatio) {Settings.snRatio = snRatio;}
	public static double getMaxRange() {return maxRange;}
	public static void setMaxRange(double maxRange) {Settings.maxRange = maxRange;}
	public static String getIonType() {return ionType;}
	public static void setIonType(String ionType) {Settings.ionType = ionType;}
	public static int getDigitsMSMS() {return digitsMSMS;}
	public static void setDigitsMSMS(int digitsMSMS) {Settings.digitsMSMS = digitsMSMS;}
	public static int getDigitsMS() {return digitsMS;}
	public static void setDigitsMS(int digitsMS) {Settings.digitsMS = digitsMS;}
	public static int getDigitsDeviation() {return digitsDeviation;}
	public static void setDigitsDeviation(int digitsDeviation) {Settings.digitsDeviation = digitsDeviation;}
	public static int getMinPepLength() {return minPepLength;}
	public static void setMinPepLength(int minPepLength) {Settings.minPepLength = minPepLength;}
	public static int getMaxPepLength() {return maxPepLength;}
	public static void setMaxPepLength(int maxPepLength) {Settings.maxPepLength = maxPepLength;}
	public static boolean getUnspecifcDigest() {return unspecificDigest;}
	public static void setUnspecificDigest(boolean unspecificDigest) {Settings.unspecificDigest = unspecificDigest;}
	public static int getLossSetting() {return lossSetting;}
	public static void setLossSetting(int lossSetting) {Settings.lossSetting = lossSetting;}
	public static int getMaxLosses() {return maxLosses;}
	/**
	 * Writes maxLosses, which getMaxLosses returns.
	 */
	public static void setMaxLoss(int maxLosses) {Settings.maxLosses = maxLosses;}
	public static boolean getIncludeSpecific() {return includeSpecific;}
	public static void setIncludeSpecific(boolean includeSpecific) {Settings.includeSpecific = includeSpecific;}
	public static String getSpecificLoss() {return specificLoss;}
	public static void setSpecificLoss(String specificLoss) {Settings.specificLoss = specificLoss;}
	public static int getScoreDepth() {return scoreDepth;}
	public static void setScoreDepth(int scoreDepth) {Settings.scoreDepth = scoreDepth;}
	public static double getPreScoreLimit() {return preScoreLimit;}
	public static void setPreScoreLimit(double preScoreLimit) {Settings.preScoreLimit = preScoreLimit;}
	public static double getScoreCutOff() {return scoreCutOff;}
	public static void setScoreCutOff(double scoreCutOff) {Settings.scoreCutOff = scoreCutOff;}
	public static boolean getPreScore() {return preScore;}
	public static void setPreScore(boolean preScore) {Settings.preScore = preScore;}
	public static boolean getDeisotope() {return deisotope;}
	public static void setDeisotope(boolean deisotope) {Settings.deisotope = deisotope;}
	public static boolean getOneWrongDecoy() {return oneWrongDecoy;}
	public static void setOneWrongDecoy(boolean oneWrongDecoy) {Settings.oneWrongDecoy = oneWrongDecoy;}
	public static boolean getDeadEnd() {return deadEnd;}
	public static void setDeadEnd(boolean deadEnd) {Settings.deadEnd = deadEnd;}
	public static boolean getIntraPeptidal() {return intraPeptidal;}
	public static void setIntraPeptidal(boolean intraPeptidal) {Settings.intraPeptidal = intraPeptidal;}
	public static String getDeadEndMolecule() {return deadEndMolecule;}
	public static void setDeadEndMolecule(String deadEndMolecule) {Settings.deadEndMolecule = deadEndMolecule;}
	public static int getDeadEndSite() {return deadEndSite;}
	public static void setDeadEndSite(int deadEndSite) {Settings.deadEndSite = deadEndSite;}
	public static int getIsotopicDev() {return isotopicDev;}
	public static void setIsotopicDev(int isotopicDev) {Settings.isotopicDev = isotopicDev;}
	public static double getIsotopicDist() {return isotopicDist;}
	public static void setIsotopicDist(double isotopicDist) {Settings.isotopicDist = isotopicDist;}
	public static boolean getCheckForUpdateOnStartup() {return checkForUpdateOnStartup;}
	public static void setCheckForUpdateOnStartup(boolean check) {Settings.checkForUpdateOnStartup = check;}
	public static boolean getSiteProtein() {return siteProtein;}
	public static void setSiteProtein(boolean siteProtein) {Settings.siteProtein = siteProtein;}
	// the batch queue's "overwrite existing result files"
	public static boolean getOverwrite() {return overwrite;}
	public static void setOverwrite(boolean overwrite) {Settings.overwrite = overwrite;}
	// the main window's "run in background": one worker thread
	public static boolean getRunInBackground() {return runInBackground;}
	public static void setRunInBackground(boolean runInBackground) {Settings.runInBackground = runInBackground;}
}
