/*
 * Shows a weather screen of today's conditions plus five forecast slots, filled from a response
 * that Parser.parserWeather turns into a WeatherBean. onCreate first draws any cached response
 * from the "tools" preferences and refetches only when that cache is over an hour old, while the
 * refresh button always refetches. Both paths run an HttpRequest on the shared ThreadPool with
 * this activity as listener. action receives the raw result, caches it with a timestamp, parses it
 * and posts the bean to handler, which binds every view. The loading dialog is shared state:
 * created lazily, shown while fetching, and dismissed by the handler or in onDestroy.
 */
package com.normenex.xiamen.activity.tools;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.bean.WeatherBean;
import com.normenex.xiamen.bean.WeatherDays;
import com.normenex.xiamen.bean.WeatherInfoBean;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.parser.Parser;
import com.normenex.xiamen.tools.mHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolsWeatherActivity extends BaseActivity implements HttpRequestListener{

	/**
	 * Views for the current day, then one date, weekday and temperature text per forecast slot 1
	 * to 5, matching the slot icons below; all are bound in findViewById and written from handler.
	 */
	private TextView tv_title, tv_cur_state, tv_cur_tem, tv_cur_temHL, tv_cur_date, tv_cur_day, tv_travel, tv_descript,
					 tv_item_date1, tv_item_day1, tv_item_temHL1,
					 tv_item_date2, tv_item_day2, tv_item_temHL2,
					 tv_item_date3, tv_item_day3, tv_item_temHL3,
					 tv_item_date4, tv_item_day4, tv_item_temHL4,
					 tv_item_date5, tv_item_day5, tv_item_temHL5, tv_lyzs;
	private ImageView iv_back, iv_refresh, iv_cur_icon, iv_item_icon1, iv_item_icon2, iv_item_icon3, iv_item_icon4, iv_item_icon5;
	/**
	 * Separator views that setDataForFiveDay recolours after each forecast update.
	 */
	private View view1, view2, view3, view4;
	
	/**
	 * Single endpoint used by onCreate and the refresh button alike; the query is sent exactly as
	 * written.
	 */
	private static final String WEATHERURL = "http://www.travelguide.example/index.php?act=guideapi.getWeather&key=101230201";
	
	/**
	 * Created on first need and then reused, so the activity keeps one loading dialog.
	 */
	private ProgressDialog dialog;
	/**
	 * Preferences file "tools", holding the raw response under "weather" and its fetch time in ms
	 * under "weather_time"; action reopens it if still null.
	 */
	private SharedPreferences sp;

	/**
	 * Rebuilt on each handled response in the order day 1 to day 5; the list index picks the
	 * forecast slot in setDataForFiveDay.
	 */
	private ArrayList<WeatherDays> gvList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_title is used straight after super.onCreate, so the views must already be bound when
		// that call returns.
		tv_title.setText(getString(R.string.tools_weather));
		sp = getSharedPreferences("tools", 0);
		String content = sp.getString("weather", "");
		// Defaults to 0 when no time was saved, which makes such a cache count as stale.
		long weather_time = sp.getLong("weather_time", 0);
		if(!TextUtils.isEmpty(content)){
			// The cached copy goes through the same handler path as a fresh response, so the
			// screen is filled before any network call.
			WeatherBean wbean = Parser.parserWeather(content);
			if (wbean != null) {
				Message msg = new Message();
				msg.what = EventValue.EVENT_RECEIVE_STREAM;
				msg.obj = wbean;
				handler.sendMessage(msg);
			}
			
			// 1000*60*60 is 3,600,000 ms; a cache written 90 minutes ago gives 5,400,000, so a
			// silent refetch starts with no dialog while the cached data stays on screen.
			if(System.currentTimeMillis() - weather_time > 1000*60*60){
				HttpRequest request = new HttpRequest(this, WEATHERURL, null, this);
				ThreadPool.getThreadPool().executeTask(request, handler);
			}
		}else{
			// There is nothing to show yet, so the dialog covers the first fetch.
			if(dialog == null){
				dialog = createDialog(null,"正在加载数据。。。");
			}
			if(!dialog.isShowing()){
				dialog.show();
			}
			HttpRequest request = new HttpRequest(this, WEATHERURL, null, this);
			ThreadPool.getThreadPool().executeTask(request, handler);
		}
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.tran_back_in, R.anim.tran_back_out);
			}
		});
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A dialog that is already up is dismissed and shown again rather than a second
				// one being created; either branch ends with the same dialog showing.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog.show();
				}else{
					if (dialog == null) {
						dialog = createDialog(null, "正在加载数据。。。");
					}
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
				// Each tap starts a new request even if an earlier one is still running; each
				// response redraws the screen when its message is handled.
				HttpRequest request = new HttpRequest(ToolsWeatherActivity.this, WEATHERURL, null, ToolsWeatherActivity.this);
				ThreadPool.getThreadPool().executeTask(request, handler);
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped so the forecast list is not held after the activity ends.
		gvList = null;
		// 离开时加载对话框还在显示，关闭它，以免泄漏它的窗口
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		System.gc();
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_refresh = (ImageView) findViewById(R.id.iv_right);
		iv_refresh.setVisibility(View.VISIBLE);
		iv_refresh.setImageResource(R.drawable.top_refresh);
		iv_cur_icon = (ImageView) findViewById(R.id.iv_weather_cur_icon);
		tv_cur_state = (TextView) findViewById(R.id.tv_weather_cur_state);
		tv_cur_tem = (TextView) findViewById(R.id.tv_weather_cur_tem);
		tv_cur_temHL = (TextView) findViewById(R.id.tv_weather_cur_temHL);
		tv_cur_date = (TextView) findViewById(R.id.tv_weather_cur_date);
		tv_cur_day = (TextView) findViewById(R.id.tv_weather_cur_day);
		tv_travel = (TextView) findViewById(R.id.tv_weather_travel);
		tv_descript = (TextView) findViewById(R.id.tv_weather_descript);
		tv_item_date1 = (TextView) findViewById(R.id.tv_weather_item_date1);
		tv_item_day1 = (TextView) findViewById(R.id.tv_weather_item_day1);
		tv_item_temHL1 = (TextView) findViewById(R.id.tv_weather_item_temHL1);
		iv_item_icon1 = (ImageView) findViewById(R.id.iv_weather_item_icon1);
		
		tv_item_date2 = (TextView) findViewById(R.id.tv_weather_item_date2);
		tv_item_day2 = (TextView) findViewById(R.id.tv_weather_item_day2);
		tv_item_temHL2 = (TextView) findViewById(R.id.tv_weather_item_temHL2);
		iv_item_icon2 = (ImageView) findViewById(R.id.iv_weather_item_icon2);
		
		tv_item_date3 = (TextView) findViewById(R.id.tv_weather_item_date3);
		tv_item_day3 = (TextView) findViewById(R.id.tv_weather_item_day3);
		tv_item_temHL3 = (TextView) findViewById(R.id.tv_weather_item_temHL3);
		iv_item_icon3 = (ImageView) findViewById(R.id.iv_weather_item_icon3);
		
		tv_item_date4 = (TextView) findViewById(R.id.tv_weather_item_date4);
		tv_item_day4 = (TextView) findViewById(R.id.tv_weather_item_day4);
		tv_item_temHL4 = (TextView) findViewById(R.id.tv_weather_item_temHL4);
		iv_item_icon4 = (ImageView) findViewById(R.id.iv_weather_item_icon4);
		
		tv_item_date5 = (TextView) findViewById(R.id.tv_weather_item_date5);
		tv_item_day5 = (TextView) findViewById(R.id.tv_weather_item_day5);
		tv_item_temHL5 = (TextView) findViewById(R.id.tv_weather_item_temHL5);
		iv_item_icon5 = (ImageView) findViewById(R.id.iv_weather_item_icon5);
		tv_lyzs = (TextView) findViewById(R.id.weather_lyzs);
		view1 = findViewById(R.id.weather_view1);
		view2 = findViewById(R.id.weather_view2);
		view3 = findViewById(R.id.weather_view3);
		view4 = findViewById(R.id.weather_view4);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.weather);
	}
	
	/**
	 * Receives the messages posted by onCreate and action and does all view binding for a parsed
	 * bean; the super call runs mHandler's own handling before the switch.
	 */
	private mHandler handler = new mHandler(this){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EventValue.EVENT_RECEIVE_STREAM:
				WeatherBean bean = (WeatherBean)msg.obj;
				HashMap<String, WeatherDays> map = bean.getDays();
				// Keys "1" to "5" must all be present: a missing key gives null, and day1 is
				// dereferenced below while the other days are dereferenced in setDataForFiveDay.
				WeatherDays day1 = map.get("1");
				WeatherDays day2 = map.get("2");
				WeatherDays day3 = map.get("3");
				WeatherDays day4 = map.get("4");
				WeatherDays day5 = map.get("5");
				gvList = new ArrayList<WeatherDays>();
				gvList.add(day1);
				gvList.add(day2);
				gvList.add(day3);
				gvList.add(day4);
				gvList.add(day5);
				// The date is split on whitespace, and the first two parts become date and
				// weekday. A date with no space is shown whole, with no weekday.
				String[] dateArr = day1.getDate().split("\\s");
				WeatherInfoBean infoBean = bean.getWeatherinfo();
				// Day 1 supplies the summary, range, date and icon, while the temperature reading
				// itself comes from getWeatherinfo.
				tv_cur_state.setText(day1.getWeather());
				// This literal is the no-live-reading marker. In that case the text is shrunk to
				// 20sp and given fixed 150/60 px top and bottom margins. A normal reading gets the
				// layout's 32sp and no margins back.
				if("暂无实况".equals(infoBean.getTemp())){
					tv_cur_tem.setText(infoBean.getTemp());
					tv_cur_tem.setTextSize(20);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 150, 0, 60);
					tv_cur_tem.setLayoutParams(lp);
				}else{
					tv_cur_tem.setText(infoBean.getTemp());
					tv_cur_tem.setTextSize(32);
					tv_cur_tem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// Low comes before high, so low 20 and high 28 give "20/28".
				tv_cur_temHL.setText(day1.getLow() + "/" + day1.getHight());
				tv_cur_date.setText(dateArr[0]);
				tv_cur_day.setText(dateArr.length >= 2 ? dateArr[1] : "");
				tv_travel.setText("[" + bean.getTravel() + "]");
				tv_descript.setText(bean.getDescription());
				// The icon arrives as text, and Integer.valueOf throws NumberFormatException if it
				// is not numeric; a number outside 0 to 8 leaves the previous image in place.
				int icon = Integer.valueOf(day1.getIcon());
				showCurWeatherIcon(icon);
				setDataForFiveDay();
				
				// Runs only after every view is written; an update from the cache with no dialog
				// showing skips it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
		
		// Index i of gvList fills slot i+1. Unlike the current day, a date with fewer than two
		// parts leaves that slot's date and weekday text as they were, though its range and icon
		// are still set.
		private void setDataForFiveDay() {
			for(int i=0; i<gvList.size(); i++){
				WeatherDays days = gvList.get(i);
				String[] dateArr = days.getDate().split("\\s");
				int icon;
				switch (i) {
				case 0:
					if(dateArr.length >= 2){
						tv_item_date1.setText(dateArr[0]);
						tv_item_day1.setText(dateArr[1]);
					}
					tv_item_temHL1.setText(days.getLow() + "/" + days.getHight());
					icon = Integer.valueOf(days.getIcon());
					showDaysWeatherIcon(iv_item_icon1, icon);
					break;
				case 1:
					if(dateArr.length >= 2){
						tv_item_date2.setText(dateArr[0]);
						tv_item_day2.setText(dateArr[1]);
					}
					tv_item_temHL2.setText(days.getLow() + "/" + days.getHight());
					icon = Integer.valueOf(days.getIcon());
					showDaysWeatherIcon(iv_item_icon2, icon);
					break;
				case 2:
					if(dateArr.length >= 2){
						tv_item_date3.setText(dateArr[0]);
						tv_item_day3.setText(dateArr[1]);
					}
					tv_item_temHL3.setText(days.getLow() + "/" + days.getHight());
					icon = Integer.valueOf(days.getIcon());
					showDaysWeatherIcon(iv_item_icon3, icon);
					break;
				case 3:
					if(dateArr.length >= 2){
						tv_item_date4.setText(dateArr[0]);
						tv_item_day4.setText(dateArr[1]);
					}
					tv_item_temHL4.setText(days.getLow() + "/" + days.getHight());
					icon = Integer.valueOf(days.getIcon());
					showDaysWeatherIcon(iv_item_icon4, icon);
					break;
				case 4:
					if(dateArr.length >= 2){
						tv_item_date5.setText(dateArr[0]);
						tv_item_day5.setText(dateArr[1]);
					}
					tv_item_temHL5.setText(days.getLow() + "/" + days.getHight());
					icon = Integer.valueOf(days.getIcon());
					showDaysWeatherIcon(iv_item_icon5, icon);
					break;
				default:
					break;
				}
			}
			tv_lyzs.setText("旅游指数");
			// setBackgroundColor expects a color value, not a resource id
			int lineColor = ToolsWeatherActivity.this.getResources().getColor(R.color.weatherlinecolor);
			view1.setBackgroundColor(lineColor);
			view2.setBackgroundColor(lineColor);
			view3.setBackgroundColor(lineColor);
			view4.setBackgroundColor(lineColor);
		}

		@Override
		public void apn_notexist() {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		public void request_timeout() {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		public void stream_exception() {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		public void network_error() {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	};

	@Override
	public void action(int actionCode, Object object, int http_flag) {
		switch (actionCode) {
		case EventValue.EVENT_APN_NOTEXIST:
			Message msg0 = new Message();
			msg0.what = EventValue.EVENT_APN_NOTEXIST;
			handler.sendMessage(msg0);
			break;
			
		case EventValue.EVENT_RECEIVE_STREAM:
			String content = (String)object;
			
			if(sp == null){
				sp = getSharedPreferences("tools", 0);
			}
			SharedPreferences.Editor edit = sp.edit();
			if(!TextUtils.isEmpty(content)){
				edit.putString("weather", content);
			}
			// The time is saved even when content is empty, so an empty reply keeps the old cached
			// text yet restarts the one-hour window checked in onCreate.
			edit.putLong("weather_time", System.currentTimeMillis());
			// commit writes synchronously, so the cache is stored before parsing starts.
			edit.commit();
			
			WeatherBean wbean = null;
			if(!TextUtils.isEmpty(content)){
				wbean = Parser.parserWeather(content);
			}
			// A null result from the parser posts no message and leaves the screen as it was.
			if(wbean != null){
				Message msg = new Message();
				msg.what = EventValue.EVENT_RECEIVE_STREAM;
				msg.obj = wbean;
				handler.sendMessage(msg);
			}
			
			break;
			
		case EventValue.EVENT_STREM_EXCEPTION:
			Message msg3 = new Message();
			msg3.what = EventValue.EVENT_STREM_EXCEPTION;
			handler.sendMessage(msg3);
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

		default:
			break;
		}
	}
	
	/**
	 * Maps codes 0 to 8 to the large drawables for the current day; any other code changes
	 * nothing.
	 */
	public void showCurWeatherIcon(int icon){
		switch (icon) {
		case 0:
			iv_cur_icon.setImageResource(R.drawable.weather0_l);
			break;
		case 1:
			iv_cur_icon.setImageResource(R.drawable.weather1_l);
			break;
		case 2:
			iv_cur_icon.setImageResource(R.drawable.weather2_l);
			break;
		case 3:
			iv_cur_icon.setImageResource(R.drawable.weather3_l);
			break;
		case 4:
			iv_cur_icon.setImageResource(R.drawable.weather4_l);
			break;
		case 5:
			iv_cur_icon.setImageResource(R.drawable.weather5_l);
			break;
		case 6:
			iv_cur_icon.setImageResource(R.drawable.weather6_l);
			break;
		case 7:
			iv_cur_icon.setImageResource(R.drawable.weather7_l);
			break;
		case 8:
			iv_cur_icon.setImageResource(R.drawable.weather8_l);
			break;
		}
	}
	
	/**
	 * Takes the same codes as showCurWeatherIcon but sets the small drawables on the given
	 * forecast slot's view.
	 */
	public void showDaysWeatherIcon(ImageView view, int icon){
		switch (icon) {
		case 0:
			view.setImageResource(R.drawable.weather0_s);
			break;
		case 1:
			view.setImageResource(R.drawable.weather1_s);
			break;
		case 2:
			view.setImageResource(R.drawable.weather2_s);
			break;
		case 3:
			view.setImageResource(R.drawable.weather3_s);
			break;
		case 4:
			view.setImageResource(R.drawable.weather4_s);
			break;
		case 5:
			view.setImageResource(R.drawable.weather5_s);
			break;
		case 6:
			view.setImageResource(R.drawable.weather6_s);
			break;
		case 7:
			view.setImageResource(R.drawable.weather7_s);
			break;
		case 8:
			view.setImageResource(R.drawable.weather8_s);
			break;
		}
	}

}
