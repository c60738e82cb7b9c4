/*
 * Holds app-wide constants: a data folder on external storage, the SQLite file path built from it,
 * and web API request addresses, several of which embed the city name. All are static finals
 * computed once when the class loads, so the storage path reflects the external storage directory
 * at that moment.
 */
package com.normenex.xiamen.tools;

import android.os.Environment;

import com.normenex.xiamen.manager.NormenexApplication;

public class StringValue {
	
	/** 对外部版本的配置 **/
	public static final String APPCITY = "xiamen";
	
	
	public static final String DATAPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LvrenData/4248";
	public static final String SQLITE_NAME = "4248.guide.v28.28.28.sqlite";
	/**
	 * Joins the folder and file name with a slash, so the database file sits directly inside
	 * DATAPATH.
	 */
	public static final String SQLFILE_PATH = DATAPATH + "/" + SQLITE_NAME;

	/**
	 * Asks only for page 1 of the article list.
	 */
	public static final String HOME_COMMONURL = "http://www.guidehost.example/index.php?act=guideapi.getArticleList&platform=ios&version=2.2&appname="+ APPCITY +"&page=1";
	public static final String HOME_RECOMMENDURL = "http://www.guidehost.example/index.php?act=guideapi.getArticleTopList&appname="+ APPCITY +"&platform=ios&version=2.2";
	
	public static final String TOOLS_WEATHERURL = "http://www.guidehost.example/index.php?act=guideapi.getWeather&key=101230201";
	public static final String TOOLS_CURRENCYCONVERTERURL = "http://www.guidehost.example/index.php?act=guideapi.getExchangeRate";
	public static final String TOOLS_SUBMITIDEARURL = "http://www.guidehost.example/guideapi/submitFeedback";
	
	/**
	 * Reads the application instance during class initialization, so NormenexApplication must exist
	 * before any StringValue field is first touched.
	 */
	public static final String updateUrl = "http://www.guidehost.example/index.php?act=guideapi.checkAppUpdate&appname="+ APPCITY +"&platform=android&version="+NormenexApplication.getInstance().appVersion;
	public static final String MORE_APPINFOSURL = "http://www.guidehost.example/index.php?act=guideapi.getMoreNewApps";
}
