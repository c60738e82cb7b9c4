/*
 * Shows one place from a detail screen on an osmdroid map and lets the user jump between it and
 * the device's own position. onCreate sets up a Baidu LocationClient, whose listener keeps cur_pt
 * updated while the client runs between onResume and onPause. It then posts a 100 ms delayed task
 * that reads the serialized bean from the intent, picks its coordinates, name and marker icon by
 * bean type, builds the map and adds the target overlay. The position button toggles cur_flag to
 * move between the target point and cur_pt, and a tap on either marker fills and places the shared
 * mPopView.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.FoodBean;
import com.normenex.xiamen.bean.HotelBean;
import com.normenex.xiamen.bean.RelaxBean;
import com.normenex.xiamen.bean.ScenicBean;
import com.normenex.xiamen.bean.ShoppingBean;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Serves as the click listener for the back and position buttons and as the gesture listener given
 * to both overlays it builds, so marker taps from either overlay arrive in onItemSingleTapUp.
 */
public class AddressMapActivity extends BaseActivity implements
		View.OnClickListener,
		ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
	private TextView tv_title;
	private LinearLayout ll_cur_position;// 定位
	private ImageView iv_back;
	/**
	 * Bean from the intent extra "bean"; its runtime type decides coordinates, label, icon and
	 * popup text, both in the delayed setup and in onItemSingleTapUp.
	 */
	private Object obj;
	private MapView mv_bmap;// 地图
	private Drawable marker;
	/**
	 * Target location in microdegrees, set once by the delayed setup; the back-to-target branch of
	 * onClick animates to it.
	 */
	private GeoPoint point;// 地理坐标
	private ItemizedOverlay<OverlayItem> mItemizedOverlay;// 定位图标
	private ResourceProxy mResourceProxy;
	/**
	 * Flips only after a successful move, so a tap made before any fix arrives leaves it false.
	 */
	private boolean cur_flag = false;// 是否正在显示当前位置
	private double lat = 0.0;// 纬度
	private double lng = 0.0;// 经度

	private View mPopView;
	private ItemizedOverlay<OverlayItem> currLocatItemizedOverlay;// 当前位置定位
	/**
	 * Latest fix from MyLocationListener, null until the first one arrives; onClick refuses to
	 * move there while it is null.
	 */
	private GeoPoint cur_pt;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private View cur_popview;// 当前位置的popview

	// 测试使用
	private long time;
	/** Runs the delayed map setup; onDestroy drops it if it has not run yet. */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		baiduLocation();
		Log.i("ccc", "addressmap:" + (System.currentTimeMillis() - time));
		// Everything in this runnable runs on the main looper about 100 ms after onCreate returns,
		// so the views it touches must already be bound by then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = getIntent();
				obj = intent.getSerializableExtra("bean");
				String obj_name = null;
				System.out.println("对象判断开始："
						+ (System.currentTimeMillis() - time));
				// Each bean type exposes its coordinates and name through its own getters; if obj
				// matches none of the five, lat and lng stay 0.0, obj_name stays null and marker
				// is left unchanged.
				if (ScenicBean.class.isInstance(obj)) {
					lat = ((ScenicBean) obj).getGmap_lat();
					lng = ((ScenicBean) obj).getGmap_lng();
					obj_name = ((ScenicBean) obj).getScenicname();
					marker = getResources().getDrawable(
							R.drawable.map_markicon_scenic);
				} else if (HotelBean.class.isInstance(obj)) {
					lat = ((HotelBean) obj).getGmap_lat();
					lng = ((HotelBean) obj).getGmap_lng();
					obj_name = ((HotelBean) obj).getHotelname();
					marker = getResources().getDrawable(
							R.drawable.map_markicon_hotel);
				} else if (FoodBean.class.isInstance(obj)) {
					// FoodBean stores coordinates as text, so they are parsed here;
					// Double.parseDouble throws NumberFormatException on non-numeric text and
					// NullPointerException on null.
					lat = Double.parseDouble(((FoodBean) obj).getRestaurant_glat());
					lng = Double.parseDouble(((FoodBean) obj).getRestaurant_glng());
					obj_name = ((FoodBean) obj).getRestaurant_name();
					marker = getResources().getDrawable(
							R.drawable.map_markicon_food);
				} else if (ShoppingBean.class.isInstance(obj)) {
					lat = ((ShoppingBean) obj).getGmap_lat();
					lng = ((ShoppingBean) obj).getGmap_lng();
					obj_name = ((ShoppingBean) obj).getScenicname();
					marker = getResources().getDrawable(
							R.drawable.map_markicon_shopping);
				} else if (RelaxBean.class.isInstance(obj)) {
					lat = ((RelaxBean) obj).getGmap_lat();
					lng = ((RelaxBean) obj).getGmap_lng();
					obj_name = ((RelaxBean) obj).getScenicname();
					marker = getResources().getDrawable(
							R.drawable.map_markicon_relax);
				}
				marker = zoomDrawable(marker, marker.getIntrinsicWidth(),
						marker.getIntrinsicHeight());
				tv_title.setText(obj_name);

				// GeoPoint takes integer microdegrees here: a latitude of 24.5 becomes 24500000,
				// and the cast drops any digits beyond the sixth decimal place.
				point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
				// initMapView has to run before the overlay is built because it creates
				// mResourceProxy, which the ItemizedOverlayWithFocus below receives.
				initMapView();// 初始化地图
				// Anchored with a null geo point and kept hidden until onItemSingleTapUp gives it
				// a point and offset through updateViewLayout.
				mPopView = View.inflate(mContext, R.layout.popview, null);// popview
				mv_bmap.addView(mPopView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.BOTTOM_CENTER, 0, 0));
				mPopView.setVisibility(View.GONE);
				// 当前位置popview
				cur_popview = View.inflate(mContext, R.layout.popview, null);// popview
				// Added centred on the map with no geo point; the position button hides it
				// whenever it is showing.
				mv_bmap.addView(cur_popview, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.CENTER, 0, 0));
				// An empty title marks the target item; onItemSingleTapUp treats any title other
				// than "currentLocation" as the target.
				OverlayItem overlayItem = new OverlayItem("", "", point);
				overlayItem.setMarker(marker);

				ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
				if (mGeoList.size() > 0) {
					mGeoList.clear();
				}
				mGeoList.add(overlayItem);// 添加至列表
				mItemizedOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
						mGeoList, AddressMapActivity.this, mResourceProxy);
				mItemizedOverlay.setFocus(overlayItem);
				mv_bmap.getOverlays().add(mItemizedOverlay);
				// 设置地图中心点
				mv_bmap.getController().setCenter(point);
				mv_bmap.invalidate();// 重画地图
				Log.i("ccc", "addressmap:" + (System.currentTimeMillis() - time));
			}
		}, 100);
	}

	/**
	 * Only configures and registers the client; fixes begin after onResume calls start and, with
	 * the 5000 ms scan span, keep coming every five seconds until onPause stops the client.
	 */
	private void baiduLocation() {
		// 百度定位
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 返回的定位结果是gcj02经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Uses Google tiles with zoom range 1 to 20 and 256-pixel PNG tiles, enables zoom buttons and
	 * pinch, and starts at zoom 15, the same level onClick restores.
	 */
	private void initMapView() {
		mResourceProxy = new DefaultResourceProxyImpl(this);
		ITileSource tileSource = new GoogleMapsTileSource("Google Maps", null,
				1, 20, 256, ".png", new String[] {
						"http://mt3.google.com/vt/v=w2.97&hl=zh-CN&gl=CN"
				});
		mv_bmap.setTileSource(tileSource);
		mv_bmap.setBuiltInZoomControls(true);
		mv_bmap.setMultiTouchControls(true);
		mv_bmap.getController().setZoom(15);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.addressmap);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		mv_bmap = (MapView) findViewById(R.id.mv_addressmap_bmapView);
		ll_cur_position = (LinearLayout) findViewById(R.id.ll_addressmap_cur_position);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	protected void setListener() {
		ll_cur_position.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Each start here is paired with the stop in onPause; requestLocation asks for a fix right
		// away instead of waiting for the first scan interval.
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		// The fields are dropped only after the pending setup has been cancelled, so no queued
		// runnable can reach a null mv_bmap.
		obj = null;
		marker = null;
		mItemizedOverlay = null;
		currLocatItemizedOverlay = null;
		mResourceProxy = null;
		if (mv_bmap != null) {
			mv_bmap.removeAllViews();
			mv_bmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_addressmap_cur_position:
			// Both directions of the toggle end at zoom 15, so any pinch zoom is undone first.
			if (mv_bmap.getZoomLevel() != 15) {
				mv_bmap.getController().setZoom(15);
			}
			// 如果目标地点的popview显示，隐藏下
			if (mPopView.isShown()) {
				mPopView.setVisibility(View.GONE);
			}
			// 如果当前位置的popview显示，隐藏下
			if (cur_popview.isShown()) {
				cur_popview.setVisibility(View.GONE);
			}
			// With no fix yet, the switch breaks out before the redraw and the flag flip, so the
			// next tap tries the current location again.
			if (!cur_flag) {// 移动到当前位置
				if (cur_pt == null) {
					Toast.makeText(mContext, "未获取到当前位置", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					// The current-location overlay is built again, the old one taken off the
					// map, when the latest fix lies elsewhere. Its title "currentLocation" is how
					// onItemSingleTapUp tells it apart from the target marker.
					if (currLocatItemizedOverlay == null
							|| !currLocatItemizedOverlay.getItem(0).getPoint().equals(cur_pt)) {
						mv_bmap.getOverlays().remove(currLocatItemizedOverlay);
						ArrayList<OverlayItem> curGeoList = new ArrayList<OverlayItem>();
						OverlayItem overlayItem = new OverlayItem(
								"currentLocation", "", cur_pt);
						Drawable cur_mark = getResources().getDrawable(
								R.drawable.map_markicon_current);
						cur_mark = zoomDrawable(cur_mark,
								cur_mark.getIntrinsicWidth(),
								cur_mark.getIntrinsicHeight());
						overlayItem.setMarker(cur_mark);
						curGeoList.add(overlayItem);
						currLocatItemizedOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
								curGeoList, this, mResourceProxy);
					}
					// The overlay may already be on the map from an earlier tap with the same fix;
					// this check keeps it from being added twice.
					if (!mv_bmap.getOverlays().contains(
							currLocatItemizedOverlay)) {
						mv_bmap.getOverlays().add(currLocatItemizedOverlay);
					}
					mv_bmap.getController().animateTo(cur_pt);
				}
			} else {// 回到目标地点
				// The target overlay is put back only if it is no longer in the map's overlay
				// list; the target point itself never changes.
				if (!mv_bmap.getOverlays().contains(mItemizedOverlay)) {
					mv_bmap.getOverlays().add(mItemizedOverlay);
				}
				mv_bmap.getController().animateTo(point);
			}
			mv_bmap.invalidate();// 重画地图
			// Example: the first tap with a fix moves to cur_pt and sets the flag to true; the
			// next tap goes back to point and sets it to false.
			cur_flag = !cur_flag;// 标志位取反
			break;
		case R.id.iv_back:
			this.finish();
			this.overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Consumes long presses on either overlay without acting on them.
	 */
	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		return true;
	}

	/**
	 * One popup, mPopView, serves both markers: a tap while it is showing just hides it, otherwise
	 * it is filled for the tapped item and moved to that item's point.
	 */
	@Override
	public boolean onItemSingleTapUp(int index, OverlayItem item) {
		if (mPopView != null && mPopView.isShown()) {
			mPopView.setVisibility(View.GONE);
		} else {
			int w, h;// 获得图标宽高

			String name = "";
			String address = "";
			GeoPoint pop_point = null;// popview定位的经纬度
			TextView tv_name = (TextView) mPopView
					.findViewById(R.id.tv_popview_name);
			TextView tv_address = (TextView) mPopView
					.findViewById(R.id.tv_popview_content);
			// The title given in onClick identifies the current-location item, which gets one
			// larger padded label with the address line hidden.
			if ("currentLocation".equals(item.getTitle())) {
				tv_address.setVisibility(View.GONE);
				tv_name.setText("当前位置");
				tv_name.setTextSize(20);
				tv_name.setPadding(10, 10, 10, 10);

				pop_point = cur_pt;
			} else {
				// Size, padding and address visibility are reset because the same view may last
				// have been set up for the current-location label.
				tv_name.setTextSize(16);
				tv_name.setPadding(0, 0, 0, 0);
				tv_address.setVisibility(View.VISIBLE);

				if (ScenicBean.class.isInstance(obj)) {
					name = ((ScenicBean) obj).getScenicname();
					address = ((ScenicBean) obj).getAddress();
				} else if (HotelBean.class.isInstance(obj)) {
					name = ((HotelBean) obj).getHotelname();
					address = ((HotelBean) obj).getAddress();
				} else if (FoodBean.class.isInstance(obj)) {
					name = ((FoodBean) obj).getRestaurant_name();
					address = ((FoodBean) obj).getRestaurant_address();
				} else if (ShoppingBean.class.isInstance(obj)) {
					name = ((ShoppingBean) obj).getScenicname();
					address = ((ShoppingBean) obj).getAddress();
				} else if (RelaxBean.class.isInstance(obj)) {
					name = ((RelaxBean) obj).getScenicname();
					address = ((RelaxBean) obj).getAddress();
				}
				tv_name.setText(name);
				tv_address.setText(address);

				pop_point = point;
			}
			Display display = getWindowManager().getDefaultDisplay();
			int screenW = display.getWidth();// 获得屏幕宽度
			// The offset always uses the target marker's size, whichever item was tapped.
			w = marker.getIntrinsicWidth();
			h = marker.getIntrinsicHeight();

			// Integer arithmetic runs left to right: a 48-pixel-wide marker on a 720-pixel screen
			// gives -48/8 = -6, times 518400 is -3110400, and dividing by 230400 gives -13 after
			// truncation toward zero; on a 480-pixel screen the result is simply -6.
			w = -w / 8 * (screenW * screenW) / (480 * 480); // 按屏幕宽度缩放横向偏移
			// A 48-pixel-tall marker gives a vertical offset of -36.
			h = -h * 3 / 4; // 适量调整
			MapView.LayoutParams lp = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					pop_point, MapView.LayoutParams.BOTTOM_CENTER, w,
					h);
			// Keeps the popup drawn above cur_popview, the other child view added to the map.
			mPopView.bringToFront();
			mv_bmap.updateViewLayout(mPopView, lp);

			mPopView.setVisibility(View.VISIBLE);

		}
		return true;
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				cur_pt = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
