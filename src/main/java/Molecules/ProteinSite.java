/*
 * Pairs a protease motif with the index in a protein sequence where that motif cleaves.
 */
package Molecules;

public class ProteinSite {
	private ProteaseSite site;
	private int cleavageSite;
	
	public ProteinSite(ProteaseSite site, int cleavageSite) {
		this.site = site;
		this.cleavageSite = cleavageSite;
	}
	
	public ProteaseSite getProteaseSite() {return this.site;}
	public int getCleavageSite() {return this.cleavageSite;}
}
