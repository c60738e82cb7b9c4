/*
 * Holds one shop's full record as string fields, apart from the two double map coordinates, and
 * exposes it through getters and setters. Being Serializable lets a whole instance be passed
 * along, and compareTo orders shops by their numeric score so that a sorted list puts the highest
 * score first.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 购物bean
 * 
 */
public class ShoppingBean implements Serializable, Comparable<ShoppingBean> {

	/**
	 * Fixed at 1 so serialized instances stay readable while the field set stays compatible; the
	 * static getSerialversionuid only returns it.
	 */
	private static final long serialVersionUID = 1L;
	
	private String scenicid;//String 店铺id
	private String scenicname;//String 店铺名称
	private String imageid;//String 图片id
	private String logo;//String 店铺logo
	private String category;//String 类型
	private String classtype;//String 小分类id
	/**
	 * Distance is text here, with a separate unit string beside it, unlike ShoppingSimpleBean,
	 * whose distance is a double.
	 */
	private String distance;//String 距离
	private String distance_show;//String 距离单位
	private String isshow;//String 是否显示
	/**
	 * Kept as text, but compareTo parses it with Double.parseDouble, so every bean being sorted
	 * needs a numeric score; a null or non-numeric value makes the parse throw.
	 */
	private String score;//String 评分
	private String iscommend;//String 是否推荐店铺
	private String price_summary;//String 综合消费
	private String aword;//String 标签
	private String content;//String 简介
	private String telephone;//String 电话
	private String address;//String 地址
	private String open;//String 营业时间
	private String arrival_rail;//String 到达铁路线
	private String arrival_bus;//String 到达公交
	/**
	 * The b-prefixed coordinate pair stays as strings, while the g-prefixed pair below is stored
	 * as double and reads 0.0 if never set.
	 */
	private String bmap_lng;//String 百度经度
	private String bmap_lat;//String 百度纬度
	private double gmap_lng;//double 谷歌经度
	private double gmap_lat;//double 谷歌纬度
	private String website;//String 网址
	
	

	
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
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

	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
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
	public String getOpen() {
		return open;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public String getArrival_bus() {
		return arrival_bus;
	}
	public void setArrival_bus(String arrival_bus) {
		this.arrival_bus = arrival_bus;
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
	public String getArrival_rail() {
		return arrival_rail;
	}
	public void setArrival_rail(String arrival_rail) {
		this.arrival_rail = arrival_rail;
	}
	
	
	@Override
	public int compareTo(ShoppingBean another) {
		// The other score minus this one reverses the natural order: for this=3.5 and another=4.0,
		// pre is 0.5 and the method returns 1, so this shop sorts after the higher-scored one.
		Double pre=Double.parseDouble(another.score)-Double.parseDouble(this.score);
		// Only -1, 0 or 1 comes back, whatever the gap; equal scores give 0, so a stable sort such
		// as Collections.sort keeps such shops in their incoming order.
		if(pre==0){
			return 0;
		}else if(pre>0){
			return 1;
		}
		// Reached when this shop scores higher, which moves it earlier; a NaN difference also ends
		// here.
		return 	-1;
	}

}
