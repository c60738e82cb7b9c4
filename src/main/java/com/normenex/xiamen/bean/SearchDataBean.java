package com.normenex.xiamen.bean;

/**
 * One search hit from any of the five place tables; map_lat/map_lng hold the baidu
 * coordinates as text. The natural order is by distance, nearest first, so distance must be set
 * before a list is sorted.
 */
public class SearchDataBean implements Comparable<SearchDataBean> {

	private String id;
	private String shortname;//名称
	/**
	 * Baidu coordinates as text, unlike the double gmap fields of the list beans, so parse them
	 * before computing a distance.
	 */
	private String map_lat;//纬度
	private String map_lng;//经度
	private String classType;//scenic/hotel/food/shopping/relax
	private String score;//评分
	private String address;//地址
	/**
	 * Defaults to 0.0, so an item whose distance was never set sorts ahead of every real one.
	 */
	private double distance;//距离

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getMap_lat() {
		return map_lat;
	}
	public void setMap_lat(String map_lat) {
		this.map_lat = map_lat;
	}
	public String getMap_lng() {
		return map_lng;
	}
	public void setMap_lng(String map_lng) {
		this.map_lng = map_lng;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	//实现从小到大的排序
	@Override
	public int compareTo(SearchDataBean another) {
		// Only the sign is returned, so distances less than 1 apart still order.
		double d = distance-another.distance;
		// Example: 120.4 against 120.9 gives d = -0.5, so the result is -1 and the nearer one
		// comes first.
		return d==0?0:(d>0?1:-1);
	}

}
