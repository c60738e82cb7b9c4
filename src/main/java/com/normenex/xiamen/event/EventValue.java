/*
 * Integer event codes, one distinct value from 0 to 27 per constant, that are put in Message.what
 * and compared by receivers to tell events apart; ThreadPool, for example, reports a rejected task
 * with EVENT_NETWORK_ERROR.
 */
package com.normenex.xiamen.event;

/**
 * Every code must stay unique, because a receiver branching on the number cannot tell two events
 * that share one apart.
 */
public class EventValue {
	//--------------------------数据的处理事件------------------------------
	public static final int BASE = 0;
	
	//---------开机启动
	public static final int EVENT_SDCARD_CHECK=1;//检查SD卡事件
	public static final int EVENT_SDCARD_DATA_CHECK=2;//检查SD卡数据事件
	public static final int EVENT_SDCARD_DATA_LOAD=3;//检查SD卡数据事件
	public static final int EVENT_HOME_LOAD_DATA=4;//首页加载数据
	
	public static final int EVENT_APN_NOTEXIST = 5;//重要事件，发送接口不存在接入点事件
	public static final int EVENT_RECEIVE_STREAM = 6;//接收下游数据流事件
	public static final int EVENT_STREM_EXCEPTION = 7;//流传输出错时
	/**
	 * ThreadPool.executeTask sends this code when its executor rejects a task.
	 */
	public static final int EVENT_NETWORK_ERROR=8;//网络异常事件
	public static final int EVENT_REQUEST_TIMEOUT=9;//请求超时事件
	//--------ui action----------
	public static final int EVENT_CLOSE_DIALOG=10;//关闭dialog
	public static final int EVENT_GETDATA_FROMDATABASE=11;//从数据库中获得的数据
	public static final int EVENT_UPDATEDATA_SHOW=12;//更新显示数据
	
	/**
	 * This code and the next keep ordinary and recommended trend data apart, so a receiver can
	 * pick the matching list.
	 */
	public static final int EVENT_NEWTRENDS_COMMON=13;//新鲜事常规数据事件
	public static final int EVENT_NEWTRENDS_RECOMMEND=14;//推荐
	
	public static final int EVENT_TOOLS_SUBMIT_SUCCESS=15;//提交语句成功
	public static final int EVENT_TOOLS_SUBMIT_FAIL=16;//提交语句失败
	
	public static final int EVENT_LIFE_GETALLTYPEITEMDATA=17;//从配置文件获得完整的套口类型选择数组
	public static final int EVENT_LIFE_GETDEFAULTTYPEITEMDATA=18;//从配置文件获得默认的套口类型选择数组
	public static final int EVENT_LIFE_UPDATEMAPDATA=19;//更新地图
	public static final int EVENT_REFRESH_ADAPTER=20;//刷新adapter
	public static final int EVENT_MAPZOOM=21;//地图缩放
	
	public static final int EVENT_CURRENCYCONVERTER_UPDATETIME=22;//汇率最后更新时间
	public static final int EVENT_APKVERSION_CHECK=23;//版本升级
	/**
	 * This code and the next let a receiver treat an optional upgrade differently from a forced
	 * one.
	 */
	public static final int EVENT_APK_UPDATE_COMMON=24;//普通apk升级
	public static final int EVENT_APK_UPDATE_FORCE=25;//强制apk升级
	public static final int EVENT_LIFE_LOADMOREDATA=26;//返回更多加载的数据
	public static final int EVENT_LIFE_LOADMOREDATA_UPDATASHOW=27;//展示更多加载的数据
}
