/*
 * Groups one day's activities under a day id and count; a LinePlanBean holds a list of these.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LineDayBean implements Serializable{
	//"dayid":"1","daycount":"3","activitylist"
	private static final long serialVersionUID = 1L;
	private String dayid;
	private String daycount;
	private ArrayList<LineActivityBean> activitylist;
	public String getDayid() {
		return dayid;
	}
	public void setDayid(String dayid) {
		this.dayid = dayid;
	}
	public String getDaycount() {
		return daycount;
	}
	public void setDaycount(String daycount) {
		this.daycount = daycount;
	}
	/**
	 * Returns the stored list itself and not a copy, so changes made through it change this bean;
	 * it is null until set.
	 */
	public ArrayList<LineActivityBean> getActivitylist() {
		return activitylist;
	}
	public void setActivitylist(ArrayList<LineActivityBean> activitylist) {
		this.activitylist = activitylist;
	}

}
