/*
 * Holds a named protein sequence, normalised into a brace-wrapped form. A static modification can
 * swap one residue code for another. reducePeptides keeps only the peptides that contain a
 * specificity character of the chosen crosslinker.
 */
package Molecules;

import Main.Settings;

import java.util.Vector;

public class Protein {
	private String name;
	private String sequence;
	
	public Protein(){}
	public Protein(String name, String sequence) {
		// Semicolons become commas so the name cannot break the ';'-separated output lines.
		this.name=name.replaceAll(";", ",");
		this.setSequence(sequence);
	}
	public void setName(String name) {
		this.name=name.replaceAll(";", ",");
	}
	public void setSequence(String sequence) {
		StringBuilder temp = new StringBuilder(sequence);
		// Removes every space. The sequence must not be empty, because charAt(0) is read next.
		while (temp.indexOf(" ") > -1 ){temp.delete(temp.indexOf(" "), temp.indexOf(" ")+1);}
		if (temp.charAt(0) != '{'){temp.insert(0, "{");}
		if (temp.charAt(temp.length()-1) != '}'){temp.append("}");}
		// Only the first '.' is removed.
		if (temp.indexOf(".") > -1){temp.delete(temp.indexOf("."), temp.indexOf(".")+1);}
		this.sequence = temp.toString();
	}
	// returns at most the first 10 characters of the name
	public String getName() {
		if (this.name.length() > 10) {
			return this.name.substring(0, 10);
		} else {
			return this.name;
		}
	}
	public String getSequence() {
		return this.sequence;
	}
	public String toString() {
		return String.format("%s with sequence %s", this.name, this.sequence);
	}
	
	public void modifyStatic(Modification mod) {
		// modification of sequence
		char from = mod.getFrom();
		char to = mod.getTo();
		StringBuilder temp=new StringBuilder(this.sequence);
		
		for (int i=0;i<temp.length();i++) {
			// Every occurrence of the from character is swapped, one position at a time.
			if (temp.charAt(i)==from) {temp.replace(i, i+1, String.valueOf(to));}
			
		}
		
		this.sequence = temp.toString();
	}
	
	public static Vector<Peptide> reducePeptides(Vector<Peptide> peptideVector) {
		// removes all peptides that can't be modified...
		Vector<Peptide> result = new Vector<Peptide>();
		String peptide;
		String specificities = Settings.getUsedCrosslinker().getSpecificity1()+""+Settings.getUsedCrosslinker().getSpecificity2();
		
		// Walking backwards means the result lists the kept peptides in reverse of their input
		// order.
		for (int i = peptideVector.size()-1; i >= 0; i--) {
			peptide = peptideVector.get(i).getSequence();
			for (int j = 0;j<specificities.length();j++){
				if (peptide.contains(String.valueOf(specificities.charAt(j)))){result.add(peptideVector.get(i)); break;}
			}
		}
		
		return result;
	}
	
}
