/*
 * Shows how many scenic spots, hotels, restaurants, shopping places and leisure places lie near
 * the user, and opens a list screen for the kind that is tapped. When the app holds no coordinate
 * yet, onCreate starts the Baidu location client and a background thread that waits for
 * MyLocationListener to store one in app; otherwise getData runs at once. getData reads up to 1000
 * rows per kind from DatabaseProvider and keeps those within a distance of 5000. It sorts them,
 * splits each kind into three nested lists, then posts message 1 so the handler writes the counts.
 * The fifteen lists are shared by getData, the handler, onClick and onDestroy; all but the handler
 * take the activity's lock.
 */
package com.normenex.xiamen.activity.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.bean.FoodDistanceBean;
import com.normenex.xiamen.bean.FoodSimpleBean;
import com.normenex.xiamen.bean.HotelDistanceBean;
import com.normenex.xiamen.bean.HotelSimpleBean;
import com.normenex.xiamen.bean.RelaxDistanceBean;
import com.normenex.xiamen.bean.RelaxSimpleBean;
import com.normenex.xiamen.bean.ScenicDistanceBean;
import com.normenex.xiamen.bean.ScenicSimpleBean;
import com.normenex.xiamen.bean.ShoppingDistanceBean;
import com.normenex.xiamen.bean.ShoppingSimpleBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 附近Activity
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Count labels and tappable rows for the five kinds, bound in findViewById.
	 */
	private TextView tv_title, tv_scenic_number, tv_hotel_number, tv_food_number, tv_shopping_number, tv_relax_number;
	private RelativeLayout rl_scenic, rl_hotel, rl_food, rl_shopping, rl_relax;
	
	/**
	 * Per kind, list5 holds every kept place (distance up to 5000), list3 those strictly between 0
	 * and 3000, and list1 those strictly between 0 and 1000, each in sorted order; a place at
	 * distance 0 appears only in list5. They start empty, so onClick can send empty lists before
	 * getData has filled them.
	 */
	private ArrayList<ScenicSimpleBean> sortScenicList5 = new ArrayList<ScenicSimpleBean>();
	ArrayList<ScenicSimpleBean> sortScenicList3 = new ArrayList<ScenicSimpleBean>();
	ArrayList<ScenicSimpleBean> sortScenicList1 = new ArrayList<ScenicSimpleBean>();

	ArrayList<HotelSimpleBean> sortHotelList5 = new ArrayList<HotelSimpleBean>();
	ArrayList<HotelSimpleBean> sortHotelList3 = new ArrayList<HotelSimpleBean>();
	ArrayList<HotelSimpleBean> sortHotelList1 = new ArrayList<HotelSimpleBean>();

	ArrayList<FoodSimpleBean> sortFoodList5 = new ArrayList<FoodSimpleBean>();
	ArrayList<FoodSimpleBean> sortFoodList3 = new ArrayList<FoodSimpleBean>();
	ArrayList<FoodSimpleBean> sortFoodList1 = new ArrayList<FoodSimpleBean>();
	
	ArrayList<ShoppingSimpleBean> sortShoppingList5 = new ArrayList<ShoppingSimpleBean>();
	ArrayList<ShoppingSimpleBean> sortShoppingList3 = new ArrayList<ShoppingSimpleBean>();
	ArrayList<ShoppingSimpleBean> sortShoppingList1 = new ArrayList<ShoppingSimpleBean>();
	
	ArrayList<RelaxSimpleBean> sortRelaxList5 = new ArrayList<RelaxSimpleBean>();
	ArrayList<RelaxSimpleBean> sortRelaxList3 = new ArrayList<RelaxSimpleBean>();
	ArrayList<RelaxSimpleBean> sortRelaxList1 = new ArrayList<RelaxSimpleBean>();
	// 用户定位类
	public LocationClient mLocationClient = null;//定位SDK的核心类
	/**
	 * Created with the activity, so it exists before onCreate registers it; it only writes
	 * app.curLat and app.curLng.
	 */
	public BDLocationListener myListener = new MyLocationListener();//接收百度SDK返回的定位结果
	
	/**
	 * Start time taken in onCreate, used only to log how long loading took.
	 */
	private long time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time=System.currentTimeMillis();
		// Both coordinates at 0 is taken as no fix yet; the polling thread below stops waiting
		// once either becomes non-zero.
		if (app.curLat == 0 && app.curLng == 0) { //尚无位置时启动定位
			//注册监听函数
			mLocationClient = new LocationClient(getApplicationContext());		//申明LocationClient类
			mLocationClient.registerLocationListener(myListener);//mLocationClient获取LBS定位结果    实现BDLocationListener接口类的对象
			//LocationClientOption 对定位SDK的配置参数类
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开GPS
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("gcj02");// 设置坐标类型
			// With a scan span set, the client keeps delivering results every 5000 ms until it is
			// stopped in onPause or onDestroy, so app.curLat and app.curLng may change after getData has run.
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为m毫秒
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(5); // 最多返回POI个数
			option.setPoiDistance(1000); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
			mLocationClient.setLocOption(option);//mLocationClient  把LocationClientOption的结果付给mLocationClient
			mLocationClient.start();
			mLocationClient.requestLocation();//发起定位请求
			
			// 等待定位结果后再加载数据
			new Thread() {
				public void run() {
					// This polls every 200 ms until the listener writes a coordinate. It has no
					// timeout, so with no location fix getData is never called and every count
					// stays unset; it ends without data when the screen is closed.
					while (true) {
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Checked after every sleep so the thread stops once the screen is
						// finishing, instead of loading data for a closed activity.
						if (isFinishing()) {
							return;
						}
						if (app.curLat != 0 || app.curLng != 0) {
							break;
						}
					}
					getData();
				};
			}.start();
		}else{
			// A coordinate stored earlier is reused; here getData runs on the main thread inside
			// onCreate, and the counts appear when message 1 is handled after onCreate returns.
			getData();
		}
	}
		

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.nearby);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.nearby));
		// A tab's root screen has no way back, as in the other tabs.
		this.findViewById(R.id.iv_back).setVisibility(View.GONE);
		tv_scenic_number = (TextView) this.findViewById(R.id.tv_nearby_item_scenic_number);
		tv_hotel_number = (TextView) this.findViewById(R.id.tv_nearby_item_hotel_number);
		tv_food_number = (TextView) this.findViewById(R.id.tv_nearby_item_food_number);
		tv_shopping_number = (TextView) this.findViewById(R.id.tv_nearby_item_shopping_number);
		tv_relax_number = (TextView) this.findViewById(R.id.tv_nearby_item_relax_number);
		rl_scenic = (RelativeLayout) this.findViewById(R.id.rl_nearby_scenic);
		rl_hotel = (RelativeLayout) this.findViewById(R.id.rl_nearby_hotel);
		rl_food = (RelativeLayout) this.findViewById(R.id.rl_nearby_food);
		rl_shopping = (RelativeLayout) this.findViewById(R.id.rl_nearby_shopping);
		rl_relax = (RelativeLayout) this.findViewById(R.id.rl_nearby_relax);
	}

	@Override
	protected void setListener() {
		// Every row uses this activity as listener; onClick tells them apart by view id.
		rl_scenic.setOnClickListener(this);
		rl_hotel.setOnClickListener(this);
		rl_food.setOnClickListener(this);
		rl_shopping.setOnClickListener(this);
		rl_relax.setOnClickListener(this);
	}
	
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		// A client still waiting for a fix is released with the screen.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		// The fields are nulled under the lock getData holds, so a getData running on the waiting
		// thread finishes first; getData and message 1 coming after this find them null and skip.
		sortScenicList5 = null;
		sortScenicList3 = null;
		sortScenicList1 = null;
		sortHotelList5 = null;
		sortHotelList3 = null;
		sortHotelList1 = null;
		sortFoodList5 = null;
		sortFoodList3 = null;
		sortFoodList1 = null;
		sortShoppingList5 = null;
		sortShoppingList3 = null;
		sortShoppingList1 = null;
		sortRelaxList5 = null;
		sortRelaxList3 = null;
		sortRelaxList1 = null;
		System.gc();
	}
	
	public synchronized void getData(){
		// One list stands for all fifteen, since onDestroy nulls them together while holding this
		// same lock.
		if (sortScenicList5 == null) {
			return;
		}
		// Fetches the first 1000 rows by rank_base, highest first; rows past that are never
		// considered, whatever their distance. Limit and offset are passed as strings for the two
		// placeholders.
		ArrayList<ScenicSimpleBean> sceniclist = DatabaseProvider.getScenicSimpleData("select scenicid,scenicname,logo,score,price_summary,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_scenic_main where 1=1 order by rank_base DESC  limit ? offset ?" , new String[] { 1000 + "", 0 + "" });
		ArrayList<ScenicDistanceBean> scenicDistanceList = new ArrayList<ScenicDistanceBean>();
		for (int i = 0; i < sceniclist.size(); i++) {
			ScenicSimpleBean scenicBean = sceniclist.get(i);	
			double glng2 = scenicBean.getGmap_lng();
			double glat2 = scenicBean.getGmap_lat();
			// Longitude goes before latitude for both points; app.curLng and app.curLat are read
			// anew for each place, so a fix arriving meanwhile can move the origin part way
			// through.
			double distance =  Utils.getDistance(app.curLng, app.curLat, glng2, glat2);
			if (distance <= 5000) {
				ScenicDistanceBean scenicDistancebean = new ScenicDistanceBean();
				scenicDistancebean.setDistance(distance);
				scenicDistancebean.setScenic(scenicBean);
				scenicDistanceList.add(scenicDistancebean);
			}
		}
		// Ordering comes from the distance bean's own compareTo; the lists below are appended in
		// that order.
		Collections.sort(scenicDistanceList);

		// Example: a place at 2500 goes into list3 and list5 but not list1; one at 800 goes into
		// all three; one at 4000 only into list5. Because list1's test sits inside list3's, list1
		// is always a subset of list3, and both of list5.
		for (ScenicDistanceBean b : scenicDistanceList) {
			if (b.getDistance()<3000 && b.getDistance()>0) {
				sortScenicList3.add(b.getScenic());
				if (b.getDistance()<1000&&b.getDistance()>0) {
					sortScenicList1.add(b.getScenic());
				}
			}
			sortScenicList5.add(b.getScenic());
		}
		
		// Same steps as for scenic spots, with hotels ordered by hotelrank.
		ArrayList<HotelSimpleBean> hotellist = DatabaseProvider.getHotelSimpleData("select hotelid,hotelname,imageid,comment,score,price,baidu_lat,baidu_lng,map_lng,map_lat,typename from listdo_hotel_main where 1=1 order by hotelrank DESC limit ? offset ?" , new String[] { 1000 + "", 0 + "" });
		ArrayList<HotelDistanceBean> hotelDistanceList = new ArrayList<HotelDistanceBean>();
		for (int i = 0; i < hotellist.size(); i++) {
			HotelSimpleBean hotelBean = hotellist.get(i);	
			double glng2 = hotelBean.getGmap_lng();
			double glat2 = hotelBean.getGmap_lat();
			double distance =  Utils.getDistance(app.curLng, app.curLat, glng2, glat2);
			if (distance <= 5000) {
				HotelDistanceBean hotelDistanceBean = new HotelDistanceBean();
				hotelDistanceBean.setDistance(distance);
				hotelDistanceBean.setHotel(hotelBean);
				hotelDistanceList.add(hotelDistanceBean);
			}
		}
		Collections.sort(hotelDistanceList);
		for (HotelDistanceBean b : hotelDistanceList) {
			if (b.getDistance()<3000&&b.getDistance()>0) {
				sortHotelList3.add(b.getHotel());
				if (b.getDistance()<1000&&b.getDistance()>0) {
					sortHotelList1.add(b.getHotel());
				}
			}
			sortHotelList5.add(b.getHotel());
		}
		// Restaurants come ordered by restaurant_id, not by a rank.
		ArrayList<FoodSimpleBean> foodlist = DatabaseProvider.getFoodSimpleData("select restaurant_id,restaurant_name,restaurant_type,restaurant_logo,score,restaurant_Introduce,restaurant_consumption_pp,baidu_lng,baidu_lat,restaurant_lat,restaurant_lng from listdo_food_restaurant where 1=1 order by restaurant_id limit ? offset ?" , new String[] { 1000 + "", 0 + "" });
		ArrayList<FoodDistanceBean> foodDistanceList = new ArrayList<FoodDistanceBean>();
		for (int i = 0; i < foodlist.size(); i++) {
			FoodSimpleBean foodBean = foodlist.get(i);	
			// Coordinates arrive as strings and are parsed; a value Double.parseDouble rejects
			// throws, which ends getData before message 1 is sent.
			double glng2 = Double.parseDouble(foodBean.getRestaurant_glng());
			double glat2 = Double.parseDouble(foodBean.getRestaurant_glat());
			double distance =  Utils.getDistance(app.curLng, app.curLat, glng2, glat2);
			if (distance <= 5000) {
				FoodDistanceBean foodDistanceBean = new FoodDistanceBean();
				foodDistanceBean.setDistance(distance);
				foodDistanceBean.setFood(foodBean);
				foodDistanceList.add(foodDistanceBean);
			}
		}
		Collections.sort(foodDistanceList);
		for (FoodDistanceBean b : foodDistanceList) {
			System.out.println(b.getDistance());
			if (b.getDistance()<3000&&b.getDistance()>0) {
				sortFoodList3.add(b.getFood());
				if (b.getDistance()<1000&&b.getDistance()>0) {
					sortFoodList1.add(b.getFood());
				}
			}
			sortFoodList5.add(b.getFood());
		}
		// Shopping rows use the same column names as the scenic query, read from their own table.
		ArrayList<ShoppingSimpleBean> shoppinglist = DatabaseProvider.getShoppingSimpleData("select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_shopping_main where 1=1 order by rank_base DESC limit ? offset ?" , new String[] { 1000 + "", 0 + "" });
		ArrayList<ShoppingDistanceBean> shoppingDistanceList = new ArrayList<ShoppingDistanceBean>();
		for (int i = 0; i < shoppinglist.size(); i++) {
			ShoppingSimpleBean shoppingBean = shoppinglist.get(i);	
			double glng2 = shoppingBean.getGmap_lng();
			double glat2 = shoppingBean.getGmap_lat();
			double distance =  Utils.getDistance(app.curLng, app.curLat, glng2, glat2);
			if (distance <= 5000) {
				ShoppingDistanceBean shoppingDistanceBean = new ShoppingDistanceBean();
				shoppingDistanceBean.setDistance(distance);
				shoppingDistanceBean.setShopping(shoppingBean);
				shoppingDistanceList.add(shoppingDistanceBean);
			}
		}
		Collections.sort(shoppingDistanceList);
		for (ShoppingDistanceBean b : shoppingDistanceList) {
			System.out.println(b.getDistance());
			if (b.getDistance()<3000&&b.getDistance()>0) {
				sortShoppingList3.add(b.getShopping());
				if (b.getDistance()<1000&&b.getDistance()>0) {
					sortShoppingList1.add(b.getShopping());
				}
			}
			sortShoppingList5.add(b.getShopping());
		}
		ArrayList<RelaxSimpleBean> relaxlist = DatabaseProvider.getRelaxSimpleData("select scenicid,scenicname,logo,score,aword,baidu_lng,baidu_lat,map_lng,map_lat,category from listdo_relax_main where 1=1 order by rank_base DESC limit ? offset ?" , new String[] { 1000 + "", 0 + "" });
		ArrayList<RelaxDistanceBean> relaxDistanceList = new ArrayList<RelaxDistanceBean>();
		for (int i = 0; i < relaxlist.size(); i++) {
			RelaxSimpleBean relaxBean = relaxlist.get(i);	
			double glng2 = relaxBean.getGmap_lng();
			double glat2 = relaxBean.getGmap_lat();
			double distance =  Utils.getDistance(app.curLng, app.curLat, glng2, glat2);
			// Here the bound is strict, so a leisure place at exactly 5000 is left out while the
			// other kinds keep such a place.
			if (distance < 5000) {
				RelaxDistanceBean relaxDistanceBean = new RelaxDistanceBean();
				relaxDistanceBean.setDistance(distance);
				relaxDistanceBean.setRelax(relaxBean);
				relaxDistanceList.add(relaxDistanceBean);
			}
		}
		Collections.sort(relaxDistanceList);
		for (RelaxDistanceBean b : relaxDistanceList) {
			if (b.getDistance()<3000&&b.getDistance()>0) {
				sortRelaxList3.add(b.getRelax());
				if (b.getDistance()<1000&&b.getDistance()>0) {
					sortRelaxList1.add(b.getRelax());
				}
			}
			sortRelaxList5.add(b.getRelax());
		}
		// Logs milliseconds since onCreate, which include any wait for the first fix.
		System.out.println("NearbyActivity------计算完距离，初始化完数据"+(System.currentTimeMillis()-time));
		
		// Posting instead of touching views lets this method run on the waiting thread; the
		// message is handled on the main thread.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so the no-argument constructor
	 * binds it to the main looper and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After onDestroy the lists are null and the labels are left untouched.
				if (sortScenicList5 == null) {
					break;
				}
				// Each label shows only the size of the 5000 list; list3 and list1 are used only
				// by the next screen.
				tv_scenic_number.setText("附近有" + sortScenicList5.size() + "个");
				tv_hotel_number.setText("附近有" + sortHotelList5.size() + "个");
				tv_food_number.setText("附近有" + sortFoodList5.size() + "个");
				tv_shopping_number.setText("附近有" + sortShoppingList5.size() + "个");
				tv_relax_number.setText("附近有" + sortRelaxList5.size() + "个");

				tv_scenic_number.invalidate();
				tv_hotel_number.invalidate();
				tv_food_number.invalidate();
				tv_shopping_number.invalidate();
				tv_relax_number.invalidate();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public synchronized void onClick(View v) {
		// The type string tells NearbyListActivity which bean type the three lists hold; ArrayList
		// is Serializable, so the lists go in through the Serializable overload of putExtra.
		Intent i = new Intent(this, NearbyListActivity.class);
		switch (v.getId()) {
		case R.id.rl_nearby_scenic:
				i.putExtra("type", "scenic");
				i.putExtra("list5", sortScenicList5);
				i.putExtra("list3", sortScenicList3);
				i.putExtra("list1", sortScenicList1);
			break;
		case R.id.rl_nearby_hotel:
				i.putExtra("type", "hotel");
				i.putExtra("list5", sortHotelList5);
				i.putExtra("list3", sortHotelList3);
				i.putExtra("list1", sortHotelList1);
			break;
		case R.id.rl_nearby_food:
				i.putExtra("type", "food");
				i.putExtra("list5", sortFoodList5);
				i.putExtra("list3", sortFoodList3);
				i.putExtra("list1", sortFoodList1);
			break;
		case R.id.rl_nearby_shopping:
				i.putExtra("type", "shopping");
				i.putExtra("list5", sortShoppingList5);
				i.putExtra("list3", sortShoppingList3);
				i.putExtra("list1", sortShoppingList1);
			break;
		case R.id.rl_nearby_relax:
				i.putExtra("type", "relax");
				i.putExtra("list5", sortRelaxList5);
				i.putExtra("list3", sortRelaxList3);
				i.putExtra("list1", sortRelaxList1);
			break;
		}
		startActivity(i);
		Log.i("aaa2", "nearbyActivity:"+System.currentTimeMillis());
		// The transition is set on the parent activity that hosts this screen, not on this one.
		getParent().overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The client is stopped only after a fix exists. Without a fix it keeps running across
		// pauses so that the waiting thread can still finish; onDestroy stops it then.
		if(app.curLat != 0 && app.curLng != 0){
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
		super.onPause();
	}
	/*
	 * 内部接口类
	 * 实现BDLocationListener(百度SDK定位核心类返回定位结果)
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//判断不等于空
			if (location != null) {
				// Both fields are written without the activity lock; the polling thread and
				// getData read them directly.
				app.curLat = location.getLatitude();
				app.curLng = location.getLongitude();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	
}
