/*
 * Turns JSON response strings into beans with static methods that share one pattern: parse the
 * root, take a named object, iterate its keys and build one bean per entry. Malformed input is
 * caught and printed rather than thrown, so callers get whatever was built before the failure.
 * That can be an empty or partial list or map, or a WeatherBean that is null or only partly
 * filled.
 */
package com.normenex.xiamen.parser;

import com.normenex.xiamen.bean.AppBean;
import com.normenex.xiamen.bean.CommonTrendsBean;
import com.normenex.xiamen.bean.ExchangeRateBean;
import com.normenex.xiamen.bean.RecommendTrendsBean;
import com.normenex.xiamen.bean.WeatherBean;
import com.normenex.xiamen.bean.WeatherDays;
import com.normenex.xiamen.bean.WeatherInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	
	/**
	 * Builds one bean per entry of the "list" object and returns them ordered by their numeric
	 * keys. The map is there so the order comes from the keys and not from JSON iteration order.
	 */
	public static ArrayList<RecommendTrendsBean> parserAlbums(String content)
	{
		ArrayList<RecommendTrendsBean> rblist=new ArrayList<RecommendTrendsBean>();
		try {
			JSONObject obj=new JSONObject(content);
			JSONObject aobj=obj.optJSONObject("list");
			if(aobj!=null&&aobj.length()>0){
				Iterator<String> keys = aobj.keys();
				HashMap<String,RecommendTrendsBean> map=new HashMap<String,RecommendTrendsBean>();
				while (keys.hasNext()) {
					String key = keys.next();
					// A missing entry or field throws before anything reaches rblist, so one bad
					// entry leaves the returned list empty.
					JSONObject item=aobj.getJSONObject(key);
					RecommendTrendsBean rb=new RecommendTrendsBean();
					rb.setArticleid(item.getString("articleid"));
					rb.setTitle(item.getString("title"));
					rb.setLogo(item.getString("logo"));
					rb.setDescription(item.getString("description"));
					rb.setUrl(item.getString("url"));
					rb.setImage(item.getString("image"));
					map.put(key, rb);
				}
				// Only keys "1" up to the map size are read, so a key that is not in that run is
				// skipped and a gap adds null. For example, keys 1, 2, 4 give b1, b2, null, and
				// entry 4 is dropped.
				for(int i=1;i<=map.size();i++)
				{
					rblist.add(map.get(""+i));
				}
				map.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rblist;
	}
	
	/**
	 * Works like parserAlbums but appends to the caller's list and returns that same list, so
	 * repeated calls accumulate. If parsing fails, the list comes back unchanged, because adding
	 * only starts after every entry has parsed.
	 */
	public static ArrayList<CommonTrendsBean> parserCommon(String content,ArrayList<CommonTrendsBean> ablist)
	{
		try {
			JSONObject obj=new JSONObject(content);
			JSONObject aobj=obj.optJSONObject("list");
			if(aobj!=null&&aobj.length()>0){
				Iterator<String> keys = aobj.keys();
				HashMap<String,CommonTrendsBean> map=new HashMap<String,CommonTrendsBean>();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONObject item=aobj.getJSONObject(key);
					CommonTrendsBean cb=new CommonTrendsBean();
					cb.setArticleid(item.getString("articleid"));
					cb.setTitle(item.getString("title"));
					cb.setLogo(item.getString("logo"));
					cb.setDescription(item.getString("description"));
					cb.setUrl(item.getString("url"));
					cb.setImage(item.getString("image"));
					map.put(key, cb);
				}
				for(int i=1;i<=map.size();i++)
				{
					ablist.add(map.get(""+i));
				}
				map.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ablist;
	}
	
	/**
	 * 解析天气api方法
	 */
	public static WeatherBean parserWeather(String content)
	{
		// Stays null when the "weather" key is missing, because get throws JSONException and the
		// catch returns wb as is.
		WeatherBean wb=null;
		try {
			JSONObject obj=new JSONObject(content);
			JSONObject aobj=(JSONObject)obj.get("weather");
			if(aobj!=null&&aobj.length()>0){
				wb=new WeatherBean();
				wb.setCityname(aobj.getString("cityname"));
				wb.setWeatherkey(aobj.getString("weatherkey"));
				wb.setTravel(aobj.getString("travel"));
				wb.setDescription(aobj.getString("description"));
				
				// A missing "weatherinfo" or "days" object throws after wb exists, so the caller
				// gets a bean with only the fields set so far.
				JSONObject weaObj=aobj.getJSONObject("weatherinfo");
				WeatherInfoBean wib=new WeatherInfoBean();
				wib.setCity(weaObj.getString("city"));
				wib.setCityid(weaObj.getString("cityid"));
				wib.setTemp(weaObj.getString("temp"));
				wib.setWd(weaObj.getString("WD"));
				wib.setWs(weaObj.getString("WS"));
				wib.setSd(weaObj.getString("SD"));
				wib.setWse(weaObj.getString("WSE"));
				wib.setTime(weaObj.getString("time"));
				wb.setWeatherinfo(wib);
				
				JSONObject daysObj=aobj.getJSONObject("days");
				HashMap<String,WeatherDays> daymap=new HashMap<String,WeatherDays>();
				if(daysObj!=null&&daysObj.length()>0){
					Iterator<String> keys = daysObj.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// The entry keyed "6" is left out of the map; every other key is kept as
						// given.
						if("6".equals(key))continue;
						JSONObject dayObj=daysObj.getJSONObject(key);
						WeatherDays days=new WeatherDays();
						days.setDay(dayObj.getString("day"));
						days.setMonth(dayObj.getString("month"));
						days.setDate(dayObj.getString("date"));
						days.setWeather(dayObj.getString("weather"));
						days.setHight(dayObj.getString("high"));
						days.setLow(dayObj.getString("low"));
						days.setWind(dayObj.getString("wind"));
						days.setIcon(dayObj.getString("icon"));
						daymap.put(key, days);
					}
				}
				wb.setDays(daymap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wb;
	}
	
	/**
	 * 解析更多应用api方法
	 */
	public static ArrayList<AppBean> pareMoreApp(String content){
		// Only the entry key is required: has() guards each field, so a missing field leaves the
		// bean's default, and the key itself becomes the type. Beans are added as they are built,
		// and Exception is caught, so a failure keeps the apps parsed before it.
		ArrayList<AppBean> list=new ArrayList<AppBean>();
		try {
			JSONObject root=new JSONObject(content);
			JSONObject apps=root.getJSONObject("apps");
			if(apps!=null&&apps.length()>0){
				Iterator<String> iterator=apps.keys();
				while(iterator.hasNext()){
					String key=iterator.next();
					JSONObject obj=(JSONObject)apps.get(key);
					AppBean appbean=new AppBean();
					if(obj.has("name")){
						appbean.setName(obj.getString("name"));
					}
					if(obj.has("icon")){
						appbean.setIcon(obj.getString("icon"));
					}
					appbean.setType(key);
					if(obj.has("description")){
						appbean.setDescription(obj.getString("description"));
					}
					if(obj.has("version")){
						appbean.setVersion(obj.getString("version"));
					}
					if(obj.has("url")){
						appbean.setUrl(obj.getString("url"));
					}
					list.add(appbean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 解析汇率api方法
	 */
	public static HashMap<String,ExchangeRateBean> parserExchangeRate(String content)
	{
		// Maps each key of "rate" to a bean. A failing entry ends the loop, leaving only the
		// entries put before it in JSON iteration order.
		HashMap<String,ExchangeRateBean> map=new HashMap<String,ExchangeRateBean>();
		try {
			JSONObject obj=new JSONObject(content);
			JSONObject cobj=obj.getJSONObject("rate");
			if(cobj!=null&&cobj.length()>0){
				Iterator<String> keys = cobj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONObject rObj=cobj.getJSONObject(key);
					ExchangeRateBean bean=new ExchangeRateBean();
					bean.setName(rObj.getString("name"));
					bean.setPrice(rObj.getString("price"));
					bean.setDate(rObj.getString("date"));
					bean.setLogo(rObj.getString("logo"));
					map.put(key, bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
