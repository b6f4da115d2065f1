package Central;

import java.util.Vector;

/**
 * The outcome of one comparison: the matched ions, the score and its five sub-scores.
 */
public class CoreResult {
	private Vector<IdentifiedIon> identified = new Vector<IdentifiedIon>();
	private double score;
	private double[] subScores;

	public void setIdentified(Vector<IdentifiedIon> identified) {this.identified = identified;}
	public void setScore(double score) {this.score = score;}
	public double getScore() {return score;}
	public void setSubScores(double[] subScores) {this.subScores = subScores;}
}
