/*
 * Shows a list of nearby places of one category (scenic, hotel, food, shopping or relax) that
 * arrives in the launching Intent as three lists for the 5, 3 and 1 km radii. Two dropdown panels
 * sit above the list: the left one picks the radius list and the right one picks distance order or
 * rating order. The field list holds what the ListView shows, and the click handlers replace that
 * reference and call notifyDataSetChanged on NearbyListAdapter, which reads the field on every
 * call. Opening a panel moves fl_container down 200dp with offsetTopAndBottom and animates it from
 * its old spot; closing moves it back up, and leftShowFlag and rightShowFlag record which panel is
 * open. Row icons are read from assets, resized and saved as files named by the MD5 of the image
 * name when missing, and kept in ImageCache under soft references.
 */
package com.normenex.xiamen.activity.nearby;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.bean.FoodSimpleBean;
import com.normenex.xiamen.bean.HotelSimpleBean;
import com.normenex.xiamen.bean.RelaxSimpleBean;
import com.normenex.xiamen.bean.ScenicSimpleBean;
import com.normenex.xiamen.bean.ShoppingSimpleBean;
import com.normenex.xiamen.cache.ImageCache;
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
import java.util.HashMap;

public class NearbyListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_back;
	private ListView lv;
	private NearbyListAdapter adapter;
	/**
	 * The list currently shown, which is one of list5, list3, list1 or a sorted copy of one of
	 * them; the shown code never sorts a radius list in place, so those keep their original order.
	 */
	private ArrayList list;
	/**
	 * Items within 5 km as read from the Intent extra "list5"; list3 and list1 hold the "list3"
	 * and "list1" extras for 3 km and 1 km.
	 */
	private ArrayList list5;
	private ArrayList list3;
	private ArrayList list1;
	/**
	 * Category key from the Intent; "scenic", "hotel", "food", "shopping" or "relax" selects the
	 * bean cast, the title and the rating-sort branch.
	 */
	private String type;
	private LinearLayout ll_nothing;
	private LinearLayout ll_lefttype_container;
	private LinearLayout ll_righttype_container;
	private TextView tv_lefttype;
	private TextView tv_righttype;
	private FrameLayout fl_container;
	private RelativeLayout rl_lefttype;
	private RelativeLayout rl_righttype;
	private View transparent_view;
	/**
	 * Label-to-drawable maps filled by initDefaultTypeImg and initAllTypeImg; onDestroy clears
	 * them only if they were created.
	 */
	private HashMap<String, Integer> rightMap;
	private HashMap<String, Integer> leftMap;

	/**
	 * Slide animations for fl_container built in initAnimation, each used together with a 200dp
	 * offsetTopAndBottom.
	 */
	private Animation mShowAction;
	private Animation mHiddenAction;

	/**
	 * Used by NearbyListAdapter.getView to open row images from the assets folders.
	 */
	private AssetManager assetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("aaa2", "nearbyActivity oncreate前:" + System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		Log.i("aaa2", "nearbyActivity  oncreate后:" + System.currentTimeMillis());
		assetManager = this.getResources().getAssets();
		// These starting labels also drive later choices, because LeftTypeOnClick compares
		// tv_righttype's text with "评分排序" to decide whether to sort.
		tv_lefttype.setText("附近5公里");
		tv_righttype.setText("距离排序");
		initAnimation();

		// Intent parsing, adapter setup and dropdown inflation run 70 ms later through a Handler
		// on the thread running onCreate; until then list and adapter are null and the panel
		// containers are empty.
		new Handler().postDelayed(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				Intent i = getIntent();
				type = i.getStringExtra("type");
				// Each category branch reads the same three extras, casts them to its bean list
				// type and starts on the 5 km list, which matches the initial "附近5公里" label.
				if ("scenic".equals(type)) {
					list5 = (ArrayList<ScenicSimpleBean>) i
							.getSerializableExtra("list5");
					list3 = (ArrayList<ScenicSimpleBean>) i
							.getSerializableExtra("list3");
					list1 = (ArrayList<ScenicSimpleBean>) i
							.getSerializableExtra("list1");
					list = list5;
					tv_title.setText("附近景点");
				} else if ("hotel".equals(type)) {
					list5 = (ArrayList<HotelSimpleBean>) i
							.getSerializableExtra("list5");
					list3 = (ArrayList<HotelSimpleBean>) i
							.getSerializableExtra("list3");
					list1 = (ArrayList<HotelSimpleBean>) i
							.getSerializableExtra("list1");
					list = list5;
					tv_title.setText("附近宾馆");
				} else if ("food".equals(type)) {
					list5 = (ArrayList<FoodSimpleBean>) i
							.getSerializableExtra("list5");
					list3 = (ArrayList<FoodSimpleBean>) i
							.getSerializableExtra("list3");
					list1 = (ArrayList<FoodSimpleBean>) i
							.getSerializableExtra("list1");
					list = list5;
					tv_title.setText("附近美食");
				} else if ("shopping".equals(type)) {
					list5 = (ArrayList<ShoppingSimpleBean>) i
							.getSerializableExtra("list5");
					list3 = (ArrayList<ShoppingSimpleBean>) i
							.getSerializableExtra("list3");
					list1 = (ArrayList<ShoppingSimpleBean>) i
							.getSerializableExtra("list1");
					list = list5;
					tv_title.setText("附近购物");
				} else if ("relax".equals(type)) {
					list5 = (ArrayList<RelaxSimpleBean>) i
							.getSerializableExtra("list5");
					list3 = (ArrayList<RelaxSimpleBean>) i
							.getSerializableExtra("list3");
					list1 = (ArrayList<RelaxSimpleBean>) i
							.getSerializableExtra("list1");
					list = list5;
					tv_title.setText("附近娱乐");
				}
				if (list.size() == 0) {
					ll_nothing.setVisibility(View.VISIBLE);
				} else {
					ll_nothing.setVisibility(View.INVISIBLE);
				}

				// The adapter holds no data of its own, so one instance serves every later swap of
				// list.
				if (adapter == null) {
					adapter = new NearbyListAdapter();
				}
				lv.setAdapter(adapter);

				// The two dropdown bodies exist only after this inflation, and findViewLeft and
				// findViewRight then attach the option handlers to their rows.
				View leftTypeView = View.inflate(mContext,
						R.layout.nearby_alltype, null);
				View rightTypeView = View.inflate(mContext,
						R.layout.nearby_defaulttype, null);
				ll_lefttype_container.addView(leftTypeView);
				ll_righttype_container.addView(rightTypeView);
				findViewLeft(leftTypeView);
				findViewRight(rightTypeView);

			}
		}, 70);

	}

	/**
	 * Builds two 300 ms vertical slides that pair with a 200dp offset made first by the caller. To
	 * show, fl_container is moved down 200dp and mShowAction runs from -200dp to 0, so it appears
	 * to slide down from where it was. To hide, it is moved up and mHiddenAction runs from +200dp
	 * to 0, so it slides up.
	 */
	private void initAnimation() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -Utils
						.dip2px(mContext, 200), Animation.RELATIVE_TO_SELF, 0);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, Utils
						.dip2px(mContext, 200), Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(300);
		mHiddenAction.setDuration(300);
		// fillAfter keeps the end frame, which equals the view's new offset position, once the
		// slide ends.
		mShowAction.setFillAfter(true);
		mHiddenAction.setFillAfter(true);

		// For the left panel, the start callback shows the left container and hides the right one,
		// so only the left options appear in the shared fl_container; the right header does this
		// swap itself in onClick.
		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (leftShowFlag) {
					if (ll_lefttype_container.getVisibility() != View.VISIBLE) {
						ll_lefttype_container.setVisibility(View.VISIBLE);
					}
					if (ll_righttype_container.getVisibility() != View.INVISIBLE) {
						ll_righttype_container.setVisibility(View.INVISIBLE);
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

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("aaa2", "nearbyListActivity onresume:" + System.currentTimeMillis());
	}

	/**
	 * 设置右边类型的点击事件
	 */
	private void findViewRight(View view) {
		// Each handler carries the label it writes into tv_righttype, and that exact text is later
		// read back by LeftTypeOnClick.
		RelativeLayout rl_order_juli = (RelativeLayout) view
				.findViewById(R.id.rl_order_juli);
		RelativeLayout rl_order_pingfen = (RelativeLayout) view
				.findViewById(R.id.rl_order_pingfen);
		rl_order_juli.setOnClickListener(new RightTypeOnClick("距离排序"));
		rl_order_pingfen.setOnClickListener(new RightTypeOnClick("评分排序"));
	}

	/**
	 * Handles a sort choice: rebuilds list in the chosen order, refreshes the ListView and closes
	 * the right panel with the same offset-and-slide steps as the header toggle.
	 */
	class RightTypeOnClick implements View.OnClickListener {
		private String rightSearchTitle;

		public RightTypeOnClick(String title) {
			rightSearchTitle = title;
		}

		@Override
		public void onClick(View v) {
			tv_righttype.setText(rightSearchTitle);
			// Distance order goes back to an unsorted radius list, found by size: list5, list3 and
			// list1 are checked in that order and the first equal size wins. With sizes 12, 7 and
			// 3, a shown list of 7 items maps to list3; if no size matches, list5 is used.
			if ("距离排序".equals(rightSearchTitle)) {
				if (list.size() == list5.size()) {
					list = list5;
				} else if (list.size() == list3.size()) {
					list = list3;
				} else if (list.size() == list1.size()) {
					list = list1;
				} else {
					list = list5;
				}
			} else if ("评分排序".equals(rightSearchTitle)) {
				// Rating order sorts a new typed copy with Collections.sort, so the bean's natural
				// ordering decides the result and the radius lists keep their order for later
				// choices. An unknown type leaves list unchanged.
				if ("scenic".equals(type)) {
					ArrayList<ScenicSimpleBean> scenicList = new ArrayList<ScenicSimpleBean>();
					scenicList.addAll(list);
					Collections.sort(scenicList);
					list = scenicList;
				} else if ("hotel".equals(type)) {
					ArrayList<HotelSimpleBean> hotelList = new ArrayList<HotelSimpleBean>();
					hotelList.addAll(list);
					Collections.sort(hotelList);
					list = hotelList;
				} else if ("food".equals(type)) {
					ArrayList<FoodSimpleBean> foodList = new ArrayList<FoodSimpleBean>();
					foodList.addAll(list);
					Collections.sort(foodList);
					list = foodList;
				} else if ("shopping".equals(type)) {
					ArrayList<ShoppingSimpleBean> shoppingList = new ArrayList<ShoppingSimpleBean>();
					shoppingList.addAll(list);
					Collections.sort(shoppingList);
					list = shoppingList;
				} else if ("relax".equals(type)) {
					ArrayList<RelaxSimpleBean> relaxList = new ArrayList<RelaxSimpleBean>();
					relaxList.addAll(list);
					Collections.sort(relaxList);
					list = relaxList;
				}

			}

			// Empty result: the placeholder is shown and the ListView is hidden.
			if (list.size() == 0) {
				ll_nothing.setVisibility(View.VISIBLE);
				lv.setVisibility(View.INVISIBLE);
			} else {
				ll_nothing.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			}

			// The adapter reads the outer list field, so this call is what makes the new reference
			// appear.
			adapter.notifyDataSetChanged();
			// The flag must be cleared here; left true, the next header tap would treat the panel
			// as open and move the container up another 200dp.
			rightShowFlag = false;
			transparent_view.setVisibility(View.INVISIBLE);
			tv_righttype.setBackgroundResource(R.drawable.type_up_right);
			fl_container.offsetTopAndBottom(-Utils
					.dip2px(mContext, 200));

			((View) fl_container.getParent()).invalidate();
			fl_container.startAnimation(mHiddenAction);

		}
	}

	/**
	 * 设置左边类型的点击事件
	 */
	private void findViewLeft(View view) {
		// The three rows map to the 5, 3 and 1 km labels, and those exact strings pick the list
		// inside LeftTypeOnClick.
		RelativeLayout rl_order_wu = (RelativeLayout) view
				.findViewById(R.id.rl_order_wu);
		RelativeLayout rl_order_sa = (RelativeLayout) view
				.findViewById(R.id.rl_order_sa);
		RelativeLayout rl_order_yi = (RelativeLayout) view
				.findViewById(R.id.rl_order_yi);
		rl_order_wu.setOnClickListener(new LeftTypeOnClick("附近5公里"));
		rl_order_sa.setOnClickListener(new LeftTypeOnClick("附近3公里"));
		rl_order_yi.setOnClickListener(new LeftTypeOnClick("附近1公里"));
	}

	/**
	 * Handles a radius choice: switches to that radius list, keeps rating order when it is the
	 * current sort, refreshes the ListView and closes the left panel.
	 */
	class LeftTypeOnClick implements View.OnClickListener {
		private String leftSearchTitle;

		public LeftTypeOnClick(String leftSearchTitle) {
			this.leftSearchTitle = leftSearchTitle;
		}

		@Override
		public void onClick(View v) {
			tv_lefttype.setText(leftSearchTitle);
			// A label that matches no branch leaves list as it was.
			if ("附近5公里".equals(leftSearchTitle)) {
				list = list5;
			} else if ("附近3公里".equals(leftSearchTitle)) {
				list = list3;
			} else if ("附近1公里".equals(leftSearchTitle)) {
				list = list1;
			}
			// The radius lists are in distance order; with rating order chosen, a sorted copy is
			// shown, as in the right handler.
			if ("评分排序".equals(tv_righttype.getText().toString())) {
				ArrayList sortedList = new ArrayList(list);
				Collections.sort(sortedList);
				list = sortedList;
			}
			// An empty list shows the placeholder while the ListView stays visible; a null list
			// falls to the else branch.
			if (list != null && list.size() == 0) {
				ll_nothing.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
			} else {
				ll_nothing.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// Same closing sequence as the right handler: the flag is cleared before the container
			// moves up 200dp and slides out.
			leftShowFlag = false;
			transparent_view.setVisibility(View.INVISIBLE);
			tv_lefttype.setBackgroundResource(R.drawable.type_up_left);
			fl_container.offsetTopAndBottom(-Utils
					.dip2px(mContext, 200));

			((View) fl_container.getParent()).invalidate();
			fl_container.startAnimation(mHiddenAction);
		}

	}

	// 左边类型显示标志
	private boolean leftShowFlag = false;
	// 右边类型显示标志
	private boolean rightShowFlag = false;

	@Override
	protected void loadViewLayout() {
		// The views bound in findViewById below are looked up in this layout.
		setContentView(R.layout.nearbylist);
	}

	/**
	 * Binds the header, list, placeholder, both panel containers and the overlay; onCreate uses
	 * tv_lefttype and tv_righttype right after super.onCreate, so these lookups must be done by
	 * then.
	 */
	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv = (ListView) findViewById(R.id.lv_nearbylist);
		tv_lefttype = (TextView) findViewById(R.id.tv_sort_alltype);
		tv_righttype = (TextView) findViewById(R.id.tv_sort_defaulttype);
		ll_nothing = (LinearLayout) findViewById(R.id.ll_nearbylist_nothing);
		ll_lefttype_container = (LinearLayout) findViewById(R.id.ll_nearbylist_lefttype);
		ll_righttype_container = (LinearLayout) findViewById(R.id.ll_nearbylist_righttype);
		fl_container = (FrameLayout) findViewById(R.id.fl_nearbylist_container);
		rl_lefttype = (RelativeLayout) findViewById(R.id.rl_sort_alltype);
		rl_righttype = (RelativeLayout) findViewById(R.id.rl_sort_defaulttype);
		transparent_view = findViewById(R.id.nearbylist_transparent_view);
	}

	@Override
	protected void setListener() {
		// The activity's own onClick handles back, both headers and the overlay; item taps get
		// their own listener below.
		iv_back.setOnClickListener(this);
		rl_lefttype.setOnClickListener(this);
		rl_righttype.setOnClickListener(this);
		transparent_view.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = null;
				// The item is read from the currently shown list, so positions match the rows the
				// adapter drew, sorted or not. The bean class picks the detail activity and the id
				// getter, and each branch passes the id under the same "lifeid" key.
				Object obj = list.get(position);
				if (ScenicSimpleBean.class.isInstance(obj)) {
					i = new Intent(NearbyListActivity.this,
							ScenicDetailActivity.class);
					String lifeid = ((ScenicSimpleBean) obj).getScenicid();
					i.putExtra("lifeid", lifeid);
				} else if (HotelSimpleBean.class.isInstance(obj)) {
					i = new Intent(NearbyListActivity.this,
							HotelDetailActivity.class);
					String lifeid = ((HotelSimpleBean) obj).getHotelid();
					i.putExtra("lifeid", lifeid);
				} else if (FoodSimpleBean.class.isInstance(obj)) {
					i = new Intent(NearbyListActivity.this,
							FoodDetailActivity.class);
					String lifeid = ((FoodSimpleBean) obj).getRestaurant_id();
					i.putExtra("lifeid", lifeid);
				} else if (ShoppingSimpleBean.class.isInstance(obj)) {
					i = new Intent(NearbyListActivity.this,
							ShoppingDetailActivity.class);
					String lifeid = ((ShoppingSimpleBean) obj).getScenicid();
					i.putExtra("lifeid", lifeid);
				} else if (RelaxSimpleBean.class.isInstance(obj)) {
					i = new Intent(NearbyListActivity.this,
							RelaxDetailActivity.class);
					String lifeid = ((RelaxSimpleBean) obj).getScenicid();
					i.putExtra("lifeid", lifeid);
				}

				startActivity(i);
				overridePendingTransition(R.anim.tran_start_in,
						R.anim.tran_start_out);

			}

		});

	}

	@Override
	protected void onDestroy() {
		// Drops the lists, the AssetManager and the label maps after super.onDestroy, then
		// requests a collection with System.gc.
		super.onDestroy();
		list = null;
		list1 = null;
		list3 = null;
		list5 = null;
		assetManager = null;
		if (leftMap != null) {
			leftMap.clear();
			leftMap = null;
		}
		if (rightMap != null) {
			rightMap.clear();
			rightMap = null;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. A header tap toggles its panel; going straight from one open
		// panel to the other leaves fl_container where it is and only replays the show slide, so
		// the container stays 200dp down while a panel is open.
		switch (v.getId()) {
		// Back closes the screen with the reverse transition.
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.tran_back_in,
					R.anim.tran_back_out);
			break;
		case R.id.rl_sort_alltype:// 左边类型

			if (ll_lefttype_container != null
					&& ll_righttype_container != null) {
				// Left panel already open: move the container up 200dp and slide it out.
				if (leftShowFlag) {// 隐藏收起来
					leftShowFlag = false;
					tv_lefttype.setBackgroundResource(R.drawable.type_up_left);
					fl_container.offsetTopAndBottom(-Utils
							.dip2px(mContext, 200));

					((View) fl_container.getParent()).invalidate();
					fl_container.startAnimation(mHiddenAction);

				} else {// 显示拉下来
					// The overlay catches taps outside the open panel; the option handlers and the
					// overlay tap hide it again.
					transparent_view.setVisibility(View.VISIBLE);

					leftShowFlag = true;
					if (rightShowFlag) {// 右边的是展开状态,把她向上推
						tv_righttype
								.setBackgroundResource(R.drawable.type_up_right);
						rightShowFlag = false;
					} else {// 两个都没有展开,忽略推上去的操作,直接往下拉
						// The container is already 200dp down when the other panel was open, so
						// moving it again would put it 400dp down.
						fl_container.offsetTopAndBottom(Utils.dip2px(
								mContext, 200));

						((View) fl_container.getParent()).invalidate();
					}

					tv_lefttype.setBackgroundResource(R.drawable.type_on_left);
					// mShowAction's start callback shows the left container only when leftShowFlag
					// is true, so the flag must be set before this call.
					fl_container.startAnimation(mShowAction);
				}
			}
			break;
		case R.id.rl_sort_defaulttype:// 右边类型

			if (ll_lefttype_container != null
					&& ll_righttype_container != null) {
				if (rightShowFlag) {// 隐藏收起来
					rightShowFlag = false;
					tv_righttype
							.setBackgroundResource(R.drawable.type_up_right);
					fl_container.offsetTopAndBottom(-Utils
							.dip2px(mContext, 200));
					((View) fl_container.getParent()).invalidate();
					fl_container.startAnimation(mHiddenAction);

				} else {// 显示拉下来

					// The right header swaps the container visibility here because mShowAction's
					// start callback does nothing once leftShowFlag is false, as it is by the time
					// this slide starts.
					transparent_view.setVisibility(View.VISIBLE);

					if (ll_righttype_container.getVisibility() != View.VISIBLE) {
						ll_righttype_container.setVisibility(View.VISIBLE);
					}
					if (ll_lefttype_container.getVisibility() != View.INVISIBLE) {
						ll_lefttype_container.setVisibility(View.INVISIBLE);
					}
					rightShowFlag = true;
					if (leftShowFlag) {// 左边的是展开状态,把她向上推
						tv_lefttype.setBackgroundResource(R.drawable.type_up_left);
						leftShowFlag = false;
					} else {// 两个都没有展开,忽略推上去的操作,直接往下拉
						fl_container.offsetTopAndBottom(Utils.dip2px(
								mContext, 200));
						((View) fl_container.getParent()).invalidate();
					}

					tv_righttype
							.setBackgroundResource(R.drawable.type_on_right);

					fl_container.startAnimation(mShowAction);

				}

			}

			break;
		// Opening one panel clears the other's flag, so at most one branch below runs and the
		// container moves up 200dp only once.
		case R.id.nearbylist_transparent_view:

			if (leftShowFlag) {
				leftShowFlag = false;
				tv_lefttype.setBackgroundResource(R.drawable.type_up_left);
				fl_container.offsetTopAndBottom(-Utils
						.dip2px(mContext, 200));

				((View) fl_container.getParent()).invalidate();
				fl_container.startAnimation(mHiddenAction);

			}
			if (rightShowFlag) {
				rightShowFlag = false;
				tv_righttype.setBackgroundResource(R.drawable.type_up_right);
				fl_container.offsetTopAndBottom(-Utils
						.dip2px(mContext, 200));

				((View) fl_container.getParent()).invalidate();
				fl_container.startAnimation(mHiddenAction);
			}
			transparent_view.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Row view cache for TypeAdapter, kept in the row's tag so a recycled alltype_item row skips
	 * findViewById; TypeAdapter fills iv_logo and tv_title.
	 */
	class ViewHolderType {
		ImageView iv_logo;
		ImageView iv_score;
		TextView tv_title;
		TextView tv_describe;
		TextView tv_ticket;
	}

	// 初始化左类型数组以及图标的HashMap
	public ArrayList<String> initAllTypeImg() {
		// Labels are added in 5, 3, 1 km order with the same text the left handlers compare, so a
		// TypeAdapter over this list and leftMap shows each label's icon.
		leftMap = new HashMap<String, Integer>();
		ArrayList<String> allTypeList = new ArrayList<String>();
		leftMap.put("附近5公里", R.drawable.order_wu);
		leftMap.put("附近3公里", R.drawable.order_sa);
		leftMap.put("附近1公里", R.drawable.order_yi);
		allTypeList.add("附近5公里");
		allTypeList.add("附近3公里");
		allTypeList.add("附近1公里");
		return allTypeList;
	}

	// 初始化默认即右边类型的数组以及图标的HashMap
	public ArrayList<String> initDefaultTypeImg() {
		// Same pattern for the sort options: distance comes before rating, and rightMap gives each
		// label its icon.
		rightMap = new HashMap<String, Integer>();
		ArrayList<String> defaultlist = new ArrayList<String>();
		rightMap.put("距离排序", R.drawable.order_juli);
		rightMap.put("评分排序", R.drawable.order_pingfen);
		defaultlist.add("距离排序");
		defaultlist.add("评分排序");
		return defaultlist;
	}

	/**
	 * Has no data of its own: count, items and rows are read from the outer list at call time, so
	 * swapping list and calling notifyDataSetChanged changes what is shown. Rows are reused
	 * through ViewHolder tags.
	 */
	class NearbyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The bean class decides how each value is read; every branch sets title, price,
			// distance, the rounded score and the three image path parts used below.
			Object obj = list.get(position);
			String title = null;
			String price = null;
			double distance = 0;
			String scoreNum = null;
			String imgurl = null;
			String imgname = null;
			String tempPath = null;
			String imgFilePath = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NearbyListActivity.this,
						R.layout.nearbylist_item, null);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_nearbylist_item_icon);
				holder.iv_score = (ImageView) convertView
						.findViewById(R.id.iv_nearbylist_item_score);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_nearbylist_item_title);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_nearbylist_item_price);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_nearbylist_item_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (ScenicSimpleBean.class.isInstance(obj)) {

				ScenicSimpleBean b = (ScenicSimpleBean) obj;
				title = b.getScenicname();
				// Scenic rows show the price summary, or "免费" when it is null or empty; hotels
				// prefix "￥", and shopping and relax show no price.
				if (!TextUtils.isEmpty(b.getPrice_summary())) {
					price = b.getPrice_summary();
				} else {
					price = "免费";
				}

				// getDistance takes longitude before latitude for both points; its result is later
				// shown as meters or kilometers.
				distance = Utils.getDistance(app.curLng, app.curLat,
						b.getGmap_lng(), b.getGmap_lat());
				String score = b.getScore();
				// The score string is rounded half up to a whole number, e.g. "3.5" gives "4" and
				// "2.49" gives "2"; new BigDecimal throws NumberFormatException for a non-numeric
				// string.
				BigDecimal scoreBD = new BigDecimal(score);
				scoreBD = scoreBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				scoreNum = scoreBD.toString();
				imgurl = b.getLogo();
				// The asset file name is the logo path without its first nine characters, while
				// the full logo path stays the ImageCache key.
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/scenic_temp/";
				imgFilePath = "images/scenic/";
			} else if (HotelSimpleBean.class.isInstance(obj)) {
				HotelSimpleBean b = (HotelSimpleBean) obj;
				title = b.getHotelname();
				if (!TextUtils.isEmpty(b.getPrice())) {
					price = "￥" + b.getPrice();
				} else {
					price = "";
				}
				distance = Utils.getDistance(app.curLng, app.curLat,
						b.getGmap_lng(), b.getGmap_lat());
				String score = b.getScore();
				BigDecimal scoreBD = new BigDecimal(score);
				scoreBD = scoreBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				scoreNum = scoreBD.toString();
				String imageid = b.getImageid();
				// Hotel images are named by the image id plus ".jpg", and that name serves both as
				// cache key and as file name.
				imgurl = imageid + ".jpg";
				imgname = imgurl;
				tempPath = StringValue.DATAPATH + "/images/hotel_temp/";
				imgFilePath = "images/hotel/";
			} else if (FoodSimpleBean.class.isInstance(obj)) {
				FoodSimpleBean b = (FoodSimpleBean) obj;
				title = b.getRestaurant_name();
				price = b.getRestaurant_consumption_pp();
				// Food coordinates are strings, parsed with Double.parseDouble before the distance
				// call.
				distance = Utils.getDistance(app.curLng, app.curLat, Double
						.parseDouble(b.getRestaurant_glng()), Double
						.parseDouble(b.getRestaurant_glat()));
				String score = b.getScore();
				BigDecimal scoreBD = new BigDecimal(score);
				scoreBD = scoreBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				scoreNum = scoreBD.toString();
				imgurl = b.getRestaurant_logo();
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH
						+ "/images/food_restaurant_temp/";
				imgFilePath = "images/food_restaurant/";
			} else if (ShoppingSimpleBean.class.isInstance(obj)) {
				ShoppingSimpleBean b = (ShoppingSimpleBean) obj;
				title = b.getScenicname();
				price = "";
				distance = Utils.getDistance(app.curLng, app.curLat,
						b.getGmap_lng(), b.getGmap_lat());
				String score = b.getScore();
				BigDecimal scoreBD = new BigDecimal(score);
				scoreBD = scoreBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				scoreNum = scoreBD.toString();
				imgurl = b.getLogo();
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/shopping_temp/";
				imgFilePath = "images/shopping/";
			} else if (RelaxSimpleBean.class.isInstance(obj)) {
				RelaxSimpleBean b = (RelaxSimpleBean) obj;
				title = b.getScenicname();
				price = "";
				distance = Utils.getDistance(app.curLng, app.curLat,
						b.getGmap_lng(), b.getGmap_lat());
				String score = b.getScore();
				BigDecimal scoreBD = new BigDecimal(score);
				scoreBD = scoreBD.setScale(0, BigDecimal.ROUND_HALF_UP);
				scoreNum = scoreBD.toString();
				imgurl = b.getLogo();
				imgname = imgurl.substring(9);
				tempPath = StringValue.DATAPATH + "/images/relax_temp/";
				imgFilePath = "images/relax/";
			}
			holder.tv_title.setText(title);
			holder.tv_price.setText(price);
			// Under 1000 the value is shown with 米, otherwise divided by 1000 and shown with 公里;
			// the double is concatenated unformatted, so 850.0 shows "850.0米" and 1234.5 shows
			// "1.2345公里".
			if (distance < 1000) {
				holder.tv_distance.setText(distance + "米");
			} else {
				distance = distance / 1000;
				holder.tv_distance.setText(distance + "公里");
			}
			if (!TextUtils.isEmpty(scoreNum)) {
				// Only whole scores 0 to 5 have a star image; any other value leaves the star view
				// showing what a recycled row last had.
				int num = Integer.valueOf(scoreNum);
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

				default:
					break;
				}
			}
			String filePath = tempPath.concat(CommonUtil.md5(imgname));
			Bitmap icon = null;
			// The resized copy is checked, saved and read under tempPath + md5(imgname).
			if (!new File(filePath).exists()) {

				// temp文件夹里没有时, 从assets复制一张到temp文件夹, 并放入缓存
				Bitmap bit = ImageUtil.getImageFromAssetsFile(imgFilePath
						+ imgname, assetManager);
				// The image is resized with resizeImage(bit, 128, 160) before being saved and
				// cached.
				Bitmap img = ImageCache.resizeImage(bit, 128, 160);
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bit);
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
					String imagePath = tempPath.concat(CommonUtil.md5(imgname));
					try {
						// The file is written only when external storage is mounted and the name
						// ends in .png or .jpg. It holds the resized image before corner rounding,
						// so a later read from disk rounds it again below.
						if (imgname.endsWith(".png"))
							ImageUtil.saveImagePng(imagePath, img);
						else if (imgname.endsWith(".jpg"))
							ImageUtil.saveImageJpeg(imagePath, img);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Rounding with radius 5 is applied after saving, and the rounded bitmap is cached
				// under imgurl in a SoftReference.
				if (img != null) {
					img = Utils.toRoundCorner(img, 5);
				}
				soft = new SoftReference<Bitmap>(img);
				ImageCache.putBitmap(imgurl, soft);
			}
			// The garbage collector can clear a soft-referenced bitmap, so get() may return null
			// even when the key is present.
			if (ImageCache.contain(imgurl)) {
				icon = ImageCache.getBitmap(imgurl).get();
			}
			// On a cache miss or a cleared reference, the temp file is decoded, rounded, shown and
			// put back into the cache under imgurl.
			if (icon == null) {
				icon = ImageUtil.getImageFromLocal(tempPath
						.concat(CommonUtil.md5(imgname)));
				if (icon != null) {
					icon = Utils.toRoundCorner(icon, 5);
				}
				holder.iv_icon.setImageBitmap(icon);
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(icon);
				ImageCache.putBitmap(imgurl, soft);
			} else {
				holder.iv_icon.setImageBitmap(icon);
			}

			return convertView;
		}

	}

	/**
	 * Row views of nearbylist_item, kept in the row's tag by NearbyListAdapter.getView.
	 */
	class ViewHolder {
		ImageView iv_icon;
		ImageView iv_score;
		TextView tv_title;
		TextView tv_price;
		TextView tv_distance;
	}

	/**
	 * Adapter over a list of labels with an icon per label taken from map; a label missing from
	 * the map, or a null map, gets ic_launcher.
	 */
	class TypeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;
		HashMap<String, Integer> map;

		public TypeAdapter(Context context, ArrayList<String> list,
				HashMap<String, Integer> map) {
			this.context = context;
			this.list = list;
			this.map = map;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderType holderType = null;
			// The row label doubles as the key into map.
			String title = list.get(position);
			if (convertView == null) {
				holderType = new ViewHolderType();
				convertView = View.inflate(mContext,
						R.layout.alltype_item, null);
				holderType.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_alltype);
				holderType.tv_title = (TextView) convertView
						.findViewById(R.id.tv_alltype);
				convertView.setTag(holderType);

			} else {
				holderType = (ViewHolderType) convertView.getTag();
			}
			holderType.tv_title.setText(title);
			if (map != null && map.containsKey(title)) {
				holderType.iv_logo.setImageResource(map.get(title));
			} else {
				holderType.iv_logo.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}

	}

}
