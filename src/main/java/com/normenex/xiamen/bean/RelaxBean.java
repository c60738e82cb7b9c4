/*
 * Holds one leisure-spot record with the listing fields also found in the scenic record, plus
 * contact and arrival details, and orders records by score, highest first. Score, distance and the
 * bmap coordinates are text, while the gmap coordinates are doubles. Only compareTo reads a
 * field's meaning, parsing score on each comparison, so every bean in a list being sorted needs a
 * numeric score.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class RelaxBean implements Serializable,Comparable<RelaxBean> {
	private static final long serialVersionUID = 1L;
    private String scenicid;
    private String scenicname;
    private String imageid;
    private String logo;
    private String isshow;
    /**
     * Must parse as a double; sorting a list that contains a bean with a null score throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    private String score;
    private String iscommend;
    private String price_summary;
    private String aword;
    /**
     * Because the gmap pair are primitives, a bean built without setting them reports 0.0, whereas
     * the text bmap pair report null.
     */
    private double gmap_lng;
    private double gmap_lat;
    private String bmap_lng;
    private String bmap_lat;
    private String classtype;
    private String category;
    /**
     * Text, so it does not affect ordering; the distance-sorting beans keep their own double
     * distance.
     */
    private String distance;//距离
    private String distance_show;//距离显示
    
    private String content;//景点解说详细
    private String address;//地址
    private String telephone;//电话
    private String opentime;//开放时间
    private String arrival_bus;//公交车到达
    private String website;//官网地址
    private String arrival_rail;//地铁到达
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
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getIscommend() {
		return iscommend;
	}
	public void setIscommend(String iscommend) {
		this.iscommend = iscommend;
	}
	public String getPrice_summary() {
		return price_summary;
	}
	public void setPrice_summary(String price_summary) {
		this.price_summary = price_summary;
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
	public double getGmap_lat() {
		return gmap_lat;
	}
	public void setGmap_lat(double gmap_lat) {
		this.gmap_lat = gmap_lat;
	}
	public double getGmap_lng() {
		return gmap_lng;
	}
	public void setGmap_lng(double gmap_lng) {
		this.gmap_lng = gmap_lng;
	}
	public String getClasstype() {
		return classtype;
	}
	public void setClasstype(String classtype) {
		this.classtype = classtype;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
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
	 * Static accessor returning the fixed id of 1; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	
	public String getArrival_bus() {
		return arrival_bus;
	}
	public void setArrival_bus(String arrival_bus) {
		this.arrival_bus = arrival_bus;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getArrival_rail() {
		return arrival_rail;
	}
	public void setArrival_rail(String arrival_rail) {
		this.arrival_rail = arrival_rail;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns 0 for any two beans whose scores parse to the same value, so a stable sort keeps
	 * such beans in their input order.
	 */
	@Override
	public int compareTo(RelaxBean another) {
		//实现从大到小排序
		double d = Double.parseDouble(another.score)-Double.parseDouble(score);
		// With this "4.8" and another "4.6", d is about -0.2, so -1 is returned and this bean
		// sorts first; an int cast of d would have given 0 and made them equal.
		return d==0?0:(d>0?1:-1);
	}
    
}
