package Central;

/**
 * One matched ion as a member of its series: the series' sort string and the ion's count.
 */
public class Series {
	private String ion;
	private int count;

	public Series(String ion, int count) {
		this.ion = ion;
		this.count = count;
	}

	public String getIon() {return ion;}
	public int getCount() {return count;}
}
