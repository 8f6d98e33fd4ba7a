/*
 * Simple statistics over the angle field of turn samples, plus a mean over plain floats.
 */
package com.belretra.drive.turn;

import com.belretra.drive.model.TurnCornerBean;

import java.util.Iterator;
import java.util.List;

public class TurnCornerStats {

	/**
	 * Removes entries in place, so the list must support removal, and a null list fails. Angles
	 * above 90 go first, then any above 2.5 times the mean of those left: angles 10, 12, 14, 60
	 * and 120 lose 120, the mean becomes 24, and 60 stays because it is not above 60.
	 */
	public static List<TurnCornerBean> filterOutliers(List<TurnCornerBean> dataList){

		for(Iterator<TurnCornerBean> iterator = dataList.iterator();iterator.hasNext();){
			if(iterator.next().getAngle()>90){
				iterator.remove();
			}
		}



		Double mean = angleMean(dataList);
		if(mean==null){
			return dataList;
		}


		for(Iterator<TurnCornerBean> iterator = dataList.iterator();iterator.hasNext();){
			if(iterator.next().getAngle()>2.5*mean){
				iterator.remove();
			}
		}
		return dataList;
	}






	public static Double angleStdDev(List<TurnCornerBean> dataList){
		Double mean = angleMean(dataList);
		if(mean==null){
			return null;
		}
		Double subPow = 0.0;
		for(TurnCornerBean data:dataList){
			subPow = subPow+Math.pow((data.getAngle()-mean), 2);
		}

		// Divides by the count, which gives the population standard deviation.
		Double stdDev = Math.sqrt(subPow/dataList.size());
		return stdDev;
	}


	public static Double angleMean(List<TurnCornerBean> dataList){
		if(dataList==null||dataList.isEmpty()){
			return null;
		}

		Double sum = 0.0;
		for(TurnCornerBean pair:dataList){
			sum = sum + pair.getAngle();
		}
		double mean = sum/dataList.size();
		return mean;
	}

	public static Double floatMean(List<Float> dataList){
		if(dataList==null||dataList.isEmpty()){
			return null;
		}

		Double sum = 0.0;
		for(Float angle:dataList){
			sum = sum + angle;
		}
		double mean = sum/dataList.size();
		return mean;
	}

}
