/*
 * Tests the route screens reached from the Home tab, in Robolectric with native graphics, so
 * fonts, bitmaps and osmdroid map drawing produce real pixels that can be compared. Each test goes
 * through home(), which deletes the copied database so launching copies it again. plan() can then
 * edit that database with change() before clicking through to a plan. open() starts whatever
 * screen the last click asked for, using the intent it sent. Map checks read the map's single
 * overlay, convert each GeoPoint to view pixels with screenPoint, and tap markers with real touch
 * events. dropData deletes the database after each test, so no edit leaks into a later one.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.LineDetailActivity;
import com.normenex.xiamen.activity.home.LineListActivity;
import com.normenex.xiamen.activity.home.LineOfDayActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.bean.LineDayBean;
import com.normenex.xiamen.bean.LinePlanBean;
import com.normenex.xiamen.tools.StringValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

/** Routes from the Home tab: the plan list, a plan's detail with its map, and a day's itinerary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutesTest {

	@Test
	public void routeListShowsEachPlanAndOpensItsDetail() throws Exception {
		// The Home tab's route entry asks for the plan list screen.
		home().findViewById(R.id.rl_home_line).performClick();
		LineListActivity list = open(LineListActivity.class);
		assertEquals("经典线路", text(list, R.id.tv_title));
		ListView lv = list.findViewById(R.id.lv_linelist);
		assertEquals(3, lv.getCount());
		String[] names = { "鼓浪屿与老城一日游", "厦大与环岛路两日游", "厦门经典三日游" };
		// assertSame needs the very object, so it passes only if createFromAsset returns the same
		// Typeface instance the row uses.
		Typeface impact = Typeface.createFromAsset(list.getAssets(), "impact.ttf");
		for (int i = 0; i < 3; i++) {
			// A null convertView builds a fresh row for each position, whether or not it is on
			// screen.
			View row = lv.getAdapter().getView(i, null, lv);
			TextView day = row.findViewById(R.id.tv_linelist_item_day);
			assertEquals(String.valueOf(i + 1), day.getText().toString());
			assertSame(impact, day.getTypeface());
			assertEquals(names[i], text(row, R.id.tv_linelist_item_title));
			// Pictures are compared pixel by pixel with plan01.jpg to plan03.jpg.
			assertTrue(shows(((ImageView) row.findViewById(R.id.iv_linelist_item)).getDrawable(),
					asset("images/plan/plan0" + (i + 1) + ".jpg")));
		}
		// Position 1 is the second plan, whose bean carries plan id "2".
		lv.performItemClick(null, 1, 1);
		LineDetailActivity detail = open(LineDetailActivity.class);
		LinePlanBean plan = (LinePlanBean) detail.getIntent().getSerializableExtra("bean");
		assertEquals("2", plan.getPlanid());
		assertEquals("厦大与环岛路两日游", text(detail, R.id.tv_linedetail_title));
	}

	@Test
	public void planDetailShowsMapMarkersAndDaysAndOpensADay() throws Exception {
		// Position 2 opens the third plan, unchanged.
		LineDetailActivity detail = plan(2);
		assertEquals("厦门经典三日游", text(detail, R.id.tv_linedetail_title));
		assertTrue(text(detail, R.id.tv_linedetail_descript).startsWith("三天走遍鼓浪屿"));
		MapView map = detail.findViewById(R.id.mv_linedetail_bmapView);
		ItemizedIconOverlay<OverlayItem> overlay = overlay(map);
		// days 4, 5, 6: 5 + 4 + 3 stops, the two traffic legs left out
		String[] types = { "scenic", "food", "shopping", "relax", "hotel", "scenic", "scenic", "shopping", "relax",
				"scenic", "scenic", "food" };
		assertEquals(types.length, overlay.size());
		for (int i = 0; i < types.length; i++) {
			// Each marker's drawable is looked up by name, for example map_markicon_food for
			// "food".
			assertTrue("marker " + i, shows(overlay.getItem(i).getMarker(0),
					res(ReflectionHelpers.getStaticField(R.drawable.class, "map_markicon_" + types[i]))));
		}
		// the middle of the stops' box: 24.4428..24.579, 118.068..118.106
		assertEquals(24.5109, map.getMapCenter().getLatitudeE6() / 1E6, 0.001);
		assertEquals(118.087, map.getMapCenter().getLongitudeE6() / 1E6, 0.001);

		// The screen is drawn first so that osmdroid has placed the popup.
		View pop = popView(map);
		// Marker 9 is the first stop of the plan's last day.
		tap(map, overlay, 9);
		assertTrue(pop.isShown());
		assertEquals("厦门园林植物园", text(pop, R.id.tv_popview_name));
		assertEquals("热带雨林与多肉植物区", text(pop, R.id.tv_popview_content));
		// A second tap on the same marker hides the popup.
		tap(map, overlay, 9);
		assertFalse(pop.isShown());

		ListView lv = detail.findViewById(R.id.lv_linedetail);
		String[] lines = { "中山路步行街→ 乌糖沙茶面→ 黄金香肉松→ 思明电影院→ 如家快捷酒店（中山路店）",
				"菽庄花园→ 鼓浪屿钢琴博物馆→ 苏小糖→ 鼓浪屿猫咖啡", "厦门园林植物园→ 集美学村→ 姜母鸭（集美店）" };
		for (int i = 0; i < 3; i++) {
			// Day rows start at position 1, so day i + 1 is read from position i + 1.
			View row = lv.getAdapter().getView(i + 1, null, lv);
			assertEquals("第 " + (i + 1) + " 天", text(row, R.id.tv_linedetail_item_dayicon));
			assertEquals(lines[i], text(row, R.id.tv_linedetail_item_line));
		}
		// Position 2 is the second day, whose bean's day id is "5".
		lv.performItemClick(null, 2, 2);
		LineOfDayActivity day = open(LineOfDayActivity.class);
		assertEquals("5", ((LineDayBean) day.getIntent().getSerializableExtra("bean")).getDayid());
		assertEquals("厦门经典三日游", day.getIntent().getStringExtra("plantitle"));
	}

	@Test
	public void planMapFitsAllStopsATapOnAnotherMarkerMovesThePopupAndNoArrowTrails() throws Exception {
		// Adds a traffic stop with zero coordinates as stop 7 of day 1, to show it stays out of
		// the line text, the markers and the zoom fit.
		LineDetailActivity detail = plan(0, "insert into listdo_travel_activities (dayid, orderid, title, description, "
				+ "logo, linktype, linkid, baidu_lat, baidu_lng, map_lat, map_lng) "
				+ "values ('1', 7, '打车去机场', '', '', 'traffic', '0', '0', '0', 0, 0)");
		ListView lv = detail.findViewById(R.id.lv_linedetail);
		assertEquals("鼓浪屿→ 日光岩→ 莲欢海蛎煎→ 中山路步行街→ 厦门鹭江宾馆",
				text(lv.getAdapter().getView(1, null, lv), R.id.tv_linedetail_item_line));
		MapView map = detail.findViewById(R.id.mv_linedetail_bmapView);
		ItemizedIconOverlay<OverlayItem> overlay = overlay(map);
		// Only the 5 real stops get markers.
		assertEquals(5, overlay.size());
		// the largest zoom that holds every stop
		assertEquals(14, map.getZoomLevel());
		for (int i = 0; i < overlay.size(); i++) {
			// Each marker's view pixel position must lie inside the map's bounds.
			Point p = screenPoint(map, overlay.getItem(i).getPoint());
			assertTrue("marker " + i + " at " + p, p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
		}
		View pop = popView(map);
		tap(map, overlay, 0);
		// Tapping marker 4 after marker 0 moves the popup to marker 4 instead of closing it.
		tap(map, overlay, 4);
		assertTrue(pop.isShown());
		assertEquals("厦门鹭江宾馆", text(pop, R.id.tv_popview_name));
		// The popup is anchored by its layout params at marker 4's GeoPoint.
		assertEquals(overlay.getItem(4).getPoint(), ((MapView.LayoutParams) pop.getLayoutParams()).geoPoint);
	}

	@Test
	public void dayItineraryShowsNumberedStopsPathAndOpensEachStop() throws Exception {
		LineDetailActivity detail = plan(2);
		((ListView) detail.findViewById(R.id.lv_linedetail)).performItemClick(null, 1, 1);
		LineOfDayActivity day = open(LineOfDayActivity.class);
		assertEquals("第1天行程", text(day, R.id.tv_title));
		assertEquals("厦门经典三日游", text(day, R.id.tv_lineofday_whichday));
		assertEquals(R.drawable.line_day1, resOf(day.findViewById(R.id.iv_lineofday_start).getBackground()));

		MapView map = day.findViewById(R.id.mv_lineofday_bmapView);
		ItemizedIconOverlay<OverlayItem> overlay = overlay(map);
		assertEquals(5, overlay.size());
		Bitmap path = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(path);
		Point origin = map.getProjection().fromMapPixels(0, 0, null);
		// The canvas is shifted by the map's pixel origin, so projection pixels land at view
		// coordinates.
		canvas.translate(-origin.x, -origin.y);
		// the shadow pass: the app's path only, osmdroid draws markers in the other pass
		ReflectionHelpers.callInstanceMethod(overlay, "draw", ClassParameter.from(Canvas.class, canvas),
				ClassParameter.from(MapView.class, map), ClassParameter.from(boolean.class, true));
		for (int i = 0; i < 5; i++) {
			assertTrue(shows(overlay.getItem(i).getMarker(0), res(whereIcon(i + 1))));
			if (i > 0) {
				Point a = screenPoint(map, overlay.getItem(i - 1).getPoint());
				Point b = screenPoint(map, overlay.getItem(i).getPoint());
				// Each leg between consecutive stops must have a red pixel at a fixed offset from
				// the midpoint of its two markers.
				assertEquals("path " + i, Color.RED, path.getPixel((a.x + b.x) / 2 - 16, (a.y + b.y) / 2 - 8));
			}
		}

		ListView lv = day.findViewById(R.id.lv_lineofday);
		// Five stops plus three rows that are not stops: positions 0 and 1 and the last row, as
		// the traffic test shows.
		assertEquals(5 + 3, lv.getCount());
		Class<?>[] screens = { ScenicDetailActivity.class, FoodDetailActivity.class, ShoppingDetailActivity.class,
				RelaxDetailActivity.class, HotelDetailActivity.class };
		String[] ids = { "1007", "3001", "4004", "5009", "2009" };
		String[] images = { "scenic/scenic05.jpg", "food_restaurant/food01.jpg", "shopping/shop02.jpg",
				"relax/relax03.jpg", "hotel/803.jpg" };
		int[] icons = { R.drawable.line_scenic, R.drawable.line_restaurant, R.drawable.line_shopping,
				R.drawable.line_relax, R.drawable.line_hotel };
		for (int i = 0; i < 5; i++) {
			// Stop i is at position i + 2, after the two leading rows.
			View row = lv.getAdapter().getView(i + 2, null, lv);
			assertTrue(shows(((ImageView) row.findViewById(R.id.iv_lineofday_item_img)).getDrawable(),
					asset("images/" + images[i])));
			// Stop n gets the line_where_n badge, numbered in order.
			assertEquals(whereIcon(i + 1), resOf(row.findViewById(R.id.iv_lineofday_item_count).getBackground()));
			assertEquals(icons[i], resOf(row.findViewById(R.id.iv_lineofday_item_type).getBackground()));
			lv.performItemClick(row, i + 2, i);
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), sent.getComponent().getClassName());
			// The clicked stop's id travels as the "lifeid" extra to the screen that matches its
			// type.
			assertEquals(ids[i], sent.getStringExtra("lifeid"));
		}
		View first = lv.getAdapter().getView(2, null, lv);
		assertEquals("中山路步行街", text(first, R.id.tv_lineofday_item_name));
		assertEquals("骑楼老街，购物美食", text(first, R.id.tv_lineofday_item_content));
	}

	@Test
	public void trafficLegsGetTheirOwnRowNoNumberNoMarkerAndOpenNothing() throws Exception {
		LineDetailActivity detail = plan(2);
		((ListView) detail.findViewById(R.id.lv_linedetail)).performItemClick(null, 3, 3);
		LineOfDayActivity day = open(LineOfDayActivity.class);
		assertEquals(R.drawable.line_day3, resOf(day.findViewById(R.id.iv_lineofday_start).getBackground()));
		MapView map = day.findViewById(R.id.mv_lineofday_bmapView);
		ItemizedIconOverlay<OverlayItem> overlay = overlay(map);
		// 植物园, (BRT), 集美学村, 姜母鸭: markers 1, 2, 3 after the traffic leg too
		assertEquals(3, overlay.size());
		// The marker after the traffic leg is still numbered 2, because traffic legs are not
		// counted.
		assertTrue(shows(overlay.getItem(1).getMarker(0), res(R.drawable.line_where_2)));
		View pop = popView(map);
		tap(map, overlay, 1);
		assertEquals("集美学村", text(pop, R.id.tv_popview_name));
		assertTrue(pop.isShown());

		ListView lv = day.findViewById(R.id.lv_lineofday);
		// Position 3 is the traffic leg, right after the first stop at position 2.
		View traffic = lv.getAdapter().getView(3, null, lv);
		assertEquals("乘BRT去集美", text(traffic, R.id.tv_lineofday_item_name));
		assertEquals(View.GONE, traffic.findViewById(R.id.iv_lineofday_item_count).getVisibility());
		assertEquals(View.GONE, traffic.findViewById(R.id.ll_lineofday_item_img).getVisibility());
		assertEquals(R.drawable.line_jt_top, resOf(traffic.findViewById(R.id.ll_lineofday_item).getBackground()));
		assertEquals(R.drawable.line_traffic, resOf(traffic.findViewById(R.id.iv_lineofday_item_type).getBackground()));
		// a recycled traffic row shown for a stop gets the stop's look back
		View stop = lv.getAdapter().getView(4, traffic, lv);
		assertEquals(View.VISIBLE, stop.findViewById(R.id.iv_lineofday_item_count).getVisibility());
		assertEquals(R.drawable.line_where_2, resOf(stop.findViewById(R.id.iv_lineofday_item_count).getBackground()));
		assertEquals(R.drawable.line_qp_top, resOf(stop.findViewById(R.id.ll_lineofday_item).getBackground()));

		// The leading rows, the traffic row and the last row start no screen.
		for (int position : new int[] { 0, 1, 3, lv.getCount() - 1 }) {
			lv.performItemClick(null, position, position);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	// ---- helpers, also used by GuidesPicturesTest ----

	/** The Home tab of the app started from the launcher, once its first-run data copy is done. */
	static Activity home() throws Exception {
		// Prepares the device with AppRunner's LAT and LNG before each launch.
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		// a first run each time: the app copies its data afresh, whatever an earlier test changed
		dropCopiedData();
		Activity tabs = AppRunner.launch();
		// Waits for the launch's data copy before returning the Home tab.
		AppRunner.idleUntilDataInstalled(tabs);
		return AppRunner.currentTab(tabs);
	}

	/** Starts the screen the app asked for last, with the intent it sent, and runs its delayed start work. */
	static <T extends Activity> T open(Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each open uses up one started
		// screen.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, sent).setup().get();
		// Advances the paused main looper by 300 ms, so posts delayed up to that long run;
		// anything delayed longer stays pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity;
	}

	/** Leaves no changed data behind for a later test: the next start copies it afresh. */
	@After
	public void dropData() {
		dropCopiedData();
	}

	static void dropCopiedData() {
		// Returns false, and does nothing else, when the file is already gone.
		new File(StringValue.SQLFILE_PATH).delete();
	}

	/** Changes the data the app copied to the SD card. */
	static void change(String... statements) {
		// Opens the copied database for writing and runs each statement in order; with none, it
		// only opens and closes the database.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StringValue.SQLFILE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		for (String sql : statements) {
			db.execSQL(sql);
		}
		db.close();
	}

	static String text(Object parent, int id) {
		// Accepts an Activity or a View; anything else fails the cast.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(AppRunner.context().getAssets().open(name));
	}

	static boolean shows(Drawable drawable, Bitmap expected) {
		// sameAs checks size, pixel format and every pixel, not identity.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
	}

	private static Bitmap res(int id) {
		return BitmapFactory.decodeResource(AppRunner.context().getResources(), id);
	}

	private static int resOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int whereIcon(int n) {
		// Looked up by name; for example, whereIcon(2) reads R.drawable.line_where_2.
		return ReflectionHelpers.getStaticField(R.drawable.class, "line_where_" + n);
	}

	/** The plan at this list position, opened from the route list after these changes to the device's data. */
	private static LineDetailActivity plan(int position, String... changes) throws Exception {
		Activity home = home();
		// Data changes come after home(), which recreated the database, and before the plan list
		// reads it.
		change(changes);
		home.findViewById(R.id.rl_home_line).performClick();
		ListView lv = open(LineListActivity.class).findViewById(R.id.lv_linelist);
		lv.performItemClick(null, position, position);
		return open(LineDetailActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static ItemizedIconOverlay<OverlayItem> overlay(MapView map) {
		// Each map screen here must carry exactly one overlay, which holds all the markers.
		assertEquals(1, map.getOverlays().size());
		return (ItemizedIconOverlay<OverlayItem>) map.getOverlays().get(0);
	}

	/** The popup on the map, once the screen has been drawn (osmdroid places the markers while drawing). */
	private static View popView(MapView map) {
		View decor = map.getRootView();
		// Draws the whole window into an offscreen bitmap, so osmdroid places the markers and the
		// popup.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).findViewById(R.id.tv_popview_name) != null) {
				return map.getChildAt(i);
			}
		}
		throw new AssertionError("no popup on the map");
	}

	private static Point screenPoint(MapView map, GeoPoint point) {
		MapView.Projection projection = map.getProjection();
		// fromMapPixels(0, 0) gives the map-pixel position of the view's top-left corner;
		// subtracting it from toPixels turns map pixels into view pixels.
		Point origin = projection.fromMapPixels(0, 0, null);
		Point p = projection.toPixels(point, null);
		p.offset(-origin.x, -origin.y);
		return p;
	}

	/** A finger tap on the marker's middle, as the map's gesture detector confirms it. */
	private static void tap(MapView map, ItemizedIconOverlay<OverlayItem> overlay, int i) {
		Point p = screenPoint(map, overlay.getItem(i).getPoint());
		// The tap lands half the marker's height above its point; for a 40-pixel marker at y 300
		// it lands at 280.
		float y = p.y - overlay.getItem(i).getMarker(0).getIntrinsicHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, y, 0));
		// Advancing the looper half a second lets delayed tap handling fire before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
