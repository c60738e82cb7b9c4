/*
 * Serializable list entry for one hotel with a score-based natural order. compareTo parses both
 * score strings and sorts higher scores first, so Collections.sort on a list of these puts the
 * best rated at the top.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 简单酒店bean for lists; natural order is by score, highest first.
 */
public class HotelSimpleBean implements Serializable, Comparable<HotelSimpleBean> {

	/**
	 * The fixed id keeps serialized data readable across builds while the fields match.
	 */
	private static final long serialVersionUID = 1L;
	private String hotelid;//酒店id
	private String hotelname;//酒店名称
	private String imageid;//图片id
	private String comment;//点评
	/**
	 * Held as text and parsed to a double afresh on every comparison.
	 */
	private String score;//评分
	private String price;//价格
	private String bmap_lng;//百度经度
	private String bmap_lat;//百度纬度
	private double gmap_lng;//谷歌经度
	private double gmap_lat;//谷歌纬度
	private String typename;//酒店类型
	/**
	 * A double here, unlike HotelBean's string distance, and it takes no part in the ordering.
	 */
	private double distance;//距离

	public String getHotelid() {
		return hotelid;
	}
	public void setHotelid(String hotelid) {
		this.hotelid = hotelid;
	}
	public String getHotelname() {
		return hotelname;
	}
	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getBmap_lng() {
		return bmap_lng;
	}
	public void setBmap_lng(String bmap_lng) {
		this.bmap_lng = bmap_lng;
	}
	public String getBmap_lat() {
		return bmap_lat;
	}
	public void setBmap_lat(String bmap_lat) {
		this.bmap_lat = bmap_lat;
	}
	public double getGmap_lng() {
		return gmap_lng;
	}
	public void setGmap_lng(double gmap_lng) {
		this.gmap_lng = gmap_lng;
	}
	public double getGmap_lat() {
		return gmap_lat;
	}
	public void setGmap_lat(double gmap_lat) {
		this.gmap_lat = gmap_lat;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	//实现从大到小排序
	@Override
	public int compareTo(HotelSimpleBean another) {
		// Descending by score, as in ShoppingSimpleBean: a null or non-numeric score throws.
		double d = Double.parseDouble(another.score)-Double.parseDouble(score);
		// Only the sign is kept. This "4.5" against "3.8" gives d = -0.7 and returns -1, so this
		// entry comes first. Equal scores give 0, and because Collections.sort is stable, they
		// keep their input order.
		return d==0?0:(d>0?1:-1);
	}

}
