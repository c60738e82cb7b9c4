/*
 * Pairs a leisure summary with a numeric distance; the wrapped bean is only stored and returned,
 * and ordering reads distance alone, smallest first.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class RelaxDistanceBean implements Serializable, Comparable<RelaxDistanceBean>{
	private static final long serialVersionUID = 1L;
	private double distance;
	private RelaxSimpleBean relax;
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public RelaxSimpleBean getRelax() {
		return relax;
	}
	public void setRelax(RelaxSimpleBean relax) {
		this.relax = relax;
	}
	//实现从小到大的排序
	@Override
	public int compareTo(RelaxDistanceBean another) {
		// With distances 5.0 and 0.5, the 0.5 bean compares lower and sorts first.
		return Double.compare(distance, another.getDistance());
	}
	
	
}
