/*
 * Pairs a scenic summary with a numeric distance and sorts nearest first, comparing distance only.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class ScenicDistanceBean implements Serializable, Comparable<ScenicDistanceBean> {

	private static final long serialVersionUID = 1L;
	private double distance;
	private ScenicSimpleBean scenic;
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public ScenicSimpleBean getScenic() {
		return scenic;
	}
	public void setScenic(ScenicSimpleBean scenic) {
		this.scenic = scenic;
	}
	//实现从小到大的排序
	@Override
	public int compareTo(ScenicDistanceBean another) {
		// Double.compare puts 0.8 before 2.0 and -0.0 before 0.0, so the order is total.
		return Double.compare(distance, another.getDistance());
	}
}
