/*
 * Serializable record holding one hotel's full details: ids, names, text, prices and two sets of
 * coordinates, each behind a plain getter and setter. Because it is Serializable, it can travel in
 * an intent extra or a bundle.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * Serializable record for one hotel, passed to the overview and map screens under "bean".
 */
public class HotelBean implements Serializable {

	/**
	 * A fixed id keeps data written by one build readable by another while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String hotelid;//酒店id
	private String hotelname;//酒店名称
	private String imageid;//图片id
	private String content;//简介
	private String comment;//点评
	private String score;//评分
	/**
	 * All prices are strings, so nothing here parses or compares them; comparing price_low and
	 * price_high needs parsing first.
	 */
	private String price;//参考价格
	private String priceroom;//房型
	private String price_low;//最低价
	private String price_high;//最高价
	/**
	 * The Baidu coordinates stay as text while the Google ones are doubles, so an unset Google
	 * value reads 0.0, not null.
	 */
	private String bmap_lng;//百度经度
	private String bmap_lat;//百度纬度
	private double gmap_lng;//谷歌经度
	private double gmap_lat;//谷歌纬度
	private String typename;//酒店类型
	/**
	 * distance is text here, unlike the double in the list holders; distance_show is a separate
	 * display string.
	 */
	private String distance;//距离
	private String distance_show;//距离显示
	private String address;//地址
	/**
	 * Stored as received, with no format check.
	 */
	private String telephone;//电话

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getPriceroom() {
		return priceroom;
	}
	public void setPriceroom(String priceroom) {
		this.priceroom = priceroom;
	}
	public String getPrice_low() {
		return price_low;
	}
	public void setPrice_low(String price_low) {
		this.price_low = price_low;
	}
	public String getPrice_high() {
		return price_high;
	}
	public void setPrice_high(String price_high) {
		this.price_high = price_high;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
