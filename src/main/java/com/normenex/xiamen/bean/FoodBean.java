/*
 * Holds one restaurant record and orders such records by score, highest first. Every field is a
 * String, including score, coordinates and distance, so callers convert values themselves; only
 * compareTo parses anything. The class is Serializable with a fixed serialVersionUID, so instances
 * can be written out and read back while the field set stays compatible. After sorting a list of
 * these beans, the best-scored restaurant is at index 0.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class FoodBean implements Serializable,Comparable<FoodBean> {

	/**
	 * Fixing the id at 1 keeps earlier serialized instances readable when fields are added, which
	 * are left at their defaults; changing a field's type still breaks them.
	 */
	private static final long serialVersionUID = 1L;
    private String restaurant_id;
    private String scenic_id;
    private String restaurant_tel;
    private String restaurant_name;
    private String restaurant_type;
    private String restaurant_address;
    private String restaurant_logo;
    /**
     * Kept as text but must parse with Double.parseDouble, because compareTo parses it on every
     * comparison: a null score throws NullPointerException and non-numeric text throws
     * NumberFormatException in the middle of a sort.
     */
    private String score;
    private String restaurant_Introduce;
    private String restaurant_consumption_pp;
    private String restaurant_recommended_dishes;
    private String restaurant_Business_hours;
    private String restaurant_traffic_tip;
    /**
     * The four coordinate fields are plain strings stored and returned unchanged; nothing in this
     * class parses or checks them.
     */
    private String restaurant_blng;
    private String restaurant_blat;
    private String restaurant_glat;
    private String restaurant_glng;
    private String restaurant_normenex_tip;
    /**
     * Stored as a String, unlike the double distance in the distance-sorting beans, so it plays no
     * part in ordering here.
     */
    private String distance;//距离
    private String distance_show;//距离显示
    private String telephone;
    
	public String getRestaurant_id() {
		return restaurant_id;
	}
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}
	public String getScenic_id() {
		return scenic_id;
	}
	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}
	public String getRestaurant_tel() {
		return restaurant_tel;
	}
	public void setRestaurant_tel(String restaurant_tel) {
		this.restaurant_tel = restaurant_tel;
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
	public String getRestaurant_address() {
		return restaurant_address;
	}
	public void setRestaurant_address(String restaurant_address) {
		this.restaurant_address = restaurant_address;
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
	public String getRestaurant_recommended_dishes() {
		return restaurant_recommended_dishes;
	}
	public void setRestaurant_recommended_dishes(
			String restaurant_recommended_dishes) {
		this.restaurant_recommended_dishes = restaurant_recommended_dishes;
	}
	public String getRestaurant_Business_hours() {
		return restaurant_Business_hours;
	}
	public void setRestaurant_Business_hours(String restaurant_Business_hours) {
		this.restaurant_Business_hours = restaurant_Business_hours;
	}
	public String getRestaurant_traffic_tip() {
		return restaurant_traffic_tip;
	}
	public void setRestaurant_traffic_tip(String restaurant_traffic_tip) {
		this.restaurant_traffic_tip = restaurant_traffic_tip;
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
	public String getRestaurant_glat() {
		return restaurant_glat;
	}
	public void setRestaurant_glat(String restaurant_glat) {
		this.restaurant_glat = restaurant_glat;
	}
	public String getRestaurant_glng() {
		return restaurant_glng;
	}
	public void setRestaurant_glng(String restaurant_glng) {
		this.restaurant_glng = restaurant_glng;
	}
	public String getRestaurant_normenex_tip() {
		return restaurant_normenex_tip;
	}
	public void setRestaurant_normenex_tip(String restaurant_normenex_tip) {
		this.restaurant_normenex_tip = restaurant_normenex_tip;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDistance_show() {
		return distance_show;
	}
	public void setDistance_show(String distance_show) {
		this.distance_show = distance_show;
	}
	/**
	 * Static accessor for the serialization id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	//实现从大到小排序
	@Override
	public int compareTo(FoodBean another) {
		// Subtracting this score from the other's reverses the natural order: with this "4.5" and
		// another "3.0", d is -1.5, so -1 is returned and this bean sorts first.
		double d = Double.parseDouble(another.score)-Double.parseDouble(score);
		// Collapsing d to -1, 0 or 1 avoids casting a fractional difference to int, where 0.5
		// would truncate to 0 and report two different scores as equal.
		return d==0?0:(d>0?1:-1);
	}


}
