/*
 * Process-wide Application that stores itself in a static field during onCreate and reads the
 * package's versionName. curLat and curLng are plain public fields that other code writes and
 * reads.
 */
package com.normenex.xiamen.manager;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 全局Application：保存版本号和当前定位的经纬度（0 表示还没有定位）
 */
public class NormenexApplication extends Application {
	private static NormenexApplication instance;

	public String appVersion;
	public double curLat;
	public double curLng;

	/**
	 * Returns null until onCreate has run.
	 */
	public static NormenexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
