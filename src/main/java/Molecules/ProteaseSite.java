/*
 * Parses a protease cleavage motif in which a '?' marks where the cut falls. The motif is stored
 * without the '?', and cutAt holds the index of the '?'; "K?" gives site "K" and cutAt 1. With no
 * '?', cutAt equals the motif length. The missed and blocked values are stored as given. count is
 * a running tally that callers raise and reset.
 */
package Molecules;

public class ProteaseSite {
	private String site,blocked,userSite;
	private int missed, cutAt, count;
	
	// we use the "?" to define where we have to cut
	public ProteaseSite (String site, int missed, String blocked) {
		int cutAt = site.length();
		this.userSite = site;
		for (int i = 0 ;i<site.length();i++) {
			if (site.charAt(i) == '?') {
				cutAt = i; 
				// Only the first '?' is removed; any later '?' stays in the site.
				site = site.substring(0,i) + site.substring(i+1,site.length());
				break; 
			}
		}
		this.cutAt = cutAt;
		this.site=site;
		this.missed=missed;
		this.blocked=blocked;
		this.count=0;
	}
	
	public void addSiteCount () { this.count++; }
	public void clearSiteCount () { this.count = 0; }
	public int getSiteCount() {return this.count;}
	public int getCutAt() {return this.cutAt;}
	public String getSite() {return this.site;}
	public String getUserSite() {return this.userSite;}
	public String getBlocked(){return this.blocked;}
	public int getMissed() {return this.missed;}
}
