/*
 * Shows a travel plan as a list of its days, topped by a header that holds the plan's title,
 * description and a map of its stops. onCreate takes the LinePlanBean from the intent, loads each
 * day's activities from the database, flattens them into one list and binds the day list. After a
 * 200 ms delay it sets up the map, a hidden popup view and one marker per non-traffic activity.
 * destinList and the overlay items are built in the same order, so a tapped marker's index finds
 * its activity for the popup. Tapping a day opens that day's own screen.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.LineActivityBean;
import com.normenex.xiamen.bean.LineDayBean;
import com.normenex.xiamen.bean.LinePlanBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.weight.MyBMapView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

public class LineDetailActivity extends BaseActivity implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>{
	/**
	 * Holds the days returned by the database load in onCreate; the adapter rows and the
	 * item-click lookup both index into it.
	 */
	private ArrayList<LineDayBean> dayList;
	/**路线的标题*/
	private TextView tv_title;
	private ImageView iv_back;
	/**地图布局*/
	private View mapView;
	/**地图控制*/
	private MapController mController;
	/** 基础地图类*/
	private MyBMapView mv_bmap;
	/**
	 * Holds every activity of every day in day order, traffic items included, which updateOverItem
	 * skips when it builds markers.
	 */
	private ArrayList<LineActivityBean> lineActivityList;
	private ListView lv_linedetail;
	/**
	 * 存放OverlayItem的容器
	 */
	private List<OverlayItem> geoList;
	/**
	 * Overlay的实现类
	 */
	private ItemizedOverlayWithFocus<OverlayItem> mOverlay;
	/**
	 * 资源代理提供者
	 */
	private ResourceProxy mResourceProxy;
	
	/**描述*/
	private TextView tv_descript;
	/**标题*/
	private TextView tv_linedetail_title;
	/**自定义弹出窗体*/
	private View mPopView;
	/**存放目的地信息的容器*/
	private ArrayList<LineActivityBean> destinList=new ArrayList<LineActivityBean>();
	
	/**
	 * The plan passed in by the caller; its name is also forwarded when a day is opened.
	 */
	private LinePlanBean bean;
	/**延时初始化地图，onDestroy 时取消*/
	private Handler handler=new Handler();
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.linedetail);
		mapView = View.inflate(mContext, R.layout.linedetail_map,null);
	}

	@Override
	protected void findViewById() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		// The map header is inflated apart from the content view, so its children are looked up on
		// mapView rather than on the activity.
		tv_descript=(TextView) mapView.findViewById(R.id.tv_linedetail_descript);
		tv_linedetail_title=(TextView) mapView.findViewById(R.id.tv_linedetail_title);
		mv_bmap=(MyBMapView) mapView.findViewById(R.id.mv_linedetail_bmapView);
		lv_linedetail=(ListView) findViewById(R.id.lv_linedetail);
	}

	@Override
	protected void setListener() {
		lv_linedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the map header added in onCreate, so list positions run one ahead
				// of dayList: position 3 opens dayList.get(2).
				if(position!=0){
					LineDayBean b=dayList.get(position-1);
					Intent i=new Intent(mContext, LineOfDayActivity.class);
					i.putExtra("bean", b);
					i.putExtra("plantitle", bean.getPlanname());
					startActivity(i);
					overridePendingTransition(R.anim.tran_start_in, R.anim.tran_start_out);
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("aaaa", "onCreate"+System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		Log.i("aaaa", "initMapView--end2"+System.currentTimeMillis());
		// The header is added before setAdapter below, which keeps it as row 0 of the list.
		lv_linedetail.addHeaderView(mapView);
		bean=(LinePlanBean) getIntent().getSerializableExtra("bean");
		tv_title.setText(getString(R.string.linedetail));
		tv_linedetail_title.setText(bean.getPlanname());
		tv_descript.setText(bean.getDescription());
		dayList=bean.getDaylist();
		// The day list from the bean is handed to a query that runs per day id, and the returned
		// list replaces it; the adapter and the flattening loop read that result.
		dayList=DatabaseProvider.getLineActivityData("select activityid,title,description,logo,linktype,linkid,baidu_lat,baidu_lng,map_lat,map_lng"
				+" from listdo_travel_activities where dayid = ? order by orderid asc", dayList);
		lineActivityList=new ArrayList<LineActivityBean>();
		for (LineDayBean daybean : dayList) {
			lineActivityList.addAll(daybean.getActivitylist());
		}
		LineDetailAdapter adapter=new LineDetailAdapter();
		lv_linedetail.setAdapter(adapter);
		
		/*
		 * 初始化路线上的地图数据
		 */
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler was created on the main thread, so this runs there after 200 ms,
				// once the list has already been bound.
				Log.i("aaaa", "initMapView--begin"+System.currentTimeMillis());
				initMapView();
				Log.i("aaaa", "initMapView--end"+System.currentTimeMillis());
				//设置气泡
				mPopView = View.inflate(mContext, R.layout.popview,null);
				// The popup is attached with a null geo point and kept GONE until a marker is
				// tapped, when onItemSingleTapUp gives it that marker's point.
				mv_bmap.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT, null,MapView.LayoutParams.BOTTOM_CENTER, 0, 0));
				mPopView.setVisibility(View.GONE);
				//绑定数据
				if(mv_bmap.getOverlays().size()!=0){
					mv_bmap.getOverlays().clear();
				}
				geoList=updateOverItem(lineActivityList,mv_bmap);
				// This activity is the overlay's gesture listener, so marker taps arrive in
				// onItemSingleTapUp with the marker's index in geoList.
				mOverlay = new ItemizedOverlayWithFocus<OverlayItem>(geoList,LineDetailActivity.this, mResourceProxy);
				mv_bmap.getOverlays().add(mOverlay);
				moveMapToCenter(mv_bmap,lineActivityList);
			}
		}, 200);
	}
	
	/*地图初始化*/
	private void initMapView() {
		// Must run before the overlay is built in the delayed task, since mResourceProxy is
		// created here and then passed to the overlay.
		mResourceProxy = new DefaultResourceProxyImpl(this);
		mv_bmap.setTileSource(new GoogleMapsTileSource("Google Maps", null, 1, 20, 256, ".png", new String[] { "http://mt3.google.com/vt/v=w2.97&hl=zh-CN&gl=CN"}));
		//设置是否支持缩放控制按钮  假的设置为false
		mv_bmap.setBuiltInZoomControls(false);
		//设置支持多点触控
		mv_bmap.setMultiTouchControls(true);
		mv_bmap.getController().setZoom(11);
	}
	
	protected void onResume() {
		super.onResume();
		Log.i("aaaa", "onResume"+System.currentTimeMillis());
	};

	protected void onPause() {
		super.onPause();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending delayed map setup is dropped so it cannot run against the fields nulled below.
		handler.removeCallbacksAndMessages(null);
		dayList=null;
		bean=null;
		if (lineActivityList!=null) {
			lineActivityList.clear();
			lineActivityList=null;
		}
		if (geoList!=null) {
			geoList.clear();
			mOverlay=null;
		}
		
		if (destinList!=null) {
			destinList.clear();
			destinList=null;
		}
		if (mOverlay!=null) {
			mOverlay.removeAllItems();
			mOverlay=null;
		}
		if (mv_bmap!=null) {
			mv_bmap.removeAllViews();
			mv_bmap =null;
		}
		mPopView=null;
		System.gc();
	}
	
	
	class LineDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts days only; the ListView adds the header row on top of this count.
			return dayList.size();
		}

		@Override
		public Object getItem(int position) {
			return dayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineDayBean bean=dayList.get(position);;
			// A recycled row view is reused when one is given, and only a null convertView
			// inflates a new one.
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.linedetail_item, null);
			}
			TextView tv_dayicon=(TextView) convertView.findViewById(R.id.tv_linedetail_item_dayicon);
			TextView tv_line=(TextView) convertView.findViewById(R.id.tv_linedetail_item_line);
			// For example, daycount 2 gives "第 2 天".
			tv_dayicon.setText("第 "+bean.getDaycount()+" 天");
			ArrayList<LineActivityBean> activitylist=bean.getActivitylist();
			StringBuilder line=new StringBuilder();
			// Traffic items are skipped; the arrow goes before every title but the first.
			for(int i=0;i<activitylist.size();i++){
				if(!"traffic".equals(activitylist.get(i).getLinktype())){
					if(line.length()>0){
						line.append("→ ");
					}
					line.append(activitylist.get(i).getTitle());
				}
			}
			// With activities titled A, a traffic item and B, the row reads "A→ B".
			tv_line.setText(line);
			return convertView;
		}
		
	}
	
	/**
	 * Maps a link type to its marker icon: scenic, hotel, restaurant, shopping and relax each have
	 * one drawable, and any other type leaves markerIcon null. The chosen icon is passed to
	 * zoomDrawable with its own intrinsic width and height.
	 */
	private Drawable initMarker(String type) {
		Drawable markerIcon=null;;
		if("scenic".equals(type)){
			markerIcon=getResources().getDrawable(R.drawable.map_markicon_scenic);
		}else if("hotel".equals(type)){
			markerIcon=getResources().getDrawable(R.drawable.map_markicon_hotel);
		}else if("restaurant".equals(type)){
			markerIcon=getResources().getDrawable(R.drawable.map_markicon_food);
		}else if("shopping".equals(type)){
			markerIcon=getResources().getDrawable(R.drawable.map_markicon_shopping);
		}else if("relax".equals(type)){
			markerIcon=getResources().getDrawable(R.drawable.map_markicon_relax);
		}
		return zoomDrawable(markerIcon, markerIcon.getIntrinsicWidth(), markerIcon.getIntrinsicHeight());
	}
	
	/**
	 * Builds one OverlayItem per non-traffic activity, in list order. It appends the same
	 * activities to destinList, so index i of the returned list and of destinList refer to the
	 * same activity.
	 */
	public List<OverlayItem> updateOverItem(ArrayList<LineActivityBean> list,MapView mapview) {
		// 创建OverlayItem用以放置在地图上
		List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		int destin_size=list.size();//得到目的地集合的大小
		double allLat=0,allLng=0;
		int num=0;//用于记录地图上显示的个数
		for(int i=0;i<destin_size;i++){
			LineActivityBean bean=list.get(i);
			//如果bean的类型是交通就不在地图中显示
			if("traffic".equals(bean.getLinktype())){
				continue;
			}
			GeoPoint gp;
			// Coordinates become integer microdegrees by multiplying by 1E6 and truncating, so
			// 118.5 becomes 118500000.
			int lat = (int) (bean.getGmap_lat() * 1E6);
			int lng = (int) (bean.getGmap_lng() * 1E6);
			allLat+=bean.getGmap_lat();
			allLng+=bean.getGmap_lng();
			num++;//记录地图上显示的个数
			destinList.add(bean);
			gp=new GeoPoint(lat, lng);
			// Title and snippet are left empty because the popup text is read from destinList
			// instead.
			OverlayItem overlayItem = new OverlayItem("", "", gp);
			
			Drawable marker0 = initMarker(bean.getLinktype());// 按类型取得icon图
			overlayItem.setMarker(marker0);
			mGeoList.add(overlayItem);
		}
		return mGeoList;
	}
	
	

	@Override
	public boolean onItemLongPress(int arg0, OverlayItem arg1) {
		// Returning false leaves long presses unhandled by this listener.
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(int i, OverlayItem arg1) {
		
		/**
		 * i为数据源的索引，通过i索引出目的地数据；
		 * 点击的与当前显示的气泡相同则隐藏气泡，
		 * 否则更新气泡内容并显示在点击的位置上
		 */
		TextView tv_name=(TextView) mPopView.findViewById(R.id.tv_popview_name);
		TextView tv_content=(TextView) mPopView.findViewById(R.id.tv_popview_content);
		// i indexes destinList because updateOverItem filled it in the same order as geoList.
		LineActivityBean bean=destinList.get(i);
		String name = "";
		String content = "";
		if(bean!=null){
			name=bean.getTitle();
			content = bean.getDescription();
		}
		if(name.equals(tv_name.getText().toString())&&mPopView.isShown()){
			mPopView.setVisibility(View.GONE);
		}else{
			tv_name.setText(name);
			tv_content.setText(content);
			GeoPoint pt=geoList.get(i).getPoint();
			// The scenic icon's size sets the popup offset, whatever the tapped marker's type.
			Drawable marker = getResources().getDrawable(R.drawable.map_markicon_scenic);
			marker=zoomDrawable(marker, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			Display display = getWindowManager().getDefaultDisplay();  
			int screenW = display.getWidth();  
			int w = marker.getIntrinsicWidth();
			int h=marker.getIntrinsicHeight();
			
			// The horizontal offset grows with the square of the screen width and uses integer
			// division. With w 40 and screenW 720 it is -(5*518400)/230400, which truncates to
			// -11. The vertical offset lifts the popup by three quarters of the icon height.
			MapView.LayoutParams lp=new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT, pt,MapView.LayoutParams.BOTTOM_CENTER, 
					-(w/8*(screenW*screenW))/230400, -h*3/4);
			// bringToFront keeps the popup above the map's other child views.
			mPopView.bringToFront();
			mv_bmap.updateViewLayout(mPopView, lp);
			mPopView.setVisibility(View.VISIBLE);
		}
		// Returning true marks the tap as handled.
		return true;
	}


}
