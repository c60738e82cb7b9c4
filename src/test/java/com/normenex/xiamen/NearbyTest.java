/*
 * Exercises the Nearby tab and its per-kind list screen against the installed data. It covers the
 * counts within 5 km after a location fix, the location client's start and stop across tab
 * switches, list contents, the radius and sort panels, and the detail screens that rows open.
 * Tests launch the app with launchApp, give the device a position with fix, and wait on the count
 * labels with awaitCounts. List screens are built from the intent a Nearby row starts. Rows are
 * taken straight from the adapter, so checks do not depend on which rows are on screen.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.activity.home.TabActivity;
import com.normenex.xiamen.activity.nearby.NearbyActivity;
import com.normenex.xiamen.activity.nearby.NearbyListActivity;
import com.normenex.xiamen.manager.NormenexApplication;
import com.normenex.xiamen.tools.Utils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Nearby tab: counts within 5 km once the phone has a position, and the per-kind lists. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void nearbyWaitsForTheFirstFixThenCountsPlacesWithin5km() throws Exception {
		Activity tabs = launchApp(false);
		NearbyActivity nearby = (NearbyActivity) showTab(tabs, R.id.rb_tabgroup_nearby);
		assertFalse(nearby.findViewById(R.id.iv_back).isShown()); // a tab's root screen has no back arrow
		NormenexApplication app = (NormenexApplication) nearby.getApplication();
		// Six seconds with no fix leave the app's latitude at 0 and the label on the locating
		// text.
		idle(Duration.ofSeconds(6));
		assertEquals(0, app.curLat, 0);
		assertEquals("正在定位…", text(nearby, R.id.tv_nearby_item_scenic_number));
		// Switching away pauses the tab; with still no fix, the client must keep running.
		showTab(tabs, R.id.rb_tabgroup_more); // without a fix the client keeps running while the tab is away
		assertTrue(nearby.mLocationClient.isStarted());
		showTab(tabs, R.id.rb_tabgroup_nearby);

		fix(AppRunner.LAT, AppRunner.LNG);
		awaitCounts(nearby);
		assertEquals(AppRunner.LAT, app.curLat, 1e-9);
		assertEquals(AppRunner.LNG, app.curLng, 1e-9);
		int[] numbers = { R.id.tv_nearby_item_scenic_number, R.id.tv_nearby_item_hotel_number,
				R.id.tv_nearby_item_food_number, R.id.tv_nearby_item_shopping_number, R.id.tv_nearby_item_relax_number };
		// Expected counts within 5 km for scenic, hotel, food, shopping and relax, in the order of
		// numbers.
		int[] within5 = { 20, 19, 19, 17, 15 };
		for (int i = 0; i < numbers.length; i++) {
			assertEquals("附近有" + within5[i] + "个", text(nearby, numbers[i]));
		}
		showTab(tabs, R.id.rb_tabgroup_more); // with a fix it stops on pause
		assertFalse(nearby.mLocationClient.isStarted());
	}

	@Test
	public void leavingTheAppOnNearbyBeforeAFixStopsLocating() throws Exception {
		AppRunner.backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context c = AppRunner.context();
		// The tab host is built through a controller from the launcher intent so it can be paused,
		// stopped and destroyed.
		ActivityController<TabActivity> run = Robolectric
				.buildActivity(TabActivity.class, c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup();
		AppRunner.idleUntilDataInstalled(run.get());
		NearbyActivity nearby = (NearbyActivity) showTab(run.get(), R.id.rb_tabgroup_nearby);
		run.get().onBackPressed();
		run.pause().stop().destroy();
		assertFalse(nearby.mLocationClient.isStarted());
	}

	@Test
	public void scenicListShowsNearestFirstSwitchesRadiusAndSortAndOpensDetails() throws Exception {
		NearbyActivity nearby = nearbyWithFix(AppRunner.LAT, AppRunner.LNG);
		nearby.findViewById(R.id.rl_nearby_scenic).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("scenic", sent.getStringExtra("type"));
		// list3 holds 17 places, the same number the 3 km radius shows below.
		assertEquals(17, ((ArrayList<?>) sent.getSerializableExtra("list3")).size());
		NearbyListActivity list = openList(sent);
		assertEquals("附近景点", text(list, R.id.tv_title));
		ListView lv = list.findViewById(R.id.lv_nearbylist);
		// At the default 5 km radius the list has 20 rows.
		assertEquals(20, lv.getCount());
		View first = row(lv, 0);
		assertEquals("皓月园", text(first, R.id.tv_nearbylist_item_title));
		assertEquals("15元", text(first, R.id.tv_nearbylist_item_price));
		// Near rows show metres and farther ones kilometres, as 792.0 and 1.17 show.
		assertEquals("792.0米", text(first, R.id.tv_nearbylist_item_distance));
		assertEquals(4, starOf(first, R.id.iv_nearbylist_item_score)); // 3.5 rounds up
		assertEquals("免费", text(row(lv, 1), R.id.tv_nearbylist_item_price)); // 中山路步行街 has no price
		assertEquals("1.17公里", text(row(lv, 4), R.id.tv_nearbylist_item_distance));
		double last = 0;
		// distanceOf converts both units to metres, so a non-decreasing run proves the nearest
		// come first.
		for (int i = 0; i < 20; i++) {
			double d = distanceOf(row(lv, i));
			assertTrue(d >= last);
			last = d;
		}

		View panel = list.findViewById(R.id.fl_nearbylist_container);
		int closedTop = panel.getTop();
		list.findViewById(R.id.rl_sort_alltype).performClick();
		// Opening the radius panel pushes the content panel down by 200 dp in pixels and shows the
		// dimming view.
		assertEquals(closedTop + Utils.dip2px(list, 200), panel.getTop());
		assertEquals(View.VISIBLE, list.findViewById(R.id.nearbylist_transparent_view).getVisibility());
		list.findViewById(R.id.rl_order_sa).performClick();
		// Picking this radius relabels the tab, cuts the list to 17 rows and closes the panel.
		assertEquals("附近3公里", text(list, R.id.tv_sort_alltype));
		assertEquals(17, lv.getCount());
		assertEquals(closedTop, panel.getTop());
		list.findViewById(R.id.rl_sort_alltype).performClick();
		list.findViewById(R.id.rl_order_yi).performClick();
		// The next radius option leaves 4 rows.
		assertEquals(4, lv.getCount());

		list.findViewById(R.id.rl_sort_defaulttype).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nearbylist_righttype).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_nearbylist_lefttype).getVisibility()); // one panel at a time
		list.findViewById(R.id.rl_order_pingfen).performClick();
		assertEquals("评分排序", text(list, R.id.tv_sort_defaulttype));
		// Expected top four by rating within the 4-row radius.
		String[] byScore = { "沙坡尾", "中山路步行街", "皓月园", "鸿山寺" };
		for (int i = 0; i < 4; i++) {
			assertEquals(byScore[i], text(row(lv, i), R.id.tv_nearbylist_item_title));
		}
		idle(Duration.ofMillis(400)); // the pick settles, then the left panel opens and slides in
		list.findViewById(R.id.rl_sort_alltype).performClick();
		idle(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nearbylist_lefttype).getVisibility());
		list.findViewById(R.id.rl_order_yi).performClick(); // a radius picked again keeps the rating order
		assertEquals(byScore[0], text(row(lv, 0), R.id.tv_nearbylist_item_title));
		list.findViewById(R.id.rl_sort_defaulttype).performClick();
		list.findViewById(R.id.rl_order_juli).performClick();
		// The distance order brings the nearest place back to the top, and the radius stays at 4
		// rows.
		assertEquals("皓月园", text(row(lv, 0), R.id.tv_nearbylist_item_title));
		assertEquals(4, lv.getCount());
		assertEquals(closedTop, panel.getTop());

		lv.performItemClick(row(lv, 3), 3, 3);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 3 in distance order opens the detail screen with lifeid 1015.
		assertEquals("1015", detail.getStringExtra("lifeid"));
		list.findViewById(R.id.iv_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void eachKindListsItsPlacesAndOpensItsOwnDetailScreen() throws Exception {
		NearbyActivity nearby = nearbyWithFix(AppRunner.LAT, AppRunner.LNG);
		int[] rows = { R.id.rl_nearby_scenic, R.id.rl_nearby_hotel, R.id.rl_nearby_food, R.id.rl_nearby_shopping,
				R.id.rl_nearby_relax };
		String[] titles = { "附近景点", "附近宾馆", "附近美食", "附近购物", "附近娱乐" };
		int[] within5 = { 20, 19, 19, 17, 15 };
		// Price patterns per kind: any text for scenic, a yuan sign and digits for hotel and food
		// (each with its own sign character), and empty for shopping and relax.
		String[] prices = { ".+", "￥[0-9]+", "¥[0-9]+", "", "" };
		Class<?>[] details = { ScenicDetailActivity.class, HotelDetailActivity.class, FoodDetailActivity.class,
				ShoppingDetailActivity.class, RelaxDetailActivity.class };
		for (int k = 0; k < rows.length; k++) {
			nearby.findViewById(rows[k]).performClick();
			NearbyListActivity list = openList(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertEquals(titles[k], text(list, R.id.tv_title));
			ListView lv = list.findViewById(R.id.lv_nearbylist);
			assertEquals(within5[k], lv.getCount());
			assertTrue(text(row(lv, 0), R.id.tv_nearbylist_item_price).matches(prices[k]));
			assertNotNull(((BitmapDrawable) ((ImageView) row(lv, 0).findViewById(R.id.iv_nearbylist_item_icon))
					.getDrawable()).getBitmap());
			for (int i = 0; i < within5[k]; i++) {
				assertTrue(text(row(lv, i), R.id.tv_nearbylist_item_distance).matches("[0-9.]+(米|公里)"));
			}
			// sort by score: stars never rise down the list
			list.findViewById(R.id.rl_sort_defaulttype).performClick();
			list.findViewById(R.id.rl_order_pingfen).performClick();
			// Starting at Integer.MAX_VALUE lets the first star pass.
			int prev = Integer.MAX_VALUE;
			for (int i = 0; i < within5[k]; i++) {
				int star = starOf(row(lv, i), R.id.iv_nearbylist_item_score);
				assertTrue(star <= prev);
				prev = star;
			}
			lv.performItemClick(row(lv, 0), 0, 0);
			Intent detail = shadowOf(list).getNextStartedActivity();
			assertEquals(details[k].getName(), detail.getComponent().getClassName());
			// lifeid starts with the kind's number and a 0, e.g. "20" for hotels at k = 1.
			assertTrue(detail.getStringExtra("lifeid").startsWith(String.valueOf(k + 1) + "0"));
		}
	}

	@Test
	public void anEmptyRadiusShowsNothingPanel() throws Exception {
		// 集美: one shop within 5 km, none within 3 km or 1 km
		NearbyActivity nearby = nearbyWithFix(24.5785, 118.1005);
		// The shopping list at this point has one place within 5 km and none in the smaller
		// radius, so the nothing panel shows only while that radius is picked.
		assertEquals("附近有1个", text(nearby, R.id.tv_nearby_item_shopping_number));
		nearby.findViewById(R.id.rl_nearby_shopping).performClick();
		NearbyListActivity list = openList(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View nothing = list.findViewById(R.id.ll_nearbylist_nothing);
		assertEquals(View.INVISIBLE, nothing.getVisibility());
		list.findViewById(R.id.rl_sort_alltype).performClick();
		list.findViewById(R.id.rl_order_yi).performClick();
		assertEquals(View.VISIBLE, nothing.getVisibility());
		list.findViewById(R.id.rl_sort_alltype).performClick();
		// This option brings the single row back and hides the panel again.
		list.findViewById(R.id.rl_order_wu).performClick();
		assertEquals(View.INVISIBLE, nothing.getVisibility());
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_nearbylist)).getCount());
	}

	/** Starts the app from the launcher with the SD card mounted, with or without a fix, and waits for the data copy. */
	static Activity launchApp(boolean withFix) throws Exception {
		// With a fix, prepareDevice sets the position first; without one, only the backend starts
		// and storage is marked mounted, and the app starts with no position, as the first test
		// checks.
		if (withFix) {
			AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		} else {
			AppRunner.backend();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		Activity tabs = AppRunner.launch();
		AppRunner.idleUntilDataInstalled(tabs);
		return tabs;
	}

	static Activity showTab(Activity tabs, int button) throws Exception {
		((RadioButton) tabs.findViewById(button)).performClick();
		// An always-true condition with a zero timeout gives pending work a chance to run before
		// the current tab is read.
		AppRunner.idleUntil(() -> true, 0);
		return AppRunner.currentTab(tabs);
	}

	private static NearbyActivity nearbyWithFix(double lat, double lng) throws Exception {
		Activity tabs = launchApp(false);
		// The fix comes before the tab opens, so the Nearby screen starts counting with a
		// position.
		fix(lat, lng);
		NearbyActivity nearby = (NearbyActivity) showTab(tabs, R.id.rb_tabgroup_nearby);
		awaitCounts(nearby);
		return nearby;
	}

	/** The phone gets a fix; the running location clients hand it on at their next scan. */
	private static void fix(double lat, double lng) {
		AppRunner.prepareDevice(lat, lng);
		// Five seconds of looper time cover the clients' next scan.
		idle(Duration.ofSeconds(5));
	}

	private static void awaitCounts(NearbyActivity nearby) throws InterruptedException {
		// The relax label is the one waited on; the other counts are read only once it starts with
		// the count prefix.
		AppRunner.idleUntil(() -> text(nearby, R.id.tv_nearby_item_relax_number).startsWith("附近有"), 10000);
	}

	private static NearbyListActivity openList(Intent sent) {
		NearbyListActivity list = Robolectric.buildActivity(NearbyListActivity.class, sent).setup().get();
		idle(Duration.ofMillis(100)); // the screen fills itself 70 ms after onCreate
		return list;
	}

	private static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	static View row(ListView lv, int i) {
		// Passing null as convertView asks the adapter for a new row view, whatever rows the
		// ListView shows.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The star count a row shows, from the name of its star_N picture. */
	static int starOf(View row, int id) {
		int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
		// substring(5) drops the "star_" prefix, e.g. star_4 gives 4.
		return Integer.parseInt(AppRunner.context().getResources().getResourceEntryName(res).substring(5));
	}

	private static double distanceOf(View row) {
		String s = text(row, R.id.tv_nearbylist_item_distance);
		// Kilometre text is scaled by 1000 so both units compare in metres, e.g. 1.17 km gives
		// 1170.0 and 792.0 m gives 792.0.
		return s.endsWith("公里") ? Double.parseDouble(s.replace("公里", "")) * 1000 : Double.parseDouble(s.replace("米", ""));
	}
}
