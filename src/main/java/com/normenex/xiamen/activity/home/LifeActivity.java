/*
 * Shows one category of places, picked by the "title" extra, both as a paged list and as markers
 * on an osmdroid map, with two drop-down panels that choose a type filter and a sort order. Every
 * query runs off the main thread through getTypeItemData. For database orders it binds limit and
 * offset into SQL; for distance order it slices an in-memory list that setSortView's thread sorts
 * once and stores in sortMap. Results come back through the handler, which replaces or extends
 * lifeList and then rebuilds the map overlay from it. The adapter, the overlay and marker taps all
 * index lifeList by position. The panels slide a shared container with paired offset-and-translate
 * animations, and a RotateAnimation swaps the list and the map once it passes halfway.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.animation.RotateAnimation;
import com.normenex.xiamen.bean.FoodSimpleBean;
import com.normenex.xiamen.bean.HotelSimpleBean;
import com.normenex.xiamen.bean.RelaxSimpleBean;
import com.normenex.xiamen.bean.ScenicSimpleBean;
import com.normenex.xiamen.bean.ShoppingSimpleBean;
import com.normenex.xiamen.cache.ImageCache;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.tools.CommonUtil;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.tools.StringValue;
import com.normenex.xiamen.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Acts as three kinds of listener at once: onClick for the fixed header and map views,
 * interpolatedTime for the list/map flip, and onItemSingleTapUp/onItemLongPress for taps on
 * markers in both the list overlay and the current-location overlay.
 */
public class LifeActivity extends BaseActivity implements View.OnClickListener, RotateAnimation.InterpolatedTimeListener, ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {

	private LinearLayout ll_back;
	private TextView tv_title, tv_defaulttype, tv_alltype;
	private RelativeLayout rl_alltype, rl_defaulttype;
	private ProgressBar pb_loading;
	private MapView mv_bmap;
	private ImageView iv_cur_position;
	private View transparent_view;
	/**
	 * Keyed by title. "全部类型" holds the category's full list, sorted by distance when a location is
	 * known. Each other key holds a filtered sublist built on first use by getTypeItemData. It is
	 * read and written under the activity's monitor, and it becomes null in onDestroy, which
	 * putSortList and the distance wait in getTypeItemData check for.
	 */
	private HashMap<String, ArrayList> sortMap = new HashMap<String, ArrayList>();

	/**
	 * Created lazily by the first result handler that finds it null; it reads lifeList through the
	 * field on every call, so it never needs a new list handed to it.
	 */
	private LifeAdapter adapter;
	/**
	 * Marker icon for the category, chosen and resized in setSortView; updateOverItem gives it to
	 * each list item, and onItemSingleTapUp uses its intrinsic size to place the bubble above the
	 * tapped marker.
	 */
	private Drawable marker = null;
	/**
	 * A single info bubble that lives inside the map view; each marker tap moves it with
	 * updateViewLayout, and it is hidden with GONE rather than removed, so it is reused for every
	 * tap.
	 */
	private View mPopView = null;

	private ListView lv_life;
	private LinearLayout alltype_container, defaulttype_container;

	private RelativeLayout rl_topicon;
	private FrameLayout fl_life_container;
	private ImageView iv_right_map, iv_right_list;

	/**
	 * The pair of slide animations for the panel container, each lasting 300 ms. mHiddenAction is
	 * shared by every close path, so its listener must be set or cleared before each start.
	 */
	private Animation mShowActionUp, mHiddenAction;
	private ResourceProxy mResourceProxy;
	/**
	 * True while the type panel is open; with defaultTypeShowFlag it tells the header clicks
	 * whether the container is already lowered, so it is never offset twice.
	 */
	private boolean allTypeShowFlag = false;
	private boolean defaultTypeShowFlag = false;
	/**
	 * False shows the list and true shows the map; onClick flips it before the animation starts,
	 * and showListOrMap reads it.
	 */
	private boolean showMap = false;
	/**
	 * Alternates on each successful tap of the position button: false means the next tap goes to
	 * the user's location, and true means it goes back to the list centre.
	 */
	private boolean cur_flag = false;
	private RelativeLayout mContainer, rl_map;
	/**
	 * The "loading more" footer row. It is attached while a page loads and removed when the result
	 * has been shown.
	 */
	private View moreView;
	/**
	 * Set by each flip click and cleared by the first interpolatedTime call past 0.5, so
	 * showListOrMap runs once per flip even though the animation reports its time many times.
	 */
	private boolean enableRefresh;
	/**
	 * Built on the first tap of the position button when a location is known, then kept and
	 * re-added, so the current-location marker is created only once.
	 */
	private ItemizedOverlay<OverlayItem> currLocatItemizedOverlay;
	private ItemizedOverlayWithFocus<OverlayItem> mLifeOverlay;
	/**
	 * Parallel to lifeList: item i marks row i. This is why onItemSingleTapUp can read
	 * lifeList.get(index) and geoList.get(index) with the index of the tapped overlay item.
	 */
	private List<OverlayItem> geoList;
	/**
	 * The total row count for the current filter, written by getTypeItemData on a worker thread;
	 * onScroll stops asking for pages once the list reaches it.
	 */
	private int MaxDateNum;
	private int visibleLastIndex;
	/**
	 * Guards against overlapping loads: it is set before any query is posted and cleared only
	 * after the result is on screen, and onScroll will not start a page while it is true.
	 */
	private boolean listIsLoading;
	/**
	 * A page number that starts at 1, with pageCount rows per page. Page n covers offset (n-1)*15,
	 * so page 3 starts at row 30. The filter and order listeners reset it to 1, and onScroll
	 * advances it.
	 */
	private int pageIndex = 1;
	private int pageCount = 15;
	private String title;
	/**
	 * A raw list that holds beans of one class, the one for the category in title. Handlers
	 * replace it on a new filter or order and append to it on a new page.
	 */
	private ArrayList lifeList;

	/**
	 * Average coordinate of the markers from the last updateOverItem call. It stays 0 until a
	 * non-empty list has been mapped.
	 */
	private double centerLat = 0;
	private double centerLng = 0;
	/**
	 * Detail-screen intent for the marker tapped last; the bubble's right button launches it.
	 */
	private Intent overlayItemIntent;
	/**
	 * Start time for the "aaa2" timing logs, so each of them shows the milliseconds elapsed since
	 * onCreate began.
	 */
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		Log.i("aaa2", "" + time);
		// The lines after this call use tv_title, tv_alltype and the other view fields, so they
		// must already be set when super.onCreate returns.
		super.onCreate(savedInstanceState);
		initAnimation();
		Log.i("aaa2", "initArg前：" + (System.currentTimeMillis() - time));
		// title selects the category everywhere: setSortView, getTypeItemData and the adapter each
		// compare it with the string resources for scenic, hotel, restaurant, shopping and relax.
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		pageIndex = 1;

		lifeList = new ArrayList();
		// No page may be added while the first one loads; the runnable below clears the flag.
		listIsLoading = true;
		new Thread() {
			public void run() {
				// Reads the labels that findViewById set to "全部类型" and "默认排序", so the first page
				// is all types in default order.
				final String lt = tv_alltype.getText().toString();

				final String rt = tv_defaulttype.getText().toString();
				Log.i("aaa2", "getTypeItemData前："
						+ (System.currentTimeMillis() - time));
				// Runs on this plain thread while pageIndex is 1, so the query returns the first
				// 15 rows, or fewer if the category is smaller.
				lifeList = getTypeItemData(lt, rt);
				Log.i("aaa2", "getTypeItemData后："
						+ (System.currentTimeMillis() - time));
				// Everything below touches views or the map, so it is posted back to the main
				// thread through the handler, which also drops it if the activity has already been
				// destroyed.
				handler.post(new Runnable() {
					public void run() {

						if (adapter == null) {
							adapter = new LifeAdapter();
						}

						// Before API 19, ListView accepts addFooterView only before setAdapter.
						// Adding the footer and removing it again around setAdapter makes the list
						// wrap its adapter, so onScroll can attach the footer later.
						lv_life.addFooterView(moreView);
						lv_life.setAdapter(adapter);
						lv_life.removeFooterView(moreView);

						lv_life.setSelection(0);

						if (pb_loading != null && pb_loading.isShown()) {
							pb_loading.setVisibility(View.GONE);
						}

						// Runs only after the first page is in place: it builds both panels, picks
						// the marker and starts the thread that fills sortMap. The marker must
						// exist before updateOverItem below uses it.
						setSortView();
						listIsLoading = false;
						// Must come before the overlay is built, because it creates
						// mResourceProxy, which the ItemizedOverlayWithFocus constructor receives.
						initMapView();
						mPopView = View.inflate(mContext, R.layout.popview,
								null);
						// Added with no position at first; onItemSingleTapUp gives it the tapped
						// point through updateViewLayout before showing it.
						mv_bmap.addView(mPopView, new MapView.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, null,
								MapView.LayoutParams.BOTTOM_CENTER, 0, 0));
						mPopView.setVisibility(View.GONE);
						// Also recomputes centerLat and centerLng, so it must run before the
						// setCenter call below reads them.
						geoList = updateOverItem(lifeList, mv_bmap);
						mLifeOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
								geoList, LifeActivity.this, mResourceProxy);

						// Clearing first leaves the list markers as the only overlay, so a second
						// run never stacks another copy.
						mv_bmap.getOverlays().clear();
						mv_bmap.getOverlays().add(mLifeOverlay);
						mv_bmap.getController().setCenter(
								new GeoPoint((int) (centerLat * 1E6),
										(int) (centerLng * 1E6)));
						mv_bmap.invalidate();

					}
				});
			}
		}.start();
		Log.i("aaa2", "initArg花了：" + (System.currentTimeMillis() - time));
		Log.i("aaa2", "handler.post前：" + (System.currentTimeMillis() - time));
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {

		// Moves on y from minus the Utils.dip2px offset to 0. The open paths first push the
		// container down by that same offset with offsetTopAndBottom, so the slide starts where
		// the container was drawn and ends at its new place. With an offset of 300, the container
		// is laid out 300 lower but appears to start 300 higher, at its old spot.
		mShowActionUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -Utils
						.dip2px(mContext, 200), Animation.RELATIVE_TO_SELF,
				0.0f);

		// The mirror of the opening slide: the close paths first lift the container by the offset,
		// and this animation starts it offset pixels lower, at the spot where it was drawn, then
		// brings it up.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, Utils
						.dip2px(mContext, 200), Animation.RELATIVE_TO_SELF,
				0.0f);

		mShowActionUp.setDuration(300);
		mHiddenAction.setDuration(300);

		// 显示中部界面
		mShowActionUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Only the type panel relies on this start callback to show its container and hide
				// the order one. The order path makes its own container visible in onClick,
				// because it shares this animation.
				if (allTypeShowFlag) {

					if (alltype_container.getVisibility() != View.VISIBLE) {
						alltype_container.setVisibility(View.VISIBLE);
					}

					if (defaulttype_container.getVisibility() != View.INVISIBLE) {
						defaulttype_container.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * 初始化地图控件及相关设置
	 */
	private void initMapView() {

		// Created here rather than in onCreate, because the map is set up only after the first
		// page arrives and every overlay built later needs this proxy.
		mResourceProxy = new DefaultResourceProxyImpl(this);

		mv_bmap.setTileSource(new GoogleMapsTileSource("Google Maps", null, 1,
				20, 256, ".png",
				new String[] { "http://mt3.google.com/vt/v=w2.97&hl=zh-CN&gl=CN" }));

		mv_bmap.setBuiltInZoomControls(true);
		mv_bmap.setMultiTouchControls(true);
		// Only setCenter and animateTo are called after this, so zoom 10 stays until the user
		// zooms.
		mv_bmap.getController().setZoom(10);

	}

	@Override
	protected void loadViewLayout() {
		Log.i("aaa2", "loadview前:" + (System.currentTimeMillis() - time));
		setContentView(R.layout.life);
		Log.i("aaa2", "setContentView:" + (System.currentTimeMillis() - time));
		// Inflated with no parent because it is only ever attached to lv_life as a footer.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		Log.i("aaa2", "loadview后:" + (System.currentTimeMillis() - time));
	}

	@Override
	protected void findViewById() {
		Log.i("aaa2", "findViewById前:" + (System.currentTimeMillis() - time));

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_alltype = (TextView) findViewById(R.id.tv_sort_alltype);
		// The two header labels double as the current filter and order: getTypeItemData receives
		// their text, and the panel listeners compare a pick with them to skip a repeat query.
		tv_alltype.setText("全部类型");
		tv_defaulttype = (TextView) findViewById(R.id.tv_sort_defaulttype);
		tv_defaulttype.setText("默认排序");
		rl_alltype = (RelativeLayout) findViewById(R.id.rl_sort_alltype);
		rl_defaulttype = (RelativeLayout) findViewById(R.id.rl_sort_defaulttype);
		rl_map = (RelativeLayout) findViewById(R.id.rl_life_style_map);

		mContainer = (RelativeLayout) findViewById(R.id.rl_container);
		fl_life_container = (FrameLayout) findViewById(R.id.fl_life_container);
		transparent_view = findViewById(R.id.transparent_view);
		// A transparent view that is made visible while a panel is open, so a tap anywhere outside
		// the panel closes it through onClick.
		transparent_view.setOnClickListener(this);

		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		mv_bmap = (MapView) findViewById(R.id.mv_bmapView);
		iv_cur_position = (ImageView) findViewById(R.id.iv_life_cur_position);
		lv_life = (ListView) findViewById(R.id.lv_life);
		// Starts with the list shown, which matches showMap being false.
		lv_life.setVisibility(View.VISIBLE);

		alltype_container = (LinearLayout) findViewById(R.id.life_alltype_container);
		defaulttype_container = (LinearLayout) findViewById(R.id.life_defaulttype_container);

		rl_topicon = (RelativeLayout) findViewById(R.id.rl_life_maporlist);
		iv_right_map = (ImageView) findViewById(R.id.iv_right_map);
		iv_right_list = (ImageView) findViewById(R.id.iv_right_list);
		Log.i("aaa2", "findViewById后:" + (System.currentTimeMillis() - time));
	}

	@Override
	protected void setListener() {
		Log.i("aaa2", "setListener前:" + (System.currentTimeMillis() - time));
		rl_alltype.setOnClickListener(this);
		rl_defaulttype.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		rl_topicon.setOnClickListener(this);
		iv_cur_position.setOnClickListener(this);
		// position maps straight into lifeList, since the list has no header views.
		lv_life.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen is chosen by the bean's runtime class, and every category
				// passes its id under the same "lifeid" key.
				Intent i = null;
				Object obj = lifeList.get(position);
				if (ScenicSimpleBean.class.isInstance(obj)) {
					i = new Intent(mContext, ScenicDetailActivity.class);
					i.putExtra("lifeid", ((ScenicSimpleBean) obj).getScenicid());
				} else if (HotelSimpleBean.class.isInstance(obj)) {
					i = new Intent(mContext, HotelDetailActivity.class);
					i.putExtra("lifeid", ((HotelSimpleBean) obj).getHotelid());
				} else if (FoodSimpleBean.class.isInstance(obj)) {
					i = new Intent(mContext, FoodDetailActivity.class);
					i.putExtra("lifeid", ((FoodSimpleBean) obj)
							.getRestaurant_id());
				} else if (ShoppingSimpleBean.class.isInstance(obj)) {
					i = new Intent(mContext, ShoppingDetailActivity.class);
					i.putExtra("lifeid", ((ShoppingSimpleBean) obj)
							.getScenicid());
				}else if (RelaxSimpleBean.class.isInstance(obj)) {
					i = new Intent(mContext, RelaxDetailActivity.class);
					i.putExtra("lifeid", ((RelaxSimpleBean) obj).getScenicid());
				}
				startActivity(i);
				LifeActivity.this.overridePendingTransition(
						R.anim.tran_start_in, R.anim.tran_start_out);
			}
		});

		lv_life.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				visibleLastIndex = firstVisibleItem + visibleItemCount;

				// Pages load only when the last row is visible, more rows exist and no load is
				// running. With 15 rows, 8 first and 7 visible, 15 >= 15, so with MaxDateNum 40
				// page 2 is requested; at 45 rows and MaxDateNum 40 nothing is requested.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount < MaxDateNum && !listIsLoading
						&& lifeList != null && lifeList.size() > 0) {
					// Set before posting the message, so the scroll events that keep coming during
					// the same fling cannot request the same page again.
					listIsLoading = true;
					lv_life.addFooterView(moreView);
					// Advanced here, on the main thread; getTypeItemData reads it later on a pool
					// thread to build the offset, so page 2 reads rows 15 to 29.
					pageIndex += 1;

					handler.sendEmptyMessage(EventValue.EVENT_LIFE_LOADMOREDATA);
				}
			}
		});
		Log.i("aaa2", "setListener后:" + (System.currentTimeMillis() - time));

		Log.i("aaa2", "setlistener:" + System.currentTimeMillis());
	}

	/**
	 * 设置排序内容布局及点击事件
	 */
	private void setSortView() {
		View allTypeView = null, defaultView = null;
		// Each category branch does the same four steps: inflate both panel layouts, wire their
		// rows, pick the marker icon, and start a thread that loads every row of the category with
		// no limit.
		if (getString(R.string.scenic).equals(title)) {
			Log.i("aaa2", "设置点击事件前：" + (System.currentTimeMillis() - time));
			allTypeView = View.inflate(mContext, R.layout.scenic_alltype, null);
			defaultView = View.inflate(mContext, R.layout.defaulttype, null);
			Log.i("aaa2", "设置点击事件中：" + (System.currentTimeMillis() - time));
			findAllTypeViewId(allTypeView, title);
			findDefaultTypeViewId(defaultView, title);
			Log.i("aaa2", "设置点击事件后：" + (System.currentTimeMillis() - time));
			marker = getResources().getDrawable(R.drawable.map_markicon_scenic);
			// The whole category is read here without paging and sorted by distance once, so
			// distance order can later be paged from memory instead of being computed in SQL.
			new Thread() {
				public void run() {
					ArrayList<ScenicSimpleBean> sortList = DatabaseProvider
							.getScenicSimpleData(
									"select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1",
									null);
					// The location counts as unknown only when both coordinates are exactly 0. The
					// list is still stored below, in database order, so a distance query that is
					// waiting wakes up either way.
					if (app.curLat == 0 && app.curLng == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "未获取到当前位置，无法进行距离排序",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						distanceSort("scenic", sortList);
					}
					// Called on this worker thread; putSortList is synchronized and notifies,
					// which wakes getTypeItemData if it is waiting for this key.
					putSortList(sortList);
				}
			}.start();
			Log.i("aaa2", "线程后：" + (System.currentTimeMillis() - time));
		} else if (getString(R.string.hotel).equals(title)) {
			allTypeView = View.inflate(mContext, R.layout.hotel_alltype, null);
			defaultView = View.inflate(mContext, R.layout.hotel_defaulttype,
					null);
			findAllTypeViewId(allTypeView, title);
			findDefaultTypeViewId(defaultView, title);
			marker = getResources().getDrawable(R.drawable.map_markicon_hotel);

			new Thread() {
				public void run() {
					ArrayList<HotelSimpleBean> sortList = DatabaseProvider
							.getHotelSimpleData(
									"select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1",
									null);
					if (app.curLat == 0 && app.curLng == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "未获取到当前位置，无法进行距离排序",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						distanceSort("hotel", sortList);
					}
					putSortList(sortList);
				}
			}.start();
		} else if (getString(R.string.restaurant).equals(title)) {
			allTypeView = View.inflate(mContext, R.layout.food_alltype, null);
			defaultView = View.inflate(mContext, R.layout.defaulttype, null);
			findAllTypeViewId(allTypeView, title);
			findDefaultTypeViewId(defaultView, title);
			marker = getResources().getDrawable(R.drawable.map_markicon_food);

			new Thread() {
				public void run() {
					ArrayList<FoodSimpleBean> sortList = DatabaseProvider
							.getFoodSimpleData(
									"select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1",
									null);
					if (app.curLat == 0 && app.curLng == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "未获取到当前位置，无法进行距离排序",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						distanceSort("food", sortList);
					}
					putSortList(sortList);
				}
			}.start();
		} else if (getString(R.string.shopping).equals(title)) {
			allTypeView = View
					.inflate(mContext, R.layout.shopping_alltype, null);
			defaultView = View.inflate(mContext, R.layout.defaulttype, null);
			findAllTypeViewId(allTypeView, title);
			findDefaultTypeViewId(defaultView, title);
			marker = getResources()
					.getDrawable(R.drawable.map_markicon_shopping);

			new Thread() {
				public void run() {
					ArrayList<ShoppingSimpleBean> sortList = DatabaseProvider
							.getShoppingSimpleData(
									"select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1",
									null);
					if (app.curLat == 0 && app.curLng == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "未获取到当前位置，无法进行距离排序",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						distanceSort("shopping", sortList);
					}
					putSortList(sortList);
				}
			}.start();
		}else if (getString(R.string.relax).equals(title)) {
			allTypeView = View
					.inflate(mContext, R.layout.relax_alltype, null);
			defaultView = View.inflate(mContext, R.layout.defaulttype, null);
			findAllTypeViewId(allTypeView, title);
			findDefaultTypeViewId(defaultView, title);
			marker = getResources()
					.getDrawable(R.drawable.map_markicon_relax);

			new Thread() {
				public void run() {
					ArrayList<RelaxSimpleBean> sortList = DatabaseProvider
							.getRelaxSimpleData(
									"select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1",
									null);
					if (app.curLat == 0 && app.curLng == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "未获取到当前位置，无法进行距离排序",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						distanceSort("relax", sortList);
					}
					putSortList(sortList);
				}
			}.start();
		}
		// Runs after the branch, so the icon chosen above goes through zoomDrawable once, at its
		// own intrinsic size.
		marker = zoomDrawable(marker, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// The containers are emptied first so that building the panels again does not stack a
		// second layout under the first.
		if (alltype_container.getChildCount() != 0) {
			alltype_container.removeAllViews();
		}

		alltype_container.addView(allTypeView);
		if (defaulttype_container.getChildCount() != 0) {
			defaulttype_container.removeAllViews();
		}
		defaulttype_container.addView(defaultView);
	}

	/**
	 * Stores a category's full list under "全部类型" for setSortView's threads, and wakes a distance
	 * query waiting for it in getTypeItemData. After onDestroy there is no map to store it in.
	 */
	private synchronized void putSortList(ArrayList sortList) {
		if (sortMap != null) {
			sortMap.put("全部类型", sortList);
		}
		notifyAll();
	}

	private void findDefaultTypeViewId(View view, String type) {
		// Only hotels get the two price orders, which is why getTypeItemData has price SQL only in
		// the hotel branch.
		if (getString(R.string.hotel).equals(type)) {
			RelativeLayout rl_order_pricedown = (RelativeLayout) view
					.findViewById(R.id.rl_order_pricedown);
			RelativeLayout rl_order_priceup = (RelativeLayout) view
					.findViewById(R.id.rl_order_priceup);
			rl_order_pricedown.setOnClickListener(new DefaultOnClickListener(
					"价格从高到低"));
			rl_order_priceup.setOnClickListener(new DefaultOnClickListener(
					"价格从低到高"));
		}

		// These three row ids are looked up in both defaulttype and hotel_defaulttype, so every
		// order panel must contain them.
		RelativeLayout rl_order_ = (RelativeLayout) view
				.findViewById(R.id.rl_order_);
		RelativeLayout rl_order_juli = (RelativeLayout) view
				.findViewById(R.id.rl_order_juli);
		RelativeLayout rl_order_pingfen = (RelativeLayout) view
				.findViewById(R.id.rl_order_pingfen);
		rl_order_.setOnClickListener(new DefaultOnClickListener("默认排序"));
		rl_order_juli.setOnClickListener(new DefaultOnClickListener("距离排序"));
		rl_order_pingfen.setOnClickListener(new DefaultOnClickListener("评分排序"));
	}

	private void findAllTypeViewId(View view, String type) {
		// Each row gets an AllTypeOnClickListener that carries its type title. That title becomes
		// the left label and then the value bound to category=?, or matched against the beans'
		// category field in distance order.
		if (getString(R.string.scenic).equals(type)) {
			RelativeLayout rl_scenic_ = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_);
			RelativeLayout rl_scenic_mingsheng = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_mingsheng);
			RelativeLayout rl_scenic_qita = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_qita);
			RelativeLayout rl_scenic_xiandai = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_xiandai);
			RelativeLayout rl_scenic_tesejiequ = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_tesejiequ);
			RelativeLayout rl_scenic_youleyuan = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_youleyuan);
			RelativeLayout rl_scenic_guju = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_guju);
			RelativeLayout rl_scenic_zongjiao = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_zongjiao);
			RelativeLayout rl_scenic_xuefu = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_xuefu);
			RelativeLayout rl_scenic_guji = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_guji);
			RelativeLayout rl_scenic_bowuguan = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_bowuguan);
			RelativeLayout rl_scenic_gongyuan = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_gongyuan);
			RelativeLayout rl_scenic_xiuxiandujia = (RelativeLayout) view
					.findViewById(R.id.rl_scenic_xiuxiandujia);

			// The "全部类型" row makes getTypeItemData use the unfiltered queries and the full
			// distance list.
			rl_scenic_.setOnClickListener(new AllTypeOnClickListener("全部类型"));
			rl_scenic_mingsheng
					.setOnClickListener(new AllTypeOnClickListener("风景名胜"));
			rl_scenic_qita.setOnClickListener(new AllTypeOnClickListener("其他"));
			rl_scenic_xiandai
					.setOnClickListener(new AllTypeOnClickListener("现代建筑"));
			rl_scenic_tesejiequ
					.setOnClickListener(new AllTypeOnClickListener("特色街区"));
			rl_scenic_youleyuan
					.setOnClickListener(new AllTypeOnClickListener("游乐场"));
			rl_scenic_guju.setOnClickListener(new AllTypeOnClickListener("故居"));
			rl_scenic_zongjiao
					.setOnClickListener(new AllTypeOnClickListener("宗教场所"));
			rl_scenic_xuefu.setOnClickListener(new AllTypeOnClickListener("学府"));
			rl_scenic_guji.setOnClickListener(new AllTypeOnClickListener("古迹"));
			rl_scenic_bowuguan
					.setOnClickListener(new AllTypeOnClickListener("博物馆"));
			rl_scenic_gongyuan.setOnClickListener(new AllTypeOnClickListener(
					"公园"));
			rl_scenic_xiuxiandujia
					.setOnClickListener(new AllTypeOnClickListener("休闲度假"));
		} else if (getString(R.string.hotel).equals(type)) {
			RelativeLayout rl_hotel_ = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_);
			RelativeLayout rl_hotel_wu = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_wu);
			RelativeLayout rl_hotel_si = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_si);
			RelativeLayout rl_hotel_jingji = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_jingji);
			RelativeLayout rl_hotel_qingnian = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_qingnian);
			RelativeLayout rl_hotel_tese = (RelativeLayout) view
					.findViewById(R.id.rl_hotel_tese);

			rl_hotel_.setOnClickListener(new AllTypeOnClickListener("全部类型"));
			rl_hotel_wu.setOnClickListener(new AllTypeOnClickListener("五星/豪华"));
			rl_hotel_si.setOnClickListener(new AllTypeOnClickListener("四星/高档"));
			rl_hotel_jingji.setOnClickListener(new AllTypeOnClickListener(
					"经济连锁"));
			rl_hotel_qingnian.setOnClickListener(new AllTypeOnClickListener(
					"青年旅舍"));
			rl_hotel_tese.setOnClickListener(new AllTypeOnClickListener("特色宾馆"));
		} else if (getString(R.string.restaurant).equals(type)) {
			RelativeLayout rl_food_ = (RelativeLayout) view
					.findViewById(R.id.rl_food_);
			RelativeLayout rl_food_meishididai = (RelativeLayout) view
					.findViewById(R.id.rl_food_meishididai);
			RelativeLayout rl_food_yiguofengwei = (RelativeLayout) view
					.findViewById(R.id.rl_food_yiguofengwei);
			RelativeLayout rl_food_xiaochi = (RelativeLayout) view
					.findViewById(R.id.rl_food_xiaochi);
			RelativeLayout rl_food_laozihao = (RelativeLayout) view
					.findViewById(R.id.rl_food_laozihao);
			RelativeLayout rl_food_qitatese = (RelativeLayout) view
					.findViewById(R.id.rl_food_qitatese);
			rl_food_qitatese.setOnClickListener(new AllTypeOnClickListener(
					"其他特色"));
			RelativeLayout rl_food_bendifengwei = (RelativeLayout) view
					.findViewById(R.id.rl_food_bendifengwei);
			rl_food_bendifengwei.setOnClickListener(new AllTypeOnClickListener(
					"本地风味"));
			RelativeLayout rl_food_tianpin = (RelativeLayout) view
					.findViewById(R.id.rl_food_tianpin);
			rl_food_tianpin.setOnClickListener(new AllTypeOnClickListener("甜品"));
			RelativeLayout rl_food_yinpin = (RelativeLayout) view
					.findViewById(R.id.rl_food_yinpin);
			rl_food_yinpin.setOnClickListener(new AllTypeOnClickListener("饮品"));
			rl_food_.setOnClickListener(new AllTypeOnClickListener("全部类型"));
			rl_food_laozihao.setOnClickListener(new AllTypeOnClickListener(
					"老字号"));
			rl_food_meishididai.setOnClickListener(new AllTypeOnClickListener(
					"美食地带"));
			rl_food_yiguofengwei.setOnClickListener(new AllTypeOnClickListener(
					"异国风味"));
			rl_food_xiaochi.setOnClickListener(new AllTypeOnClickListener("小吃"));
		} else if (getString(R.string.shopping).equals(type)) {
			RelativeLayout rl_shopping_ = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_);
			RelativeLayout rl_shopping_gouwudian = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_gouwudian);
			RelativeLayout rl_shopping_laozihao = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_laozihao);
			RelativeLayout rl_shopping_techan = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_techan);
			RelativeLayout rl_shopping_xiaodian = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_xiaodian);
			RelativeLayout rl_shopping_shangchang = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_shangchang);
			RelativeLayout rl_shopping_mianshuidian = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_mianshuidian);
			RelativeLayout rl_shopping_shudian = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_shudian);
			RelativeLayout rl_shopping_outlet = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_outlet);
			RelativeLayout rl_shopping_jishi = (RelativeLayout) view
					.findViewById(R.id.rl_shopping_jishi);
			rl_shopping_jishi.setOnClickListener(new AllTypeOnClickListener(
					"集市"));

			rl_shopping_.setOnClickListener(new AllTypeOnClickListener("全部类型"));
			rl_shopping_gouwudian.setOnClickListener(new AllTypeOnClickListener(
					"购物街"));
			rl_shopping_laozihao.setOnClickListener(new AllTypeOnClickListener(
					"老字号"));
			rl_shopping_techan.setOnClickListener(new AllTypeOnClickListener(
					"特产店"));
			rl_shopping_xiaodian.setOnClickListener(new AllTypeOnClickListener(
					"小店"));
			rl_shopping_shangchang.setOnClickListener(new AllTypeOnClickListener(
					"商场"));
			rl_shopping_mianshuidian.setOnClickListener(new AllTypeOnClickListener(
					"免税店"));
			rl_shopping_shudian.setOnClickListener(new AllTypeOnClickListener(
					"书店"));
			rl_shopping_outlet.setOnClickListener(new AllTypeOnClickListener(
					"OUTLET"));

		}else if (getString(R.string.relax).equals(type)) {
			RelativeLayout rl_relax_ = (RelativeLayout) view
					.findViewById(R.id.rl_relax_);
			RelativeLayout rl_relax_jiuba = (RelativeLayout) view
					.findViewById(R.id.rl_relax_jiuba);
			RelativeLayout rl_relax_dianyingyuan = (RelativeLayout) view
					.findViewById(R.id.rl_relax_dianyingyuan);
			RelativeLayout rl_relax_yedian = (RelativeLayout) view
					.findViewById(R.id.rl_relax_yedian);
			RelativeLayout rl_relax_cafeiguan = (RelativeLayout) view
					.findViewById(R.id.rl_relax_cafeiguan);
			RelativeLayout rl_relax_juchang = (RelativeLayout) view
					.findViewById(R.id.rl_relax_juchang);
			RelativeLayout rl_relax_ktv = (RelativeLayout) view
					.findViewById(R.id.rl_relax_ktv);

			rl_relax_.setOnClickListener(new AllTypeOnClickListener("全部类型"));
			rl_relax_jiuba.setOnClickListener(new AllTypeOnClickListener("酒吧"));
			rl_relax_dianyingyuan.setOnClickListener(new AllTypeOnClickListener(
					"电影院"));
			rl_relax_yedian.setOnClickListener(new AllTypeOnClickListener("夜店"));
			rl_relax_cafeiguan.setOnClickListener(new AllTypeOnClickListener(
					"咖啡馆"));
			rl_relax_juchang.setOnClickListener(new AllTypeOnClickListener(
					"剧场"));
			rl_relax_ktv.setOnClickListener(new AllTypeOnClickListener("KTV"));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			break;

		// 地图与列表切换
		case R.id.rl_life_maporlist:

			// Lets interpolatedTime swap the visible view once during this flip.
			enableRefresh = true;

			// The pivot points are the centres of the content frame and the top icon, so both turn
			// about their middles.
			float cX = fl_life_container.getWidth() / 2.0f;
			float cY = fl_life_container.getHeight() / 2.0f;

			float cXIcon = rl_topicon.getWidth() / 2.0f;
			float cYIcon = rl_topicon.getHeight() / 2.0f;
			RotateAnimation rotateAnim = null, rotateAnimOfTopIcon = null;
			if (!showMap) {

				rotateAnim = new RotateAnimation(cX, cY, false);
				rotateAnimOfTopIcon = new RotateAnimation(cXIcon, cYIcon, false);
				// The flag flips before the animation starts, so showListOrMap reads the target view.
				showMap = true;
			} else {

				showMap = false;
				rotateAnim = new RotateAnimation(cX, cY, false);
				rotateAnimOfTopIcon = new RotateAnimation(cXIcon, cYIcon, false);
			}

			if (rotateAnim != null && rotateAnimOfTopIcon != null) {
				rotateAnim.setInterpolatedTimeListener(LifeActivity.this);
				rotateAnim.setFillAfter(true);

				rotateAnimOfTopIcon
						.setInterpolatedTimeListener(LifeActivity.this);
				rotateAnimOfTopIcon.setFillAfter(true);

				fl_life_container.startAnimation(rotateAnim);
				rl_topicon.startAnimation(rotateAnimOfTopIcon);

				// The flip leaves both panels marked closed and resets both label backgrounds to
				// the closed look.
				allTypeShowFlag = false;
				defaultTypeShowFlag = false;
				transparent_view.setVisibility(View.INVISIBLE);
				tv_alltype.setBackgroundResource(R.drawable.type_up_left);
				tv_defaulttype.setBackgroundResource(R.drawable.type_up_right);
			}
			break;

		// 当前位置
		case R.id.iv_life_cur_position:
			// The bubble is hidden first because it may belong to either overlay, and the map is
			// about to move.
			if (mPopView.isShown()) {
				mPopView.setVisibility(View.GONE);
			}
			if (cur_flag) {

				// Re-adds the list overlay if EVENT_LIFE_UPDATEMAPDATA or anything else cleared
				// it, then goes back to the average point of the list.
				if (!mv_bmap.getOverlays().contains(mLifeOverlay)) {
					mv_bmap.getOverlays().add(mLifeOverlay);
				}
				mv_bmap.getController().animateTo(
						new GeoPoint((int) (centerLat * 1E6),
								(int) (centerLng * 1E6)));
			} else {
				// Both coordinates must be non-zero here to count as known.
				if (app.curLat != 0 && app.curLng != 0) {
					if (currLocatItemizedOverlay == null) {
						GeoPoint cur_point = new GeoPoint(
								(int) (app.curLat * 1E6),
								(int) (app.curLng * 1E6));
						ArrayList<OverlayItem> curGeoList = new ArrayList<OverlayItem>();
						OverlayItem overlayItem = new OverlayItem(
								"currentLocation", "", cur_point);
						Drawable cur_mark = getResources().getDrawable(
								R.drawable.map_markicon_current);
						cur_mark = zoomDrawable(cur_mark,
								cur_mark.getIntrinsicWidth(),
								cur_mark.getIntrinsicHeight());
						overlayItem.setMarker(cur_mark);
						curGeoList.add(overlayItem);
						// The overlay is named "currentLocation", and onItemSingleTapUp uses that
						// title to tell this marker apart from list markers.
						currLocatItemizedOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
								curGeoList, LifeActivity.this, mResourceProxy);
					}

					// The contains check stops a repeat tap from adding the same overlay twice.
					if (!mv_bmap.getOverlays().contains(
							currLocatItemizedOverlay)) {
						mv_bmap.getOverlays().add(currLocatItemizedOverlay);
					}
					mv_bmap.getController().animateTo(
							new GeoPoint((int) (app.curLat * 1E6), (int) (app.curLng * 1E6)));
				} else {
					Toast.makeText(mContext, "未获取到当前位置...", Toast.LENGTH_SHORT)
							.show();
					// Leaves before the toggle below, so cur_flag stays false and the next tap
					// tries the location again.
					break;
				}
			}
			mv_bmap.invalidate();
			// The toggle makes the button alternate between the user's position and the list
			// centre.
			cur_flag = !cur_flag;
			break;

		case R.id.transparent_view:
			if (allTypeShowFlag) {

				allTypeShowFlag = false;

				tv_alltype.setBackgroundResource(R.drawable.type_up_left);

				// Moves the container back up by the offset it was lowered. The shared animation's
				// listener is cleared so this close sends no query.
				mContainer.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				mHiddenAction.setAnimationListener(null);
				((View) mContainer.getParent()).invalidate();
				mContainer.startAnimation(mHiddenAction);

			}

			if (defaultTypeShowFlag) {

				defaultTypeShowFlag = false;

				tv_defaulttype.setBackgroundResource(R.drawable.type_up_right);

				mContainer.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				mHiddenAction.setAnimationListener(null);
				((View) mContainer.getParent()).invalidate();
				mContainer.startAnimation(mHiddenAction);
			}
			transparent_view.setVisibility(View.INVISIBLE);
			break;

		// 全部类型
		case R.id.rl_sort_alltype:

			if (!allTypeShowFlag) {

				transparent_view.setVisibility(View.VISIBLE);
				allTypeShowFlag = true;

				// If the order panel is already open, the container is already lowered, so only
				// the flags and backgrounds change. Otherwise it is lowered by the offset before
				// the slide.
				if (defaultTypeShowFlag) {
					tv_defaulttype
							.setBackgroundResource(R.drawable.type_up_right);
					defaultTypeShowFlag = false;

				} else {
					mContainer.offsetTopAndBottom(Utils.dip2px(mContext, 200));
					((View) mContainer.getParent()).invalidate();
				}

				tv_alltype.setBackgroundResource(R.drawable.type_on_left);
				// The opening animation's start callback shows the type container and hides the
				// order one, because allTypeShowFlag is now true.
				mContainer.startAnimation(mShowActionUp);

			} else {
				// A second tap on the same header closes its panel with the plain close animation
				// and no query.
				allTypeShowFlag = false;
				transparent_view.setVisibility(View.INVISIBLE);
				tv_alltype.setBackgroundResource(R.drawable.type_up_left);
				mContainer.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				mHiddenAction.setAnimationListener(null);
				((View) mContainer.getParent()).invalidate();
				mContainer.startAnimation(mHiddenAction);

			}
			break;

		// 默认排序
		case R.id.rl_sort_defaulttype:

			if (!defaultTypeShowFlag) {
				transparent_view.setVisibility(View.VISIBLE);
				// The order container is shown directly here, because mShowActionUp's start
				// callback handles only the type panel.
				if (defaulttype_container.getVisibility() != View.VISIBLE) {
					defaulttype_container.setVisibility(View.VISIBLE);
				}
				defaultTypeShowFlag = true;

				// As with the type header, switching from the other open panel skips the offset,
				// because the container is already lowered.
				if (allTypeShowFlag) {
					tv_alltype.setBackgroundResource(R.drawable.type_up_left);
					allTypeShowFlag = false;
				} else {
					mContainer.offsetTopAndBottom(Utils.dip2px(mContext, 200));
					((View) mContainer.getParent()).invalidate();
				}
				tv_defaulttype.setBackgroundResource(R.drawable.type_on_right);
				mContainer.startAnimation(mShowActionUp);
			} else {

				defaultTypeShowFlag = false;
				transparent_view.setVisibility(View.INVISIBLE);
				tv_defaulttype.setBackgroundResource(R.drawable.type_up_right);
				mContainer.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				mHiddenAction.setAnimationListener(null);
				((View) mContainer.getParent()).invalidate();
				mContainer.startAnimation(mHiddenAction);

			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("aaa2",
				"handler.resume后：" + (System.currentTimeMillis() - time));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Synchronized with getTypeItemData and putSortList, which use sortMap on other threads.
	@Override
	protected synchronized void onDestroy() {

		super.onDestroy();

		// Setting lifeList, sortMap and mv_bmap to null inside this synchronized method is what
		// later worker results and handler messages test before they use them.
		if (lifeList != null) {
			lifeList.clear();
			lifeList = null;
		}
		if (sortMap != null) {
			sortMap.clear();
			sortMap = null;
		}
		if(geoList != null){
			geoList.clear();
			geoList = null;
		}
		if (mLifeOverlay != null) {
			mLifeOverlay.removeAllItems();
			mLifeOverlay = null;
		}
		if (mv_bmap != null) {
			mv_bmap.removeAllViews();
			mv_bmap = null;
		}

		adapter = null;
		marker = null;
		mPopView = null;

		mShowActionUp = null;
		mHiddenAction = null;

		System.gc();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {

		// 0.5 is the halfway point of the flip. enableRefresh makes the swap happen on the first
		// call past it and not again.
		if (enableRefresh && interpolatedTime > 0.5f) {
			showListOrMap();
			enableRefresh = false;
		}
	}

	public void showListOrMap() {

		// All four views are hidden first, then one pair is shown: the map with the list icon, or
		// the list with the map icon.
		lv_life.setVisibility(View.GONE);
		rl_map.setVisibility(View.GONE);

		iv_right_map.setVisibility(View.GONE);
		iv_right_list.setVisibility(View.GONE);

		if (showMap) {
			rl_map.setVisibility(View.VISIBLE);
			iv_right_list.setVisibility(View.VISIBLE);
		} else {
			lv_life.setVisibility(View.VISIBLE);
			iv_right_map.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 距离排序
	 * 
	 * @param type
	 * @param list
	 */
	public void distanceSort(String type, ArrayList list) {

		// Fills in each bean's distance from the current location with Utils.getDistance,
		// longitude first, and sorts the caller's list in place, nearest first. It runs on
		// setSortView's thread before putSortList shares the list; an unknown type leaves the list
		// untouched.
		double lng, lat;
		if ("scenic".equals(type)) {
			ArrayList<ScenicSimpleBean> sortList = list;
			for (int i = 0; i < sortList.size(); i++) {
				ScenicSimpleBean b = sortList.get(i);
				lng = b.getGmap_lng();
				lat = b.getGmap_lat();
				double s = Utils.getDistance(app.curLng, app.curLat, lng, lat);
				b.setDistance(s);
			}
			Collections.sort(sortList, new Comparator<ScenicSimpleBean>() {
				@Override
				public int compare(ScenicSimpleBean lhs, ScenicSimpleBean rhs) {
					double s = lhs.getDistance() - rhs.getDistance();
					// Returns the sign of the difference: distances 1.2 and 0.8 give 1, so the 0.8
					// item sorts first.
					return s > 0 ? 1 : s == 0 ? 0 : -1;
				}
			});
			return;
		} else if ("hotel".equals(type)) {
			ArrayList<HotelSimpleBean> sortList = list;
			for (int i = 0; i < sortList.size(); i++) {
				HotelSimpleBean b = sortList.get(i);
				lng = b.getGmap_lng();
				lat = b.getGmap_lat();
				double s = Utils.getDistance(app.curLng, app.curLat, lng, lat);
				b.setDistance(s);
			}
			Collections.sort(sortList, new Comparator<HotelSimpleBean>() {
				@Override
				public int compare(HotelSimpleBean lhs, HotelSimpleBean rhs) {
					double s = lhs.getDistance() - rhs.getDistance();
					return s > 0 ? 1 : s == 0 ? 0 : -1;
				}
			});
			return;
		} else if ("food".equals(type)) {
			ArrayList<FoodSimpleBean> sortList = list;
			for (int i = 0; i < sortList.size(); i++) {
				FoodSimpleBean b = sortList.get(i);
				// Restaurant coordinates are stored as text and parsed here; Double.parseDouble
				// throws NumberFormatException on text that is not a number.
				lng = Double.parseDouble(b.getRestaurant_glng());
				lat = Double.parseDouble(b.getRestaurant_glat());
				double s = Utils.getDistance(app.curLng, app.curLat, lng, lat);
				b.setDistance(s);
			}
			Collections.sort(sortList, new Comparator<FoodSimpleBean>() {
				@Override
				public int compare(FoodSimpleBean lhs, FoodSimpleBean rhs) {
					double s = lhs.getDistance() - rhs.getDistance();
					return s > 0 ? 1 : s == 0 ? 0 : -1;
				}
			});
			return;
		} else if ("shopping".equals(type)) {
			ArrayList<ShoppingSimpleBean> sortList = list;
			for (int i = 0; i < sortList.size(); i++) {
				ShoppingSimpleBean b = sortList.get(i);
				lng = b.getGmap_lng();
				lat = b.getGmap_lat();
				double s = Utils.getDistance(app.curLng, app.curLat, lng, lat);
				b.setDistance(s);
			}
			Collections.sort(sortList, new Comparator<ShoppingSimpleBean>() {
				@Override
				public int compare(ShoppingSimpleBean lhs, ShoppingSimpleBean rhs) {
					double s = lhs.getDistance() - rhs.getDistance();
					return s > 0 ? 1 : s == 0 ? 0 : -1;
				}
			});
			return;
		}else if ("relax".equals(type)) {
			ArrayList<RelaxSimpleBean> sortList = list;
			for (int i = 0; i < sortList.size(); i++) {
				RelaxSimpleBean b = sortList.get(i);
				lng = b.getGmap_lng();
				lat = b.getGmap_lat();
				double s = Utils.getDistance(app.curLng, app.curLat, lng, lat);
				b.setDistance(s);
			}
			Collections.sort(sortList, new Comparator<RelaxSimpleBean>() {
				@Override
				public int compare(RelaxSimpleBean lhs, RelaxSimpleBean rhs) {
					double s = lhs.getDistance() - rhs.getDistance();
					return s > 0 ? 1 : s == 0 ? 0 : -1;
				}
			});
			return;
		}
	}

	/**
	 * Message codes: 17 means a new type filter (obj is the left title); 18 means a new sort order
	 * (obj is the right title); 12 means a replaced list is ready (obj is the list); 26 loads the
	 * next page; 27 means an appended page is ready; 19 rebuilds the map markers from lifeList.
	 * Network or database work runs on the pool, and every view change comes back through this
	 * handler.
	 */
	private Handler handler = new Handler() {

		// Titles of the request in flight. They are written on the main thread just before the
		// pool task that reads them is queued.
		private String leftSearchTitle, rightSearchTitle;

		// onDestroy drops the lists and the map: a message or a runnable that a thread or pool
		// task hands back after that is dropped too.
		@Override
		public void dispatchMessage(Message msg) {
			if (mv_bmap != null) {
				super.dispatchMessage(msg);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case EventValue.EVENT_LIFE_GETALLTYPEITEMDATA:
				leftSearchTitle = (String) msg.obj;
				rightSearchTitle = tv_defaulttype.getText().toString();
				// Blocks load-more paging while the whole list is being replaced.
				listIsLoading = true;
				Runnable task0 = new Runnable() {
					@Override
					public void run() {
						// pageIndex was already reset to 1 by the click listener, so the query
						// returns the first page; case 12 puts it in place on the main thread.
						handler.obtainMessage(EventValue.EVENT_UPDATEDATA_SHOW, getTypeItemData(leftSearchTitle,
								rightSearchTitle)).sendToTarget();
					}
				};
				ThreadPool.getThreadPool().executeTask(task0, null);
				break;

			case EventValue.EVENT_LIFE_GETDEFAULTTYPEITEMDATA:
				leftSearchTitle = tv_alltype.getText().toString();
				rightSearchTitle = (String) msg.obj;
				// Holds paging off while the list is replaced, as in the type-filter case above.
				listIsLoading = true;
				Runnable task1 = new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(EventValue.EVENT_UPDATEDATA_SHOW, getTypeItemData(leftSearchTitle,
								rightSearchTitle)).sendToTarget();
					}
				};
				ThreadPool.getThreadPool().executeTask(task1, null);
				break;

			case EventValue.EVENT_UPDATEDATA_SHOW:
				// The adapter reads lifeList through the field, so swapping the reference and
				// notifying is enough to show the new rows.
				lifeList = (ArrayList) msg.obj;
				if (adapter == null) {
					adapter = new LifeAdapter();
				}
				// The footer is attached only for the moment of the change, which shows the list
				// wrapping its adapter, then removed again.
				lv_life.addFooterView(moreView);
				adapter.notifyDataSetChanged();
				lv_life.removeFooterView(moreView);
				// A new filter or order starts at the top, since its rows are unrelated to the old
				// scroll position.
				lv_life.setSelection(0);
				listIsLoading = false;
				// The map is refreshed after the list, so markers match the rows just shown.
				handler.sendEmptyMessage(EventValue.EVENT_LIFE_UPDATEMAPDATA);

				break;

			case EventValue.EVENT_LIFE_UPDATEMAPDATA:
				// Rebuilt from the whole lifeList so that marker i still matches row i. Clearing
				// the overlays also drops the current-location overlay until the position button
				// adds it back.
				geoList = updateOverItem(lifeList, mv_bmap);
				mLifeOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
						geoList, LifeActivity.this, mResourceProxy);
				mv_bmap.getOverlays().clear();
				mv_bmap.getOverlays().add(mLifeOverlay);
				mv_bmap.getController().setCenter(
						new GeoPoint((int) (centerLat * 1E6), (int) (centerLng * 1E6)));
				break;

			case EventValue.EVENT_MAPZOOM:

				long time = System.currentTimeMillis();
				Log.i("moveMapToCenter", "LifeActivity缩放地图花费了:"
						+ String.valueOf(System.currentTimeMillis() - time));
				break;

			case EventValue.EVENT_LIFE_LOADMOREDATA:
				// pageIndex was already advanced by onScroll. The labels are read here on the main
				// thread, and only the query runs on the pool.
				leftSearchTitle = tv_alltype.getText().toString();

				rightSearchTitle = tv_defaulttype.getText().toString();

				Runnable task = new Runnable() {
					public void run() {
						final ArrayList page = getTypeItemData(leftSearchTitle,
								rightSearchTitle);
						// Appends the next page instead of replacing, so existing rows keep their
						// positions; on the main thread, as the list may lay out between two
						// messages.
						handler.post(new Runnable() {
							public void run() {
								lifeList.addAll(page);
								handler.sendEmptyMessage(EventValue.EVENT_LIFE_LOADMOREDATA_UPDATASHOW);
							}
						});
					}
				};
				ThreadPool.getThreadPool().executeTask(task, null);
				break;

			case EventValue.EVENT_LIFE_LOADMOREDATA_UPDATASHOW:
				if (adapter == null) {
					adapter = new LifeAdapter();
					// The adapter is null only if no result has been shown yet; then the footer
					// must be attached before setAdapter, as in onCreate.
					lv_life.addFooterView(moreView);
					lv_life.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				lv_life.removeFooterView(moreView);
				// Paging opens again only now, after the appended rows are on screen, so onScroll
				// sees the new total before it asks for another page.
				listIsLoading = false;
				handler.sendEmptyMessage(EventValue.EVENT_LIFE_UPDATEMAPDATA);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 排序标准、类别标准搜索，排序搜索，距离搜索（加载更多）
	 * 
	 * @param leftSearchTitle
	 * @param rightSearchTitle
	 */
	private synchronized ArrayList getTypeItemData(String leftSearchTitle,
			String rightSearchTitle) {

		// Returned empty when nothing matches. A replace then shows no rows, and a load-more
		// appends nothing.
		ArrayList resultList = new ArrayList();
		// A distance query made before setSortView's thread has stored the full list waits for it
		// (putSortList wakes it); after onDestroy it finds no rows.
		if ("距离排序".equals(rightSearchTitle)) {
			while (sortMap != null && !sortMap.containsKey("全部类型")) {
				try {
					wait();
				} catch (InterruptedException e) {
					return resultList;
				}
			}
			if (sortMap == null) {
				return resultList;
			}
		}

		String searchSql = null;

		ArrayList distanceList = new ArrayList();
		// Default bind values, in the order limit then offset. With pageIndex 2 they are {"15",
		// "15"}.
		String[] searchArgs = new String[] { String.valueOf(pageCount),
				String.valueOf((pageIndex - 1) * pageCount) };
		if (getString(R.string.scenic).equals(title)) {

			// 类别
			// 全部类型
			if ("全部类型".equals(leftSearchTitle)) {

				// The total is refreshed on every query, so paging follows the current filter.
				MaxDateNum = DatabaseProvider.getMaxDataCount("scenic");

				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by rank_base DESC  limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by score DESC  limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Distance order with no filter pages straight through the full sorted list.
					distanceList = sortMap.get("全部类型");
				}
			} else {
				MaxDateNum = DatabaseProvider.getMaxDataCountWithCategory(
						"scenic", leftSearchTitle);

				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where category=? order by rank_base DESC  limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where category=? order by score DESC  limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Built on first use by filtering the full list, which is already sorted, so
					// the sublist keeps distance order. It is then cached under the type title for
					// the next page or the next time this type is picked.
					if (!sortMap.containsKey(leftSearchTitle)) {
						ArrayList<ScenicSimpleBean> allList = sortMap
								.get("全部类型");
						ArrayList<ScenicSimpleBean> categoryList = new ArrayList<ScenicSimpleBean>();
						for (ScenicSimpleBean b : allList) {
							if (leftSearchTitle.equals(b.getCategory())) {
								categoryList.add(b);
							}
						}
						sortMap.put(leftSearchTitle, categoryList);
						distanceList = categoryList;
					} else {
						distanceList = sortMap.get(leftSearchTitle);
					}
				}
				// A filtered query binds the type first, to match the placeholder order
				// "category=? ... limit ? offset ?".
				searchArgs = new String[] { leftSearchTitle,
						String.valueOf(pageCount),
						String.valueOf((pageIndex - 1) * pageCount) };
			}

			// 排序
			if ("距离排序".equals(rightSearchTitle)) {
				if (pageIndex < 1) {
					pageIndex = 1;
				}
				// Slices one page from the in-memory list. With 40 rows and pageIndex 3,
				// startIndex is 30 and lastIndex is min(45, 40) = 40, giving 10 rows; a page past
				// the end gives an empty list.
				int startIndex = (pageIndex - 1) * pageCount;
				int lastIndex;
				if (distanceList.size() >= pageIndex * pageCount) {
					lastIndex = pageIndex * pageCount;
				} else {
					lastIndex = distanceList.size();
				}

				for (int i = startIndex; i < lastIndex; i++) {
					resultList.add(distanceList.get(i));
				}
			} else {
				// Database orders run the SQL chosen above with the bind values built for this
				// page.
				resultList = DatabaseProvider
						.getScenicSimpleData(searchSql, searchArgs);
			}
		} else if (getString(R.string.hotel).equals(title)) {

			// 类别
			// 全部类型
			if ("全部类型".equals(leftSearchTitle)) {

				MaxDateNum = DatabaseProvider.getMaxDataCount("hotel");

				if ("默认排序".equals(rightSearchTitle)) {
					// Hotels are the only category with price orders, and they rank by hotelrank
					// instead of rank_base.
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by hotelrank DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by score DESC limit ? offset ?";
				} else if ("价格从低到高".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by price ASC limit ? offset ?";
				} else if ("价格从高到低".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by price DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					distanceList = sortMap.get("全部类型");
				}
			} else {

				MaxDateNum = DatabaseProvider.getMaxDataCountWithCategory(
						"hotel", leftSearchTitle);

				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by hotelrank DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by score DESC limit ? offset ?";
				} else if ("价格从低到高".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by price ASC limit ? offset ?";
				} else if ("价格从高到低".equals(rightSearchTitle)) {
					searchSql = "select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where typename=? order by price DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Hotels filter on typename instead of category, both in SQL and in the
					// in-memory sublist.
					if (!sortMap.containsKey(leftSearchTitle)) {
						ArrayList<HotelSimpleBean> allList = sortMap
								.get("全部类型");
						ArrayList<HotelSimpleBean> categoryList = new ArrayList<HotelSimpleBean>();
						for (HotelSimpleBean b : allList) {
							if (leftSearchTitle.equals(b.getTypename())) {
								categoryList.add(b);
							}
						}
						sortMap.put(leftSearchTitle, categoryList);
						distanceList = categoryList;
					} else {
						distanceList = sortMap.get(leftSearchTitle);
					}
				}
				searchArgs = new String[] { leftSearchTitle,
						String.valueOf(pageCount),
						String.valueOf((pageIndex - 1) * pageCount) };
			}
			// 排序
			if ("距离排序".equals(rightSearchTitle)) {
				if (pageIndex < 1) {
					pageIndex = 1;
				}
				int startIndex = (pageIndex - 1) * pageCount;
				int lastIndex;
				if (distanceList.size() >= pageIndex * pageCount) {
					lastIndex = pageIndex * pageCount;
				} else {
					lastIndex = distanceList.size();
				}

				for (int i = startIndex; i < lastIndex; i++) {
					resultList.add(distanceList.get(i));
				}
			} else {
				resultList = DatabaseProvider
						.getHotelSimpleData(searchSql, searchArgs);
			}
		} else if (getString(R.string.restaurant).equals(title)) {

			// 类别
			// 全部类型
			if ("全部类型".equals(leftSearchTitle)) {
				MaxDateNum = DatabaseProvider.getMaxDataCount("food");
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					// The default restaurant order is by restaurant_id, newest id first.
					searchSql = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by restaurant_id DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					distanceList = sortMap.get("全部类型");
				}
			} else {
				MaxDateNum = DatabaseProvider.getMaxDataCountWithCategory(
						"food", leftSearchTitle);
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where restaurant_type=? order by restaurant_id DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where restaurant_type=? order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Restaurants filter on restaurant_type, both in SQL and in the sublist.
					if (!sortMap.containsKey(leftSearchTitle)) {
						ArrayList<FoodSimpleBean> allList = sortMap
								.get("全部类型");
						ArrayList<FoodSimpleBean> categoryList = new ArrayList<FoodSimpleBean>();
						for (FoodSimpleBean b : allList) {
							if (leftSearchTitle.equals(b.getRestaurant_type())) {
								categoryList.add(b);
							}
						}
						sortMap.put(leftSearchTitle, categoryList);
						distanceList = categoryList;
					} else {
						distanceList = sortMap.get(leftSearchTitle);
					}
				}
				searchArgs = new String[] { leftSearchTitle,
						String.valueOf(pageCount),
						String.valueOf((pageIndex - 1) * pageCount) };
			}

			// 排序
			if ("距离排序".equals(rightSearchTitle)) {
				// The same page slice as the scenic branch, over the restaurant list.
				if (pageIndex < 1) {
					pageIndex = 1;
				}
				int startIndex = (pageIndex - 1) * pageCount;
				int lastIndex;
				if (distanceList.size() >= pageIndex * pageCount) {
					lastIndex = pageIndex * pageCount;
				} else {
					lastIndex = distanceList.size();
				}

				for (int i = startIndex; i < lastIndex; i++) {
					resultList.add(distanceList.get(i));
				}
			} else {
				resultList = DatabaseProvider
						.getFoodSimpleData(searchSql, searchArgs);
			}
		} else if (getString(R.string.shopping).equals(title)) {

			// 类别
			// 全部类型
			if ("全部类型".equals(leftSearchTitle)) {
				MaxDateNum = DatabaseProvider.getMaxDataCount("shopping");
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					// The shopping table has the same column layout as relax, and both use
					// rank_base for the default order.
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1 order by rank_base DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where 1=1 order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					distanceList = sortMap.get("全部类型");
				}
			} else {
				MaxDateNum = DatabaseProvider.getMaxDataCountWithCategory(
						"shopping", leftSearchTitle);
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where category=? order by rank_base DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_shopping_main where category=? order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Shopping filters on category; the sublist is cached under the shopping type
					// title.
					if (!sortMap.containsKey(leftSearchTitle)) {
						ArrayList<ShoppingSimpleBean> allList = sortMap
								.get("全部类型");
						ArrayList<ShoppingSimpleBean> categoryList = new ArrayList<ShoppingSimpleBean>();
						for (ShoppingSimpleBean b : allList) {
							if (leftSearchTitle.equals(b.getCategory())) {
								categoryList.add(b);
							}
						}
						sortMap.put(leftSearchTitle, categoryList);
						distanceList = categoryList;
					} else {
						distanceList = sortMap.get(leftSearchTitle);
					}
				}
				searchArgs = new String[] { leftSearchTitle,
						String.valueOf(pageCount),
						String.valueOf((pageIndex - 1) * pageCount) };
			}

			// 排序
			if ("距离排序".equals(rightSearchTitle)) {
				if (pageIndex < 1) {
					pageIndex = 1;
				}
				int startIndex = (pageIndex - 1) * pageCount;
				int lastIndex;
				if (distanceList.size() >= pageIndex * pageCount) {
					lastIndex = pageIndex * pageCount;
				} else {
					lastIndex = distanceList.size();
				}

				for (int i = startIndex; i < lastIndex; i++) {
					resultList.add(distanceList.get(i));
				}
			} else {
				resultList = DatabaseProvider
						.getShoppingSimpleData(searchSql, searchArgs);
			}
		}else if (getString(R.string.relax).equals(title)) {

			// 类别
			// 全部类型
			if ("全部类型".equals(leftSearchTitle)) {
				MaxDateNum = DatabaseProvider.getMaxDataCount("relax");
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1 order by rank_base DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where 1=1 order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					distanceList = sortMap.get("全部类型");
				}
			} else {
				MaxDateNum = DatabaseProvider.getMaxDataCountWithCategory(
						"relax", leftSearchTitle);
				// 默认排序
				if ("默认排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where category=? order by rank_base DESC limit ? offset ?";
				} else if ("评分排序".equals(rightSearchTitle)) {
					searchSql = "select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lat,map_lng,category from listdo_relax_main where category=? order by score DESC limit ? offset ?";
				} else if ("距离排序".equals(rightSearchTitle)) {
					// Relax filters on category in the same way as shopping.
					if (!sortMap.containsKey(leftSearchTitle)) {
						ArrayList<RelaxSimpleBean> allList = sortMap
								.get("全部类型");
						ArrayList<RelaxSimpleBean> categoryList = new ArrayList<RelaxSimpleBean>();
						for (RelaxSimpleBean b : allList) {
							if (leftSearchTitle.equals(b.getCategory())) {
								categoryList.add(b);
							}
						}
						sortMap.put(leftSearchTitle, categoryList);
						distanceList = categoryList;
					} else {
						distanceList = sortMap.get(leftSearchTitle);
					}
				}
				searchArgs = new String[] { leftSearchTitle,
						String.valueOf(pageCount),
						String.valueOf((pageIndex - 1) * pageCount) };
			}

			// 排序
			if ("距离排序".equals(rightSearchTitle)) {
				// The same page slice as the other categories.
				if (pageIndex < 1) {
					pageIndex = 1;
				}
				int startIndex = (pageIndex - 1) * pageCount;
				int lastIndex;
				if (distanceList.size() >= pageIndex * pageCount) {
					lastIndex = pageIndex * pageCount;
				} else {
					lastIndex = distanceList.size();
				}

				for (int i = startIndex; i < lastIndex; i++) {
					resultList.add(distanceList.get(i));
				}
			} else {
				resultList = DatabaseProvider
						.getRelaxSimpleData(searchSql, searchArgs);
			}
		}
		return resultList;

	}

	/**
	 * 全部类型点击事件
	 * 
	 */
	class AllTypeOnClickListener implements View.OnClickListener {

		/**
		 * The type title this row stands for, as shown on the header label once it is chosen.
		 */
		private String leftSearchTitle;

		public AllTypeOnClickListener(String title) {
			super();
			this.leftSearchTitle = title;
		}

		@Override
		public void onClick(View v) {
			// 默认类型部分不显示才有效，显示隐藏中的默认类型时，点击全部类型无效
			if (defaulttype_container.getVisibility() != View.VISIBLE) {
				// Reset before either branch, so even a repeat pick leaves paging at page 1.
				pageIndex = 1;
				// Picking the current type only closes the panel; no query is sent.
				if (tv_alltype.getText().toString().equals(leftSearchTitle)) {
					allTypeShowFlag = false;
					transparent_view.setVisibility(View.INVISIBLE);
					tv_alltype.setBackgroundResource(R.drawable.type_up_left);
					mContainer.offsetTopAndBottom(-Utils
							.dip2px(mContext, 200));
					((View) mContainer.getParent()).invalidate();
					mHiddenAction.setAnimationListener(null);
					mContainer.startAnimation(mHiddenAction);
				} else {
					tv_alltype.setText(leftSearchTitle);
					allTypeShowFlag = false;
					transparent_view.setVisibility(View.INVISIBLE);
					tv_alltype.setBackgroundResource(R.drawable.type_up_left);
					mContainer.offsetTopAndBottom(-Utils
							.dip2px(mContext, 200));
					// The query waits until the slide-up ends. Every other close path clears this
					// listener on the shared animation so that a later close cannot send this
					// query again.
					mHiddenAction
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

									Message msg = new Message();
									msg.what = EventValue.EVENT_LIFE_GETALLTYPEITEMDATA;
									msg.obj = leftSearchTitle;
									handler.sendMessage(msg);

								}
							});
					mContainer.startAnimation(mHiddenAction);
				}
			}
		}
	}

	/**
	 * 默认类型点击事件
	 * 
	 */
	class DefaultOnClickListener implements View.OnClickListener {

		/**
		 * The order title this row stands for, compared with the right header label.
		 */
		private String rightSearchTitle;

		public DefaultOnClickListener(String rightSearchTitle) {
			super();
			this.rightSearchTitle = rightSearchTitle;
		}

		@Override
		public void onClick(View v) {
			// Paging restarts for the new order, so the query below reads offset 0.
			pageIndex = 1;
			// Picking the current order only closes the panel, with no query.
			if (tv_defaulttype.getText().toString().equals(rightSearchTitle)) {
				defaultTypeShowFlag = false;
				transparent_view.setVisibility(View.INVISIBLE);
				tv_defaulttype.setBackgroundResource(R.drawable.type_up_right);
				mContainer
						.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				((View) mContainer.getParent()).invalidate();
				mHiddenAction.setAnimationListener(null);
				mContainer.startAnimation(mHiddenAction);
			} else {

				tv_defaulttype.setText(rightSearchTitle);
				defaultTypeShowFlag = false;
				transparent_view.setVisibility(View.INVISIBLE);
				tv_defaulttype.setBackgroundResource(R.drawable.type_up_right);
				mContainer
						.offsetTopAndBottom(-Utils.dip2px(mContext, 200));
				((View) mContainer.getParent()).invalidate();

				// The new order is sent only when the close animation ends, like the type
				// listener, and on the same shared animation.
				mHiddenAction
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								Message msg = new Message();
								msg.what = EventValue.EVENT_LIFE_GETDEFAULTTYPEITEMDATA;
								msg.obj = rightSearchTitle;
								handler.sendMessage(msg);

							}
						});
				mContainer.startAnimation(mHiddenAction);
			}
		}
	}

	/**
	 * 生活主界面适配器
	 */
	class LifeAdapter extends BaseAdapter {
		/**
		 * Working values kept in fields and overwritten on each getView call; each call sets its
		 * own values before using them, for the one row it builds.
		 */
		private String starNum, imgurl, imgname, tempPath, imgFilePath;
		private Object bean;
		private File imgtemp, imgtempFile;

		@Override
		public int getCount() {
			// Read live from the activity field, so a replaced or extended lifeList is counted
			// after notifyDataSetChanged.
			return lifeList.size();
		}

		@Override
		public Object getItem(int position) {
			return lifeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are found once per inflated row and kept in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.life_item, null);

				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_life_item);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_life_item_title);
				holder.tv_ticket = (TextView) convertView
						.findViewById(R.id.tv_life_item_ticket);
				holder.tv_describe = (TextView) convertView
						.findViewById(R.id.tv_life_item_describe);
				holder.iv_score = (ImageView) convertView
						.findViewById(R.id.iv_life_item_star);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (getString(R.string.scenic).endsWith(title)) {
				bean = lifeList.get(position);
				// 图片
				imgurl = ((ScenicSimpleBean) bean).getLogo();
				// 从图片名称查本地图片
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/scenic_temp/";
				imgFilePath = "images/scenic/";
				holder.tv_title.setText(((ScenicSimpleBean) bean)
						.getScenicname());
				holder.tv_ticket.setText(((ScenicSimpleBean) bean)
						.getPrice_summary());
				holder.tv_describe.setText(((ScenicSimpleBean) bean).getAword());
				// The score is rounded half up to a whole star count, so 3.5 gives "4" and 2.4
				// gives "2".
				starNum = new BigDecimal(((ScenicSimpleBean) bean).getScore())
						.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			} else if (getString(R.string.hotel).endsWith(title)) {
				bean = lifeList.get(position);
				// 图片
				String imageid = ((HotelSimpleBean) bean).getImageid();
				// A hotel's image name is its imageid plus ".jpg", so hotel images are always
				// cached as JPEG.
				imgurl = imageid + ".jpg";
				// 从图片名称查本地图片
				imgname = imgurl;
				tempPath = StringValue.DATAPATH + "/images/hotel_temp/";
				imgFilePath = "images/hotel/";
				holder.tv_title.setText(((HotelSimpleBean) bean).getHotelname());
				holder.tv_describe.setText(((HotelSimpleBean) bean).getComment());
				starNum = new BigDecimal(((HotelSimpleBean) bean).getScore())
						.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			} else if (getString(R.string.restaurant).endsWith(title)) {
				bean = lifeList.get(position);
				// 图片
				imgurl = ((FoodSimpleBean) bean).getRestaurant_logo();
				// 从图片名称查本地图片
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/food_restaurant_temp/";
				imgFilePath = "images/food_restaurant/";
				holder.tv_title.setText(((FoodSimpleBean) bean)
						.getRestaurant_name());
				holder.tv_ticket.setText(((FoodSimpleBean) bean)
						.getRestaurant_consumption_pp());
				holder.tv_describe.setText(((FoodSimpleBean) bean)
						.getRestaurant_Introduce());
				starNum = new BigDecimal(((FoodSimpleBean) bean).getScore())
						.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			} else if (getString(R.string.shopping).endsWith(title)) {
				bean = lifeList.get(position);
				// 图片
				imgurl = ((ShoppingSimpleBean) bean).getLogo();
				// 从图片名称查本地图片
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/shopping_temp/";
				imgFilePath = "images/shopping/";
				holder.tv_title.setText(((ShoppingSimpleBean) bean)
						.getScenicname());
				holder.tv_ticket.setText("");
				holder.tv_describe.setText(((ShoppingSimpleBean) bean)
						.getAword());
				starNum = new BigDecimal(((ShoppingSimpleBean) bean).getScore())
						.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			}else if (getString(R.string.relax).endsWith(title)) {
				bean = lifeList.get(position);
				// 图片
				imgurl = ((RelaxSimpleBean) bean).getLogo();
				// 从图片名称查本地图片
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/relax_temp/";
				imgFilePath = "images/relax/";
				holder.tv_title.setText(((RelaxSimpleBean) bean)
						.getScenicname());
				holder.tv_ticket.setText("");
				holder.tv_describe.setText(((RelaxSimpleBean) bean)
						.getAword());
				starNum = new BigDecimal(((RelaxSimpleBean) bean).getScore())
						.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			}

			// Counts 0 to 5 pick a star image; any other value sets none.
			if (!TextUtils.isEmpty(starNum)) {
				int num = Integer.valueOf(starNum);
				switch (num) {
				case 0:
					holder.iv_score.setImageResource(R.drawable.star_0);
					break;
				case 1:
					holder.iv_score.setImageResource(R.drawable.star_1);
					break;
				case 2:
					holder.iv_score.setImageResource(R.drawable.star_2);
					break;
				case 3:
					holder.iv_score.setImageResource(R.drawable.star_3);
					break;
				case 4:
					holder.iv_score.setImageResource(R.drawable.star_4);
					break;
				case 5:
					holder.iv_score.setImageResource(R.drawable.star_5);
					break;
				}
			}

			// The cached copy is named by the MD5 of the image name inside the category's temp
			// folder under StringValue.DATAPATH.
			imgtempFile = new File(tempPath.concat(CommonUtil.md5(imgname)));
			Bitmap bit = null;
			// First view of this image: it is read from assets, passed through
			// ImageCache.resizeImage with 128 and 160, saved to the temp file, given round corners
			// and put in the memory cache.
			if (!imgtempFile.exists()) {
				bit = ImageUtil.getImageFromAssetsFile(imgFilePath + imgname,
						getResources().getAssets());
				if (bit != null) {
					bit = ImageCache.resizeImage(bit, 128, 160);

				}
				// Saved only while external storage is mounted, and only for .png or .jpg names.
				// Other names are never written to the file cache, so the fallback below cannot
				// find them there.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String imagePath = tempPath
							.concat(CommonUtil.md5(imgname));
					try {
						if (imgname.endsWith(".png")) {
							ImageUtil.saveImagePng(imagePath, bit);
						} else if (imgname.endsWith(".jpg")) {
							ImageUtil.saveImageJpeg(imagePath, bit);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bit != null) {
					bit = Utils.toRoundCorner(bit, 5);
				}
				// Held through a SoftReference, so the garbage collector may clear it under memory
				// pressure. In that case the lookup below gets null and reloads the temp file.
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bit);
				ImageCache.putBitmap(imgurl, soft);
				// Reset so the cache lookup below decides which bitmap is shown, whichever path
				// filled it.
				bit = null;
			}

			if (ImageCache.contain(imgurl)) {
				bit = ImageCache.getBitmap(imgurl).get();
			}

			// A miss, or a cleared soft reference, reads the saved temp file, rounds it and caches
			// it again.
			if (bit == null) {

				bit = ImageUtil.getImageFromLocal(tempPath
						.concat(CommonUtil.md5(imgname)));

				if (bit != null) {
					bit = Utils.toRoundCorner(bit, 5);
				}

				holder.iv_logo.setImageBitmap(bit);
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bit);
				ImageCache.putBitmap(imgurl, soft);
			} else {
				holder.iv_logo.setImageBitmap(bit);
			}

			return convertView;
		}
	}

	class ViewHolder {
		/**
		 * Holds the five row views that getView fills for every row.
		 */
		ImageView iv_logo, iv_score;
		TextView tv_title, tv_ticket, tv_describe;
	}

	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(int index, final OverlayItem item) {
		// index is the position inside the overlay that was tapped, so for list markers it is also
		// the lifeList row.
		TextView tv_name = (TextView) mPopView
				.findViewById(R.id.tv_popview_name);

		TextView tv_content = (TextView) mPopView
				.findViewById(R.id.tv_popview_content);
		ImageButton ib_right = (ImageButton) mPopView
				.findViewById(R.id.ib_ImageButtonRight);
		GeoPoint pop_point;

		// The current-location marker is told apart by the title given when its overlay was built;
		// it shows a short bubble with no detail button.
		if ("currentLocation".equals(item.getTitle())) {
			tv_content.setVisibility(View.GONE);
			ib_right.setVisibility(View.GONE);
			tv_name.setText("当前位置");
			tv_name.setTextSize(20);
			tv_name.setPadding(10, 10, 10, 10);
			pop_point = new GeoPoint((int) (app.curLat * 1E6),
					(int) (app.curLng * 1E6));
		} else {
			tv_content.setVisibility(View.VISIBLE);
			ib_right.setVisibility(View.VISIBLE);
			tv_name.setTextSize(16);
			tv_name.setPadding(0, 0, 0, 0);
			String name = "", content = "";
			Object o = lifeList.get(index);
			if (ScenicSimpleBean.class.isInstance(o)) {
				name = ((ScenicSimpleBean) o).getScenicname();
				content = ((ScenicSimpleBean) o).getAword();
				overlayItemIntent = new Intent(mContext,
						ScenicDetailActivity.class);
				overlayItemIntent.putExtra("lifeid",
						((ScenicSimpleBean) o).getScenicid());
			} else if (HotelSimpleBean.class.isInstance(o)) {
				name = ((HotelSimpleBean) o).getHotelname();
				content = ((HotelSimpleBean) o).getComment();
				overlayItemIntent = new Intent(mContext,
						HotelDetailActivity.class);
				overlayItemIntent.putExtra("lifeid",
						((HotelSimpleBean) o).getHotelid());
			} else if (FoodSimpleBean.class.isInstance(o)) {
				name = ((FoodSimpleBean) o).getRestaurant_name();
				content = ((FoodSimpleBean) o).getRestaurant_Introduce();
				overlayItemIntent = new Intent(mContext,
						FoodDetailActivity.class);
				overlayItemIntent.putExtra("lifeid",
						((FoodSimpleBean) o).getRestaurant_id());
			} else if (ShoppingSimpleBean.class.isInstance(o)) {
				name = ((ShoppingSimpleBean) o).getScenicname();
				content = ((ShoppingSimpleBean) o).getAword();
				overlayItemIntent = new Intent(mContext,
						ShoppingDetailActivity.class);
				overlayItemIntent.putExtra("lifeid",
						((ShoppingSimpleBean) o).getScenicid());
			}else if (RelaxSimpleBean.class.isInstance(o)) {
				name = ((RelaxSimpleBean) o).getScenicname();
				content = ((RelaxSimpleBean) o).getAword();
				overlayItemIntent = new Intent(mContext,
						RelaxDetailActivity.class);
				overlayItemIntent.putExtra("lifeid",
						((RelaxSimpleBean) o).getScenicid());
			}

			// Tapping the same marker while its bubble is open closes the bubble instead of
			// showing it again.
			if (name.equals(tv_name.getText().toString())
					&& mPopView.isShown()) {
				mPopView.setVisibility(View.GONE);
				return true;
			}

			tv_name.setText(name);
			tv_content.setText(content);
			// The bubble is anchored at the marker's own point, taken from geoList at the same
			// index.
			pop_point = geoList.get(index).getPoint();
		}

		Display display = getWindowManager().getDefaultDisplay();
		int screenW = display.getWidth();

		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// The offsets use integer arithmetic from left to right. With a marker 40 wide and 48 tall
		// on a 480-pixel screen, x is -40/8*230400/230400 = -5 and y is -48*3/4 = -36. At 720
		// pixels, x is -5*518400/230400, which is -11 after truncation.
		MapView.LayoutParams lp = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				pop_point, MapView.LayoutParams.BOTTOM_CENTER,
				-w / 8 * (screenW * screenW) / 230400, -h * 3 / 4);

		mPopView.bringToFront();
		mv_bmap.updateViewLayout(mPopView, lp);

		mPopView.setVisibility(View.VISIBLE);

		// The listener is replaced on each tap and reads overlayItemIntent when pressed, so it
		// opens the detail screen of the last list marker tapped.
		ib_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayItemIntent != null) {
					mContext.startActivity(overlayItemIntent);
				}
				LifeActivity.this.overridePendingTransition(
						R.anim.tran_start_in, R.anim.tran_start_out);
			}
		});

		return true;
	}

	/**
	 * Builds one marker per row, in list order, and keeps a running sum for the map centre.
	 */
	private List<OverlayItem> updateOverItem(ArrayList list, MapView mapview) {
		List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		int lat = 0, lng = 0, destin_size = list.size();
		double allLat = 0,allLng = 0;
		int num = 0;
		for (int i = 0; i < destin_size; i++) {
			Object obj = list.get(i);
			// num counts each item, so the centre is averaged over the whole list.
			num ++;
			if (ScenicSimpleBean.class.isInstance(obj)) {
				// osmdroid's int GeoPoint takes microdegrees, so a latitude of 24.4 becomes
				// 24400000; the cast truncates anything finer.
				lat = (int) (((ScenicSimpleBean) obj).getGmap_lat() * 1E6);
				lng = (int) (((ScenicSimpleBean) obj).getGmap_lng() * 1E6);
				allLat += ((ScenicSimpleBean) obj).getGmap_lat();
				allLng  += ((ScenicSimpleBean) obj).getGmap_lng();
			} else if (HotelSimpleBean.class.isInstance(obj)) {
				lat = (int) (((HotelSimpleBean) obj).getGmap_lat() * 1E6);
				lng = (int) (((HotelSimpleBean) obj).getGmap_lng() * 1E6);
				allLat += ((HotelSimpleBean) obj).getGmap_lat();
				allLng  +=((HotelSimpleBean) obj).getGmap_lng();
			} else if (FoodSimpleBean.class.isInstance(obj)) {
				lat = (int) (Double.parseDouble(((FoodSimpleBean) obj)
						.getRestaurant_glat()) * 1E6);
				lng = (int) (Double.parseDouble(((FoodSimpleBean) obj)
						.getRestaurant_glng()) * 1E6);
				allLat += Double.parseDouble(((FoodSimpleBean) obj)
						.getRestaurant_glat());
				allLng  += Double.parseDouble(((FoodSimpleBean) obj)
						.getRestaurant_glng());
			} else if (ShoppingSimpleBean.class.isInstance(obj)) {
				lat = (int) (((ShoppingSimpleBean) obj).getGmap_lat() * 1E6);
				lng = (int) (((ShoppingSimpleBean) obj).getGmap_lng() * 1E6);
				allLat += ((ShoppingSimpleBean) obj).getGmap_lat();
				allLng  += ((ShoppingSimpleBean) obj).getGmap_lng();
			}else if (RelaxSimpleBean.class.isInstance(obj)) {
				lat = (int) (((RelaxSimpleBean) obj).getGmap_lat() * 1E6);
				lng = (int) (((RelaxSimpleBean) obj).getGmap_lng() * 1E6);
				allLat += ((RelaxSimpleBean) obj).getGmap_lat();
				allLng  += ((RelaxSimpleBean) obj).getGmap_lng();
			}
			GeoPoint gp = new GeoPoint(lat, lng);
			OverlayItem overlayItem = new OverlayItem("", "", gp);
			// Each marker shares the category icon from setSortView, so that must have run before
			// the first call.
			overlayItem.setMarker(marker);
			mGeoList.add(overlayItem);
		}
		// The map centre is the plain average of all item coordinates. For items at latitudes 24.4
		// and 24.6, the centre is 24.5. An empty list keeps the previous centre.
		if (num > 0) {
			centerLat = allLat / num;
			centerLng = allLng / num;
		}
		return mGeoList;
	}

}
