package com.normenex.xiamen.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.bean.AppBean;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.parser.Parser;
import com.normenex.xiamen.tools.CommonUtil;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 关于
 *
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
		HttpRequestListener {

	/**
	 * 版权
	 */
	private RelativeLayout rl_copyright;

	/**
	 * 用户使用协议
	 */
	private RelativeLayout rl_user;

	/**
	 * 官网Url
	 */
	private LinearLayout ll_lvrenurl;

	/**
	 * 客服电话
	 */
	private LinearLayout ll_lvrenphone;
	/**
	 * 客服电话
	 */
	private TextView tv_phone;

	// 应用列表
	private GridView gridview;
	/**
	 * Scrolled to a fixed offset each time the screen resumes.
	 */
	private ScrollView sv;

	/**
	 * Preferences file "more", holding "appsinfo" (the raw JSON text) and "addtime" (its save time
	 * in milliseconds).
	 */
	private SharedPreferences sp;

	/**
	 * Created at most once per instance; it reads appsList on every call, so replacing the list
	 * and notifying it is enough to redraw the grid.
	 */
	private AppAdapter adapter = null;
	/**
	 * Shared by the adapter, the item click listener and the handler; grid positions index
	 * straight into it.
	 */
	private ArrayList<AppBean> appsList;

	// 更多应用信息Url
	private String appInfosUrl = "http://www.appsdirectory.example/index.php?act=guideapi.getMoreNewApps";

	/**
	 * Picks the data source and decides whether to fetch. The cached string wins over the raw
	 * resource, and a request is started only when the cache is missing, undated or stale.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("more", Activity.MODE_PRIVATE);
		String appsinfo = sp.getString("appsinfo", "");
		// No cached text yet: fall back to the bundled copy and always request fresh data.
		if (TextUtils.isEmpty(appsinfo)) {
			// 1、获取raw下的appsinfo.json
			InputStream is = getResources()
					.openRawResource(R.raw.appsinfo);
			try {
				appsinfo = Utils.InputStreamTOString(is, "utf-8");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 2、解析文件
			appsList = Parser.pareMoreApp(appsinfo);
			// 3、适配器
			if (adapter == null) {
				adapter = new AppAdapter();
			}
			// gridview must already be assigned by findViewById() here, or this call throws.
			gridview.setAdapter(adapter);

			//4、若更新开启线程更新数据
			HttpRequest httpRequest = new HttpRequest(this, appInfosUrl, null,
					this);
			ThreadPool.getThreadPool().executeTask(httpRequest, handler);
		} else {
			// 2、解析文件
			appsList = Parser.pareMoreApp(appsinfo);
			// 3、适配器
			if (adapter == null) {
				adapter = new AppAdapter();
			}
			gridview.setAdapter(adapter);

			sp = getSharedPreferences("more", Activity.MODE_PRIVATE);
			long addtime = sp.getLong("addtime", 0);
			// Text is cached but no save time was stored, so its age is unknown and a refresh is
			// forced.
			if (addtime == 0) {
				HttpRequest httpRequest = new HttpRequest(this, appInfosUrl,
						null, this);
				ThreadPool.getThreadPool().executeTask(httpRequest, handler);
			} else {
				long nowTime = System.currentTimeMillis();
				//半天更新一次
				if (nowTime - addtime > 43200000) {
					HttpRequest httpRequest = new HttpRequest(this, appInfosUrl,
							null, this);
					ThreadPool.getThreadPool().executeTask(httpRequest, handler);
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent() calls return it instead of the one that first
		// created the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.more);

	}

	@Override
	protected void findViewById() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.more));
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		rl_copyright = (RelativeLayout) findViewById(R.id.rl_more_copyright);
		rl_user = (RelativeLayout) findViewById(R.id.rl_more_user);

		gridview = (GridView) findViewById(R.id.gv_more);

		ll_lvrenurl = (LinearLayout) findViewById(R.id.ll_more_lvrenurl);
		ll_lvrenphone = (LinearLayout) findViewById(R.id.ll_more_lvrenphone);
		tv_phone = (TextView) findViewById(R.id.tv_more_phone);
		
		sv = (ScrollView) findViewById(R.id.sv_more);
	}

	@Override
	protected void setListener() {
		rl_copyright.setOnClickListener(this);
		rl_user.setOnClickListener(this);
		ll_lvrenurl.setOnClickListener(this);
		ll_lvrenphone.setOnClickListener(this);

		// GridView
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 打开应用链接
				AppBean bean = appsList.get(position);
				// The URL comes from the list entry at the tapped position and is opened with a
				// VIEW intent, so any app that handles that scheme may take it.
				Uri uri = Uri.parse(bean.getUrl());
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		// Scrolls the ScrollView to y = 10 pixels every time the screen comes back to the front.
		sv.smoothScrollTo(0, 10);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list reference once the activity is destroyed.
		appsList = null;
		System.gc();
	}

	

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity. That is why action() routes every result through it before touching views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Every failure code shows the same network-error toast; only EVENT_RECEIVE_STREAM
			// changes data.
			case EventValue.EVENT_APN_NOTEXIST:
				Toast.makeText(MoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_RECEIVE_STREAM:
				// The new list comes from action() in msg.obj; it is put in appsList here, on the
				// main thread, right before the adapter that reads that field is refreshed.
				appsList = (ArrayList<AppBean>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case EventValue.EVENT_STREM_EXCEPTION:
				Toast.makeText(MoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_NETWORK_ERROR:
				Toast.makeText(MoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_REQUEST_TIMEOUT:
				Toast.makeText(MoreActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more_copyright:
			// 版权说明
			Intent intent = new Intent(MoreActivity.this,
					MoreCopyRightActivity.class);
			startActivity(intent);
			// The transition is applied on the parent activity, so this screen must be hosted
			// inside one; getParent() returns null otherwise.
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.rl_more_user:
			// 用户使用协议
			Intent intent2 = new Intent(MoreActivity.this,
					MoreUserAgreementActivity.class);
			startActivity(intent2);
			getParent().overridePendingTransition(R.anim.tran_start_in,
					R.anim.tran_start_out);
			break;
		case R.id.ll_more_lvrenurl:
			// 官网Url
			Intent intent3 = new Intent();
			intent3.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://www.travelguide.example");
			intent3.setData(uri);
			startActivity(intent3);
			break;
		case R.id.ll_more_lvrenphone:
			// 客服电话
			String phone = tv_phone.getText().toString().trim() + ",8010";
			// The displayed number gets ",8010" appended, e.g. a shown number N is passed on as
			// "N,8010". The TextView itself is left unchanged.
			showConsultPhonePopupWindow(mContext,v,phone);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the request outcome and re-posts it to the handler by code. On success it parses
	 * first, then saves the raw text and the current time, then sends the parsed list.
	 */
	@Override
	public void action(int actionCode, Object object, int httpFlag) {
		String content = (String) object;
		switch (actionCode) {
		case EventValue.EVENT_APN_NOTEXIST:
			// 请求失败
			Message msg2 = new Message();
			msg2.what = EventValue.EVENT_APN_NOTEXIST;
			handler.sendMessage(msg2);
			break;
		case EventValue.EVENT_RECEIVE_STREAM:
			// 请求成功
			//1解析数据
			ArrayList<AppBean> newList = Parser.pareMoreApp(content);
			//2写入缓存
			SharedPreferences sp = getSharedPreferences("more",Activity.MODE_PRIVATE);
			// Saving the raw response with its time makes the next onCreate parse it locally and
			// skip the request for twelve hours.
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("appsinfo", content);
			edit.putLong("addtime", System.currentTimeMillis());
			// commit() writes synchronously, so the cache is on disk before the list reaches the
			// screen.
			edit.commit();
			//3更新页面
			Message msg4 = new Message();
			msg4.what = EventValue.EVENT_RECEIVE_STREAM;
			msg4.obj = newList;
			// The parsed list travels in msg.obj instead of being assigned here, so appsList only
			// changes on the handler's thread.
			handler.sendMessage(msg4);
			break;
		case EventValue.EVENT_STREM_EXCEPTION:
			Message msg5 = new Message();
			msg5.what = EventValue.EVENT_STREM_EXCEPTION;
			handler.sendMessage(msg5);
			break;
		case EventValue.EVENT_NETWORK_ERROR:
			Message msg6 = new Message();
			msg6.what = EventValue.EVENT_NETWORK_ERROR;
			handler.sendMessage(msg6);
			break;
		case EventValue.EVENT_REQUEST_TIMEOUT:
			Message msg9 = new Message();
			msg9.what = EventValue.EVENT_REQUEST_TIMEOUT;
			handler.sendMessage(msg9);
			break;
		default:
			break;
		}
	}

	/**
	 * All four methods read the outer appsList field at call time rather than keeping a copy of
	 * it.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return appsList.size();
		}

		@Override
		public Object getItem(int position) {
			return appsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable if the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled: a null convertView is inflated and tagged with a new holder;
			// otherwise the holder stored in its tag is reused.
			final AppBean bean = appsList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MoreActivity.this,
						R.layout.more_item, null);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv_more_item);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_more_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String imgurl = bean.getIcon();
			// The icon URL is the view's tag, so the async callback can find the matching
			// ImageView with findViewWithTag. If the row was recycled for another URL the lookup
			// returns null and the late bitmap is dropped.
			viewHolder.iv.setTag(imgurl);
			viewHolder.tv.setText(bean.getName());

			ImageUtil imageUtil = new ImageUtil();

			// Each cached icon file is named by the MD5 of its URL inside the image cache folder,
			// so one URL always maps to one file.
			final String imagePath = ImageUtil.getCacheImgPath().concat(
					CommonUtil.md5(imgurl));
			Bitmap bit = imageUtil.loadImage(imagePath, imgurl,
					new ImageUtil.ImageCallback() {

						@Override
						public void loadImage(Bitmap bitmap, String imageUrl) {
							ImageView iv = (ImageView) gridview
									.findViewWithTag(imageUrl);
							// 视图可能已被复用
							if (iv != null) {
								iv.setImageBitmap(bitmap);
							}

						}
					});
			// A null return means the bitmap is not ready yet; the default icon shows until the
			// callback sets the real one.
			if (bit == null) {
				viewHolder.iv.setImageResource(R.drawable.default_icon);
			} else {
				viewHolder.iv.setImageBitmap(bit);
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's two child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
