package com.normenex.xiamen.bean;

/**
 * One row of the favorite table; guidesid is the id of the place, type one of
 * scenic/hotel/food/shopping/relax.
 */
public class FavoriteBean {

	private String guidesid;//收藏编号或者食住行id值
	/**
	 * type must be one of the five names in the class comment.
	 */
	private String type;//类型
	private String name;//名称
	private String address;//地址
	/**
	 * Score stays text here, while the list beans parse theirs with Double.parseDouble when
	 * sorting.
	 */
	private String score;//评分

	public String getGuidesid() {
		return guidesid;
	}
	public void setGuidesid(String guidesid) {
		this.guidesid = guidesid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
