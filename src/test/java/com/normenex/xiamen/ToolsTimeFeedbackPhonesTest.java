/*
 * Robolectric tests for four Tools-tab screens, each started through
 * ToolsWeatherCurrencyTest.open, which keeps the screen's controller for pausing. World time rows
 * are read with rows and checked with assertZone, which compares a row's texts and clock hands
 * with the current time in that zone. The phone screens are checked through clickRow, numbers and
 * assertDials, which work on the popup a row opens. Feedback submissions are checked through
 * AppRunner.backend(), and common zones through the "commonzone" entry of the "tools" preferences.
 */
package com.normenex.xiamen;

import static com.normenex.xiamen.ToolsWeatherCurrencyTest.open;
import static com.normenex.xiamen.ToolsWeatherCurrencyTest.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normenex.xiamen.activity.tools.ToolsAirLinePhoneActivity;
import com.normenex.xiamen.activity.tools.ToolsCommonPhoneActivity;
import com.normenex.xiamen.activity.tools.ToolsSubmitIdeaActivity;
import com.normenex.xiamen.activity.tools.ToolsWorldTimeActivity;
import com.normenex.xiamen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/** Tools tab: world time, feedback, common and airline phones, started from their tiles. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTimeFeedbackPhonesTest {

	/** World time rows from..to-1: a header's text or the zone's city. */
	static String rows(ListView lv, int from, int to) {
		String s = "";
		for (int i = from; i < to; i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// Header rows are bare TextViews while zone rows are layouts, so the instanceof test
			// takes either the header text or the city field. Items are joined by single spaces;
			// for example, rows 0 to 3 give "常用时区 北京 所有时区".
			s += (i > from ? " " : "") + (v instanceof TextView ? ((TextView) v).getText() : text(v, R.id.tv_worldtime_item_city));
		}
		return s;
	}

	/** A zone row shows its city, and the time, date, weekday and clock hands of that zone now. */
	static void assertZone(ListView lv, int position, String city, String zone) {
		// The row is read between two formattings of the current time. If the minute or the day
		// changed in between, the loop reads the row again, so the assertions only run on a
		// consistent snapshot.
		while (true) {
			String before = now("HH:mm yyyy-MM-dd EEEE", zone);
			View v = lv.getAdapter().getView(position, null, lv);
			String shown = text(v, R.id.tv_worldtime_item_time) + " " + text(v, R.id.tv_worldtime_item_day);
			Object clock = v.findViewById(R.id.clock_worldtime_item);
			// The hands come from the clock view's hour and minute fields by reflection. They are
			// compared with the "H:m" pattern, which has no leading zeros, for example 9:5.
			String hands = ReflectionHelpers.getField(clock, "hour") + ":" + ReflectionHelpers.getField(clock, "minute");
			if (before.equals(now("HH:mm yyyy-MM-dd EEEE", zone))) {
				assertEquals(city, text(v, R.id.tv_worldtime_item_city));
				assertEquals(before, shown);
				assertEquals(now("H:m", zone), hands);
				return;
			}
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String now(String pattern, String zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// A zone name such as GMT+8 gives that fixed offset from GMT.
		f.setTimeZone(TimeZone.getTimeZone(zone));
		return f.format(new Date());
	}

	static void longPress(ListView lv, int position) {
		// Calls the list's long-click listener directly with a freshly built row, so the row need
		// not be laid out.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void worldTimeShowsCommonAndAllZonesWithClocks() throws Exception {
		Activity a = open(R.id.rl_tools_sjsj, ToolsWorldTimeActivity.class, false);
		ListView lv = a.findViewById(R.id.lv_worldtime);
		// Each line of R.raw.cityzone is one zone. The list holds a header, the common 北京 row, the
		// all-zones header and one row per line: 1 + 22 + 2 = 25 items.
		String[] lines = Utils.InputStreamTOString(a.getResources().openRawResource(R.raw.cityzone), "utf-8").split("\n");
		assertEquals(22, lines.length);
		assertEquals(1 + lines.length + 2, lv.getAdapter().getCount());
		assertEquals("常用时区 北京 所有时区", rows(lv, 0, 3));
		assertZone(lv, 1, "北京", "GMT+8");
		for (int i = 0; i < lines.length; i++) {
			// Each line is the city and its GMT offset separated by two literal pipes; the
			// character class keeps the pipe from acting as alternation.
			String[] city = lines[i].split("[|][|]");
			assertZone(lv, 3 + i, city[0], "GMT" + city[1]);
		}
		ToolsWeatherCurrencyTest.controller.pause();
	}

	@Test
	public void worldTimeCommonZonesAddRemoveAndKept() throws Exception {
		// The value is seeded before the screen opens so that the screen reads it at start. 北京 is
		// not in the stored value, yet it is still listed first.
		tools().edit().putString("commonzone", "纽约,东京").commit();
		Activity a = open(R.id.rl_tools_sjsj, ToolsWorldTimeActivity.class, false);
		ListView lv = a.findViewById(R.id.lv_worldtime);
		// 北京 always first, then the kept ones in the raw file's order
		assertEquals("北京 东京 纽约 所有时区 北京", rows(lv, 1, 6));
		// 北京 can't be removed: no dialog
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 is 北京. The latest dialog staying the same object shows that no dialog was
		// opened.
		longPress(lv, 1);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// 东京 (5th line of cityzone) is already common
		longPress(lv, 5 + 4);
		assertEquals("常用时区已存在该时区", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// 伦敦 (17th line) added after the confirmation
		assertEquals("伦敦", rows(lv, 5 + 16, 5 + 17));
		longPress(lv, 5 + 16);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要添加到常用时区吗？", shadowOf(add).getMessage().toString());
		add.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Adding a zone grows the list to 1 header + 4 common + 1 header + 22 = 28 rows. The
		// stored value now includes 北京 and follows list order.
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() == 4 + 22 + 2, 1000);
		assertEquals("伦敦 所有时区", rows(lv, 4, 6));
		assertEquals("北京,东京,纽约,伦敦", tools().getString("commonzone", ""));
		// a common zone other than 北京 removed after the confirmation
		longPress(lv, 3);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要移除该时区吗？", shadowOf(remove).getMessage().toString());
		remove.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppRunner.idleUntil(() -> true, 0);
		assertEquals("北京 东京 伦敦 所有时区", rows(lv, 1, 5));
		assertEquals("北京,东京,伦敦", tools().getString("commonzone", ""));
		// back closes the screen only; opened again, it shows the kept zones
		a.findViewById(R.id.iv_back).performClick();
		// The old screen is driven to destroy after back, so the reopened screen can only show
		// what was stored.
		ToolsWeatherCurrencyTest.controller.pause().stop().destroy();
		Activity b = open(R.id.rl_tools_sjsj, ToolsWorldTimeActivity.class, false);
		assertEquals("北京 东京 伦敦 所有时区", rows(b.findViewById(R.id.lv_worldtime), 1, 5));
		ToolsWeatherCurrencyTest.controller.pause();
	}

	@Test
	public void feedbackIsPostedAndStored() throws Exception {
		Activity a = open(R.id.rl_tools_yjfk, ToolsSubmitIdeaActivity.class, false);
		// The count taken before submitting lets the test find this submission at index stored,
		// whatever earlier tests sent.
		int stored = AppRunner.backend().feedback().size();
		((EditText) a.findViewById(R.id.et_submitidea_content)).setText("北辰山停车难&周末票价=平时？");
		((EditText) a.findViewById(R.id.et_submitidea_contactinfo)).setText("traveller@example.com");
		a.findViewById(R.id.bt_submitidea_submit).performClick();
		// The first toast marks the end of the post; the wait is up to 10000 ms.
		AppRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(stored + 1, AppRunner.backend().feedback().size());
		Map<String, String> form = AppRunner.backend().feedback().get(stored);
		assertEquals("北辰山停车难&周末票价=平时？", form.get("content")); // whole, though it holds & and =
		assertEquals("traveller@example.com", form.get("contact"));
	}

	@Test
	public void feedbackEmptyAndRefused() throws Exception {
		Activity a = open(R.id.rl_tools_yjfk, ToolsSubmitIdeaActivity.class, false);
		int stored = AppRunner.backend().feedback().size();
		EditText content = a.findViewById(R.id.et_submitidea_content);
		EditText contact = a.findViewById(R.id.et_submitidea_contactinfo);
		contact.setText("13800000000");
		// With empty content the toast appears at once, with no request, so no wait is needed
		// here.
		a.findViewById(R.id.bt_submitidea_submit).performClick();
		assertEquals("您还未提出宝贵的意见", ShadowToast.getTextOfLatestToast());
		// blank content is sent, and the stand-in refuses it (ret "1")
		content.setText("   ");
		a.findViewById(R.id.bt_submitidea_submit).performClick();
		// Waiting for the second toast skips the empty-content one. After the refusal the fields
		// keep their text and the screen stays open.
		AppRunner.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertEquals("   13800000000", content.getText().toString() + contact.getText());
		assertFalse(a.isFinishing());
		assertEquals(stored, AppRunner.backend().feedback().size());
	}

	/** Clicks a laid-out row of the list; returns the phone popup it opened. */
	static PopupWindow clickRow(ListView lv, int position) {
		// getChildAt needs the row to be laid out, so position must be among the visible rows. The
		// popup is found as the application's latest PopupWindow.
		lv.performItemClick(lv.getChildAt(position), position, position);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** The popup's visible numbers, joined by ";". */
	static String numbers(PopupWindow popup) {
		String s = "";
		// Hidden number views are skipped, so a row with one number gives "110" and a row with
		// three gives "110;119;120".
		for (int id : new int[] { R.id.tv_phone1, R.id.tv_phone2, R.id.tv_phone3 }) {
			TextView tv = popup.getContentView().findViewById(id);
			if (tv.getVisibility() == View.VISIBLE) {
				s += (s.isEmpty() ? "" : ";") + tv.getText();
			}
		}
		return s;
	}

	static void assertDials(PopupWindow popup, int id, String number) {
		popup.getContentView().findViewById(id).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Dialling uses ACTION_CALL with a tel: URI for the tapped number, and the popup is
		// dismissed afterwards.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		assertFalse(popup.isShowing());
	}

	/** Row i of a phone list: name and shown number. */
	static String row(ListView lv, int i, int nameId, int numberId) {
		return text(lv.getChildAt(i), nameId) + " " + text(lv.getChildAt(i), numberId);
	}

	@Test
	public void commonPhonesListAndDial() throws Exception {
		Activity a = open(R.id.rl_tools_cydh, ToolsCommonPhoneActivity.class, false);
		ListView lv = a.findViewById(R.id.lv_commonphonenmber);
		// A shown number ending in "(3)" marks a row whose popup offers three numbers.
		assertEquals(13, lv.getCount());
		assertEquals("紧急求助 110(3)", row(lv, 0, R.id.tv_commonphonenumber_name, R.id.tv_commonphonenumber_number));
		PopupWindow popup = clickRow(lv, 0);
		assertEquals("110;119;120", numbers(popup));
		assertDials(popup, R.id.tv_phone2, "119");
	}

	@Test
	public void commonPhonesOneOrTwoNumbersAndCancel() throws Exception {
		Activity a = open(R.id.rl_tools_cydh, ToolsCommonPhoneActivity.class, false);
		ListView lv = a.findViewById(R.id.lv_commonphonenmber);
		// Row 11 shows the count "(2)", while row 1 has a single number and no count.
		assertEquals("邮政服务 11185(2)", row(lv, 11, R.id.tv_commonphonenumber_name, R.id.tv_commonphonenumber_number));
		assertEquals("匪警 110", row(lv, 1, R.id.tv_commonphonenumber_name, R.id.tv_commonphonenumber_number));
		PopupWindow two = clickRow(lv, 11);
		assertEquals("11185;12305", numbers(two));
		assertDials(two, R.id.tv_phone2, "12305");
		PopupWindow one = clickRow(lv, 1);
		assertEquals("110", numbers(one));
		// Cancel only dismisses the popup; no activity is started.
		one.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(one.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void airlinePhonesListAndDial() throws Exception {
		Activity a = open(R.id.rl_tools_hkdh, ToolsAirLinePhoneActivity.class, false);
		ListView lv = a.findViewById(R.id.lv_airphonenmber);
		// Row 0's popup holds one number; row 10 is the last of the 11 rows.
		PopupWindow popup = clickRow(lv, 0);
		assertEquals("95583", numbers(popup));
		assertDials(popup, R.id.tv_phone1, "95583");
		assertEquals("厦门高崎国际机场问讯 0592-96363", row(lv, 10, R.id.tv_airlinephone_name, R.id.tv_airlinephone_number));
		assertEquals(11, lv.getCount());
	}
}
