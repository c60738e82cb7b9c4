/*
 * Runs the app's home screen: it checks storage and app version at startup, opens the feature
 * screens from the home tiles, and keeps the device position up to date. onCreate queues two
 * messages on the main-thread handler, which drive a chain of steps: the SD-card check leads to
 * the data check, which either copies the bundled SQLite database from assets on a worker thread
 * or posts the home-load event. The version check sends an HttpRequest through the thread pool
 * with this activity as the listener; action() parses the JSON reply and posts update messages
 * back to the handler, which shows the dialogs. A Baidu LocationClient, set up in onCreate, is
 * started in onResume and may be stopped in onPause, and its listener stores each fix in
 * app.curLat and app.curLng.
 */
package com.normenex.xiamen.activity.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.normenex.xiamen.R;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.tools.StringValue;
import com.normenex.xiamen.tools.Utils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Serves as the click listener for every home tile, the search button and the four guide popup
 * entries, and as the HttpRequestListener for the update check.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		HttpRequestListener {

	private RelativeLayout rl_line;// 经典线路
	private RelativeLayout rl_scenic;// 风景名胜
	private RelativeLayout rl_hotel;// 酒店宾馆
	private RelativeLayout rl_food;// 美食天下
	private RelativeLayout rl_shopping;// 购物商场
	private RelativeLayout rl_relax;// 休闲娱乐
	private RelativeLayout rl_guides;// 旅游攻略
	private RelativeLayout rl_news;// 最新动态
	private Button bt_search;
	/**
	 * Progress dialog shown while the database is copied; both the handler and the copy thread
	 * cancel it, and each does so only if it is still showing.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both checks are queued rather than run inline, so they run after onCreate returns, in
		// order, with the SD-card check first.
		Message message = new Message();
		message.what = EventValue.EVENT_SDCARD_CHECK;
		handler.sendMessage(message);
		Message msg = new Message();
		msg.what = EventValue.EVENT_APKVERSION_CHECK;
		handler.sendMessage(msg);

		mLocationClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		// These options take effect through setLocOption below, but no fixes are requested until
		// onResume starts the client.
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 打开gps

		option.setAddrType("all");

		option.setCoorType("gcj02"); // 设置坐标类型

		// Requests a fix every 5000 ms while the client is started; onPause only stops it once a
		// non-zero position has been stored, or when the screen is finishing.
		option.setScanSpan(5000);

		option.disableCache(true);// 禁止启用缓存定位

		option.setPoiNumber(5); // 最多返回POI个数

		option.setPoiDistance(1000); // poi查询距离

		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

		mLocationClient.setLocOption(option);

	}

	/**
	 * Drives the startup steps and the update dialogs. It uses the no-argument constructor, so it
	 * is bound to the looper of the thread that creates the activity, which is the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EventValue.EVENT_SDCARD_CHECK:
				// A low-space warning is only a toast, and startup continues to message 2. With no
				// SD card at all, the only way out of the dialog kills the process (back does not
				// close it).
				if (Utils.isAliveSD()) {
					if (!Utils.isAvaiableSpace(20)) {
						showToast(R.string.sdcard_littlesize);
					}
					Message message = new Message();
					message.what = EventValue.EVENT_SDCARD_DATA_CHECK;
					handler.sendMessage(message);
				} else {
					new AlertDialog.Builder(mContext)
							.setTitle(R.string.tips_sys)
							.setMessage(R.string.nosdcardtips)
							.setCancelable(false)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									}).create().show();
				}
				break;

			case EventValue.EVENT_SDCARD_DATA_CHECK:
				// The home-load event is sent only when the data already exists; after a
				// successful copy, the copy thread sends only the close-dialog event.
				if (!Utils.isDataExist()) {
					dialog = new ProgressDialog(mContext);
					dialog = createDialog(null, "初始化数据...");
					dialog.show();
					// The asset copy runs on a plain thread so that the main thread stays free;
					// the thread reports back to the handler by message or by post.
					new Thread() {
						public void run() {
							try {
								final InputStream is = getAssets().open(
										"db/4248.guide.v28.28.28.sqlite");
								// Writes the asset stream to StringValue.DATAPATH under the same
								// file name. Any exception from opening or copying falls into the
								// catch below.
								Utils.copyFile(StringValue.DATAPATH,
										"4248.guide.v28.28.28.sqlite", is);
								Message msg = new Message();
								msg.what = EventValue.EVENT_CLOSE_DIALOG;
								handler.sendMessage(msg);
							} catch (Exception e) {
								if (dialog != null && dialog.isShowing())
									dialog.cancel();
								// The failure dialog is built inside handler.post because this
								// code runs on the copy thread, and dialogs must be shown from the
								// main thread.
								handler.post(new Runnable() {

									@Override
									public void run() {
										// Like the no-SD-card dialog, this one cannot be
										// cancelled, and its only button kills the process.
										new AlertDialog.Builder(mContext)
												.setTitle(R.string.tips_sys)
												.setMessage(
														R.string.initdata_faile)
												.setCancelable(false)
												.setPositiveButton(
														R.string.sure,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																android.os.Process
																		.killProcess(android.os.Process
																				.myPid());
															}
														}).create().show();
									}
								});
							}
						};
					}.start();
				} else {
					Message message = new Message();
					message.what = EventValue.EVENT_HOME_LOAD_DATA;
					handler.sendMessage(message);
				}
				break;

			case EventValue.EVENT_CLOSE_DIALOG:
				if (dialog != null && dialog.isShowing())
					dialog.cancel();
				break;

			case EventValue.EVENT_APKVERSION_CHECK:
				// 检查更新
				HttpRequest request = new HttpRequest(mContext,
						StringValue.updateUrl, null, HomeActivity.this);
				ThreadPool.getThreadPool().executeTask(request, handler);
				break;

			case EventValue.EVENT_APK_UPDATE_COMMON:
				// msg.obj holds the text built in action(). For example, "a.apk==Fixes==more"
				// gives the url "a.apk" and the description "Fixes==more". Text with no separator
				// becomes the url in full, and the description stays empty.
				String text = (String) msg.obj;
				String[] texts = text.split("==", 2);
				String description = "";
				final String url = texts[0];
				if (texts.length == 2) {
					description = texts[1];
				}
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.check_update)
						.setMessage(description)
						.setPositiveButton(R.string.updatenow,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The url is opened with ACTION_VIEW only when external
										// storage is mounted; otherwise a toast is shown.
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											mContext.startActivity(intent);
										} else {
											Toast.makeText(mContext,
													"SDCard不存在或者写保护", Toast.LENGTH_LONG)
													.show();
										}
									}
								})
						.setNegativeButton(R.string.updatelater,
								new DialogInterface.OnClickListener() {

									// "Later" only closes the dialog and stores nothing, so the
									// prompt comes back the next time the version check runs.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				break;

			// Same handling as 24 but with no "later" button and no closing by back, used when the
			// server marks the update as forced.
			case EventValue.EVENT_APK_UPDATE_FORCE:
				String text2 = (String) msg.obj;
				String[] texts2 = text2.split("==", 2);
				String description2 = "";
				final String url2 = texts2[0];
				if (texts2.length == 2) {
					description2 = texts2[1];
				}
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.check_update)
						.setMessage(description2)
						.setCancelable(false)
						.setPositiveButton(R.string.updatenow,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url2));
											mContext.startActivity(intent);
										} else {
											Toast.makeText(mContext,
													"SDCard不存在或者写保护", Toast.LENGTH_LONG)
													.show();
										}
									}
								}).create().show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.home);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Stores the new intent so that later getIntent() calls return it instead of the intent
		// that first created the activity.
		this.setIntent(intent);
		System.out.println("homeActivity的onnewintent");
		super.onNewIntent(intent);
	}

	@Override
	protected void findViewById() {
		rl_line = (RelativeLayout) findViewById(R.id.rl_home_line);
		rl_scenic = (RelativeLayout) findViewById(R.id.rl_home_scenic);
		rl_hotel = (RelativeLayout) findViewById(R.id.rl_home_hotel);
		rl_food = (RelativeLayout) findViewById(R.id.rl_home_food);
		rl_shopping = (RelativeLayout) findViewById(R.id.rl_home_shopping);
		rl_relax = (RelativeLayout) findViewById(R.id.rl_home_relax);
		rl_guides = (RelativeLayout) findViewById(R.id.rl_home_guides);
		rl_news = (RelativeLayout) findViewById(R.id.rl_home_news);
		bt_search = (Button) findViewById(R.id.bt_home_search);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_home_search:
			intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			// The transition animation is applied on the parent activity that hosts this one;
			// every navigation case below does the same.
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_line:
			intent = new Intent(mContext, LineListActivity.class);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_scenic:
			intent = new Intent(mContext, LifeActivity.class);
			// Five tiles open LifeActivity, and the "title" extra is the only thing that tells
			// those screens apart.
			intent.putExtra("title", getString(R.string.scenic));
			startActivity(intent);
			Log.i("aaa2", System.currentTimeMillis() + "");
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_hotel:
			intent = new Intent(mContext, LifeActivity.class);
			intent.putExtra("title", getString(R.string.hotel));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_food:
			intent = new Intent(mContext, LifeActivity.class);
			intent.putExtra("title", getString(R.string.restaurant));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_shopping:
			intent = new Intent(mContext, LifeActivity.class);
			intent.putExtra("title", getString(R.string.shopping));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_relax:
			intent = new Intent(mContext, LifeActivity.class);
			intent.putExtra("title", getString(R.string.relax));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_home_guides:
			// The guides tile does not navigate; it opens a popup with four entries, and those
			// entries lead to the guide screens.
			View popupView = View.inflate(mContext,
					R.layout.popupwindow_guides, null);
			RelativeLayout rl_popup_zjty = (RelativeLayout) popupView
					.findViewById(R.id.rl_popup_zjty);
			RelativeLayout rl_popup_cfbd = (RelativeLayout) popupView
					.findViewById(R.id.rl_popup_cfbd);
			RelativeLayout rl_popup_jt = (RelativeLayout) popupView
					.findViewById(R.id.rl_popup_jt);
			RelativeLayout rl_popup_picofcity = (RelativeLayout) popupView
					.findViewById(R.id.rl_popup_picofcity);
			// The popup entries use this same onClick, so their taps are handled by the rl_popup_*
			// cases further down.
			rl_popup_zjty.setOnClickListener(this);
			rl_popup_cfbd.setOnClickListener(this);
			rl_popup_jt.setOnClickListener(this);
			rl_popup_picofcity.setOnClickListener(this);

			Display display = getWindowManager().getDefaultDisplay();
			// The popup is half the screen width wide and 40 px taller than that. On a 480 px wide
			// display, that is 240 by 280.
			PopupWindow mPopupWindow = new PopupWindow(popupView,
					(display.getWidth() / 2), (display.getWidth() / 2 + 40));
			// Being focusable and having a background drawable lets an outside touch or the back
			// key close the popup.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			rl_guides.getWidth();
			int h = rl_guides.getHeight();
			// With left and bottom gravity, x is 3/8 of the screen width (180 px on a 480 px
			// display). y is measured up from the bottom edge: the result of
			// Utils.getScreenPicHeight(this, 480, 72), plus the height of the guides tile, minus
			// 20.
			mPopupWindow.showAtLocation((View) findViewById(R.id.rl_home_guides),
					Gravity.LEFT | Gravity.BOTTOM,
					(display.getWidth() * 3 / 8), Utils.getScreenPicHeight(this,
							480, 72)
							+ h - 20);
			Animation enterAlpha = AnimationUtils.loadAnimation(mContext,
					R.anim.enteralpha);
			popupView.startAnimation(enterAlpha);
			break;
		case R.id.rl_home_news:
			intent = new Intent(mContext, NewTrendsActivity.class);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_popup_zjty:
			intent = new Intent(mContext, GuidesActivity.class);
			// The link id is looked up in the database by the same localized text that is sent as
			// the title.
			intent.putExtra("linkid",
					DatabaseProvider.getGuidesLinkId(getString(R.string.zjty)));
			intent.putExtra("title", getString(R.string.zjty));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_popup_cfbd:
			intent = new Intent(mContext, GuidesActivity.class);
			intent.putExtra("linkid",
					DatabaseProvider.getGuidesLinkId(getString(R.string.cfbd)));
			intent.putExtra("title", getString(R.string.cfbd));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_popup_jt:
			intent = new Intent(mContext, GuidesActivity.class);
			intent.putExtra("linkid",
					DatabaseProvider.getGuidesLinkId(getString(R.string.jt)));
			intent.putExtra("title", getString(R.string.jt));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_popup_picofcity:
			intent = new Intent(mContext, PicOfBJActivity.class);
			// City pictures use a fixed linkid of "0" instead of a database lookup.
			intent.putExtra("linkid", "0");
			intent.putExtra("title", getString(R.string.picofcity));
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		default:
			break;
		}

	}

	@Override
	protected void setListener() {
		// Covers the eight tiles and the search button; the popup entries only get their listeners
		// when the popup is built.
		rl_line.setOnClickListener(this);
		rl_scenic.setOnClickListener(this);
		rl_hotel.setOnClickListener(this);
		rl_food.setOnClickListener(this);
		rl_shopping.setOnClickListener(this);
		rl_relax.setOnClickListener(this);
		rl_guides.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}

	/**
	 * Created in onCreate. onResume starts it, and onPause stops it under the conditions stated
	 * there.
	 */
	public LocationClient mLocationClient = null;

	/**
	 * Stores each fix in the app-wide coordinates, and onPause reads those coordinates to decide
	 * whether to stop updates.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onResume() {
		// Starts the client if it is not running, then asks for a fix right away instead of
		// waiting for the first scan interval.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Location updates keep running after pause until at least one non-zero latitude and
		// longitude have been recorded. After that, they stop on pause and restart on the next
		// resume; they also stop when the screen is finishing (the user leaves the app).
		if ((app.curLat != 0 && app.curLng != 0) || isFinishing()) {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
		super.onPause();
	}

	@Override
	public void action(int actionCode, Object object, int requstFrom) {
		// The object is cast to a String; a null or empty reply is ignored for every action code.
		String json = (String) object;
		if (!TextUtils.isEmpty(json)) {
			switch (actionCode) {
			case EventValue.EVENT_RECEIVE_STREAM:
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Every key, including the unread date, is fetched with getString, so a
					// missing key throws a JSONException. That exception is caught and printed,
					// and no dialog appears.
					String ret = jsonObject.getString("ret");
					String version = jsonObject.getString("version");
					jsonObject.getString("date");
					String description = jsonObject.getString("description");
					String url = jsonObject.getString("url");
					String force = jsonObject.getString("force");

					// An update is offered when ret is "0" and the server version differs from
					// app.appVersion in any way, not only when it is higher.
					if (ret.equals("0")) {

						if (!version.equals(app.appVersion)) {
							// Only the exact string "true" makes the update forced; any other
							// value gives the dialog with a "later" button.
							if (force.equals("true")) {
								Message msg = new Message();
								// "==" is the separator that handler cases 24 and 25 split on, at its
								// first occurrence only.
								msg.obj = url + "==" + description;
								msg.what = EventValue.EVENT_APK_UPDATE_FORCE;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.obj = url + "==" + description;
								msg.what = EventValue.EVENT_APK_UPDATE_COMMON;
								handler.sendMessage(msg);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Each error code is re-sent to the handler under the same code. The handler's switch
			// has no case for these codes, so they reach its default branch.
			case EventValue.EVENT_APN_NOTEXIST:
				Message message = new Message();
				message.what = EventValue.EVENT_APN_NOTEXIST;
				handler.sendMessage(message);
				break;

			case EventValue.EVENT_STREM_EXCEPTION:
				Message message3 = new Message();
				message3.what = EventValue.EVENT_STREM_EXCEPTION;
				handler.sendMessage(message3);
				break;

			case EventValue.EVENT_NETWORK_ERROR:
				Message message4 = new Message();
				message4.what = EventValue.EVENT_NETWORK_ERROR;
				handler.sendMessage(message4);
				break;

			case EventValue.EVENT_REQUEST_TIMEOUT:
				Message message5 = new Message();
				message5.what = EventValue.EVENT_REQUEST_TIMEOUT;
				handler.sendMessage(message5);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Implementation of real-time location listening
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location keeps the last stored coordinates.
			if (location != null) {
				app.curLat = location.getLatitude();
				app.curLng = location.getLongitude();
			}
		}

		/**
		 * POI results are not used here, although onCreate asks for up to five within 1000 m.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
}
