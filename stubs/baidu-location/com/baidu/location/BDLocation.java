package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (a plain replacement written from the app's calls), not the SDK.
 * 一次定位结果，只带应用读取的经纬度。
 */
public class BDLocation {

	private double latitude;
	private double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
