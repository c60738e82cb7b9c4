/*
 * Groups one city's weather data: a nested WeatherInfoBean, text description and travel fields, a
 * key string, and a map of WeatherDays entries. Only getters and setters are present, so callers
 * fill and read every field directly.
 */
package com.normenex.xiamen.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * json 天气bean
 * 
 */
public class WeatherBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private WeatherInfoBean  weatherinfo;//天气
	private String description;//String 介绍
	private String travel;//String 指数
	private String weatherkey;
	/**
	 * A HashMap keeps no key order, so callers that list days in sequence must order the keys
	 * themselves; the setter stores the given map rather than a copy.
	 */
	private HashMap<String, WeatherDays> days;
	private String cityname;
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getWeatherkey() {
		return weatherkey;
	}
	public void setWeatherkey(String weatherkey) {
		this.weatherkey = weatherkey;
	}
	public String getTravel() {
		return travel;
	}
	public void setTravel(String travel) {
		this.travel = travel;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public WeatherInfoBean getWeatherinfo() {
		return weatherinfo;
	}
	public void setWeatherinfo(WeatherInfoBean weatherinfo) {
		this.weatherinfo = weatherinfo;
	}
	public HashMap<String, WeatherDays> getDays() {
		return days;
	}
	public void setDays(HashMap<String, WeatherDays> days) {
		this.days = days;
	}
	
	
}
