/*
 * Shows a two-section list of cities with each one's current local time, weekday date and an
 * analog clock. The common zones come first, then every zone read from a raw resource. onCreate
 * parses the resource into allList and picks the saved common cities into commonList, which
 * MyAdapter lays out behind two header rows. Long-pressing a row removes it from or adds it to the
 * common section, then writes the city names back to SharedPreferences. Each redraw recomputes the
 * times, and a thread started in onResume posts a refresh to the main-thread handler every 30
 * seconds until onPause clears the flag.
 */
package com.normenex.xiamen.activity.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.tools.Utils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ToolsWorldTimeActivity extends BaseActivity{

	/**
	 * allList holds every parsed zone and commonList the subset shown first; each map has keys
	 * city and zone, and both lists share the same map objects.
	 */
	private ArrayList<HashMap<String,String>> commonList,allList;
	private ListView lv;
	private MyAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Cleared in onPause and set again in onResume; the refresh loop tests it before each
	 * 30-second sleep.
	 */
	private boolean mRefreshFlag = true;
	/** The refresh thread started by the latest onResume; an older one ends at its next check. */
	private volatile Thread mRefreshThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		allList=new ArrayList<HashMap<String,String>>();
		commonList=new ArrayList<HashMap<String,String>>();
		InputStream is=getResources().openRawResource(R.raw.cityzone);
		String data = "";
		// If reading fails, data stays empty, so no zones are parsed and both lists stay empty.
		try {
			data = Utils.InputStreamTOString(is, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sp=getSharedPreferences("tools", MODE_PRIVATE);
		// The saved value is a comma-joined list of city names; with nothing saved, splitting the
		// empty string yields one empty entry, which matches no city because lines with an empty
		// city are skipped below.
		String[] strArr=sp.getString("commonzone", "").split(",");
		ArrayList<String> cityList=new ArrayList<String>();
		for(int i=0;i<strArr.length;i++){
			cityList.add(strArr[i]);
		}
		if(!cityList.contains("北京")){
			cityList.add(0, "北京");	//默认添加北京为首选
		}
		// Each line must look like city||offset, so an offset of +8 becomes zone GMT+8, a form
		// TimeZone.getTimeZone accepts; lines without exactly two non-empty parts are ignored.
		strArr=data.split("\n");
		for(int i=0;i<strArr.length;i++){
			String[] splitArr=strArr[i].split("[|][|]");
			if(splitArr.length ==2 && !TextUtils.isEmpty(splitArr[0]) && !TextUtils.isEmpty(splitArr[1])){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("city", splitArr[0]);
				map.put("zone", "GMT"+splitArr[1]);
				allList.add(map);
				// commonList follows the order of the resource file, not the saved order, because
				// membership is tested while walking the file.
				if(cityList.contains(splitArr[0])){
					commonList.add(map);
				}
			}
		}
		strArr=null;
		String[] splitArr=null;
		
		adapter=new MyAdapter();
		// lv is assigned in findViewById, so that method must have run before this line.
		lv.setAdapter(adapter);
		
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.worldtime);
	}

	@Override
	protected void findViewById() {
		lv=(ListView) findViewById(R.id.lv_worldtime);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.tools_worldtime));
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		allList=null;
		commonList=null;
	}

	@Override
	protected void setListener() {
		// Positions: 0 is the common header, 1 to commonList.size() are common rows,
		// commonList.size()+1 is the second header, and the rest map to allList at position minus
		// commonList.size() minus 2.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				//如果按的是常用时区
				if(position<=commonList.size()){
					// Beijing cannot be removed here, matching onCreate, which always puts it back
					// into the common cities.
					if(!"北京".equals(commonList.get(position-1).get("city"))){
						new AlertDialog.Builder(mContext)
						.setTitle("提示：")
						.setMessage("您确定要移除该时区吗？")
						.setNeutralButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								int newposition=position-1;//数组下标需要-1
								commonList.remove(newposition);
								handler.sendEmptyMessage(EventValue.EVENT_REFRESH_ADAPTER);
								// Rebuilds the saved value from the remaining cities, so two rows
								// give name1,name2; commit writes it synchronously, so the next
								// onCreate reads the new set.
								String commonzone="";
								for(int i=0;i<commonList.size();i++){
									if(i==0){
										commonzone=commonList.get(i).get("city");
									}else{
										commonzone=commonzone+","+commonList.get(i).get("city");
									}
								}
								SharedPreferences.Editor editor=sp.edit();
								editor.putString("commonzone", commonzone);
								editor.commit();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
					}
				}else
				//如果按的是所有时区
				if((position>commonList.size()+1) && (position<(commonList.size()+allList.size()+2))){
					int newposition=position-commonList.size()-2;
					final HashMap<String, String> map=allList.get(newposition);
					// contains compares maps by content, and because both lists share map objects
					// this detects a zone already in the common section.
					if(commonList.contains(map)){
						Toast.makeText(mContext, "常用时区已存在该时区", Toast.LENGTH_SHORT).show();
					}else{
						new AlertDialog.Builder(mContext)
						.setTitle("提示：")
						.setMessage("您确定要添加到常用时区吗？")
						.setNeutralButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//每次都从allList中获取点中的map对象，完全没有必要事先在这外面赋值
								int newposition=position-commonList.size()-2;
								final HashMap<String, String> map=allList.get(newposition);
								if(!commonList.contains(map)){
									commonList.add(map);
									handler.sendEmptyMessage(EventValue.EVENT_REFRESH_ADAPTER);
									// commonzone starts as null, but the list is non-empty after
									// the add, so the loop always assigns it before it is saved.
									String commonzone = null;
									for(int i=0;i<commonList.size();i++){
										if(i==0){
											commonzone=commonList.get(i).get("city");
										}else{
											commonzone=commonzone+","+commonList.get(i).get("city");
										}
									}
									SharedPreferences.Editor editor=sp.edit();
									editor.putString("commonzone", commonzone);
									editor.commit();
								}
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
					}
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Created on the main thread, so the refresh thread and the dialogs post here instead of
	 * touching the adapter directly; notifyDataSetChanged makes getView recompute every visible
	 * time.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case EventValue.EVENT_REFRESH_ADAPTER://刷新adapter
				
				if(adapter!=null) adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws at once, so times are current when the screen comes back before the first
		// 30-second tick.
		handler.sendEmptyMessage(EventValue.EVENT_REFRESH_ADAPTER);
		mRefreshFlag = true;//每次重新获取焦点都重启自动刷新功能
		startAutoRefresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mRefreshFlag = false;
		System.gc();
	}
	
	private void startAutoRefresh(){
		/**
		 * 自动刷新线程，获得焦点时启动，失去焦点时结束
		 */
		Runnable runnable = new Runnable() {
			public void run() {
				// The loop stops when onPause clears the flag, or when a later onResume has started
				// a newer thread, though the thread may sleep up to 30 s more first.
				while (mRefreshFlag && mRefreshThread == Thread.currentThread()) {
					try {
						// An interrupt only cuts the sleep short; the loop goes on and still posts
						// a refresh.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(EventValue.EVENT_REFRESH_ADAPTER);
				}
			}
		};
		
		// Assigning the field before start makes every older loop see that it is no longer
		// current, so it exits after its sleep.
		mRefreshThread = new Thread(runnable);
		mRefreshThread.start();
	}
	
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_city,tv_time,tv_date,tv_day;
		HandClock clock;
	}
	
	private class MyAdapter extends BaseAdapter{

		private HashMap<String, String> map;
		private Calendar calendar;
		
		@Override
		public boolean isEnabled(int position) {
			// Both header rows are disabled, so they cannot be selected.
			if(position==0 || position==(commonList.size()+1)){
				return false;
			}
			return super.isEnabled(position);
		}
		
		@Override
		public int getCount() {
			// Two extra rows for the headers; 2 common and 100 total zones give 104 rows.
			return commonList.size()+allList.size()+2;
		}

		@Override
		public Object getItem(int position) {
			// Header positions return the position itself rather than a map.
			if(position==0){
				return position;
			}else if(position<=commonList.size()){
				return commonList.get(position-1);
			}else if(position==commonList.size()+1){
				return position;
			}else{
				int newposition=position-commonList.size()-2;
				return allList.get(newposition);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position==0){
				TextView tv=new TextView(mContext);
				tv.setText("常用时区");
				tv.setBackgroundColor(0xff888888);
				tv.setTextSize(18);
				tv.setPadding(10, 10, 0, 10);
				return tv;
			}else if(position<=commonList.size()){
				ViewHolder holder;
				// A recycled header TextView carries no ViewHolder tag, so it is replaced by a
				// freshly inflated item row instead of being reused.
				if(convertView==null || convertView instanceof TextView){
					convertView = View.inflate(mContext, R.layout.worldtime_item, null);
					holder=new ViewHolder();
					holder.tv_city=(TextView) convertView.findViewById(R.id.tv_worldtime_item_city);
					holder.tv_time=(TextView) convertView.findViewById(R.id.tv_worldtime_item_time);
					holder.tv_date=(TextView) convertView.findViewById(R.id.tv_worldtime_item_date);
					holder.tv_day=(TextView) convertView.findViewById(R.id.tv_worldtime_item_day);
					holder.clock=(HandClock) convertView.findViewById(R.id.clock_worldtime_item);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				int newposition=position-1;//减去顶部的标题textview
				map=commonList.get(newposition);
				holder.tv_city.setText(map.get("city"));
				// Calendar.getInstance with this zone gives the current moment's fields as seen in
				// that zone.
				TimeZone timeZone=TimeZone.getTimeZone(map.get("zone"));
				calendar = Calendar.getInstance(timeZone);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				// Pads hour and minute to two digits, so 9 and 5 give 09:05; when both already
				// have two digits the first assignment stands.
				String time = "" + hour + ":" + min;
				if (hour < 10 && min < 10) {
					time = "0" + hour + ":0" + min;
				} else if(hour < 10 && min >= 10) {
					time = "0" + hour + ":" + min;
				} else if(hour >= 10 && min < 10) {
					time = "" + hour + ":0" + min;
				}
				holder.tv_time.setText(time);
				// Builds a yyyyMMdd string for parseDate, so month 3 and day 7 give the year
				// followed by 0307; a two-digit month and day keep the first concatenation.
				String date = "" + year + month + day;
				if (month < 10 && day < 10) {
					date =year + "0" + month + "0" + day;
				}else if (month < 10 && day >=10){
					date = year + "0" + month + day;
				}else if(month >= 10 && day < 10){
					date = "" + year + month + "0" + day;
				}
				holder.tv_day.setText(parseDate(date));
				holder.clock.setHourAndMinute(hour, min);
				// map and calendar are adapter fields reused on every call, and map is cleared
				// after each row.
				map=null;
				return convertView;
			}else if(position==commonList.size()+1){
				TextView tv=new TextView(getApplicationContext());
				tv.setTextSize(18);
				tv.setBackgroundColor(0xff888888);
				tv.setText("所有时区");
				tv.setPadding(10, 10, 0, 10);
				return tv;
			}else{
				ViewHolder holder;
				if(convertView==null || convertView instanceof TextView){
					convertView = View.inflate(mContext, R.layout.worldtime_item, null);
					holder=new ViewHolder();
					holder.tv_city=(TextView) convertView.findViewById(R.id.tv_worldtime_item_city);
					holder.tv_time=(TextView) convertView.findViewById(R.id.tv_worldtime_item_time);
					holder.tv_date=(TextView) convertView.findViewById(R.id.tv_worldtime_item_date);
					holder.tv_day=(TextView) convertView.findViewById(R.id.tv_worldtime_item_day);
					holder.clock=(HandClock) convertView.findViewById(R.id.clock_worldtime_item);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				// Same row layout as the common section; the index skips both headers and every
				// common row.
				int newposition=position-commonList.size()-2;
				map=allList.get(newposition);
				holder.tv_city.setText(map.get("city"));
				TimeZone timeZone=TimeZone.getTimeZone(map.get("zone"));
				calendar = Calendar.getInstance(timeZone);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				String time = "" + hour + ":" + min;
				if (hour < 10 && min < 10) {
					time = "0" + hour + ":0" + min;
				} else if(hour < 10 && min >= 10) {
					time = "0" + hour + ":" + min;
				} else if(hour >= 10 && min < 10) {
					time = "" + hour + ":0" + min;
				}
				holder.tv_time.setText(time);
				String date = "" + year + month + day;
				if (month < 10 && day < 10) {
					date =""+ year + "0" + month + "0" + day;
				}else if (month < 10 && day >=10){
					date = ""+year + "0" + month + day;
				}else if(month >= 10 && day < 10){
					date = ""+year + month + "0" + day;
				}
				holder.tv_day.setText(parseDate(date));
				holder.clock.setHourAndMinute(hour, min);
				map=null;
				return convertView;
			}
		}
		
	}
	
	/**
	 * Parses a yyyyMMdd string and formats it as year-month-day plus the full weekday name in the
	 * default locale; on a parse error it logs and returns an empty string.
	 */
	public String parseDate(String thedate) {
		String strReturn = "";
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = bartDateFormat.parse(thedate);
			SimpleDateFormat bartDateFormat2 = new SimpleDateFormat("yyyy-MM-dd EEEE");
			strReturn = bartDateFormat2.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strReturn;
	}

}
