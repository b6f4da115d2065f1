/*
 * Models one peptide sequence, with its mass kept as a long and its fragment ions worked out only
 * when needed. calculateMass adds up residue masses from Settings.codeVector plus one proton, and
 * getRealMass divides that sum by 1E08. calculateIons walks each ion-type letter from Settings
 * over each cut index, and calcIon builds each fragment as a new Peptide. The ions map and the
 * ionsCalculated flag go together: the flag stops a second fill, and reCalculateIons clears it.
 * The special sequences "0" (dead-end) and "1" (intrapeptidal) are built with the flag already
 * set, so they never get ions.
 */
package Molecules;

import Central.Candidate;
import Central.IonType;

import Main.Settings;

import java.util.HashMap;
import java.util.Map;

// calculates the mass, the ions, positions and all that jazz.
public class Peptide {
	private long mass;
	private String protein;
	private String position;	// protein@from-to, or "dead-end"
	private int from;			// from of the peptide
	private int to;				// to of the peptide
	private String sequence;	// aa code of peptide
	private boolean decoy;		// decoy at the protein
	private Map<String, Ion> ions = new HashMap<String, Ion>();	// filled by calculateIons()
	private boolean ionsCalculated;

	/**
	 * Counts the residues D, E, S, T and Y, plus the ']' and '}' marker characters, as the most
	 * water losses the sequence allows.
	 */
	public int getMaxWaterloss() {
		int num = 0;
		for (int i=0; i<this.sequence.length(); i++) {
			switch (this.sequence.charAt(i)) {
				case 'D': num++; break;
				case 'E': num++; break;
				case 'S': num++; break;
				case 'T': num++; break;
				case 'Y': num++; break;
				case ']': num++; break;
				case '}': num++; break;
				default:
					break;
			}
		}
		
		return num;
	}

	/**
	 * Counts K and R plus the '[' and '{' markers; a sequence wrapped in braces by
	 * Protein.setSequence gains one from its leading '{'.
	 */
	public int getMaxAmineloss() {
		int num = 0;
		for (int i=0; i<this.sequence.length(); i++) {
			switch (this.sequence.charAt(i)) {
				case 'K': num++; break;
				case 'R': num++; break;
				case '[': num++; break;
				case '{': num++; break;
				default:
					break;
			}
		}
		
		return num;
	}
	
	public int getFrom() { return this.from; }
	public int getTo() { return this.to; }
	public String getProtein() { return this.protein; }
	public void setProtein(String protein) {this.protein=protein;}
	/**
	 * Leaves protein, position and decoy unset, and computes the mass straight away from the
	 * sequence.
	 */
	public Peptide (String sequence) {
		this.sequence=sequence;
		this.ionsCalculated = false;
		this.mass = calculateMass();
	}
	
	public Peptide (String protein, String sequence, boolean decoy, int from, int to ) {
		// The sequence "0" marks a dead-end: its mass comes from Settings instead of residues, and
		// the protein and position arguments are ignored.
		if (sequence.equals("0")) {
			this.mass = Settings.getLongDeadEndMass();
			this.sequence = sequence;
			this.protein = "dead-end";
			this.position = "dead-end";
			this.from = 0; this.to = 0; this.ionsCalculated = true;
		} else {
			this.protein= protein;
			this.sequence = sequence;
			this.mass = calculateMass();
			this.decoy = decoy;
			// Position takes the form protein@from-to, which matches the comment on the field.
			position = protein+"@"+from+"-"+to;
			this.from = from;
			this.to = to;
			this.ionsCalculated = false;
		}
	}

	/**
	 * Candidate.DEADEND builds a dead-end "0". Any other type builds an intrapeptidal "1" with mass 0.
	 * Position stays null either way.
	 */
	public Peptide (int crossLinkType) {
		if (crossLinkType == Candidate.DEADEND) {
			// DeadEnd
			this.sequence = "0";
			this.mass = Settings.getLongDeadEndMass();
			this.protein = "dead-end";
		} else {
			this.sequence="1";
			this.mass = 0;
			this.protein = "intrapeptidal";
		}
		this.from = 0;
		this.to = 0;
		this.ionsCalculated = true;
	}
	
	public boolean getDecoy() {return this.decoy;}
	public long getMass(){
		return mass;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getPosition() {
		return position;
	}
	public String getSequence() {
		return this.sequence;
	}
	public String toString() {
		return String.format("%s;%s;%s;%s;%s", this.getRealMass(), this.protein, this.from, this.to, this.sequence);
	}
	public String toList() {
		// The first column subtracts one proton mass from the M+H+ value, giving the neutral
		// monoisotopic mass named in toListHeader.
		return String.format("%s;%s;%s;%s;%s;%s", this.getRealMass() - Settings.ProtonRealMass(),this.getRealMass(), this.protein, this.from, this.to, this.sequence);
	}
	public static String toListHeader() {
		return "monoisotopic mass;M+H+;Protein;from;to;sequence";
	}
	// forces a fresh calculation of all ions
	public void reCalculateIons() { ionsCalculated = false; calculateIons(); }
	
	public void calculateIons() {
		if (!ionsCalculated) {
			// Sequences of two or fewer characters get no ions, but the flag is still set so the
			// check is not repeated.
			if (this.sequence.length() > 2) {
				String ionType = Settings.getIonType();
				for (int i = 0;i<ionType.length(); i++) {
					// j runs from 1 to length-3; a six-character sequence gives j = 1, 2 and 3, so
					// the keys are the type letter followed by 1, 2 or 3.
					for(int j=1;j<this.sequence.length()-2; j++) {
						char type = ionType.charAt(i);
						Ion ion = calcIon(type, j);
						ions.put(type+""+j, ion);
					}				
				}				
			}
			this.ionsCalculated = true;
		}		
	}
	
	private long calculateMass() {
		// calculates the monoisotopic mass of the peptide plus one proton
		long mass = 0l;
		String composition = getSequence();
		char aa = ' ';
		if (composition.length()!=0) {
			for (int i=0; i<composition.length(); i++) 
			{
				aa = composition.charAt(i);
				for (int j=0; j<Settings.codeVector.size(); j++) 
				{
					Aminoacid temp=Settings.codeVector.get(j);					// linear lookup of the residue mass
					// A character with no match in codeVector, such as an unlisted marker, adds no
					// mass.
					if (aa==temp.getCode()) {
						mass = mass + temp.getMass();
						break;
					}
				}
			}
		}
		// The proton is added even for an empty sequence, so the smallest possible mass is one
		// proton.
		mass += Settings.Proton();

		return mass;
	}
	public double getRealMass() {
		return calculateMass() / 1E08;
	}
	public Ion getIon(char type, int x) {
		// Any key outside the computed range, or any request on a sentinel peptide, returns null
		// from the map.
		if (!ionsCalculated ) {this.calculateIons();}
		return ions.get(type + "" + x);
	}
	// Ion searching...
	private Ion calcIon (char type, int x) {
		// calculate the ion in its correct form
		Peptide fragment;
		IonType ionType = IonType.getIonType(type);
		String seq = "";
		int peplength = this.sequence.length();
		long mass = 0l;
		
		if (ionType.isNTerminal()) {
			// take from N-Terminus
			seq = this.sequence.substring(0,x+1);
			fragment = new Peptide(seq);
		} else {				
			// take from C-Terminus
			seq = this.sequence.substring(peplength-x-1, peplength);
			fragment = new Peptide(seq);
		}
		// add ion specific values
		mass = fragment.getMass() + ionType.getSpecificMass();
		Ion ion = new Ion(this.sequence, type, x, mass);
		ion.setMaxWaterLoss(fragment.getMaxWaterloss());
		ion.setMaxAmineLoss(fragment.getMaxAmineloss());
		
		return ion;
	}
}
