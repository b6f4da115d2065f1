package Molecules;

import Main.Settings;

/**
 * One residue or terminal group of the AMINOACIDS block: name, one-letter code and composition.
 */
public class Aminoacid {
	private String name;
	private char code;
	private String elementCode;
	private long mass;

	public Aminoacid(String name, char code, String elementCode) {
		this.name = name;
		this.code = code;
		this.elementCode = elementCode;
		// The composition is read once, with the elements loaded before the AMINOACIDS block.
		this.mass = Settings.getLongMass(elementCode);
	}

	public String getName() {return name;}
	public char getCode() {return code;}
	public String getElementCode() {return elementCode;}
	public long getMass() {return mass;}
}
