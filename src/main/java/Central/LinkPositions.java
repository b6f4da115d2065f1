package Central;

/**
 * Two link sites, each a residue letter plus its index in the bracketed sequence ("K5"; "x0"
 * stands for a dead end's missing second site), and the score of linking there.
 */
public class LinkPositions {
	private int score;
	private String linkPos1;
	private String linkPos2;

	public LinkPositions(int score, String linkPos1, String linkPos2) {
		this.score = score;
		this.linkPos1 = linkPos1;
		this.linkPos2 = linkPos2;
	}

	/**
	 * Reads the text form of toString; invert swaps the two sites.
	 */
	public LinkPositions(String text, boolean invert) {
		String[] dataArray = text.split(",");
		this.score = Integer.parseInt(dataArray[0]);
		this.linkPos1 = invert ? dataArray[2] : dataArray[1];
		this.linkPos2 = invert ? dataArray[1] : dataArray[2];
	}

	public String getLinkPos1() {return linkPos1;}
	public String getLinkPos2() {return linkPos2;}
	public int getIntPos1() {return Integer.parseInt(linkPos1.substring(1));}
	public int getIntPos2() {return Integer.parseInt(linkPos2.substring(1));}
	public int getScore() {return score;}
	public void setScore(int score) {this.score = score;}

	// holds no ';' or '#', the separators of Result.csv
	@Override
	public String toString() {
		return score + "," + linkPos1 + "," + linkPos2;
	}
}
