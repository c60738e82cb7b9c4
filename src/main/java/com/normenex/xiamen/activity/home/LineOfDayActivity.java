/*
 * Shows one day of a travel plan as a list of activities, with a map header that marks each stop
 * and joins the stops with a red line. onCreate reads the day bean from the launching Intent,
 * fills the title and day badge, and sets the list adapter. It then posts the map setup to run 200
 * ms later. That setup builds the tile source, a hidden popup, and a focus overlay whose items
 * come from updateOverItem. updateOverItem fills destinList and geoList in the same order, so a
 * tapped marker index in onItemSingleTapUp selects both its bean and its point.
 */
package com.normenex.xiamen.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.bean.LineActivityBean;
import com.normenex.xiamen.bean.LineDayBean;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.weight.MyBMapView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

@SuppressWarnings({ "static-access", "deprecation" })
public class LineOfDayActivity extends BaseActivity implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>{
	private TextView tv_title,tv_whichday;
	private ImageView iv_back,iv_start;
	private ListView lv;
	private AssetManager am;
	private MyBMapView mv_bmap;
	private DefaultResourceProxyImpl mResourceProxy;
	private ItemizedOverlayWithFocus<OverlayItem> mOverlay;
	// Overlay items for the non-traffic activities, in list order, so index i matches
	// destinList.get(i).
	private List<OverlayItem> geoList;
	private View mapView,topView,bottomView;
	// activityList holds every activity of the day, traffic legs included; destinList only gains
	// the non-traffic ones, appended by updateOverItem.
	private ArrayList<LineActivityBean> activityList,destinList = new ArrayList<LineActivityBean>();
	private View mPopView;
	// Start timestamp of onCreate; the "bbb" log lines subtract it to report elapsed milliseconds
	// at each setup stage.
	private long time;
	/** Runs the delayed map setup; onDestroy drops it if it has not run yet. */
	private Handler handler = new Handler();
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		super.onCreate(savedInstanceState);

		// lv, mapView, topView and bottomView are only assigned in loadViewLayout and
		// findViewById, so those must already have run inside super.onCreate for the header calls
		// below to work.
		Log.i("bbb","-1:"+(System.currentTimeMillis()-time));
		am = this.getResources().getAssets();
		// Two headers and one footer go around the adapter rows, so ListView position 0 is the
		// map, 1 is the top view, and activity k sits at position k+2.
		lv.addHeaderView(mapView);
		lv.addHeaderView(topView);
		lv.addFooterView(bottomView);
		
		Log.i("bbb","0:"+(System.currentTimeMillis()-time));
		Intent intent = getIntent();
		LineDayBean bean = (LineDayBean)intent.getSerializableExtra("bean");
		// The day count is stored as a string and parsed here; it picks both the title text and
		// the badge drawable below.
		int dayCount = Integer.valueOf(bean.getDaycount());
		String plantitle = intent.getStringExtra("plantitle");
		tv_title.setText("第"+dayCount+"天行程");
		tv_whichday.setText(plantitle);
		Log.i("bbb","1:"+(System.currentTimeMillis()-time));
		// Only days 1 to 7 have a badge drawable; any other count leaves iv_start without a
		// background.
		switch (dayCount) {
		case 1:
			iv_start.setBackgroundResource(R.drawable.line_day1);
			break;
		case 2:
			iv_start.setBackgroundResource(R.drawable.line_day2);
			break;
		case 3:
			iv_start.setBackgroundResource(R.drawable.line_day3);
			break;
		case 4:
			iv_start.setBackgroundResource(R.drawable.line_day4);
			break;
		case 5:
			iv_start.setBackgroundResource(R.drawable.line_day5);
			break;
		case 6:
			iv_start.setBackgroundResource(R.drawable.line_day6);
			break;
		case 7:
			iv_start.setBackgroundResource(R.drawable.line_day7);
			break;
		}
		//初始化listview的数据
		activityList = bean.getActivitylist();

		Log.i("bbb","2:"+(System.currentTimeMillis()-time));
		LineOfDayAdapter adapter = new LineOfDayAdapter();
		lv.setAdapter(adapter);

		Log.i("bbb","3:"+(System.currentTimeMillis()-time));
		
		// Map setup runs as a message on the main thread 200 ms after onCreate, after the list
		// adapter is already set; onDestroy removes it if the activity ends first.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i("aaaa1","initMapView--begin:"+System.currentTimeMillis());
				// initMapView must run before the overlay is built, because it creates
				// mResourceProxy, which the overlay constructor at the end of this block receives.
				initMapView();

				Log.i("aaaa1","initMapView--  end:"+System.currentTimeMillis());
				//初始化弹出框
				mPopView = View.inflate(mContext, R.layout.popview, null);  
				// The popup becomes a child view of the map with no geo point; onItemSingleTapUp
				// later replaces its layout params to pin it above a tapped marker.
				mv_bmap.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER, 0, 0));
				mPopView.setVisibility(View.GONE);
				
				//移动到中心点
				moveMapToCenter(mv_bmap, activityList);
					
				// Clearing first leaves this day's overlay as the only one on the map.
				if(mv_bmap.getOverlays().size()!=0){
					mv_bmap.getOverlays().clear();
				}
				//添加覆盖物
				geoList = updateOverItem(activityList, mv_bmap);
				
				// The activity itself is passed as the gesture listener, so marker taps reach
				// onItemSingleTapUp and onItemLongPress with the item index.
				mOverlay = new ItemizedOverlayWithFocus<OverlayItem>(geoList,LineOfDayActivity.this, mResourceProxy){
					
						@Override
						public void draw(final Canvas canvas,final MapView mapView,final boolean shadow) {
							//按顺序连接各标记点
							final MapView.Projection projection = mapView.getProjection();
							List<Point> points = new ArrayList<Point>();
							// Each item's geo point is projected to screen pixels on every draw,
							// so the line follows panning and zooming; the fixed -16/-8 pixel
							// shift is applied to every point alike.
							for (int i = 0; i < size(); i++) {
								Point p = new Point();
								final OverlayItem overLayItem = getItem(i);
								p = projection.toPixels(overLayItem.getPoint(), p);
								p.x -= 16;
								p.y -= 8;
								points.add(p);
							}
							
							Paint paint = new Paint();
							paint.setColor(Color.RED);
							paint.setDither(true);
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeJoin(Paint.Join.ROUND);
							paint.setStrokeCap(Paint.Cap.ROUND);
							paint.setStrokeWidth(3);
							
							if (!points.isEmpty()) {
								Path path = new Path();
								// The path starts at the first stop and connects the rest in list
								// order; with one stop it is a single point, and with none nothing
								// is drawn.
								path.moveTo(points.get(0).x, points.get(0).y);
						                int a = 1;
						                for (a = 1; a < points.size(); a ++) {
						                    path.lineTo(points.get(a).x, points.get(a).y);
						                }
								canvas.drawPath(path, paint);
							}
							// Drawing the line before super.draw puts the markers on top of it.
							super.draw(canvas, mapView, shadow);
						}
				 };
				 
				mv_bmap.getOverlays().add(mOverlay);
				Log.i("aaaa1","initMapView--  end2:"+System.currentTimeMillis());
			}
		}, 200);
		
	}

	   private void initMapView(){
		   mResourceProxy = new DefaultResourceProxyImpl(this);
		   // Tiles come from a Google Maps tile URL, for zoom levels 1 to 20 with 256-pixel PNG
		   // tiles.
		   mv_bmap.setTileSource(new GoogleMapsTileSource("Google Maps",null,1,20,256,".png",new String[]{
					"http://mt3.google.com/vt/v=w2.97&hl=zh-CN&gl=CN",
			}));
			mv_bmap.setBuiltInZoomControls(false);//隐藏缩放按钮
			mv_bmap.setMultiTouchControls(true);
			// Starting zoom is 12; pinch zoom stays available through multi-touch.
			mv_bmap.getController().setZoom(12);
	   }
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.lineofday);

		Log.i("bbb","setContentView:"+(System.currentTimeMillis()-time));
		// The three header/footer layouts are inflated here without a parent so that onCreate can
		// attach them to the list.
		mapView = View.inflate(mContext, R.layout.lineofday_map, null);
		topView = View.inflate(mContext, R.layout.lineofday_top, null);
		bottomView = View.inflate(mContext, R.layout.lineofday_bottom, null);
		Log.i("bbb","loadview:"+(System.currentTimeMillis()-time));
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The map and the day label live in the inflated header views, not the content layout, so
		// they are looked up on those views.
		mv_bmap = (MyBMapView) mapView.findViewById(R.id.mv_lineofday_bmapView);
		tv_whichday = (TextView) topView.findViewById(R.id.tv_lineofday_whichday);
		lv = (ListView) findViewById(R.id.lv_lineofday);
		iv_start = (ImageView) topView.findViewById(R.id.iv_lineofday_start);

		Log.i("bbb","findViewById:"+(System.currentTimeMillis()-time));
	}
	
	
	  @Override
	    protected void onPause() {
	        super.onPause();
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Removing all pending messages stops the delayed map setup from touching views of a
	    	// destroyed activity.
	    	handler.removeCallbacksAndMessages(null);
	    	activityList = null;
	    	am = null;
	    	if(geoList!=null){
	    		geoList.clear();
	    		geoList = null;
	    	}
	    	// Removing the overlay items and the map's child views drops the references this
	    	// activity handed to the map.
	    	if(mOverlay!=null){
	    		mOverlay.removeAllItems();
		    	mOverlay = null;
	    	}
	    	if(mv_bmap!=null){
	    		mv_bmap.removeAllViews();
		    	mv_bmap = null;
	    	}
	    	
	    	System.gc();
	    }


	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tran_back_in,R.anim.tran_back_out);
			}
		});
		//ListView item点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions 0 and 1 are the headers and activityList.size()+2 is the footer; for
				// example, with 3 activities, taps on positions 2 to 4 map to indices 0 to 2.
				if( !(position == 0 || position == 1 || position == activityList.size()+2)){
					LineActivityBean activityBean = activityList.get(position-2);
					String linktype = activityBean.getLinktype();
					// Traffic rows have no detail screen, so tapping them does nothing.
					if( !("traffic".equals(linktype))){
						String linkid = activityBean.getLinkid();
						Intent i = null;
						if("scenic".equals(linktype)){
							i = new Intent(mContext,ScenicDetailActivity.class);
						}else if("hotel".equals(linktype)){
							i = new Intent(mContext,HotelDetailActivity.class);
						}else if("restaurant".equals(linktype)){
							i = new Intent(mContext,FoodDetailActivity.class);
						}else if("shopping".equals(linktype)){
							i = new Intent(mContext,ShoppingDetailActivity.class);
						}else if("relax".equals(linktype)){
							i = new Intent(mContext,RelaxDetailActivity.class);
						}
						// Every detail screen receives the activity's linkid under the same
						// "lifeid" key.
						i.putExtra("lifeid", linkid);
						startActivity(i);
						overridePendingTransition(R.anim.tran_start_in,R.anim.tran_start_out);
					}
				}
			}
		});
		
		
		Log.i("bbb","setlistenter:"+(System.currentTimeMillis()-time));
	}
	
	// Builds one overlay item per non-null, non-traffic activity and records the same beans in
	// destinList, keeping both lists index-aligned.
	private List<OverlayItem> updateOverItem(ArrayList<LineActivityBean> list,MapView mapview) {
		List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		int destin_size = list.size();
		int traficNum = 0;
    	double allLat=0,allLng=0;
    	int num = 0;
    	for(int i=0;i<destin_size;i++){
			LineActivityBean bean = list.get(i);
			if(bean != null){
				// Traffic legs are counted so that later stops still get consecutive marker
				// numbers.
				if("traffic".equals(bean.getLinktype())){
					traficNum ++;
				}else{
					// Coordinates become integer microdegrees for the GeoPoint constructor, e.g.
					// 24.4798 becomes 24479800.
					int lat = (int)(bean.getGmap_lat()*1e6);
					int lng = (int)(bean.getGmap_lng()*1e6);
					allLat = allLat+bean.getGmap_lat();
					allLng = allLng+bean.getGmap_lng();
					num++;
					destinList.add(bean);
					
					GeoPoint gp = new GeoPoint(lat, lng);
					OverlayItem overlayItem = new OverlayItem("", "", gp);
					// The marker number skips traffic legs: for [scenic, traffic, hotel], the
					// hotel has i=2 and traficNum=1, so it gets index 1 and the second numbered
					// marker.
					Drawable marker0= initMarker(i-traficNum);
					marker0 = zoomDrawable(marker0, marker0.getIntrinsicWidth(), marker0.getIntrinsicHeight());
					overlayItem.setMarker(marker0);
					mGeoList.add(overlayItem);
				}
			}
		}
    	return mGeoList;
	}
	
	// Maps index 0 to 29 onto the numbered markers line_where_1 to line_where_30; any other index
	// returns null.
	public Drawable initMarker(int i){
		Drawable marker0 = null;
		switch (i) {
		case 0:
			marker0 = getResources().getDrawable(R.drawable.line_where_1);
			break;
		case 1:
			marker0 = getResources().getDrawable(R.drawable.line_where_2);
			break;
		case 2:
			marker0 = getResources().getDrawable(R.drawable.line_where_3);
			break;
		case 3:
			marker0 = getResources().getDrawable(R.drawable.line_where_4);
			break;
		case 4:
			marker0 = getResources().getDrawable(R.drawable.line_where_5);
			break;
		case 5:
			marker0 = getResources().getDrawable(R.drawable.line_where_6);
			break;
		case 6:
			marker0 = getResources().getDrawable(R.drawable.line_where_7);
			break;
		case 7:
			marker0 = getResources().getDrawable(R.drawable.line_where_8);
			break;
		case 8:
			marker0 = getResources().getDrawable(R.drawable.line_where_9);
			break;
		case 9:
			marker0 = getResources().getDrawable(R.drawable.line_where_10);
			break;
		case 10:
			marker0 = getResources().getDrawable(R.drawable.line_where_11);
			break;
		case 11:
			marker0 = getResources().getDrawable(R.drawable.line_where_12);
			break;
		case 12:
			marker0 = getResources().getDrawable(R.drawable.line_where_13);
			break;
		case 13:
			marker0 = getResources().getDrawable(R.drawable.line_where_14);
			break;
		case 14:
			marker0 = getResources().getDrawable(R.drawable.line_where_15);
			break;
		case 15:
			marker0 = getResources().getDrawable(R.drawable.line_where_16);
			break;
		case 16:
			marker0 = getResources().getDrawable(R.drawable.line_where_17);
			break;
		case 17:
			marker0 = getResources().getDrawable(R.drawable.line_where_18);
			break;
		case 18:
			marker0 = getResources().getDrawable(R.drawable.line_where_19);
			break;
		case 19:
			marker0 = getResources().getDrawable(R.drawable.line_where_20);
			break;
		case 20:
			marker0 = getResources().getDrawable(R.drawable.line_where_21);
			break;
		case 21:
			marker0 = getResources().getDrawable(R.drawable.line_where_22);
			break;
		case 22:
			marker0 = getResources().getDrawable(R.drawable.line_where_23);
			break;
		case 23:
			marker0 = getResources().getDrawable(R.drawable.line_where_24);
			break;
		case 24:
			marker0 = getResources().getDrawable(R.drawable.line_where_25);
			break;
		case 25:
			marker0 = getResources().getDrawable(R.drawable.line_where_26);
			break;
		case 26:
			marker0 = getResources().getDrawable(R.drawable.line_where_27);
			break;
		case 27:
			marker0 = getResources().getDrawable(R.drawable.line_where_28);
			break;
		case 28:
			marker0 = getResources().getDrawable(R.drawable.line_where_29);
			break;
		case 29:
			marker0 = getResources().getDrawable(R.drawable.line_where_30);
			break;

		default:
			break;
		}
		return marker0;
	}
	 
	 //行程列表
	 class LineOfDayAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return activityList.size();
		}

		@Override
		public Object getItem(int position) {
			return activityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Every row takes the per-type setup below, so a recycled row that earlier showed a
			// traffic leg gets its hidden views reset.
			LineActivityBean activityBean = activityList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.lineofday_item, null);
				holder.iv_count = (ImageView) convertView.findViewById(R.id.iv_lineofday_item_count);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_lineofday_item_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_lineofday_item_content);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_lineofday_item_type);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_lineofday_item_img);
				holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_lineofday_item_img);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_lineofday_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(activityBean.getTitle());
			holder.tv_content.setText(activityBean.getDescription());
			
			// Visibility and background are reset to the non-traffic state first; the traffic
			// branch then hides the count, the image and the image container.
			holder.iv_count.setVisibility(View.VISIBLE);
			holder.iv_img.setVisibility(View.VISIBLE);
			holder.ll_img.setVisibility(View.VISIBLE);
			holder.ll_item.setBackgroundResource(R.drawable.line_qp_top);
			
			String linktype = activityBean.getLinktype();
			String imgurl = null;
			String imgname = null;
			
			if("scenic".equals(linktype)){
				imgurl = "images/scenic/";
				// For scenic, restaurant, shopping and relax, the first nine characters of the
				// logo are dropped before it is appended to the asset folder; hotel logos are used
				// whole.
				imgname = activityBean.getLogo().substring(9);
			}else if("hotel".equals(linktype)){
				imgurl = "images/hotel/";
				imgname = activityBean.getLogo();
			}else if("restaurant".equals(linktype)){
				imgurl = "images/food_restaurant/";
				imgname = activityBean.getLogo().substring(9);
			}else if("shopping".equals(linktype)){
				imgurl = "images/shopping/";
				imgname = activityBean.getLogo().substring(9);
			}else if("relax".equals(linktype)){
				imgurl = "images/relax/";
				imgname = activityBean.getLogo().substring(9);
			}else if("traffic".equals(linktype)){
				holder.iv_count.setVisibility(View.GONE);
				holder.iv_img.setVisibility(View.GONE);
				holder.ll_img.setVisibility(View.GONE);
				holder.ll_item.setBackgroundResource(R.drawable.line_jt_top);
			}
			
			
			if( !("traffic".equals(linktype))){
				// The row image is read from the app's assets at folder plus file name, using the
				// AssetManager taken in onCreate.
				Bitmap bitmap = ImageUtil.getImageFromAssetsFile(imgurl+imgname,am);
				holder.iv_img.setImageBitmap(bitmap);
				if(bitmap != null && !bitmap.isRecycled()){
				}
				// activitycount is 1-based, so an activity numbered "3" gets index 2 and the
				// line_where_3 marker, matching its list number.
				Drawable drawable = initMarker(Integer.valueOf(activityBean.getActivitycount())-1);
				holder.iv_count.setBackgroundDrawable(drawable);
			}
			
			// The type icon is set for the six known link types; any other type keeps whatever
			// icon the recycled row had.
			if("traffic".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_traffic);
			}else if("scenic".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_scenic);
			}else if("hotel".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_hotel);
			}else if("restaurant".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_restaurant);
			}else if("shopping".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_shopping);
			}else if("relax".equals(linktype)){
				holder.iv_type.setBackgroundResource(R.drawable.line_relax);
			}
			return convertView;
		}
		 
	 }
		// Caches a row's child views on its tag so getView skips findViewById for recycled rows.
		class ViewHolder {
			TextView tv_name,tv_content;
			ImageView iv_count,iv_type,iv_img;
			LinearLayout ll_img,ll_item;
		}

	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(final int i, final OverlayItem item) {
		TextView tv_name = (TextView)mPopView.findViewById(R.id.tv_popview_name);
		TextView tv_content = (TextView)mPopView.findViewById(R.id.tv_popview_content);
		
		LineActivityBean bean = destinList.get(i);
		String name = "",content = "";
		if (bean != null) {
			name = bean.getTitle();
			content = bean.getDescription();
		}
		// Tapping the marker whose title is already shown while the popup is visible hides the
		// popup; any other tap refills it and moves it.
		if(name.equals(tv_name.getText().toString()) && mPopView.isShown()){
			mPopView.setVisibility(View.GONE);
		}else{
			tv_name.setText(name);
			tv_content.setText(content);

			GeoPoint pt = geoList.get(i).getPoint();
			Drawable marker = getResources().getDrawable(R.drawable.map_markicon_scenic);
			marker = zoomDrawable(marker, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			Display display = getWindowManager().getDefaultDisplay();
			int screenW = display.getWidth();
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			
			// The popup anchors above the marker point: x offset -w/8 scaled by (screenW/480)², y
			// offset -3h/4. For example, w=32, h=40 and screenW=720 give -4*518400/230400 = -9 and
			// -30 pixels.
			MapView.LayoutParams lp = new MapView.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
					android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
					pt,
					MapView.LayoutParams.BOTTOM_CENTER,
					-w/8*(screenW*screenW)/(480*480),
					-h*3/4);
			// The popup is brought in front of the other map children before its new layout is
			// applied and it is shown.
			mPopView.bringToFront();
			mv_bmap.updateViewLayout(mPopView, lp);
			mPopView.setVisibility(View.VISIBLE);
			mPopView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		// Returning true tells the overlay that the tap was handled.
		return true;
	}
}
