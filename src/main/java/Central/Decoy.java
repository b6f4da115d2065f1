/*
 * Bins target and decoy scores into 20 equal-width classes for a histogram and estimates false
 * discovery rates from the sorted score lists. The constructor sorts both vectors in place when
 * both are non-empty and fills the bins; getScore and getFDR then walk the lists and rely on that
 * order.
 */
package Central;

import java.util.Collections;
import java.util.Vector;

/**
 * This class runs a decoy check for the data points handed over, and divides the points into 20 classes, while counting and sorting.
 * The user can request a score threshhold if a certain FDR is undercut.
 * 
 */
public class Decoy {
	private int increment;
	private int[] data=new int[20];
	private int[] decoy=new int[20];
	private Vector<Double> dataVector=new Vector<Double>();
	private Vector<Double> decoyVector=new Vector<Double>();

	public Decoy (Vector<Double> allData, Vector<Double> allDecoy){
		dataVector=allData;
		decoyVector=allDecoy;
	
		if (dataVector.size()>0 && decoyVector.size()>0){
			Collections.sort(dataVector);
			Collections.sort(decoyVector);
			
			clearDecoy();
			
			
			// The width keeps the largest score below class 19: a maximum of 50 gives width 3 and
			// class 16. Negative scores go to class 0.
			increment=(int)(Math.max(dataVector.lastElement().doubleValue(), decoyVector.lastElement().doubleValue())/19)+1;
			int decoyClass=0;
			
			
			for (int i=0; i<dataVector.size();i++){
				decoyClass=(int)(dataVector.get(i)/increment);
				if (decoyClass<0) decoyClass=0;
				data[decoyClass]+=1;					
			}
			
			for (int i=0; i<decoyVector.size();i++){
				decoyClass=(int)(decoyVector.get(i)/increment);
				if (decoyClass<0) decoyClass=0;
				decoy[decoyClass]+=1;					
			}
			
		}
		
	}

	/**
	 * Raises an integer threshold until the decoys at or above it, divided by the targets at or
	 * above it, is no more than FDR; 2 decoys over 40 targets give 0.05. An undefined ratio counts
	 * as 0 and stops the search.
	 */
	public int getScore(double FDR){
		double realFDR=1.0;
		int score=0;
		int da=0;
		int dc=0;
		int dataSize=dataVector.size();
		int decoySize=decoyVector.size();
		
		while (realFDR>FDR){
			score++;
			
			for (da=0;da<dataSize; da++){
				if (dataVector.get(da)>=score) break;
			}
			for (dc=0;dc<decoySize;dc++){
				if (decoyVector.get(dc)>=score) break;
			}
			
			realFDR= (double) (decoySize-dc)/(dataSize-da);
			if (Double.isInfinite(realFDR) || Double.isNaN(realFDR)) realFDR=0.0;
		}
		return score;
	}
	
	/**
	 * Same ratio for a given score, scanning down from the top of each sorted list; an undefined
	 * result gives 0.
	 */
	public double getFDR(double score){
		int dataSize=dataVector.size()-1;
		int decoySize=decoyVector.size()-1;
		
		double FDR=0.0;
		int da=dataSize;
		int dc=decoySize;
		
		while (da>=0 && dataVector.get(da)>=score) da--;
		while (dc>=0 && decoyVector.get(dc)>=score) dc--;
		
		FDR= (double) (decoySize-dc)/(dataSize-da);
		if (Double.isInfinite(FDR) || Double.isNaN(FDR)) FDR=0;
		
		return FDR;
	}
	
	public int getIncrement(){
		return increment;
	}
	
	public int[] getPositives(){
		return data;
	}
	
	public int[] getNegatives(){
		return decoy;
	}
	
	private void clearDecoy(){
		for (int i=0; i<19;i++){
			data[i]=0;
			decoy[i]=0;
		}
	}
	
	public Vector<Double> getDataVector(){
		return dataVector;
	}
	
	public Vector<Double> getDecoyVector(){
		return decoyVector;
	}
}
