/*
 * Robolectric tests for the weather and currency-converter screens of the Tools tab, plus helpers
 * that the world time, feedback and phone tests import. open walks from the launcher to a tile and
 * builds the screen that tile started, optionally after offline() has pointed the http.proxyPort
 * system property at a closed port so requests fail. online(), run after every test, puts the old
 * value back. Both screens cache their fetched JSON with a timestamp in the "tools" preferences
 * and ask again when the cache is over an hour old or on refresh; the tests probe this by seeding
 * the cache and then checking for the network toast.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normenex.xiamen.activity.tools.ToolsCurrencyConverterActivity;
import com.normenex.xiamen.activity.tools.ToolsWeatherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Tools tab: weather and currency converter, started from their tiles. */
@RunWith(RobolectricTestRunner.class)
public class ToolsWeatherCurrencyTest {
	static final String WEATHER = "http://www.travelguide.example/index.php?act=guideapi.getWeather&key=101230201";
	static final String RATES = "http://www.guide-app.example/index.php?act=guideapi.getExchangeRate";
	/**
	 * One hour in milliseconds, 3,600,000. The tests place cached data on either side of this age.
	 */
	static final long HOUR = 60 * 60 * 1000;

	/**
	 * The http.proxyPort value saved by offline(); null means nothing is saved, and online() then
	 * leaves the property alone.
	 */
	static String onlinePort;
	/** The last screen started by open() (world time pauses it to end its refresh thread). */
	static ActivityController<? extends Activity> controller;

	/** TabActivity from the launcher, the Tools tab, a tile clicked; its screen started with the intent it sent. */
	static Activity open(int tile, Class<? extends Activity> cls, boolean offline) throws Exception {
		// Each call goes the full path from launch, so a second call in a test builds new screens
		// and overwrites controller.
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity tabs = AppRunner.launch();
		AppRunner.idleUntilDataInstalled(tabs);
		// Waits up to 10000 ms for an AlertDialog to have been shown after launch before switching
		// tabs.
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		((RadioButton) tabs.findViewById(R.id.rb_tabgroup_tools)).performClick();
		AppRunner.idleUntil(() -> true, 0);
		// Clears startup toasts, so later checks for a toast, or for none, see only this screen's.
		ShadowToast.reset();
		// Going offline before the tile click makes the screen's very first request fail too.
		if (offline) {
			offline();
		}
		AppRunner.currentTab(tabs).findViewById(tile).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume.
		controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/** The stand-in stops answering: http.proxyPort on a closed port, until online(). */
	static void offline() throws Exception {
		// Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
		// there, so connections are refused.
		ServerSocket s = new ServerSocket(0);
		s.close();
		onlinePort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
	}

	@After
	public void online() {
		// The null check means that calling online() in a test and again as the @After hook
		// restores the value only once.
		if (onlinePort != null) {
			System.setProperty("http.proxyPort", onlinePort);
			onlinePort = null;
		}
	}

	static SharedPreferences tools() {
		// Mode 0 is MODE_PRIVATE. This file holds the weather, weather_time, exchangerate,
		// rate_time and commonzone entries that the tests seed and check.
		return AppRunner.context().getSharedPreferences("tools", 0);
	}

	static String get(String url) throws Exception {
		// Reads a reply straight from the backend to build cache contents; the tests call
		// AppRunner.backend() before using it.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the views, joined by spaces. */
	static String texts(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			s += (s.isEmpty() ? "" : " ") + text(a, id);
		}
		return s;
	}

	static int icon(Activity a, int id) {
		// Images are compared by the drawable resource id they were created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void weatherShowsTodayAndFiveDaysFromTheStandIn() throws Exception {
		Activity a = open(R.id.rl_tools_tqyb, ToolsWeatherActivity.class, false);
		// The data is shown once the current temperature text is non-empty, and by then the
		// loading dialog must have closed.
		AppRunner.idleUntil(() -> text(a, R.id.tv_weather_cur_tem).length() > 0, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("正在加载数据。。。", shadowOf((ProgressDialog) dialog).getMessage().toString());
		assertFalse(dialog.isShowing());
		assertEquals("天气预报", text(a, R.id.tv_title));
		assertEquals("晴 24℃ 21℃/27℃ 5月14日 星期三 [适宜]", texts(a, R.id.tv_weather_cur_state,
				R.id.tv_weather_cur_tem, R.id.tv_weather_cur_temHL, R.id.tv_weather_cur_date, R.id.tv_weather_cur_day,
				R.id.tv_weather_travel));
		assertTrue(text(a, R.id.tv_weather_descript).startsWith("天气晴好"));
		// Icon code 0 in the reply maps to weather0_l for today; the five forecast rows use the
		// small weatherN_s drawables.
		assertEquals(R.drawable.weather0_l, icon(a, R.id.iv_weather_cur_icon));
		assertEquals("5月16日 星期五 20℃/25℃", texts(a, R.id.tv_weather_item_date3, R.id.tv_weather_item_day3, R.id.tv_weather_item_temHL3));
		int[] icons = { R.id.iv_weather_item_icon1, R.id.iv_weather_item_icon2, R.id.iv_weather_item_icon3,
				R.id.iv_weather_item_icon4, R.id.iv_weather_item_icon5 };
		int[] drawables = { R.drawable.weather0_s, R.drawable.weather1_s, R.drawable.weather3_s,
				R.drawable.weather2_s, R.drawable.weather0_s };
		for (int i = 0; i < 5; i++) {
			assertEquals(drawables[i], icon(a, icons[i]));
		}
		assertEquals("星期日", text(a, R.id.tv_weather_item_day5));
		assertTrue(tools().getString("weather", "").contains("101230201"));
	}

	@Test
	public void weatherCacheHourRefreshAndNoAnswer() throws Exception {
		AppRunner.backend();
		// The cached copy differs from the reply in three visible ways: a text instead of today's
		// temperature, icon 7 as the first icon, and no weekday on today's date. Each difference
		// shows which source the screen used.
		String cached = get(WEATHER).replace("24℃", "暂无实况").replaceFirst("\"icon\":\"0\"", "\"icon\":\"7\"")
				.replaceFirst("5月14日 星期三", "5月14日");
		// Half an hour old, which is inside the one-hour limit.
		tools().edit().putString("weather", cached).putLong("weather_time", System.currentTimeMillis() - HOUR / 2).commit();
		// cached less than an hour ago: shown at once and not asked again (no network toast); no live reading in 20sp;
		// today's date without a weekday
		Activity a = open(R.id.rl_tools_tqyb, ToolsWeatherActivity.class, true);
		assertEquals("5月14日 ", texts(a, R.id.tv_weather_cur_date, R.id.tv_weather_cur_day));
		assertEquals("暂无实况", text(a, R.id.tv_weather_cur_tem));
		// Without a live reading the temperature text is 20sp; it is compared in pixels through
		// scaledDensity, to within 0.01.
		assertEquals(20 * a.getResources().getDisplayMetrics().scaledDensity,
				((TextView) a.findViewById(R.id.tv_weather_cur_tem)).getTextSize(), 0.01);
		assertEquals(R.drawable.weather7_l, icon(a, R.id.iv_weather_cur_icon));
		// The pause gives any background request time to fail, so the absence of a toast
		// afterwards shows that no request was made.
		Thread.sleep(300);
		AppRunner.idleUntil(() -> true, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		// refresh asks again now; a stand-in that doesn't answer gives the network toast and the dialog closes
		a.findViewById(R.id.iv_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(a.getString(R.string.netfailture), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Back online, a second refresh replaces the cached values with the reply's 24℃.
		online();
		a.findViewById(R.id.iv_right).performClick();
		AppRunner.idleUntil(() -> text(a, R.id.tv_weather_cur_tem).equals("24℃"), 10000);
		assertFalse(dialog.isShowing());

		// cached more than an hour ago: asked again
		tools().edit().putString("weather", cached).putLong("weather_time", System.currentTimeMillis() - 2 * HOUR).commit();
		Activity b = open(R.id.rl_tools_tqyb, ToolsWeatherActivity.class, false);
		AppRunner.idleUntil(() -> text(b, R.id.tv_weather_cur_tem).equals("24℃"), 10000);
		assertEquals(R.drawable.weather0_l, icon(b, R.id.iv_weather_cur_icon));
		assertTrue(System.currentTimeMillis() - tools().getLong("weather_time", 0) < HOUR);
	}

	/** Taps a currency row (from or to) and picks entry i of its list. */
	static void pick(Activity a, int row, int i) throws Exception {
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's view is the currency ListView. Its rows must be laid out before
		// getChildAt(i) can return one.
		ListView list = (ListView) shadowOf(dialog).getView();
		AppRunner.idleUntil(() -> true, 0);
		list.performItemClick(list.getChildAt(i), i, i);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void currencyConvertsWithTheStandInRates() throws Exception {
		Activity a = open(R.id.rl_tools_hbhs, ToolsCurrencyConverterActivity.class, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("获取最新汇率中。。。", shadowOf((ProgressDialog) dialog).getMessage().toString());
		AppRunner.idleUntil(() -> text(a, R.id.tv_currencyconverter_time).length() > 0 && !dialog.isShowing(), 10000);
		assertTrue(text(a, R.id.tv_currencyconverter_time).matches("更新时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		EditText from = a.findViewById(R.id.et_currencyconverter_from);
		// The result updates as the amount changes, with no button press.
		from.setText("100");
		// 人民币 (missing from the rates: 1) to 美元 (61530 / 10000)
		assertEquals("16.25", text(a, R.id.et_currencyconverter_to));
		a.findViewById(R.id.ll_currencyconverter_from).performClick();
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The list holds 16 currencies, each shown as a name with its code.
		assertEquals(16, list.getCount());
		assertEquals("日元(JPY)", list.getItemAtPosition(4));
		pick(a, R.id.ll_currencyconverter_from, 1);
		// With both sides now 美元, the amount passes through unchanged as 100.0.
		assertEquals("美元 USD 100.0", texts(a, R.id.tv_currencyconverter_hanzi_from, R.id.tv_currencyconverter_abc_from, R.id.et_currencyconverter_to));
		pick(a, R.id.ll_currencyconverter_to, 4);
		assertEquals("日元 JPY 10203.98", texts(a, R.id.tv_currencyconverter_hanzi_to, R.id.tv_currencyconverter_abc_to, R.id.et_currencyconverter_to));
		// The swap exchanges the two currencies and recomputes with the same amount, so 100 日元
		// gives 0.98 美元.
		a.findViewById(R.id.iv_currencyconvert_change).performClick();
		assertEquals("JPY USD 0.98", texts(a, R.id.tv_currencyconverter_abc_from, R.id.tv_currencyconverter_abc_to, R.id.et_currencyconverter_to));
		from.setText("2");
		// 0.0196 rounded half-up
		assertEquals("0.02", text(a, R.id.et_currencyconverter_to));
		// two more of the listed currencies: 100 澳门元 (7706 / 10000) to 瑞士法郎 (69170 / 10000)
		pick(a, R.id.ll_currencyconverter_from, 3);
		pick(a, R.id.ll_currencyconverter_to, 7);
		from.setText("100");
		// The result is amount × from rate / to rate: 100 × 0.7706 / 6.917 = 11.1407, shown as
		// 11.14. The first case was 100 × 1 / 6.153 = 16.252, shown as 16.25.
		assertEquals("澳门元 瑞士法郎 11.14", texts(a, R.id.tv_currencyconverter_hanzi_from, R.id.tv_currencyconverter_hanzi_to, R.id.et_currencyconverter_to));
		// a lone decimal point is no amount yet: no result
		from.setText(".");
		assertEquals("", text(a, R.id.et_currencyconverter_to));
		from.setText("");
		// Emptying the amount shows a toast and clears the result, whereas the lone point clears
		// it without a toast.
		assertEquals("兑换的金额不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.et_currencyconverter_to));
	}

	@Test
	public void currencyRatesCachedAnHourAndNoRates() throws Exception {
		AppRunner.backend();
		// Changing the 美元 rate to 50000 makes the cached rates recognisable: 100 × 1 / 5 = 20.0.
		String cached = get(RATES).replace("61530", "50000");
		long time = System.currentTimeMillis() - HOUR / 2;
		tools().edit().putString("exchangerate", cached).putLong("rate_time", time).commit();
		// cached less than an hour ago: used as they are, not asked again (no network toast)
		Activity a = open(R.id.rl_tools_hbhs, ToolsCurrencyConverterActivity.class, true);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// The update time shown is the cache's own rate_time, formatted in the CHINA locale, not
		// the time the screen opened.
		assertEquals("更新时间：" + df.format(new Date(time)), text(a, R.id.tv_currencyconverter_time));
		((EditText) a.findViewById(R.id.et_currencyconverter_from)).setText("100");
		assertEquals("20.0", text(a, R.id.et_currencyconverter_to));
		Thread.sleep(300);
		AppRunner.idleUntil(() -> true, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		// The network is restored here, before the next open, because the @After hook would run
		// too late.
		online();

		// older than an hour: asked again, the new rates are used and kept
		long stale = System.currentTimeMillis() - 2 * HOUR;
		tools().edit().putLong("rate_time", stale).commit();
		Activity b = open(R.id.rl_tools_hbhs, ToolsCurrencyConverterActivity.class, false);
		// Refetched rates put 61530 back in the stored JSON and move the time label away from the
		// stale time.
		AppRunner.idleUntil(() -> tools().getString("exchangerate", "").contains("61530")
				&& !text(b, R.id.tv_currencyconverter_time).equals("更新时间：" + df.format(new Date(stale))), 10000);
		((EditText) b.findViewById(R.id.et_currencyconverter_from)).setText("100");
		assertEquals("16.25", text(b, R.id.et_currencyconverter_to));

		// no rates kept and the stand-in doesn't answer: network toast and the loading dialog closes, then no conversion
		tools().edit().clear().commit();
		Activity c = open(R.id.rl_tools_hbhs, ToolsCurrencyConverterActivity.class, true);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("获取最新汇率中。。。", shadowOf((ProgressDialog) loading).getMessage().toString());
		AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(c.getString(R.string.netfailture), ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
		((EditText) c.findViewById(R.id.et_currencyconverter_from)).setText("100");
		// Without rates, entering an amount shows the no-rates toast and gives no result.
		assertEquals("您还未获取到汇率,请联网获取", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(c, R.id.et_currencyconverter_to));
	}
}
