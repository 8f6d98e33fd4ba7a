/*
 * Serializable holder of a score, a total distance and a total time, with plain accessors and no
 * checks; DriveStaDO carries one in its expDO field.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;

public class DriveExpDO implements Serializable {

	private float score;

	private float totalDistance;

	/**
	 * Time is a whole long while distance and score are floats.
	 */
	private long totalTime;

	public void setScore(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

}
