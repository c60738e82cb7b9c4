/*
 * Holds a reduced restaurant record with identity, display fields, score and coordinates, plus a
 * numeric distance. Ordering uses only the parsed score, highest first, and ignores distance even
 * though distance is a double here. Like the full restaurant bean, it is Serializable with a fixed
 * serialVersionUID.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class FoodSimpleBean implements Serializable,Comparable<FoodSimpleBean> {
	private static final long serialVersionUID = 1L;
	private String restaurant_id;
	private String restaurant_name;
	private String restaurant_type;
	private String restaurant_logo;
	/**
	 * Must parse as a double whenever beans are sorted; null or non-numeric text makes compareTo
	 * throw, which aborts the sort.
	 */
	private String score;
	private String restaurant_Introduce;
	private String restaurant_consumption_pp;
	private String restaurant_blng;
	private String restaurant_blat;
	private String restaurant_glng;
	private String restaurant_glat;
	/**
	 * A double, so it can be compared numerically, unlike the text distance in the full record; no
	 * method in this class sets or uses it except its accessors.
	 */
	private double distance;//用来计算距离
	public String getRestaurant_id() {
		return restaurant_id;
	}
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}
	public String getRestaurant_name() {
		return restaurant_name;
	}
	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}
	public String getRestaurant_type() {
		return restaurant_type;
	}
	public void setRestaurant_type(String restaurant_type) {
		this.restaurant_type = restaurant_type;
	}
	public String getRestaurant_logo() {
		return restaurant_logo;
	}
	public void setRestaurant_logo(String restaurant_logo) {
		this.restaurant_logo = restaurant_logo;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRestaurant_Introduce() {
		return restaurant_Introduce;
	}
	public void setRestaurant_Introduce(String restaurant_Introduce) {
		this.restaurant_Introduce = restaurant_Introduce;
	}
	public String getRestaurant_consumption_pp() {
		return restaurant_consumption_pp;
	}
	public void setRestaurant_consumption_pp(String restaurant_consumption_pp) {
		this.restaurant_consumption_pp = restaurant_consumption_pp;
	}
	public String getRestaurant_blng() {
		return restaurant_blng;
	}
	public void setRestaurant_blng(String restaurant_blng) {
		this.restaurant_blng = restaurant_blng;
	}
	public String getRestaurant_blat() {
		return restaurant_blat;
	}
	public void setRestaurant_blat(String restaurant_blat) {
		this.restaurant_blat = restaurant_blat;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getRestaurant_glng() {
		return restaurant_glng;
	}
	public void setRestaurant_glng(String restaurant_glng) {
		this.restaurant_glng = restaurant_glng;
	}
	public String getRestaurant_glat() {
		return restaurant_glat;
	}
	public void setRestaurant_glat(String restaurant_glat) {
		this.restaurant_glat = restaurant_glat;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	//实现从大到小排序
	@Override
	public int compareTo(FoodSimpleBean another) {
		// With this "3.0" and another "4.5", d is 1.5, so 1 is returned and this bean sorts after
		// the higher score.
		double d = Double.parseDouble(another.score)-Double.parseDouble(score);
		// Mapping d to its sign keeps differences below 1, such as 0.2, from becoming 0 as an int
		// cast would.
		return d==0?0:(d>0?1:-1);
	}
	
}
