/*
 * One day of forecast data held entirely as strings, each behind a getter and setter. Nothing here
 * parses, checks or defaults a value, so unset fields read null.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;

/**
 * json 一天的天气预报bean; held in WeatherBean's days map, so it is Serializable too.
 */
public class WeatherDays implements Serializable {

	/**
	 * The fixed id keeps serialized forecasts readable across builds.
	 */
	private static final long serialVersionUID = 1L;
	private String day;//星期
	private String month;//月
	private String date;//日期
	private String weather;//天气
	/**
	 * Temperatures are text, so comparing hight and low needs parsing first.
	 */
	private String hight;//最高温度
	private String low;//最低温度
	private String wind;//风
	/**
	 * An icon number kept as text; nothing here maps it to an image.
	 */
	private String icon;//图标编号

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getHight() {
		return hight;
	}
	public void setHight(String hight) {
		this.hight = hight;
	}
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getWind() {
		return wind;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
