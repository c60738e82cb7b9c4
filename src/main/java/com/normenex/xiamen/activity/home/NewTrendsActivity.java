/*
 * Shows two article feeds on one screen: a featured carousel, placed as a header of a
 * pull-to-refresh list, and a list of regular articles below it. Each feed's raw response is
 * cached in the private "home" preferences with its save time. onCreate shows cached content at
 * once and refetches a feed once it is over a day old, or shows a loading dialog and fetches when
 * no cache exists. Network callbacks store and parse the response into rblist or cblist, then post
 * messages to handler, which builds adapters, dots and titles. While the screen is resumed, a
 * background thread advances the carousel every 30 seconds.
 */
package com.normenex.xiamen.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.CommonTrendsBean;
import com.normenex.xiamen.bean.RecommendTrendsBean;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.parser.Parser;
import com.normenex.xiamen.tools.CommonUtil;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.tools.mHandler;
import com.normenex.xiamen.weight.MyGallery;
import com.normenex.xiamen.weight.XListView;

import java.util.ArrayList;

/**
 * 最新动态
 */
public class NewTrendsActivity extends BaseActivity implements
		HttpRequestListener, View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Featured feed endpoint; its text is cached under "recommendtrends" and parsed by
	 * Parser.parserAlbums into rblist.
	 */
	private static final String RECOMMENDURL = "http://www.trips.example/index.php?act=guideapi.getArticleTopList&appname=xiamen&platform=ios&version=2.2";
	/**
	 * Regular feed endpoint, fixed to page 1; pull-to-load is disabled and onLoadMore does
	 * nothing, so no other page is requested.
	 */
	private static final String COMMONURL = "http://www.trips.example/index.php?act=guideapi.getArticleList&platform=ios&version=2.2&appname=xiamen&page=1";
	private TextView tv_title, tv_imgtitle;// 界面标题
	private ImageView iv_back;
	private MyGallery gallery;
	private XListView lv;
	private LinearLayout group;// 圆点滚动选项布局
	private GalleryAdapter galleryAdapter;// gallery轮播图适配器
	private CommonAdapter commonAdapter;// 普通推荐适配器
	private ProgressDialog dialog;
	private SharedPreferences sp;
	private ArrayList<RecommendTrendsBean> rblist;// 精品推荐数据源
	private ArrayList<CommonTrendsBean> cblist;// 普通推荐数据源
	/**
	 * One dot per featured item, rebuilt each time the featured feed is handled; dot i stands for
	 * rblist item i.
	 */
	private ImageView[] imageViews;
	/**
	 * Each flag is set when its feed has been drawn, and the shared dialog is dismissed once both
	 * are true; both are then reset. E.g. the common feed arrives first, so the dialog stays; the
	 * featured feed follows, both are true, and the dialog closes.
	 */
	private boolean recommendFlag = false, commonFlag = false;
	/**
	 * Screen width in pixels, used as the width of every carousel slide.
	 */
	private int width;
	private View galleryView;
	/**
	 * Message code for the scroll thread's tick, handled in handler beside the EventValue codes.
	 */
	protected static final int SCROLL = 4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_title is assigned only in findViewById, so super.onCreate must already have bound the
		// views by this point.
		tv_title.setText(getString(R.string.newtrends));
		//在listview中添加头部
		lv.addHeaderView(galleryView);
		
		// Each feed is stored as raw response text plus the save time in milliseconds; both are
		// rewritten together on every successful fetch.
		sp = getSharedPreferences("home", MODE_PRIVATE);
		// 获取缓存的精品推荐数据源
		String recommendtrendsData = sp.getString("recommendtrends", null);
		System.out.println("recommendtrendsData" + recommendtrendsData);
		// A missing time reads as 0, so such a cache always counts as older than a day.
		long recommendtrends_time = sp.getLong("recommendtrends_time", 0);
		if (!TextUtils.isEmpty(recommendtrendsData)) {
			// 如果有缓存
			rblist = Parser.parserAlbums(recommendtrendsData);
			Message msg = new Message();
			msg.what = EventValue.EVENT_NEWTRENDS_RECOMMEND;
			handler.sendMessage(msg);
			// 判断缓存是否过期，时间通过当前时间毫秒数和缓存保存下来时间的毫秒数之差判断
			if ((System.currentTimeMillis() - recommendtrends_time) > 1000 * 60 * 60 * 24) {
				// 超过一天
				HttpRequest request = new HttpRequest(mContext, RECOMMENDURL,
						null, this);
				// Reached when the age exceeds 86,400,000 ms; a cache saved 25 hours ago is
				// 90,000,000 ms old and is refetched. The answer returns through this activity's
				// action().
				ThreadPool.getThreadPool().executeTask(request, handler);
			}
		} else {
			// 如果没有缓存
			if (null == dialog) {
				// One dialog serves both feeds: it is created once and shown only if hidden, so
				// two cache misses open it once.
				dialog = createDialog(null, "正在加载数据。。。");
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			HttpRequest request = new HttpRequest(mContext, RECOMMENDURL, null,
					this);
			ThreadPool.getThreadPool().executeTask(request, handler);

		}

		// 获取缓存的普通推荐数据源
		final String commontrendsData = sp.getString("commontrends", null);
		long commontrends_time = sp.getLong("commontrends_time", 0);
		if (!TextUtils.isEmpty(commontrendsData)) {
			cblist = new ArrayList<CommonTrendsBean>();
			// parserCommon fills the list it is given and returns a list, which is kept in cblist.
			cblist = Parser.parserCommon(commontrendsData, cblist);
			Message msg = new Message();
			msg.what = EventValue.EVENT_NEWTRENDS_COMMON;
			handler.sendMessage(msg);
			// 判断缓存是否过期，时间通过当前时间毫秒数和缓存保存下来时间的毫秒数之差判断
			if ((System.currentTimeMillis() - commontrends_time) > 1000 * 60 * 60 * 24) {
				// The regular feed needs its own listener because this activity's action() stores
				// and parses any received stream as featured data.
				HttpRequestListener listener = new HttpRequestListener() {

					@Override
					public void action(int actionCode, Object object, int httpFlag) {
						String content = (String) object;
						switch (actionCode) {
						// Failure codes are passed on to handler unchanged, so the dialog and
						// refresh state are handled by the handler's callbacks.
						case EventValue.EVENT_APN_NOTEXIST:
							Message msg0 = new Message();
							msg0.what = EventValue.EVENT_APN_NOTEXIST;
							handler.sendMessage(msg0);
							break;
						case EventValue.EVENT_RECEIVE_STREAM:
							// Only a received feed replaces the cache and its timestamp.
							SharedPreferences.Editor editor = getSharedPreferences(
									"home", MODE_PRIVATE).edit();
							editor.putString("commontrends", content);
							editor.putLong("commontrends_time",
									System.currentTimeMillis());
							editor.commit();
							// 简单型推荐
							System.out.println("普通推荐：" + content);
							// cblist is swapped for a fresh list; CommonAdapter reads the field on
							// every call, so the redraw message shows the new rows.
							cblist = new ArrayList<CommonTrendsBean>();
							Parser.parserCommon(content, cblist);
							Message msg = new Message();
							msg.what = EventValue.EVENT_NEWTRENDS_COMMON;
							handler.sendMessage(msg);
							break;

						case EventValue.EVENT_NETWORK_ERROR:
							Message msg1 = new Message();
							msg1.what = EventValue.EVENT_NETWORK_ERROR;
							handler.sendMessage(msg1);
							break;
						case EventValue.EVENT_REQUEST_TIMEOUT:
							Message msg2 = new Message();
							msg2.what = EventValue.EVENT_REQUEST_TIMEOUT;
							handler.sendMessage(msg2);
							break;
						case EventValue.EVENT_STREM_EXCEPTION:
							Message msg3 = new Message();
							msg3.what = EventValue.EVENT_STREM_EXCEPTION;
							handler.sendMessage(msg3);
							break;
						}

					}
				};
				HttpRequest request = new HttpRequest(mContext, COMMONURL, null,
						listener);
				ThreadPool.getThreadPool().executeTask(request, handler);

			}
		} else {
			if (null == dialog) {
				dialog = createDialog(null, "正在加载数据。。。");
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.show();
			// Same steps as the stale-cache listener: write text and time, parse into a new
			// cblist, post EVENT_NEWTRENDS_COMMON.
			HttpRequestListener listener = new HttpRequestListener() {

				@Override
				public void action(int actionCode, Object object, int httpFlag) {
					String content = (String) object;
					switch (actionCode) {
					case EventValue.EVENT_APN_NOTEXIST:
						Message msg0 = new Message();
						msg0.what = EventValue.EVENT_APN_NOTEXIST;
						handler.sendMessage(msg0);
						break;
					case EventValue.EVENT_RECEIVE_STREAM:
						SharedPreferences.Editor editor = getSharedPreferences(
								"home", MODE_PRIVATE).edit();
						editor.putString("commontrends", content);
						editor.putLong("commontrends_time",
								System.currentTimeMillis());
						editor.commit();
						// 简单型推荐
						System.out.println("普通推荐：" + content);
						cblist = new ArrayList<CommonTrendsBean>();
						Parser.parserCommon(content, cblist);
						Message msg = new Message();
						msg.what = EventValue.EVENT_NEWTRENDS_COMMON;
						handler.sendMessage(msg);
						break;

					case EventValue.EVENT_NETWORK_ERROR:
						Message msg1 = new Message();
						msg1.what = EventValue.EVENT_NETWORK_ERROR;
						handler.sendMessage(msg1);
						break;
					case EventValue.EVENT_REQUEST_TIMEOUT:
						Message msg2 = new Message();
						msg2.what = EventValue.EVENT_REQUEST_TIMEOUT;
						handler.sendMessage(msg2);
						break;
					case EventValue.EVENT_STREM_EXCEPTION:
						Message msg3 = new Message();
						msg3.what = EventValue.EVENT_STREM_EXCEPTION;
						handler.sendMessage(msg3);
						break;
					}

				}
			};
			HttpRequest request = new HttpRequest(mContext, COMMONURL, null,
					listener);
			ThreadPool.getThreadPool().executeTask(request, handler);
		}
		// 根据屏幕大小设置轮播图图片大小
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// Read at the end of onCreate; GalleryAdapter.getView sizes each slide with it.
		width = dm.widthPixels;

	}

	@Override
	protected void loadViewLayout() {
		// galleryView is inflated with no parent so onCreate can add it to the list as a header;
		// findViewById reads from it, so this must run first.
		setContentView(R.layout.newtrends);
		galleryView = View.inflate(mContext, R.layout.newtrends_gallery, null);

	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The carousel title, gallery and dot row live in the header view, not in the activity
		// layout, so they are looked up on galleryView.
		tv_imgtitle = (TextView) galleryView.findViewById(R.id.tv_newtrends_imgtitle);
		gallery = (MyGallery) galleryView.findViewById(R.id.gallery_newtrends);
		lv = (XListView) findViewById(R.id.lv_newtrends);
		group = (LinearLayout) galleryView.findViewById(R.id.ll_newtrends_viewgroup);

	}

	@Override
	protected void setListener() {
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Gallery positions run far past the list length; position % rblist.size() folds them
			// back, e.g. position 61 with 4 items opens item 1.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg) {
				// 当点击轮播图里面的item时，跳转到相应的activity

				RecommendTrendsBean bean = rblist.get(position % rblist.size());
				String title = bean.getTitle();
				String htmlUrl = bean.getUrl();
				Intent i = new Intent(NewTrendsActivity.this,
						NewTrendsDetailActivity.class);
				// The detail screen gets the title and article URL under "title" and "htmlUrl";
				// list-row clicks send the same keys.
				i.putExtra("title", title);
				i.putExtra("htmlUrl", htmlUrl);
				startActivity(i);
				overridePendingTransition(R.anim.tran_start_in,
						R.anim.tran_start_out);

			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// size is the dot count built by the featured handler from the same rblist.
				int size = imageViews.length;
				// An empty list has no dot or title to select.
				if (rblist.isEmpty()) {
					return;
				}
				// The next automatic move goes on from the slide shown now.
				mPosition = position;
				// E.g. 5 items and position 63 give index 3: dot 3 is marked selected, every other
				// dot normal, and the title shows item 3.
				int index = position % rblist.size();
				for (int i = 0; i < size; i++) {
					imageViews[index]
							.setBackgroundResource(R.drawable.gray_select);
					if (index != i) {
						imageViews[i].setBackgroundResource(R.drawable.gray_normal);
					}
					tv_imgtitle
							.setText(rblist.get(index)
									.getTitle());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 按住图片时，暂停轮播计时
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// mOnTouch stays true from press to release, and the scroll thread restarts its
				// 30-second count while it is set. Returning false leaves the swipe to the
				// gallery.
				int eventAction = event.getAction();
				if (eventAction == MotionEvent.ACTION_DOWN) {
					mOnTouch = true;
				} else if (eventAction == MotionEvent.ACTION_UP) {
					mOnTouch = false;
				}
				return false;
			}
		});

		// 设置下拉刷新
		lv.setXListViewListener(this);
		// Only pull-down refresh is on, which calls onRefresh; loading more is off.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		// listview点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two positions are header rows, the carousel among them, so articles
				// start at position 2: position 5 opens cblist item 3.
				if(position != 0 && position != 1 ){
					CommonTrendsBean bean = cblist.get(position - 2);
					String title = bean.getTitle();
					String htmlUrl = bean.getUrl();
					Intent i = new Intent(mContext, NewTrendsDetailActivity.class);
					i.putExtra("title", title);
					i.putExtra("htmlUrl", htmlUrl);
					startActivity(i);
					overridePendingTransition(R.anim.tran_start_in,
							R.anim.tran_start_out);
				}
			}
		});

		iv_back.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the activity's references to the feed lists and the dot array.
		cblist = null;
		rblist = null;
		imageViews = null;
		System.gc();

	}

	@Override
	public void action(int actionCode, Object object, int httpFlag) {
		String content = null;
		switch (actionCode) {
		case EventValue.EVENT_APN_NOTEXIST:
			Message msg0 = new Message();
			msg0.what = EventValue.EVENT_APN_NOTEXIST;
			handler.sendMessage(msg0);
			break;
		case EventValue.EVENT_RECEIVE_STREAM:
			content = (String) object;
			SharedPreferences.Editor editor = getSharedPreferences("home",
					MODE_PRIVATE).edit();
			// 精品推荐
			// 将新的内容保存到缓存中，将新保存的时间覆盖上次保存的时间
			editor.putString("recommendtrends", content);
			editor.putLong("recommendtrends_time", System.currentTimeMillis());
			editor.commit();
			// rblist is replaced, not edited; the handler then rebuilds the dots and re-sets the
			// gallery adapter from it.
			rblist = Parser.parserAlbums(content);
			Message msg4 = new Message();
			msg4.what = EventValue.EVENT_NEWTRENDS_RECOMMEND;
			handler.sendMessage(msg4);
			break;

		case EventValue.EVENT_NETWORK_ERROR:
			Message msg = new Message();
			msg.what = EventValue.EVENT_NETWORK_ERROR;
			handler.sendMessage(msg);
			break;
		case EventValue.EVENT_REQUEST_TIMEOUT:
			Message msg1 = new Message();
			msg1.what = EventValue.EVENT_REQUEST_TIMEOUT;
			handler.sendMessage(msg1);
			break;
		case EventValue.EVENT_STREM_EXCEPTION:
			Message msg2 = new Message();
			msg2.what = EventValue.EVENT_STREM_EXCEPTION;
			handler.sendMessage(msg2);
			break;
		}

	}

	/**
	 * All view updates from the feeds and the scroll thread run through this handler; the
	 * overridden failure callbacks close the dialog and end the pull refresh.
	 */
	private mHandler handler = new mHandler(NewTrendsActivity.this) {

		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 加载简单型推荐数据
			case EventValue.EVENT_NEWTRENDS_COMMON:
				// The first common message creates and attaches the adapter; later ones only
				// notify it, since it reads the current cblist.
				if (null == commonAdapter) {
					commonAdapter = new CommonAdapter();
					lv.setAdapter(commonAdapter);
				} else {
					commonAdapter.notifyDataSetChanged();
				}
				// Runs on every common update, the cached first load included, so a pull refresh
				// ends here once the list is redrawn.
				lv.stopRefresh();
				lv.setRefreshTime(CommonUtil.getStringDate());
				commonFlag = true;
				if (commonFlag && recommendFlag) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					commonFlag = false;
					recommendFlag = false;
				}
				break;
			// 加载轮播图数据
			case EventValue.EVENT_NEWTRENDS_RECOMMEND:
				// The dots are rebuilt from scratch: old ones are removed, one is added per item,
				// and the first is marked selected. Margins and padding are raw pixels.
				imageViews = new ImageView[rblist.size()];
				group.removeAllViews();
				for (int i = 0; i < rblist.size(); i++) {
					ImageView imageView = new ImageView(NewTrendsActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(8, 0, 8, 0);
					imageView.setLayoutParams(lp);
					imageView.setPadding(5, 0, 5, 0);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.gray_select);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.gray_normal);
					}
					group.addView(imageViews[i]);
				}
				if (null == galleryAdapter) {
					galleryAdapter = new GalleryAdapter();
				}
				// Set again even when the adapter already exists, so the gallery reloads its
				// slides from the new rblist.
				gallery.setAdapter(galleryAdapter);
				// Starting at 60 leaves 60 slides to swipe back through; the slide shown is item
				// 60 % rblist.size(), e.g. item 4 of 7.
				gallery.setSelection(60);
				// Shows the first item's title; an empty list leaves no title.
				tv_imgtitle.setText(rblist.isEmpty() ? "" : rblist.get(0)
						.getTitle());
				recommendFlag = true;
				if (commonFlag && recommendFlag) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					commonFlag = false;
					recommendFlag = false;
				}
				break;
			// 轮播图线程
			case SCROLL:
				// A move the scroll thread sends after onPause is dropped.
				if (mAutoScroll) {
					// Jumps straight to the position the scroll thread advanced; the message's
					// arg1 carries the same value but is not read.
					gallery.setSelection(mPosition);
				}
				break;

			}

		}

		@Override
		public void apn_notexist() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			lv.stopRefresh();
		}

		@Override
		public void request_timeout() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			lv.stopRefresh();
		}

		@Override
		public void stream_exception() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			lv.stopRefresh();
		}

		@Override
		public void network_error() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			lv.stopRefresh();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当退出时，将动态关闭，并打开闪出的动画
		case R.id.iv_back:
			// Closes the screen with the back transition instead of the forward one used when a
			// detail screen opens.
			this.finish();
			this.overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag must be true before the thread starts, or its loop ends at once. Each resume
		// starts a new thread; setting mScrollThread makes any older thread stop at its next
		// check.
		mAutoScroll = true;
		startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only clears the flag: the thread stops after its current wait, and any SCROLL it still
		// posts is dropped by the handler.
		mAutoScroll = false;
	}

	private volatile boolean mAutoScroll = true;
	/** The newest scroll thread; an older one ends at its next check. */
	private volatile Thread mScrollThread;
	/**
	 * Shared with the scroll thread, which advances it and posts SCROLL; every selection, a
	 * swipe's or the reset to 60, sets it, so the automatic move goes on from the slide shown.
	 */
	private int mPosition = 60;
	/**
	 * Written on the UI thread by the touch listener and read by the scroll thread between sleeps.
	 */
	private boolean mOnTouch = false;

	private void startAutoScroll() {
		Runnable r = new Runnable() {
			@Override
			public void run() {

				// Runs on a plain thread and loops until onPause turns mAutoScroll off or a later
				// onResume starts a newer thread.
				while (mAutoScroll && mScrollThread == Thread.currentThread()) {

					int i = 0;
					// Thirty one-second sleeps make up one wait; a held touch resets the count, so
					// a slide changes only after 30 seconds with no press. Releasing 10 seconds in
					// starts a full 30 again.
					while (i < 30) {
						i++;
						try {
							// 控制轮播图每隔30秒换一张
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (mOnTouch) {
							i = 0;
						}
					}

					// Advanced on this thread; the handler then selects that position, and
					// onItemSelected writes it back.
					mPosition++;

					Message msg = handler.obtainMessage(SCROLL, mPosition, 0);
					handler.sendMessage(msg);
				}
			}
		};
		// mScrollThread is assigned before start(), so the new thread passes its own identity
		// check on the first loop.
		mScrollThread = new Thread(r);
		mScrollThread.start();
	}

	// 简单型推荐适配器
	class CommonAdapter extends BaseAdapter {
		/**
		 * Set again for each row before it is used; it holds no state between rows.
		 */
		private String imgUrl;

		@Override
		public int getCount() {
			return cblist.size();
		}

		@Override
		public Object getItem(int position) {

			return cblist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through ViewHolder, so every field is set again for each
			// position.
			CommonTrendsBean cb = cblist.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.newtrends_item,
						null);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_newtrends_item_logo);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_newtrends_item_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_newtrends_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(cb.getTitle());
			holder.tv_content.setText(cb.getDescription());

			imgUrl = cb.getImage();
			// The on-disk cache file is the image cache directory plus the MD5 of the URL.
			// loadImage returns a bitmap when one is ready at once; otherwise the callback
			// delivers it later.
			String imagePath = ImageUtil.getCacheImgPath().concat(
					CommonUtil.md5(imgUrl));
			// The URL tag lets the late callback find the view still showing this URL; a recycled
			// row that has since been tagged with another URL is not found, so the picture skips
			// it.
			holder.iv_logo.setTag(imgUrl);
			ImageUtil imgutil = new ImageUtil();
			Bitmap bitmap = imgutil.loadImage(imagePath, imgUrl,
					new ImageUtil.ImageCallback() {

						@Override
						public void loadImage(Bitmap bitmap, String img) {

							ImageView iv = (ImageView) lv.findViewWithTag(img);
							if (iv != null) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				holder.iv_logo.setImageBitmap(bitmap);
			} else {
				// A recycled row drops the picture of the article it showed before.
				holder.iv_logo.setImageResource(R.drawable.default_icon);
				holder.iv_logo.setBackgroundColor(getResources().getColor(R.color.lightGray));
			}
			return convertView;
		}

	}

	// 轮播图适配器
	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports an effectively endless count so the gallery can be swiped in either
			// direction without reaching an end; every position is mapped back onto rblist with
			// position % rblist.size(). An empty list has no slides.
			return rblist.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Same fold as the click listener: position % rblist.size() picks the item.
			return rblist.get(position % rblist.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built for every slide; convertView is not reused.
			ImageView imageView = new ImageView(NewTrendsActivity.this);
			RecommendTrendsBean ab = rblist.get(position % rblist.size());
			String imgUrl = ab.getImage();
			String imagePath = ImageUtil.getCacheImgPath().concat(
					CommonUtil.md5(imgUrl));
			// The slide gets a gray background while its picture is not yet loaded.
			imageView.setTag(imgUrl);// 每张图片设置一个标签，值为图片的URL，目的是为了ImageCallBack方法能够到对应的imageview
			ImageUtil util = new ImageUtil();
			Bitmap bitmap = util.loadImage(imagePath, imgUrl, new ImageUtil.ImageCallback() {

				@Override
				public void loadImage(Bitmap bitmap, String imgUrl) {
					ImageView img = (ImageView) gallery.findViewWithTag(imgUrl);
					if (img != null) {
						img.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setBackgroundColor(getResources().getColor(R.color.lightGray));
			}
			// Each slide is one screen wide and as tall as the gallery, stretched to fill it.
			imageView.setLayoutParams(new Gallery.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

	}

	class ViewHolder {
		/**
		 * Row views cached in the row's tag so getView skips findViewById on reused rows.
		 */
		ImageView iv_logo;
		TextView tv_title;
		TextView tv_content;

	}

	@Override
	public void onRefresh() {
		// A pull refresh asks for both feeds without checking cache age, and stopRefresh runs once
		// the common list arrives through message 13, or when a request fails.
		HttpRequest request = new HttpRequest(mContext, RECOMMENDURL, null,this);
		ThreadPool.getThreadPool().executeTask(request, handler);
		// This listener is needed here too: action() would store a common-feed response as
		// featured data.
		HttpRequestListener listener = new HttpRequestListener() {

			@Override
			public void action(int actionCode, Object object, int httpFlag) {
				String content = (String) object;
				switch (actionCode) {
				case EventValue.EVENT_APN_NOTEXIST:
					Message msg0 = new Message();
					msg0.what = EventValue.EVENT_APN_NOTEXIST;
					handler.sendMessage(msg0);
					break;
				case EventValue.EVENT_RECEIVE_STREAM:
					SharedPreferences.Editor editor = getSharedPreferences("home",
							MODE_PRIVATE).edit();
					editor.putString("commontrends", content);
					editor.putLong("commontrends_time", System.currentTimeMillis());
					editor.commit();
					// 简单型推荐
					System.out.println("普通推荐：" + content);
					cblist = new ArrayList<CommonTrendsBean>();
					Parser.parserCommon(content, cblist);
					Message msg = new Message();
					msg.what = EventValue.EVENT_NEWTRENDS_COMMON;
					handler.sendMessage(msg);
					break;

				case EventValue.EVENT_NETWORK_ERROR:
					Message msg1 = new Message();
					msg1.what = EventValue.EVENT_NETWORK_ERROR;
					handler.sendMessage(msg1);
					break;
				case EventValue.EVENT_REQUEST_TIMEOUT:
					Message msg2 = new Message();
					msg2.what = EventValue.EVENT_REQUEST_TIMEOUT;
					handler.sendMessage(msg2);
					break;
				case EventValue.EVENT_STREM_EXCEPTION:
					Message msg3 = new Message();
					msg3.what = EventValue.EVENT_STREM_EXCEPTION;
					handler.sendMessage(msg3);
					break;
				}

			}
		};
		// Both feeds are requested again on every pull; no loading dialog is shown, so the pull
		// header is the only progress shown.
		HttpRequest request1 = new HttpRequest(mContext, COMMONURL, null,listener);
		ThreadPool.getThreadPool().executeTask(request1, handler);
	}

	@Override
	public void onLoadMore() {
		
	}

}
