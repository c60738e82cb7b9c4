package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.LifeActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.activity.nearby.NearbyListActivity;
import com.normenex.xiamen.cache.ImageCache;
import com.normenex.xiamen.tools.CommonUtil;
import com.normenex.xiamen.tools.StringValue;
import com.normenex.xiamen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Category lists (LifeActivity) opened from the Home tiles: browse, paging, type filter, sort, open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeListTest {

	/** One category: its Home tile, table and columns, a type with its panel row, and its detail screen. */
	static class Kind {
		final int tile, title, allRow, typeRow, marker;
		final String table, id, name, cat, order, type, coords, ticket, desc;
		final Class<?> detail;

		Kind(int tile, int title, String table, String id, String name, String cat, String order, int allRow, int typeRow,
				String type, String coords, String ticket, String desc, Class<?> detail, int marker) {
			this.tile = tile; this.title = title; this.table = table; this.id = id; this.name = name; this.cat = cat;
			this.order = order; this.allRow = allRow; this.typeRow = typeRow; this.type = type; this.coords = coords;
			this.ticket = ticket; this.desc = desc; this.detail = detail; this.marker = marker;
		}

		List<String> rows(String column, String where, String orderBy, String... args) {
			return db("select " + column + " from " + table + " where " + where + " order by " + orderBy, args);
		}
	}

	static final Kind SCENIC = new Kind(R.id.rl_home_scenic, R.string.scenic, "listdo_scenic_main", "scenicid", "scenicname",
			"category", "rank_base desc", R.id.rl_scenic_, R.id.rl_scenic_bowuguan, "博物馆", "map_lat,map_lng", "price_summary",
			"aword", ScenicDetailActivity.class, R.drawable.map_markicon_scenic);
	static final Kind HOTEL = new Kind(R.id.rl_home_hotel, R.string.hotel, "listdo_hotel_main", "hotelid", "hotelname",
			"typename", "hotelrank desc", R.id.rl_hotel_, R.id.rl_hotel_qingnian, "青年旅舍", "map_lat,map_lng", null,
			"comment", HotelDetailActivity.class, R.drawable.map_markicon_hotel);
	static final Kind[] KINDS = { SCENIC, HOTEL,
			new Kind(R.id.rl_home_food, R.string.restaurant, "listdo_food_restaurant", "restaurant_id", "restaurant_name",
					"restaurant_type", "restaurant_id desc", R.id.rl_food_, R.id.rl_food_xiaochi, "小吃",
					"restaurant_lat,restaurant_lng", "restaurant_consumption_pp", "restaurant_Introduce",
					FoodDetailActivity.class, R.drawable.map_markicon_food),
			new Kind(R.id.rl_home_shopping, R.string.shopping, "listdo_shopping_main", "scenicid", "scenicname", "category",
					"rank_base desc", R.id.rl_shopping_, R.id.rl_shopping_shangchang, "商场", "map_lat,map_lng", null, "aword",
					ShoppingDetailActivity.class, R.drawable.map_markicon_shopping),
			new Kind(R.id.rl_home_relax, R.string.relax, "listdo_relax_main", "scenicid", "scenicname", "category",
					"rank_base desc", R.id.rl_relax_, R.id.rl_relax_jiuba, "酒吧", "map_lat,map_lng", null, "aword",
					RelaxDetailActivity.class, R.drawable.map_markicon_relax) };
	static final int[] STARS = { R.drawable.star_0, R.drawable.star_1, R.drawable.star_2, R.drawable.star_3,
			R.drawable.star_4, R.drawable.star_5 };

	/** The first column of a query on the content DB the app installed. */
	static List<String> db(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StringValue.SQLFILE_PATH, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		db.close();
		return out;
	}

	/** The Home tab of the app started from the launcher, its first-run data installed. */
	static Activity home() throws Exception {
		Activity tabs = AppRunner.launch();
		AppRunner.idleUntil(() -> Utils.isDataExist(), 10000);
		Activity home = AppRunner.currentTab(tabs);
		// Robolectric's getParent() ignores the parent the LocalActivityManager gave the tab's screen
		shadowOf(home).setParent(tabs);
		return home;
	}

	/** Clicks a Home tile and starts the list screen with the intent it sent; waits for the first page. */
	static LifeActivity open(Activity home, Kind kind) throws Exception {
		home.findViewById(kind.tile).performClick();
		Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(home.getString(kind.title), intent.getStringExtra("title"));
		LifeActivity life = Robolectric.buildActivity(LifeActivity.class, intent).setup().get();
		HashMap<?, ?> sortMap = ReflectionHelpers.getField(life, "sortMap");
		AppRunner.idleUntil(() -> list(life).getChildCount() > 0 && sortMap.containsKey("全部类型"), 10000);
		return life;
	}

	static ListView list(Activity life) {
		return life.findViewById(R.id.lv_life);
	}

	static ListAdapter rowsAdapter(Activity life) {
		return ((HeaderViewListAdapter) list(life).getAdapter()).getWrappedAdapter();
	}

	static View row(Activity life, int i) {
		return rowsAdapter(life).getView(i, null, list(life));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The names the list shows, row by row. */
	static List<String> names(Activity life) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rowsAdapter(life).getCount(); i++) {
			out.add(text(row(life, i), R.id.tv_life_item_title));
		}
		return out;
	}

	/** Lets a filter panel slide (300 ms) and a query it sends begin. */
	static void slide() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list down as far as it goes. */
	static void scrollToEnd(ListView lv) {
		for (int i = 0; i < 20; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
	}

	/** Waits until the shown names pass the check (queries run on the pool), and returns them. */
	static List<String> await(Activity life, Predicate<List<String>> done) throws InterruptedException {
		try {
			AppRunner.idleUntil(() -> {
				try {
					return done.test(names(life));
				} catch (RuntimeException changing) {
					return false;
				}
			}, 5000);
		} catch (AssertionError timeout) {
			// the caller's check reports it
		}
		return names(life);
	}

	static void awaitNames(Activity life, List<String> expected) throws InterruptedException {
		assertEquals(expected, await(life, expected::equals));
	}

	/** Opens a filter panel with its tab, picks a row of it, and lets the panel slide away. */
	static void pick(Activity life, int tab, int choice) throws InterruptedException {
		life.findViewById(tab).performClick();
		slide();
		assertEquals(View.VISIBLE, life.findViewById(R.id.transparent_view).getVisibility());
		assertTrue(life.findViewById(choice).isShown());
		life.findViewById(choice).performClick();
		slide();
	}

	static double distance(double lat, double lng) {
		double dLat = Math.toRadians(lat - AppRunner.LAT), dLng = Math.toRadians(lng - AppRunner.LNG);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(AppRunner.LAT)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}

	/** A column's value for each named row, in the order given. */
	static List<Double> values(Kind kind, String column, List<String> names) {
		List<Double> out = new ArrayList<Double>();
		for (String n : names) {
			out.add(Double.valueOf(db("select " + column + " from " + kind.table + " where " + kind.name + "=?", n).get(0)));
		}
		return out;
	}

	/** The distance of each named row from the device, in the order given. */
	static List<Double> distances(Kind kind, List<String> names) {
		String[] c = kind.coords.split(",");
		List<Double> lat = values(kind, c[0], names), lng = values(kind, c[1], names), out = new ArrayList<Double>();
		for (int i = 0; i < names.size(); i++) {
			out.add(distance(lat.get(i), lng.get(i)));
		}
		return out;
	}

	/** Waits until the shown rows' values are the first 15 of all rows' values in the given order. */
	static void awaitSorted(Activity life, Kind kind, Function<List<String>, List<Double>> of, Comparator<Double> order)
			throws InterruptedException {
		List<Double> all = of.apply(kind.rows(kind.name, "1=1", kind.id));
		all.sort(order);
		List<Double> expected = all.subList(0, 15);
		assertEquals(expected, of.apply(await(life, n -> of.apply(n).equals(expected))));
	}

	@Test
	public void eachKindShowsItsFirstFifteenRowsInDefaultOrder() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			assertEquals(home.getString(kind.title), ((TextView) life.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(kind.rows(kind.name, "1=1", kind.order + " limit 15"), names(life));
			List<String> scores = kind.rows("score", "1=1", kind.order + " limit 15");
			List<String> descs = kind.rows(kind.desc, "1=1", kind.order + " limit 15");
			List<String> tickets = kind.ticket == null ? null : kind.rows(kind.ticket, "1=1", kind.order + " limit 15");
			for (int i = 0; i < 15; i++) {
				View row = row(life, i);
				int stars = (int) Math.floor(Double.parseDouble(scores.get(i)) + 0.5);
				ImageView star = row.findViewById(R.id.iv_life_item_star);
				assertEquals(STARS[stars], shadowOf(star.getDrawable()).getCreatedFromResId());
				assertEquals(descs.get(i), text(row, R.id.tv_life_item_describe));
				if (tickets != null) {
					assertEquals(tickets.get(i), text(row, R.id.tv_life_item_ticket));
				}
				Bitmap logo = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_life_item)).getDrawable()).getBitmap();
				assertEquals(128, logo.getWidth());
				assertEquals(160, logo.getHeight());
				assertEquals(0, Color.alpha(logo.getPixel(0, 0)));
				assertEquals(255, Color.alpha(logo.getPixel(64, 80)));
			}
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAllRowsAreShown() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			ListView lv = list(life);
			for (int page = 0; page < 2; page++) {
				scrollToEnd(lv);
				// the second time all rows are there: no footer, nothing more to load
				assertEquals(1 - page, lv.getFooterViewsCount());
				List<String> all = kind.rows(kind.name, "1=1", kind.order);
				assertEquals(all, await(life, n -> n.equals(all) && lv.getFooterViewsCount() == 0));
				assertEquals(0, lv.getFooterViewsCount());
			}
		}
	}

	@Test
	public void aTypeShowsOnlyItsRowsFromPageOneAndAllTypesShowsAllAgain() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			TextView label = life.findViewById(R.id.tv_sort_alltype);
			pick(life, R.id.rl_sort_alltype, kind.typeRow);
			awaitNames(life, kind.rows(kind.name, kind.cat + "=?", kind.order, kind.type));
			assertEquals(kind.type, label.getText().toString());
			assertEquals(View.INVISIBLE, life.findViewById(R.id.transparent_view).getVisibility());
			pick(life, R.id.rl_sort_alltype, kind.allRow);
			awaitNames(life, kind.rows(kind.name, "1=1", kind.order + " limit 15"));
			assertEquals("全部类型", label.getText().toString());
		}
	}

	@Test
	public void sortByScoreDistanceAndHotelPrice() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		LifeActivity life = open(home, SCENIC);
		TextView label = life.findViewById(R.id.tv_sort_defaulttype);
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_pingfen);
		awaitSorted(life, SCENIC, n -> values(SCENIC, "score", n), Comparator.reverseOrder());
		assertEquals("评分排序", label.getText().toString());
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		awaitSorted(life, SCENIC, n -> distances(SCENIC, n), Comparator.naturalOrder());
		assertEquals("距离排序", label.getText().toString());
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_);
		awaitNames(life, SCENIC.rows(SCENIC.name, "1=1", SCENIC.order + " limit 15"));

		LifeActivity hotels = open(home, HOTEL);
		pick(hotels, R.id.rl_sort_defaulttype, R.id.rl_order_priceup);
		awaitSorted(hotels, HOTEL, n -> values(HOTEL, "price", n), Comparator.naturalOrder());
		pick(hotels, R.id.rl_sort_defaulttype, R.id.rl_order_pricedown);
		awaitSorted(hotels, HOTEL, n -> values(HOTEL, "price", n), Comparator.reverseOrder());
	}

	@Test
	public void aRowOpensTheDetailScreenOfItsKindWithItsId() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			ListView lv = list(life);
			lv.performItemClick(lv.getChildAt(2), 2, 2);
			Intent intent = shadowOf(life).getNextStartedActivity();
			assertEquals(kind.detail.getName(), intent.getComponent().getClassName());
			assertEquals(kind.rows(kind.id, "1=1", kind.order + " limit 1 offset 2").get(0), intent.getStringExtra("lifeid"));
		}
	}

	@Test
	public void distanceListsPerTypeAreKeptUnderTheTypeAndRepeatedChoicesOnlyClose() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		LifeActivity life = open(home(), SCENIC);
		HashMap<?, ?> sortMap = ReflectionHelpers.getField(life, "sortMap");
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		pick(life, R.id.rl_sort_alltype, SCENIC.typeRow);
		List<Double> museums = distances(SCENIC, SCENIC.rows(SCENIC.name, "category=?", SCENIC.id, SCENIC.type));
		museums.sort(Comparator.naturalOrder());
		assertEquals(museums, distances(SCENIC, await(life, n -> n.size() == 3)));
		// the type's distance list is stored under the type, where the next page looks it up
		assertTrue(sortMap.containsKey(SCENIC.type));
		assertTrue(!sortMap.containsKey("距离排序"));
		Object stored = sortMap.get(SCENIC.type);
		pick(life, R.id.rl_sort_alltype, SCENIC.allRow);
		await(life, n -> n.size() == 15);
		pick(life, R.id.rl_sort_alltype, SCENIC.typeRow);
		await(life, n -> n.size() == 3);
		assertTrue(stored == sortMap.get(SCENIC.type));

		// picking the shown type or order again only closes the panel: the loaded pages stay
		pick(life, R.id.rl_sort_alltype, SCENIC.allRow);
		await(life, n -> n.size() == 15);
		ListView lv = list(life);
		scrollToEnd(lv);
		await(life, n -> n.size() == 27);
		pick(life, R.id.rl_sort_alltype, SCENIC.allRow);
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		slide();
		assertEquals(27, names(life).size());
		// the shade closes an open panel without a query
		life.findViewById(R.id.rl_sort_defaulttype).performClick();
		slide();
		life.findViewById(R.id.transparent_view).performClick();
		slide();
		assertEquals(View.INVISIBLE, life.findViewById(R.id.transparent_view).getVisibility());
		assertEquals(27, names(life).size());
	}

	/** Writes a red picture where the app keeps the resized copy of each named logo, and drops the cached copies. */
	static void plantResizedLogos(String dir, String... names) throws Exception {
		Bitmap red = Bitmap.createBitmap(128, 160, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		for (String name : names) {
			File file = new File(StringValue.DATAPATH + "/images/" + dir + "/" + CommonUtil.md5(name));
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ImageCache.removeBitmap("/uploads/" + name);
		}
	}

	@Test
	public void listsUseTheResizedLogoSavedBefore() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		Activity home = home();
		String[] logos = new String[12];
		for (int i = 0; i < 12; i++) {
			logos[i] = String.format("scenic%02d.jpg", i + 1);
		}
		plantResizedLogos("scenic_temp", logos);
		Bitmap logo = ((BitmapDrawable) ((ImageView) row(open(home, SCENIC), 0).findViewById(R.id.iv_life_item))
				.getDrawable()).getBitmap();
		assertEquals(Color.RED, logo.getPixel(64, 80));

		// the Nearby tab's list reads the same saved copies
		plantResizedLogos("scenic_temp", logos);
		Activity tabs = home.getParent();
		tabs.findViewById(R.id.rb_tabgroup_nearby).performClick();
		Activity nearby = AppRunner.currentTab(tabs);
		shadowOf(nearby).setParent(tabs);
		TextView count = nearby.findViewById(R.id.tv_nearby_item_scenic_number);
		AppRunner.idleUntil(() -> count.getText().toString().startsWith("附近有"), 10000);
		nearby.findViewById(R.id.rl_nearby_scenic).performClick();
		NearbyListActivity nearbyList = Robolectric
				.buildActivity(NearbyListActivity.class, shadowOf(nearby.getApplication()).getNextStartedActivity())
				.setup().get();
		ListView lv = nearbyList.findViewById(R.id.lv_nearbylist);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ImageView icon = lv.getChildAt(0).findViewById(R.id.iv_nearbylist_item_icon);
		assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(64, 80));
	}
}
