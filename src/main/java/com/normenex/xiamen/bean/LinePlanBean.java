/*
 * Top of a three-level plan tree: a plan holds days and each day holds activities. All three
 * levels are Serializable, so a whole plan serializes together with its nested lists.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LinePlanBean implements Serializable{
   // {"planid":"1","scenicid":"4","planname":"定制超全厦门定制游玩计划","description":"为大家订制了最全的厦门游玩定制计划，就算是老司机也很少能够完美玩转厦门的所有地点，跟小编一起走，保证你不打卡回来不成功！","daylist":
	private static final long serialVersionUID = 1L;
	private String planid;
	private String scenicid;
	private String planname;
	private String description;
	private String logo;
	private ArrayList<LineDayBean> daylist;
	
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPlanid() {
		return planid;
	}
	public void setPlanid(String planid) {
		this.planid = planid;
	}
	public String getScenicid() {
		return scenicid;
	}
	public void setScenicid(String scenicid) {
		this.scenicid = scenicid;
	}
	public String getPlanname() {
		return planname;
	}
	public void setPlanname(String planname) {
		this.planname = planname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Returned and stored by reference with no copy, and null until setDaylist is called, so
	 * callers must check before iterating.
	 */
	public ArrayList<LineDayBean> getDaylist() {
		return daylist;
	}
	public void setDaylist(ArrayList<LineDayBean> daylist) {
		this.daylist = daylist;
	}
	
	
	
}
