/*
 * Pairs a ShoppingSimpleBean with a numeric distance, and compareTo sorts these pairs by ascending
 * distance, so the nearest shop comes first.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class ShoppingDistanceBean implements Serializable ,Comparable<ShoppingDistanceBean>{

	private static final long serialVersionUID = 1L;
	private double distance;
	private ShoppingSimpleBean shopping;
	
	
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public ShoppingSimpleBean getShopping() {
		return shopping;
	}
	public void setShopping(ShoppingSimpleBean shopping) {
		this.shopping = shopping;
	}
	@Override
	public int compareTo(ShoppingDistanceBean another) {
		
		// Double.compare gives a consistent total order, including for NaN, which sorts after
		// every number.
		return Double.compare(distance, another.getDistance());
	}
	
	
	
}
