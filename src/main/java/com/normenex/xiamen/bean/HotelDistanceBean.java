/*
 * Pairs a hotel summary with a numeric distance and sorts by that distance, smallest first.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure and any field
 * change alters it.
 */
public class HotelDistanceBean implements Serializable, Comparable<HotelDistanceBean>{

	private double distance;
	private HotelSimpleBean hotel;
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public HotelSimpleBean getHotel() {
		return hotel;
	}
	public void setHotel(HotelSimpleBean hotel) {
		this.hotel = hotel;
	}
	
	//实现从小到大的排序
	@Override
	public int compareTo(HotelDistanceBean another) {
		return Double.compare(distance, another.getDistance());
	}
}
