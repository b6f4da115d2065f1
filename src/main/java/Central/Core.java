/*
 * Scores how well a cross-linked peptide candidate explains one MS2 spectrum. The constructor
 * picks a peak list and sums its non-noise intensity. calculateIons builds theoretical fragment
 * and precursor ions for a link position, and compareSpecToIonList matches them against peaks
 * within the MS2 tolerance. getCoreResult repeats that matching on the real spectrum and on copies
 * shifted by multiples of 1.9, and turns five ratios from each pass into sub-scores measured
 * against the shifted baseline before merging them into one score. The matching passes share the
 * intensHits and score fields, and static helpers format numbers, make timestamps and write peak
 * lists to a file.
 */
package Central;

import GUI.MessageWindow;

import Main.Settings;

import Molecules.Peptide;

import Sorter.SortIons;
import Sorter.SortSeries;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Core {
		
	private final Candidate candidate;
	private final Spectrum spectrum;
	/**
	 * Letters naming the fragment types to generate; calculateIons reads it, so one of the
	 * setIonType overloads must run before it.
	 */
	private String ionType;
	private final SpectrumEntry[] peakList;
	/**
	 * Total intensity of non-noise peaks, the denominator of the intensity ratio; preScore
	 * subtracts matched precursor intensity from it, and that reduction carries into later scoring
	 * on the same object.
	 */
	private double peakSum;
	/**
	 * Sum of the non-noise peaks above the spectrum maximum times the max-range setting, used as
	 * the denominator of the miss ratio.
	 */
	private double intenseSum;
	/**
	 * Incremented once per peak-ion match in compareSpecToIonList and reset by getCoreResult and
	 * getIons; the score that is returned is computed separately.
	 */
	private double score;
	/**
	 * Count of matched peaks whose relative intensity exceeds the max-range setting, reset before
	 * each matching pass in getCoreResult.
	 */
	private int intensHits;
	
	public Core(Candidate candidate, Spectrum spectrum) {
		this.candidate = candidate;
		this.spectrum = spectrum;
		
		// The deisotope setting picks the peak list that every later match and sum uses.
		if (Settings.getDeisotope()) this.peakList = spectrum.getDeisotoped();	else this.peakList = spectrum.getSpectrum();
		
		peakSum = 0;
		intenseSum = 0;
		
		// Peaks strictly above this share of the spectrum maximum count as intense; with a maximum
		// of 1000 and a range of 0.1 the cut is 100.
		double max = spectrum.getMax() * Settings.getMaxRange();
		
		for (int i=0; i<peakList.length; i++) {
			SpectrumEntry entry = peakList[i];
			if (!entry.isNoise()) {
				double intensity = peakList[i].getIntensity();
				if (intensity > max) intenseSum += intensity;
				peakSum += intensity;
			}
		}
	}
	
	public Core(Candidate candidate, Spectrum spectrum, int spectrumType) {
		this.candidate = candidate;
		this.spectrum = spectrum;
		
		// 0 selects raw peaks, 1 deisotoped and 2 deconvoluted; any other value falls back to raw.
		switch (spectrumType) {
			case 0:
				this.peakList = spectrum.getSpectrum();
				break;
			case 1:
				this.peakList = spectrum.getDeisotoped();
				break;
			case 2:
				this.peakList = spectrum.getDeconvoluted();
				break;
			default:
				this.peakList = spectrum.getSpectrum();
		}
		
		peakSum = 0;
		intenseSum = 0;
		
		double max = spectrum.getMax() * Settings.getMaxRange();
		
		for (int i=0; i<peakList.length; i++) {
			SpectrumEntry entry = peakList[i];
			if (!entry.isNoise()) {
				double intensity = peakList[i].getIntensity();
				if (intensity > max) intenseSum += intensity;
				peakSum += intensity;
			}
		}

	}
	
	public void setIonType(String ionType) {
		this.ionType = ionType;
	}
	
	public void setIonType() {
		this.ionType = Settings.getIonType();
	}
	
	public Candidate getCandidate() {
		return candidate;
	}
	
	public Spectrum getSpectrum() {
		return spectrum;
	}
	
	/**
	 * Current time followed by a tab and dash separator.
	 */
	public static String getDate() {
		return new SimpleDateFormat("dd.MM.yy HH:mm:ss").format(Calendar.getInstance().getTime()) + " \t- ";
	}
	
	/**
	 * Returns -1 when the pre-score rejects the candidate, otherwise the full score at the
	 * configured decoy depth.
	 */
	public double compare(LinkPositions linkPos, boolean preScore){
		Vector<Ion> ionList;
		if (preScore) {
			ionList = preScore(linkPos);
			if (ionList == null) return -1;			
		} else ionList = calculateIons(linkPos);
		
		CoreResult coreResult = getCoreResult(ionList, Settings.getScoreDepth());			
		return coreResult.getScore();
	}
		
	/**
	 * Quick filter on the share of peakSum explained by matched non-precursor ions, with no losses
	 * or shifts. It returns the ion list for reuse when that share exceeds the limit, else null.
	 * Precursor matches are removed from peakSum instead of counted: peakSum 1000 with a 200
	 * precursor and 160 of fragment hits gives 160/800 = 0.2.
	 */
	private Vector<Ion> preScore(LinkPositions linkPos) {

		final double cutOff = Settings.getPreScoreLimit();
		double score = 0;
		
		Vector<Ion> ionList = calculateIons(linkPos);	
		
		try{
			// A NullPointerException while sorting is swallowed and the list is matched in
			// whatever order it has.
			Collections.sort(ionList, new SortIons());
		}
		catch (NullPointerException e){}
	
		Vector<IdentifiedIon> identified = compareSpecToIonList(ionList, 0);
		double intensitySum = 0;
		for (IdentifiedIon xlIon : identified) {
			if (xlIon.getIon().getType()=='P') peakSum -= xlIon.getIntensity();
			else intensitySum +=  xlIon.getIntensity();		
		}
		score = intensitySum/peakSum;
		
		if (score>cutOff) return ionList;
		else return null;
	}
	
	/**
	 * For every charge from 1 to the spectrum charge, adds each ion-type letter at positions 1 to
	 * length-3 on both peptides, skipping null results, then the precursor with one amine-loss and
	 * one water-loss variant. The list comes back unsorted.
	 */
	public  Vector<Ion> calculateIons(LinkPositions linkPos) {
		Peptide pep1 = candidate.getPeptide(true);
		Peptide pep2 = candidate.getPeptide(false);
		
		int pepLength1 = pep1.getSequence().length();
		int pepLength2 = pep2.getSequence().length();
		
		Vector<Ion> ionList = new Vector<Ion>();		
		ionList.clear();
		
		for (int k = 1; k <= spectrum.getCharge(); k++) {	
			for (int i = 0; i < ionType.length(); i++) {
				char type = ionType.charAt(i);
				
				// For a 10-residue peptide j runs from 1 to 7.
				for (int j = 1; j < pepLength1-2; j++) {
					Ion ion = candidate.getIon(type, j, true, linkPos, k);
					if(ion != null) {
						ionList.add(ion);
					}
				}
				for (int j = 1; j < pepLength2-2; j++) {
					Ion ion = candidate.getIon(type, j, false, linkPos, k);
					if(ion != null) {
						ionList.add(ion);
					}
				}
			}
			
			//Add the precursor and its losses
			Molecules.Ion pepIon = new Molecules.Ion("precursor", 'P', 0, candidate.getMass());
			Ion ion = new Ion(pepIon, k, 0L, 1);
			
			// The precursor may lose as many waters and amines as both peptides allow together;
			// these limits bound later loss expansion.
			int maxWaterLoss = pep1.getMaxWaterloss() + pep2.getMaxWaterloss();
			int maxAmineLoss = pep1.getMaxAmineloss() + pep2.getMaxAmineloss();
			
			ion.setMaxWaterLoss(maxWaterLoss);
			ion.setMaxAmineLoss(maxAmineLoss);
			ionList.add(ion);
			ionList.add(ion.amineloss());	
			ionList.add(ion.waterloss());									
		}	
		return ionList;	
	}
	
	/**
	 * Needs a depth from 1 to 5: the passes fill 1 + 2*depth of the 11 score rows, and the
	 * baseline divides by depth*2. Loss setting 3 appends losses to the caller's ion list before
	 * matching; setting 2 adds losses only for ions that matched in each pass.
	 */
	public CoreResult getCoreResult(Vector<Ion> ionList, int depth) {
		double[][] scores = new double[11][5];
		double[] subScores = new double[5];
		CoreResult result = new CoreResult();	
		int scorecount = 0;
		
		Peptide pep1 = candidate.getPeptide(true);
		Peptide pep2 = candidate.getPeptide(false);
		
		int pepLength1 = pep1.getSequence().length();
		int pepLength2 = pep2.getSequence().length();
		
		Vector<Series> seriesList = new Vector<Series>();
		
		int lossSetting = Settings.getLossSetting();
		int maxLosses = Settings.getMaxLosses();
		boolean includeSpecificLoss = Settings.getIncludeSpecific();
		
		seriesList.clear();	
		// Captured before the loop so only the original ions spawn losses, not the ones appended.
		int ionCount = ionList.size();
		
		if(lossSetting == 3) {
			for (int i = 0; i < ionCount; i++) {
				Ion cIon = ionList.get(i);
				
				if (includeSpecificLoss) {
					Ion modIon = cIon.specificloss();
					ionList.add(modIon);
				}
				
				// Losses chain: with three allowed water losses and maxLosses 2, this adds the -1
				// and -2 water variants.
				for (int j = 0; j < Math.min(cIon.getMaxWaterLoss(), maxLosses); j++) {
					cIon = cIon.waterloss();
					ionList.add(cIon);
				}
				
				// Restarts from the unmodified ion so amine losses do not stack on water losses.
				cIon = ionList.get(i);
				
				for (int j = 0; j < Math.min(cIon.getMaxAmineLoss(), maxLosses); j++) {
					cIon = cIon.amineloss();
					ionList.add(cIon);
				}		
			}
		}		
		try{
			Collections.sort(ionList, new SortIons());
		}
		
		catch (NullPointerException e){System.out.println("Error_______________________________");
			System.out.println(ionList.size());
			System.out.println(ionList.get(0));
		}		
		score = 0;
		
		// Pass 0 is the real spectrum; each depth d after it runs twice, with every peak mass
		// shifted by +1.9d and by -1.9d, to give decoy baselines.
		for (int decoySpectra = 0; decoySpectra <= depth; decoySpectra++) {
			int max;
			
			if (decoySpectra == 0) max=1; else max=2;
			
			for (int specDecoy = 0; specDecoy < max; specDecoy++) {
				double specDec = 0;
				if (specDecoy == 0) specDec = decoySpectra*1.9; else specDec = -decoySpectra*1.9;
				
				intensHits = 0;
		
				Vector<IdentifiedIon> identified = compareSpecToIonList(ionList, specDec);			
				seriesList.clear();			
		
				for (int i = 0; i < identified.size(); i++) {
					IdentifiedIon ion = identified.get(i);
					// Each series entry keeps the ion's sort string and position count; after
					// sorting, consecutive counts of the same string form runs.
					seriesList.add(new Series(ion.getIon().toSortString(), ion.getIon().getCount()));	
				}
				
				Collections.sort(seriesList, new SortSeries());
				double seriesFactorA = 1;
				double seriesFactorB = 1;
				
				if (seriesList.size() > 0) {
					int minLength = 2;
					int length = 1;
					int peptide = -1;
					Series last = seriesList.get(0);
					
					// Each run of at least two consecutive positions adds its length squared to
					// its peptide's factor, so counts 3, 4, 5 add 9. Strings starting with neither
					// 1 nor 2 count toward neither factor.
					for (int i = 1; i < seriesList.size(); i++) {
						if (last.getIon().startsWith("1")) peptide = 1;
						else if (last.getIon().startsWith("2")) peptide = 2;
						else peptide = 0;
						
						Series temp = seriesList.get(i);
		
						if (temp.getIon().equals(last.getIon())) {
							if (temp.getCount()-last.getCount() == 1) length++;
							else {
								if (length >= minLength) {
									if (peptide == 1) seriesFactorA += Math.pow(length, 2);
									else if (peptide == 2) seriesFactorB += Math.pow(length, 2);
								}
								length = 1;
							}
						}
						else {
							if (length >= minLength) {
								if (peptide == 1) seriesFactorA += Math.pow(length, 2);
								else if (peptide == 2) seriesFactorB += Math.pow(length, 2);
							}
							length = 1;
						}		
						last = temp;	
					}
					// The run that reaches the end of the list counts too.
					if (length >= minLength) {
						if (last.getIon().startsWith("1")) seriesFactorA += Math.pow(length, 2);
						else if (last.getIon().startsWith("2")) seriesFactorB += Math.pow(length, 2);
					}
				}
				
				// Unless the candidate is interpeptide, both peptides share half of factor A.
				if (candidate.getCrossLinkType()!=Candidate.INTERPEPTIDE) {seriesFactorA /= 2; seriesFactorB = seriesFactorA;}
				
				// Loss variants built from the ions matched in this pass are matched at the same
				// shift and appended to identified.
				if(lossSetting == 2) {
					Vector<Ion> secondaryList = new Vector<Ion>();
					
					for (int i = 0; i < identified.size(); i++) {
						Ion cIon = identified.get(i).getIon();
						
						if (includeSpecificLoss) {
							Ion modIon = cIon.specificloss();
							secondaryList.add(modIon);
						}
						
						int maximum = Math.min(cIon.getMaxWaterLoss(), maxLosses);
						Ion modIon = cIon;
						
						for (int j = 0; j < maximum; j++) {
							modIon = modIon.waterloss();
							secondaryList.add(modIon);
						}
						
						maximum = Math.min(cIon.getMaxAmineLoss(), maxLosses);
						modIon = cIon;
						
						for (int j = 0; j < maximum; j++) {
							modIon = modIon.amineloss();
							secondaryList.add(modIon);
						}			
					}
					
					Collections.sort(secondaryList, new SortIons());
					
					if (secondaryList.size() > 0) {
						Vector<IdentifiedIon> secondary = compareSpecToIonList(secondaryList, specDec);
						identified.addAll(secondary);
					}				
				}
				
				//----------------------------------------------------- 	SCORE 	-----------------------------------------------------
				if (decoySpectra == 0) result.setIdentified(identified);
			
				// Each hit is weighted by its ion's probability before the sum is divided by
				// peakSum.
				double hitSum = 0;
				for (int i = 0; i < identified.size(); i++) {
					double prob = identified.get(i).getIon().getIon().getProbabilty();
					double intensity = identified.get(i).getIntensity();
					hitSum += prob*intensity;
				}
				
				double missSum = 0;
				
				double maximum = spectrum.getMax() * Settings.getMaxRange();
		
				// Miss sum is the intensity of intense peaks that no identified ion claimed.
				for (int i = 0; i < peakList.length; i++) {
					double intensity = peakList[i].getIntensity();
					if (intensity > maximum) {	
						boolean found = false;
						// The measured masses carry this pass's shift.
						for (int j = 0; j < identified.size(); j++)
							if (identified.get(j).getMeasured() == peakList[i].getMass() + specDec) {
								found = true;
								break;			
							}	
						if (!found) missSum += intensity;
					}
				}
				
				double intensityRatio = hitSum/peakSum;
				double missRatio = missSum/intenseSum;
						
				//scores: 						MatchRatio						IntensityRatio			SeriesRatio								IntensityRatio				MissRatio	
				scores[scorecount][0] = ((double) identified.size()/spectrum.getDataCount());
				scores[scorecount][1] = ((double) intensHits/spectrum.getHighIntensity()); 
				// Series score falls as the peptides get longer relative to their series factors;
				// lengths 10 and 10 with factors 10 and 1 give 1/(1 + 10), about 0.09.
				scores[scorecount][2] = (1/(pepLength1/seriesFactorA + pepLength2/seriesFactorB));
				scores[scorecount][3] = intensityRatio; 
				scores[scorecount][4] = missRatio;
				scorecount++;						
			}
		}

		// The baseline for each sub-score is the mean plus the sample standard deviation of the
		// decoy rows.
		for (int sub = 0; sub<5; sub++) {
			double mid = 0;		
			for (int i = 1; i<depth*2+1; i++) {
				mid += scores[i][sub];
			}
			 mid /= depth*2;
			
			double dev = 0;
			for (int i = 1; i<depth*2+1; i++) {		 
				dev += Math.pow((mid - scores[i][sub]),2);
			}
			dev /= depth*2 - 1;
			dev = Math.sqrt(dev);
			
			subScores[sub]=mid + dev;
		}
						
		// Each real value is divided by its baseline and passed through 1/(1 + (x/c)^-k); x equal
		// to c gives 0.5, and larger x approaches 1.
		double x = scores[0][0]/subScores[0];
		subScores[0] = 1/(1 + Math.pow(x/1.045, -17.78));
		
		x = scores[0][1]/subScores[1];
		subScores[1] = 1/(1 + Math.pow(x/1.001, -7.67));
		
		x = scores[0][2]/subScores[2];
		subScores[2] = 1/(1 + Math.pow(x/1.125, -6.58));
		
		x = scores[0][3]/subScores[3];
		subScores[3] = 1/(1 + Math.pow(x/1.398, -2.987));
		
		// The miss ratio is inverted as baseline over real, so fewer misses than the decoys raise
		// this sub-score.
		x = subScores[4]/scores[0][4] + 0.1;
		subScores[4] = 1/(1 + Math.pow(x/2.142, -4.066));
		
		// Sub-scores are floored at 0.001 because the final sum divides by each of them.
		for (int i = 0; i<5; i++) if (subScores[i]<0.001) subScores[i]=0.001;
		
		double[] scoreFactor = new double[5];
		
		scoreFactor[0] = 1;			
		scoreFactor[1] = 1;			
		scoreFactor[2] = 5;
		scoreFactor[3] = 12;
		scoreFactor[4] = 8;
		
		double factorSum = scoreFactor[0]+scoreFactor[1]+scoreFactor[2]+scoreFactor[3]+scoreFactor[4];
		
		for (int i = 0; i<5; i++) if (subScores[i]<0.001) subScores[i]=0.001;				
		
		// Weighted sum of inverse sub-scores, normalised by factorSum 27: score =
		// -80*log10(log10(sum/27)). With all sub-scores at 0.5 the sum is 54, log10 2 is about
		// 0.301, and the score is about 41.7; sub-scores nearer 1 push it higher.
		score = -80 * (Math.log10(Math.log10((scoreFactor[0]/subScores[0]) + (scoreFactor[1]/subScores[1]) + (scoreFactor[2]/subScores[2]) 
								+ (scoreFactor[3]/subScores[3]) + (scoreFactor[4]/subScores[4])) - Math.log10(factorSum)));
		
		result.setScore(score);
		result.setSubScores(subScores);
		
		return result;	
	}
	
	/**
	 * Returns the ions matched in the unshifted spectrum, with the same loss handling as
	 * getCoreResult but no scoring.
	 */
	public Vector<IdentifiedIon> getIons(LinkPositions linkPos) {
		
		int lossSetting = Settings.getLossSetting();
		int maxLosses = Settings.getMaxLosses();
		boolean includeSpecificLoss = Settings.getIncludeSpecific();
				
		score = 0;
		
		Vector<Ion> ionList = calculateIons(linkPos);	
		int ionCount = ionList.size();
		
		if(lossSetting == 3) {
			for (int i = 0; i < ionCount; i++) {
				Ion cIon = ionList.get(i);
				
				if (includeSpecificLoss) {
					Ion modIon = cIon.specificloss();
					ionList.add(modIon);
				}
				
				for (int j = 0; j < Math.min(cIon.getMaxWaterLoss(), maxLosses); j++) {
					cIon = cIon.waterloss();
					ionList.add(cIon);
				}
				
				cIon = ionList.get(i);
				
				for (int j = 0; j < Math.min(cIon.getMaxAmineLoss(), maxLosses); j++) {
					cIon = cIon.amineloss();
					ionList.add(cIon);
				}		
			}
		}		
		
		Collections.sort(ionList, new SortIons());

		Vector<IdentifiedIon> identified = compareSpecToIonList(ionList, 0);
	
		if(lossSetting == 2) {
			Vector<Ion> secondaryList = new Vector<Ion>();
			
			for (int i = 0; i < identified.size(); i++) {
				Ion cIon = identified.get(i).getIon();
				
				if (includeSpecificLoss) {
					Ion modIon = cIon.specificloss();
					secondaryList.add(modIon);
				}
		
				for (int j = 0; j < Math.min(cIon.getMaxWaterLoss(), maxLosses); j++) {
					cIon = cIon.waterloss();
					secondaryList.add(cIon);
				}			
				cIon = identified.get(i).getIon();
								
				for (int j = 0; j < Math.min(cIon.getMaxAmineLoss(), maxLosses); j++) {
					cIon = cIon.amineloss();
					secondaryList.add(cIon);
				}			
			}
			
			Collections.sort(secondaryList, new SortIons());
					
			if (secondaryList.size() > 0) {
				Vector<IdentifiedIon> secondary = compareSpecToIonList(secondaryList, 0);
				
				for (int i = 0; i < secondary.size(); i++) identified.add(secondary.get(i));
				
				return identified;
			} 
			return identified;
		}
	return identified;
	}
	
	/**
	 * Shifts measured masses by mod, and precursor masses by the same amount, so precursor matches
	 * stay in place in decoy passes. The break on heavier ions and the startIon skip rely on
	 * ionList ascending by real mass and the peaks ascending by mass.
	 */
	private Vector<IdentifiedIon> compareSpecToIonList(Vector<Ion> ionList, double mod) {	
		Vector<IdentifiedIon> identifiedTemp = new Vector<IdentifiedIon>();
	
		double maxRange = Settings.getMaxRange();	
		double precMS2 = Settings.getPrecisionMS2();
		boolean ms2Unit = Settings.getMS2Unit();
		
		boolean found = false;	
		int startIon = 0;
		
		for (int i = 0; i < peakList.length; i++) {

			SpectrumEntry thisEntry = peakList[i];
			double intensity = thisEntry.getIntensity();
			double relIntensity = thisEntry.getRelIntensity();
			
		    if (!thisEntry.isNoise()) {
		    	found=false;
				double meas = thisEntry.getMass() + mod;
				double maxDev = precMS2;
				
				for (int j = startIon; j < ionList.size(); j++) {	
					Ion ion = ionList.get(j);	

					// Peaks with charge 0 match ions of any charge.
					if (thisEntry.getCharge()==0 || thisEntry.getCharge()==ion.getCharge()) {
						double calc = ion.getRealMass();
						if (ion.getType()=='P') calc += mod;
					
						// In ppm mode the tolerance scales with mass: 10 ppm at 2000 gives 0.02.
						if (ms2Unit) maxDev = precMS2*(calc/1000000);
											
						if (Math.abs(calc-meas) < maxDev) {	
							identifiedTemp.add(new IdentifiedIon(ion, meas, intensity,relIntensity));							
							score += 1.0;
							found = true;
			  			}
			  			else if ((calc < meas) ) { 
							// Ions before this one are skipped when later peaks are scanned.
							startIon = j;
			  			}
			  			else if ((calc > meas) ) break;
			  		}
				}	
				// A peak counts once toward intensHits however many ions it matched.
				if (found && (relIntensity > maxRange)) intensHits++;
			}
		}	
		
		// remove identical ions with lower intensities:
		for (int i = 0; i < identifiedTemp.size()-1; i++)
			for (int j = 0; j < identifiedTemp.size(); j++){
				// For each pair with equal ions, both slots are made to reference the more intense
				// entry, or ionJ on ties, so repeats become the same object.
				IdentifiedIon ionI = identifiedTemp.get(i);				
				IdentifiedIon ionJ = identifiedTemp.get(j);						
					
				if (ionI.getIon().equals(ionJ.getIon()))
					if (ionI.getIntensity() > ionJ.getIntensity()) identifiedTemp.set(j, ionI);
					else identifiedTemp.set(i, ionJ);			
			}

		// The LinkedHashSet drops repeated entries while keeping first-seen order.
		return new Vector<IdentifiedIon>(new LinkedHashSet<IdentifiedIon>(identifiedTemp)); 
	}
	
	/**
	 * Rounds to digits places, then prints with the fewest decimals needed but at least one: 2.5
	 * with 3 digits prints 2.5, and 3.0 prints 3.0.
	 */
	public static String doubleToString (double value, int digits){
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator ( '.' );
		
		DecimalFormat decimalFormat = new DecimalFormat( "0.0", decimalFormatSymbols );
		int j = (int) Math.pow(10, digits);
		value = (double) Math.round(value*j) / j;
		value = (double) (int)(value*j) / j;
		
		// Works down from digits places; the first i at which value*10^(i-1) still has a fraction
		// means i decimals are needed.
		for (int i=digits; i > 0; i--){
			int z = (int) Math.pow(10.0, i-1);
			if (value*z-(int)(value*z) != 0.0){
				String digitFormat = "0.";
				for (int k=0; k < i; k++) digitFormat += "0";
				decimalFormat = new DecimalFormat(digitFormat, decimalFormatSymbols );
				break;
			} 	
		}
		return decimalFormat.format(value);
	}
	
	/**
	 * Rounds to digits places, then truncates the rounded value at the same precision.
	 */
	public static double doubleCutDigits (double value, int digits){
		int j = (int) Math.pow(10, digits);
		value = (double) Math.round(value*j) / j;
		value = (double) (int)(value*j) / j;	
		return value;
	}
	
	/**
	 * Writes one line per entry through toString, replacing the file's contents; an IOException
	 * shows an error dialog.
	 */
	public static void printVector(SpectrumEntry[] data, String file){
	File f = new File (file);
	PrintWriter pw = null;
	try {
		if (!f.exists())
			f.createNewFile();
		
		Writer fw = new FileWriter(file);	
		Writer bw = new BufferedWriter(fw);
		pw = new PrintWriter(bw);			
		
		for (SpectrumEntry x : data) {		
			pw.println(x.toString());		
		}
		if (pw!=null) pw.close();	
	 }
		catch (IOException ioe) {
			MessageWindow.showMessageDialog("Error saving file: " + file + "\nCheck Rights", "Error", JOptionPane.ERROR_MESSAGE);
			}
	}

}
