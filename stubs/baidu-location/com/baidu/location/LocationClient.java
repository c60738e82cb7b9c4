package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for Baidu's location SDK (a plain replacement written from the app's calls), not the SDK.
 * 把定位交给手机自带的定位服务(LocationManager)：start()、requestLocation() 时，以及启动期间每隔
 * scanSpan 毫秒，取已启用的定位源(gps、network、passive)中最新的一次定位，在主线程回调给已注册的监听。
 * 没有定位时不回调。
 */
public class LocationClient {

	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	/** 发一次定位结果 */
	private Runnable deliver = new Runnable() {
		public void run() {
			Location newest = null;
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			}
			if (newest == null) {
				return;
			}
			BDLocation location = new BDLocation(newest.getLatitude(), newest.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/** 启动期间按 scanSpan 反复定位 */
	private Runnable scan = new Runnable() {
		public void run() {
			deliver.run();
			handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
		if (option.scanSpan > 0) {
			handler.postDelayed(scan, option.scanSpan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/** 立即发起一次定位，未启动时不做事 */
	public void requestLocation() {
		if (started) {
			handler.post(deliver);
		}
	}
}
