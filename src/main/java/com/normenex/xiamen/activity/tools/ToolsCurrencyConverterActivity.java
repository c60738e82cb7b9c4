/*
 * Converts an amount between the sixteen currencies in tvFlags, using rates downloaded from a web
 * service and cached in the "tools" shared preferences together with the time they were saved.
 * onCreate parses the cache into exchangeRateMap when one exists, and goes to the network only
 * when the cache is empty or more than an hour old. The HttpRequestListener callback action parses
 * and saves a fresh reply, then passes each outcome to the handler as a message, and the handler
 * shows toasts or the update time. Picking a currency in either list dialog, swapping the two, or
 * typing an amount all lead to showData. showData reads the current codes from the labels and
 * writes the result into the second field.
 */
package com.normenex.xiamen.activity.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.home.BaseActivity;
import com.normenex.xiamen.bean.ExchangeRateBean;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.event.listener.HttpRequestListener;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.parser.Parser;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 外汇兑换
 */
public class ToolsCurrencyConverterActivity extends BaseActivity implements HttpRequestListener {
	/**
	 * Loading dialog. It is created only when there is no cache and stays null otherwise, which is
	 * why every dismiss first checks for null.
	 */
	private ProgressDialog dialog;
	private RelativeLayout rl_from, rl_to;
	private ImageView iv_change;
	private TextView tv_hanzi_from, tv_hanzi_to, tv_abc_from, tv_abc_to, tv_time;
	private EditText et_from, et_to;
	/**
	 * Each entry is a name followed by its code in parentheses. The list click handlers split at
	 * "(" and ")", so a new entry must keep that form, and its code must match a key of
	 * exchangeRateMap for its rate to be found.
	 */
	private String[] tvFlags = new String[] { "人民币(CNY)", "美元(USD)", "港币(HKD)",
			"澳门元(MOP)", "日元(JPY)", "欧元(EUR)", "英镑(GBP)", "瑞士法郎(CHF)",
			"加拿大元(CAD)", "澳大利亚元(AUD)", "新加坡元(SGD)", "卢布(RUB)", "新台币(TWD)",
			"泰铢(THB)", "韩元(KRW)", "越南盾(VND)", };
	private ListView currecyLvFrom;
	private ListView currecyLvTo;
	private Dialog dialogFrom;
	private Dialog dialogTo;
	private Date date;
	/**
	 * Formatter for the update time. It is assigned in onCreate before the first update-time
	 * message is sent, since the handler formats with it.
	 */
	private DateFormat df;
	/**
	 * Rates keyed by currency code such as "USD". It is null until a cache or a reply has been
	 * parsed, and showData refuses to compute while it is null or empty.
	 */
	private HashMap<String, ExchangeRateBean> exchangeRateMap;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		initDialog();
		// The cached reply text and its save time in milliseconds, or 0 when nothing has been
		// saved yet.
		SharedPreferences sp = getSharedPreferences("tools", MODE_PRIVATE);
		String content = sp.getString("exchangerate", "");
		long rate_time = sp.getLong("rate_time", 0);
		
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		if (!TextUtils.isEmpty(content)) {
			// 如果有缓存，先用缓存数据
			exchangeRateMap = Parser
					.parserExchangeRate(content);
			// The cached time goes through the same handler message as a fresh download's time, so
			// both are shown in one format.
			Message msg = new Message();
			msg.what = EventValue.EVENT_CURRENCYCONVERTER_UPDATETIME;
			msg.obj = rate_time;
			handler.sendMessage(msg);
			// 如果超过1小时没有更新，获取最新的汇率数据
			if (System.currentTimeMillis() - rate_time > 1000 * 60 * 60) {
				// Reached only when the cache is older than 1000 * 60 * 60 = 3,600,000 ms. With a
				// two-hour-old cache, the old rates stay usable while this refresh runs, and no
				// loading dialog is shown.
				HttpRequest request = new HttpRequest(
						mContext,
						"http://www.guide-app.example/index.php?act=guideapi.getExchangeRate",
						null, this);
				ThreadPool.getThreadPool().executeTask(request, null);
			}
		} else {
			// 如果没有缓存，获取最新的汇率数据
			dialog = createDialog(null, "获取最新汇率中。。。");
			dialog.show();
			HttpRequest request = new HttpRequest(
					mContext,
					"http://www.guide-app.example/index.php?act=guideapi.getExchangeRate",
					null, this);
			ThreadPool.getThreadPool().executeTask(request, null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时加载对话框还在显示，关闭它，以免泄漏它的窗口
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds the two single-choice currency lists that the from and to dialogs show. Both share
	 * one adapter over tvFlags, but each ListView keeps its own checked item, and both start at
	 * position 0.
	 */
	private void initDialog() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.select_dialog_singlechoice, tvFlags);
		// 选择原始币种的listview

		currecyLvFrom = new ListView(mContext);
		currecyLvFrom.setBackgroundColor(Color.WHITE);
		currecyLvFrom.setPadding(5, 0, 0, 0);
		currecyLvFrom.setItemsCanFocus(false);
		currecyLvFrom.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		currecyLvFrom.setCacheColorHint(0);
		currecyLvFrom.setScrollingCacheEnabled(false);
		currecyLvFrom.setVerticalFadingEdgeEnabled(false);
		currecyLvFrom.setClickable(true);
		currecyLvFrom.setAdapter(adapter);
		currecyLvFrom.setItemChecked(0, true);
		currecyLvFrom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For "美元(USD)", start is 2 and end is 6, so hanzi is "美元" and abc is "USD". The
				// code label is what getRate later looks up.
				String text = tvFlags[position];
				int start = text.indexOf("(");
				int end = text.indexOf(")");
				String hanzi = text.substring(0, start);
				String abc = text.substring(start + 1, end);
				tv_hanzi_from.setText(hanzi);
				tv_abc_from.setText(abc);
				// dialogFrom is already built here, because this list can only be reached through
				// that dialog.
				dialogFrom.dismiss();

				// The result is recomputed only when an amount is present, so picking a currency
				// while the field is empty shows no toast.
				String et_from_text = et_from.getText().toString().trim();
				if (!TextUtils.isEmpty(et_from_text)) {
					showData();
				}
			}

		});

		// 选择目标币种的listview
		currecyLvTo = new ListView(mContext);
		currecyLvTo.setBackgroundColor(Color.WHITE);
		currecyLvTo.setPadding(5, 0, 0, 0);
		currecyLvTo.setItemsCanFocus(false);
		currecyLvTo.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		currecyLvTo.setCacheColorHint(0);
		currecyLvTo.setScrollingCacheEnabled(false);
		currecyLvTo.setVerticalFadingEdgeEnabled(false);
		currecyLvTo.setClickable(true);
		currecyLvTo.setDivider(getResources().getDrawable(R.drawable.dialog_line));
		currecyLvTo.setAdapter(adapter);
		currecyLvTo.setItemChecked(0, true);
		currecyLvTo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same parsing as the from list, but it writes the target labels.
				String text = tvFlags[position];
				int start = text.indexOf("(");
				int end = text.indexOf(")");
				String hanzi = text.substring(0, start);
				String abc = text.substring(start + 1, end);
				tv_hanzi_to.setText(hanzi);
				tv_abc_to.setText(abc);
				dialogTo.dismiss();

				// The amount always comes from et_from; et_to only shows the result.
				String et_from_text = et_from.getText().toString().trim();
				if (!TextUtils.isEmpty(et_from_text)) {
					showData();
				}
			}
		});

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.currencyconverter);
	}

	@Override
	protected void findViewById() {
		rl_from = (RelativeLayout) findViewById(R.id.ll_currencyconverter_from);
		rl_to = (RelativeLayout) findViewById(R.id.ll_currencyconverter_to);
		tv_hanzi_from = (TextView) findViewById(R.id.tv_currencyconverter_hanzi_from);
		tv_hanzi_to = (TextView) findViewById(R.id.tv_currencyconverter_hanzi_to);
		tv_abc_from = (TextView) findViewById(R.id.tv_currencyconverter_abc_from);
		tv_abc_to = (TextView) findViewById(R.id.tv_currencyconverter_abc_to);
		et_from = (EditText) findViewById(R.id.et_currencyconverter_from);
		et_to = (EditText) findViewById(R.id.et_currencyconverter_to);
		iv_change = (ImageView) findViewById(R.id.iv_currencyconvert_change);
		tv_time = (TextView) findViewById(R.id.tv_currencyconverter_time);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.tools_currencyconverter));

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.tran_back_in,
						R.anim.tran_back_out);
			}
		});
	}

	@Override
	protected void setListener() {
		// 交换汇率
		iv_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the labels swap. The amount in et_from stays, and the result is recomputed
				// in the new direction, so 100 CNY to USD becomes 100 USD to CNY.
				String hanzi_from = tv_hanzi_from.getText().toString();
				String abc_from = tv_abc_from.getText().toString();
				String hanzi_to = tv_hanzi_to.getText().toString();
				String abc_to = tv_abc_to.getText().toString();

				tv_hanzi_from.setText(hanzi_to);
				tv_abc_from.setText(abc_to);

				tv_hanzi_to.setText(hanzi_from);
				tv_abc_to.setText(abc_from);

				// 计算数据
				String et_from_text = et_from.getText().toString().trim();
				if (!TextUtils.isEmpty(et_from_text)) {
					showData();
				}
			}
		});
		// 当输入兑换金额的时候，计算数据
		et_from.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, deletions included. Emptying the field shows the
				// empty-amount toast and clears et_to, and before any rates exist, each keystroke
				// shows the no-rates toast.
				showData();
			}
		});
		// 修改原始币种
		rl_from.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once and reused. currecyLvFrom is a single view and a view
				// can belong to only one parent, so a second dialog could not take it.
				if (dialogFrom == null) {
					dialogFrom = new AlertDialog.Builder(mContext).setTitle(
							"请选择币种").setView(currecyLvFrom).setNegativeButton(
							"取消", null).create();
				}
				dialogFrom.show();
			}
		});
		// 修改目标币种
		rl_to.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built once for the same reason as dialogFrom: currecyLvTo can have only one
				// parent.
				if (dialogTo == null) {
					dialogTo = new AlertDialog.Builder(mContext).setTitle(
							"请选择币种").setView(currecyLvTo).setNegativeButton(
							"取消", null).create();
				}
				dialogTo.show();
			}
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void action(int actionCode, Object object, int httpFlag) {
		// object is read as the reply text, and only the receive case uses it.
		String content = (String) object;
		switch (actionCode) {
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
		case EventValue.EVENT_RECEIVE_STREAM:
			// The raw reply is cached rather than the parsed map, so onCreate can run the same
			// parser on it at the next launch.
			exchangeRateMap = Parser
					.parserExchangeRate(content);
			SharedPreferences sp = getSharedPreferences("tools", MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("exchangerate", content);
			// onCreate compares this save time against the one-hour limit.
			editor.putLong("rate_time", System.currentTimeMillis());
			editor.commit();
			Message msg = new Message();
			msg.what = EventValue.EVENT_CURRENCYCONVERTER_UPDATETIME;
			msg.obj = System.currentTimeMillis();
			handler.sendMessage(msg);
			// 如果加载对话框正在显示，关闭它
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case EventValue.EVENT_NETWORK_ERROR:
			
			Message msg1 = new Message();
			msg1.what = EventValue.EVENT_NETWORK_ERROR;
			handler.sendMessage(msg1);
			break;
		case EventValue.EVENT_APN_NOTEXIST:
			Message msg0 = new Message();
			msg0.what = EventValue.EVENT_APN_NOTEXIST;
			handler.sendMessage(msg0);
			break;
		default:
			break;
		}
	}

	/**
	 * This runs on the main thread. Codes 5, 7, 8 and 9 show the network error toasts, and 22
	 * shows the time of the rate update. Each of them ends the download, so the loading dialog
	 * is closed first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case EventValue.EVENT_APN_NOTEXIST:
				Toast.makeText(mContext,
						mContext.getString(R.string.nonet), Toast.LENGTH_LONG)
						.show();
				break;
			case EventValue.EVENT_STREM_EXCEPTION:
				Toast
						.makeText(mContext,
								mContext.getString(R.string.netexception),
								Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_NETWORK_ERROR:
				Toast.makeText(mContext,
						mContext.getString(R.string.netfailture),
						Toast.LENGTH_LONG).show();
				break;
			case EventValue.EVENT_REQUEST_TIMEOUT:
				Toast.makeText(mContext,
						mContext.getString(R.string.timeout), Toast.LENGTH_LONG)
						.show();
				break;
			case EventValue.EVENT_CURRENCYCONVERTER_UPDATETIME:
				// obj must be a Long. Both senders box a long millisecond time, either the cached
				// rate_time or the current clock.
				long rate_time = (Long)msg.obj;
				date = new Date(rate_time);
				String rateTime = df.format(date);

				tv_time.setText("更新时间：" + rateTime);
				break;
			default:
				break;
			}
		}
	};

	/** 判断币种的汇率 */
	public double getRate(String abc) {
		// Yields 1 when the map is missing or empty, or when the code is unknown, the same as a
		// price of "10000". Otherwise the price text is divided by 10000, so "65000" gives 6.5,
		// and non-numeric text throws NumberFormatException.
		ExchangeRateBean bean = null;
		if (exchangeRateMap != null && exchangeRateMap.size() > 0) {
			bean = exchangeRateMap.get(abc);
		}
		double curRate = 1;
		if (bean != null) {
			curRate = Double.parseDouble(bean.getPrice()) / 10000;
		}
		return curRate;

	}

	/** 计算兑换结果 */
	private void showData() {

		// Nothing can be converted before a cache or a download has filled the map.
		if (exchangeRateMap == null || exchangeRateMap.size() == 0) {
			Toast.makeText(mContext,
					"您还未获取到汇率,请联网获取",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String et_from_text = et_from.getText().toString().trim();
		// 如果没有输入兑换的金额，清空兑换结果
		if (TextUtils.isEmpty(et_from_text)) {
			Toast.makeText(mContext, "兑换的金额不能为空",
					Toast.LENGTH_SHORT).show();
			et_to.setText("");
			return;
		}

		// Rates are read from the code labels, not from the lists' checked items.
		double rateFrom = getRate(tv_abc_from.getText().toString());
		double rateTo = getRate(tv_abc_to.getText().toString());
		// 兑换金额*原始币种汇率/目标币种汇率
		double numberFrom;
		try {
			numberFrom = Double.parseDouble(et_from_text);
		} catch (NumberFormatException e) {
			// 只输入了"."等，还不是金额，清空兑换结果
			et_to.setText("");
			return;
		}
		// For example, an amount of 100 with rateFrom 1 and rateTo 6.5 gives 15.3846..., which the
		// next two lines round to 15.38.
		double numberTo = numberFrom * rateFrom / rateTo;

		// new BigDecimal(double) takes the exact binary value of numberTo, and HALF_UP then keeps
		// two decimals.
		BigDecimal   b   =   new   BigDecimal(numberTo); 
		numberTo = b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();  
		
		// String.valueOf drops trailing zeros, so 15.50 is shown as "15.5" and 20 as "20.0".
		et_to.setText(String.valueOf(numberTo));

	}

}
