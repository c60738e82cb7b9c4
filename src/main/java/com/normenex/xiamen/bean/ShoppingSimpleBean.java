/*
 * Holds the short form of a shop record for list display, with a numeric distance. compareTo sorts
 * these beans by parsed score with the highest first, using the same logic as ShoppingBean.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 简单购物bean
 * 
 */
public class ShoppingSimpleBean implements Serializable, Comparable<ShoppingSimpleBean> {

	private static final long serialVersionUID = 1L;
	
	private String scenicid;//String 商店id
	private String scenicname;//String 商店名称
	private String logo;//String 商店logo
	private String category;//String 类型
	/**
	 * Must parse as a double whenever beans are sorted; a null or non-numeric score makes
	 * compareTo throw.
	 */
	private String score;//String 评分
	private String aword;//String 标签
	private String bmap_lng;//String 百度经度
	private String bmap_lat;//String 百度纬度
	private double gmap_lng;//double 谷歌经度
	private double gmap_lat;//double 谷歌纬度
	/**
	 * Stored as a double here, so it can be compared numerically, unlike the string distance in
	 * ShoppingBean.
	 */
	private double distance;//double 距离

	

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getScenicname() {
		return scenicname;
	}
	public void setScenicname(String scenicname) {
		this.scenicname = scenicname;
	}
	public String getAword() {
		return aword;
	}
	public void setAword(String aword) {
		this.aword = aword;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getScenicid() {
		return scenicid;
	}
	public void setScenicid(String scenicid) {
		this.scenicid = scenicid;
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	@Override
	public int compareTo(ShoppingSimpleBean another) {
		// For this=2.0 and another=4.5, pre is 2.5 and the result is 1, so this shop sorts after
		// the other; a negative difference returns -1 and moves this shop earlier.
		Double pre=Double.parseDouble(another.score)-Double.parseDouble(this.score);
		if(pre==0){
			return 0;
		}else if(pre>0){
			return 1;
		}
		return 	-1;
	}
	
	

}
