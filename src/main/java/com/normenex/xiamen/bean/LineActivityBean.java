/*
 * Holds one activity of a travel plan in the JSON shape shown in its comment, with a link type and
 * id that point to another record. Instances sit in a day's activity list and define no ordering.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

public class LineActivityBean implements Serializable{
//{"activityid":"1","title":"搭动车到北京","description":"我第一次坐动车就是之前在北京到成都旅游的时候搭的。景色真的很美，尤其是景德镇那一段，开的很慢，所以看得很仔细。","logo":"...","linktype":"restaurant","linkid":"2","bmap_lat":"off","bmap_lng":"ofsf","gmap_lat":"0.3","gmap_lng":"0.4","activitycount":"10"}

	private static final long serialVersionUID = 1L;
	private String activityid;
	private String title;
	private String description;
	private String logo;
	/**
	 * linktype and linkid are stored independently and never checked against each other; the
	 * sample pairs "restaurant" with "2".
	 */
	private String linktype;
	private String linkid;
	/**
	 * The bmap coordinates are Strings, so any text is stored as given, while the gmap pair are
	 * doubles, so the sample's "0.3" must become 0.3 before it is set.
	 */
	private String bmap_lat;
	private String bmap_lng;
	private double gmap_lat;
	private double gmap_lng;
	/**
	 * A String, as in the sample's "10"; nothing here parses it.
	 */
	private String activitycount;
	
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLinktype() {
		return linktype;
	}
	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}
	
	public String getBmap_lat() {
		return bmap_lat;
	}
	public void setBmap_lat(String bmap_lat) {
		this.bmap_lat = bmap_lat;
	}
	public String getBmap_lng() {
		return bmap_lng;
	}
	public void setBmap_lng(String bmap_lng) {
		this.bmap_lng = bmap_lng;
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getActivitycount() {
		return activitycount;
	}
	public void setActivitycount(String activitycount) {
		this.activitycount = activitycount;
	}
	public String getLinkid() {
		return linkid;
	}
	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
}
