package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (a plain replacement written from the app's calls), not the SDK.
 * 定位结果回调接口，由 LocationClient 在主线程调用。
 */
public interface BDLocationListener {

	/** 收到一次定位结果 */
	void onReceiveLocation(BDLocation location);

	/** 收到POI结果（本替身不提供POI，不会调用） */
	void onReceivePoi(BDLocation poiLocation);
}
