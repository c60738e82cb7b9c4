/*
 * Serializable list entry for one leisure place, ordered by score with the highest first.
 * compareTo parses both score strings on every call, so sorting also pays for that parsing.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 简单休闲bean for lists; natural order is by score, highest first.
 */
public class RelaxSimpleBean implements Serializable, Comparable<RelaxSimpleBean> {

	/**
	 * The fixed version id keeps serialized entries readable across builds while the fields match.
	 */
	private static final long serialVersionUID = 1L;
	private String scenicid;//id
	private String scenicname;//名称
	private String logo;
	private String category;//类型
	/**
	 * Kept as text and parsed only when two entries are compared.
	 */
	private String score;//评分
	private String aword;//标签
	private String bmap_lng;//百度经度
	private String bmap_lat;//百度纬度
	/**
	 * An unset double reads 0.0, while the Baidu pair above stays null when unset.
	 */
	private double gmap_lng;//谷歌经度
	private double gmap_lat;//谷歌纬度
	/**
	 * Not used by compareTo, so sorting by distance needs a separate comparator.
	 */
	private double distance;//距离

	public String getScenicid() {
		return scenicid;
	}
	public void setScenicid(String scenicid) {
		this.scenicid = scenicid;
	}
	public String getScenicname() {
		return scenicname;
	}
	public void setScenicname(String scenicname) {
		this.scenicname = scenicname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getAword() {
		return aword;
	}
	public void setAword(String aword) {
		this.aword = aword;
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
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	//实现从大到小排序
	@Override
	public int compareTo(RelaxSimpleBean another) {
		// Descending by score, as in ShoppingSimpleBean: a null or non-numeric score throws.
		double d = Double.parseDouble(another.score)-Double.parseDouble(score);
		// Scores "3" here and "4.2" on another give d = 1.2 and return 1, so the other, higher
		// score sorts first.
		return d==0?0:(d>0?1:-1);
	}

}
