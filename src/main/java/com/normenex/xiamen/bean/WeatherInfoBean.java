/*
 * Current weather for one city held as strings with plain getters and setters. Nothing is parsed,
 * checked or defaulted, so unset fields read null.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 实况天气bean; held by WeatherBean, so it is Serializable too.
 */
public class WeatherInfoBean implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable across builds while the fields match.
	 */
	private static final long serialVersionUID = 1L;
	private String city;//城市
	private String cityid;//城市编号
	/**
	 * Temperature is kept as text, so numeric use needs parsing.
	 */
	private String temp;//温度
	private String wd;//风向
	private String ws;//风力
	private String sd;//湿度
	private String wse;//风速
	/**
	 * The publication time is kept as text, not as a parsed date.
	 */
	private String time;//发布时间

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public String getWs() {
		return ws;
	}
	public void setWs(String ws) {
		this.ws = ws;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getWse() {
		return wse;
	}
	public void setWse(String wse) {
		this.wse = wse;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
