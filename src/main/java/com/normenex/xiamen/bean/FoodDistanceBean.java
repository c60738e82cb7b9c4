/*
 * Pairs a restaurant summary with a numeric distance, so a list of these sorts nearest first.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class FoodDistanceBean implements Serializable, Comparable<FoodDistanceBean>{
	private static final long serialVersionUID = 1L;
	private double distance;
	private FoodSimpleBean food;
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public FoodSimpleBean getFood() {
		return food;
	}
	public void setFood(FoodSimpleBean food) {
		this.food = food;
	}
	//实现从小到大的排序
	@Override
	public int compareTo(FoodDistanceBean another) {
		// Double.compare gives a total order: 1.2 sorts before 3.5, and NaN sorts after every
		// number.
		return Double.compare(distance, another.getDistance());
	}
}
