/*
 * Opens each category list from the Home tiles and checks what it shows against direct SQL queries
 * on the installed content database. Kind holds, per category, resource ids looked up by name plus
 * the table and column names that rows() and db() build queries from, so every test loops over
 * KINDS with the same code. The screen loads rows on a pool and updates the list later, so the
 * helpers poll. await idles the main looper and retries names() until a check holds, and slide
 * waits out a filter panel's animation. Filter and sort choices go through pick, which opens a
 * panel, checks that it shows, and taps a row.
 */
package com.normenex.xiamen;

import static com.normenex.xiamen.AppRunner.*;
import static org.junit.Assert.*;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.normenex.xiamen.activity.home.*;
import com.normenex.xiamen.activity.nearby.NearbyListActivity;
import com.normenex.xiamen.cache.ImageCache;
import com.normenex.xiamen.tools.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.*;
import java.util.stream.IntStream;

/** Category lists (LifeActivity) opened from the Home tiles: browse, paging, type filter, sort, open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeListTest {
	/** A category: key in resource names, title, a type's panel row, detail screen, address row, table columns. */
	static class Kind {
		/**
		 * tile, allRow and marker are found by resource name from the key; title, typeRow and
		 * addressRow are passed in as ids.
		 */
		final int tile, title, allRow, typeRow, marker, addressRow;
		final Class<?> detail;
		/**
		 * Table and column names spliced straight into SQL by rows(); a field may be an expression
		 * such as '' or an order clause with desc.
		 */
		final String table, id, name, cat, order, type, lat, lng, ticket, desc, address;

		Kind(String key, int title, int typeRow, Class<?> detail, int addressRow, String columns) {
			tile = res("id", "rl_home_" + key); allRow = res("id", "rl_" + key + "_"); marker = res("drawable", "map_markicon_" + key);
			this.title = title; this.typeRow = typeRow; this.detail = detail; this.addressRow = addressRow;
			// columns needs at least eleven pipe-separated fields in this order: table, id, name,
			// category, default order, one type value, lat, lng, ticket, description, address;
			// fewer throws ArrayIndexOutOfBoundsException.
			String[] c = columns.split("\\|");
			table = c[0]; id = c[1]; name = c[2]; cat = c[3]; order = c[4]; type = c[5]; lat = c[6]; lng = c[7];
			ticket = c[8]; desc = c[9]; address = c[10];
		}

		List<String> rows(String column, String where, String orderBy, String... args) {
			// Builds select column from table where ... order by ..., with args bound to the ?
			// placeholders, as when a type filter passes kind.cat + "=?" and kind.type.
			return db("select " + column + " from " + table + " where " + where + " order by " + orderBy, args);
		}
	}

	static int res(String type, String name) {
		// getIdentifier returns 0 when no resource has that name.
		return context().getResources().getIdentifier(name, type, context().getPackageName());
	}

	static final Kind SCENIC = new Kind("scenic", R.string.scenic, R.id.rl_scenic_bowuguan, ScenicDetailActivity.class,
			R.id.rl_scenic_address, "listdo_scenic_main|scenicid|scenicname|category|rank_base desc|博物馆|map_lat|map_lng"
					+ "|price_summary|aword|address");
	/**
	 * The ticket column is the SQL literal '' for hotels, shopping and relax, so their ticket text
	 * is expected to be empty.
	 */
	static final Kind HOTEL = new Kind("hotel", R.string.hotel, R.id.rl_hotel_qingnian, HotelDetailActivity.class,
			R.id.rl_hotel_detail_address, "listdo_hotel_main|hotelid|hotelname|typename|hotelrank desc|青年旅舍|map_lat|map_lng"
					+ "|''|comment|address");
	static final Kind[] KINDS = { SCENIC, HOTEL,
			new Kind("food", R.string.restaurant, R.id.rl_food_xiaochi, FoodDetailActivity.class, R.id.rl_food_detail_address,
					"listdo_food_restaurant|restaurant_id|restaurant_name|restaurant_type|restaurant_id desc|小吃|restaurant_lat"
							+ "|restaurant_lng|restaurant_consumption_pp|restaurant_Introduce|restaurant_address"),
			new Kind("shopping", R.string.shopping, R.id.rl_shopping_shangchang, ShoppingDetailActivity.class,
					R.id.rl_shopping_detail_address,
					"listdo_shopping_main|scenicid|scenicname|category|rank_base desc|商场|map_lat|map_lng|''|aword|address"),
			new Kind("relax", R.string.relax, R.id.rl_relax_jiuba, RelaxDetailActivity.class, R.id.rl_relax_detail_address,
					"listdo_relax_main|scenicid|scenicname|category|rank_base desc|酒吧|map_lat|map_lng|''|aword|address") };

	static List<String> db(String sql, String... args) {
		// Opened read-only on each call and closed before returning, so no handle stays open
		// between queries.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StringValue.SQLFILE_PATH, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			// Only the first column is read, as text.
			out.add(c.getString(0));
		}
		c.close();
		db.close();
		return out;
	}

	/** The Home tab of the app started from the launcher, its data installed. */
	static Activity home(boolean located) throws Exception {
		// located adds the test position, which the distance sort measures from.
		if (located) {
			prepareDevice(LAT, LNG);
		}
		Activity tabs = launch();
		// The lists need the copied database, so the wait covers the first-run install.
		idleUntilDataInstalled(tabs);
		return currentTab(tabs);
	}

	static LifeActivity open(Activity home, Kind kind) throws Exception {
		return screen(home, kind).get();
	}

	static ActivityController<LifeActivity> screen(Activity home, Kind kind) throws Exception {
		// The tile's click records an intent on the application shadow, and the test builds
		// LifeActivity from that intent itself.
		home.findViewById(kind.tile).performClick();
		Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(home.getString(kind.title), intent.getStringExtra("title"));
		ActivityController<LifeActivity> screen = Robolectric.buildActivity(LifeActivity.class, intent).setup();
		LifeActivity life = screen.get();
		// The screen counts as ready once rows are drawn and sortMap holds the all-types key.
		HashMap<?, ?> sortMap = ReflectionHelpers.getField(life, "sortMap");
		idleUntil(() -> list(life).getChildCount() > 0 && sortMap.containsKey("全部类型"), 10000);
		return screen;
	}

	static ListView list(Activity life) {
		return life.findViewById(R.id.lv_life);
	}

	static View row(Activity life, int i) {
		// The list's adapter is a header/footer wrapper; getView on the wrapped adapter builds row
		// i afresh, whether or not it is on screen.
		return ((HeaderViewListAdapter) list(life).getAdapter()).getWrappedAdapter().getView(i, null, list(life));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static List<String> names(Activity life) {
		int rows = ((HeaderViewListAdapter) list(life).getAdapter()).getWrappedAdapter().getCount();
		// Counts rows from the wrapped adapter rather than the visible children, so every loaded
		// row is read.
		return IntStream.range(0, rows).mapToObj(i -> text(row(life, i).findViewById(R.id.tv_life_item_title))).collect(toList());
	}

	/** Lets a filter panel slide (300 ms) and a query it sends begin. */
	static void slide() throws InterruptedException {
		// 400 ms of looper time covers the 300 ms slide; the real sleep lets a pool thread begin
		// any query, and the last idle handles what it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void scrollToEnd(ListView lv) {
		// Twenty steps of half the list height scroll ten list heights in all.
		for (int i = 0; i < 20; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
	}

	/** Waits until the shown names pass the check (queries run on the pool, changing the list), and returns them. */
	static List<String> await(Activity life, Predicate<List<String>> done) throws InterruptedException {
		// Up to 250 tries 20 ms apart, about 5 s of waiting; if the check never passes, the last
		// names are returned and the caller's assertion fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (done.test(names(life))) {
					break;
				}
			} catch (RuntimeException changing) {
				// read while the pool replaces the rows
			}
			Thread.sleep(20);
		}
		return names(life);
	}

	static void awaitNames(Activity life, List<String> expected) throws InterruptedException {
		// Using expected::equals as the check stops the wait as soon as the list matches.
		assertEquals(expected, await(life, expected::equals));
	}

	static void pick(Activity life, int tab, int choice) throws InterruptedException {
		life.findViewById(tab).performClick();
		slide();
		// transparent_view becoming visible shows that the panel is open before a choice is
		// tapped.
		assertEquals(View.VISIBLE, life.findViewById(R.id.transparent_view).getVisibility());
		assertTrue(life.findViewById(choice).isShown());
		life.findViewById(choice).performClick();
		slide();
	}

	static List<Double> values(Kind kind, String column, List<String> names) {
		// Casting to text and parsing with Double.valueOf compares the columns as numbers; only
		// the first row with each name is used.
		return names.stream().map(n -> Double.valueOf(db("select cast(" + column + " as text) from " + kind.table
				+ " where " + kind.name + "=?", n).get(0))).collect(toList());
	}

	/** Each named row's distance from the device (flat-earth measure, enough to order places in a city). */
	static List<Double> distances(Kind kind, List<String> names) {
		List<Double> lat = values(kind, kind.lat, names), lng = values(kind, kind.lng, names);
		// Longitude differences are scaled by cos(LAT) to match latitude degrees; at latitude 60 a
		// step east counts half as much as the same step north.
		return IntStream.range(0, names.size()).mapToObj(i -> Math.hypot(lat.get(i) - LAT, (lng.get(i) - LNG)
				* Math.cos(Math.toRadians(LAT)))).collect(toList());
	}

	/** Waits until the shown rows' values are the first 15 of all rows' values in the given order. */
	static void awaitSorted(Activity life, Kind kind, Function<List<String>, List<Double>> of, Comparator<Double> order)
			throws InterruptedException {
		// Values of all rows, fetched by name in id order, are sorted, and the first 15 form the
		// expected first page.
		List<Double> all = of.apply(kind.rows(kind.name, "1=1", kind.id));
		all.sort(order);
		// Needs at least 15 rows, or subList throws.
		List<Double> expected = all.subList(0, 15);
		// Values are compared rather than names, so rows tied on the value may come in any order.
		assertEquals(expected, of.apply(await(life, n -> of.apply(n).equals(expected))));
	}

	@Test
	public void eachKindShowsItsFirstFifteenRowsInDefaultOrder() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			assertEquals(home.getString(kind.title), text(life.findViewById(R.id.tv_title)));
			// The first page is the first 15 rows in the kind's default order.
			assertEquals(kind.rows(kind.name, "1=1", kind.order + " limit 15"), names(life));
			List<String> scores = kind.rows("score", "1=1", kind.order + " limit 15");
			List<String> tickets = kind.rows(kind.ticket, "1=1", kind.order + " limit 15");
			List<String> descs = kind.rows(kind.desc, "1=1", kind.order + " limit 15");
			for (int i = 0; i < 15; i++) {
				View row = row(life, i);
				ImageView star = row.findViewById(R.id.iv_life_item_star);
				// Stars are the score rounded half up: 3.5 gives star_4 and 3.49 gives star_3.
				int stars = (int) Math.floor(Double.parseDouble(scores.get(i)) + 0.5);
				assertEquals(res("drawable", "star_" + stars), shadowOf(star.getDrawable()).getCreatedFromResId());
				assertEquals(tickets.get(i), text(row.findViewById(R.id.tv_life_item_ticket)));
				assertEquals(descs.get(i), text(row.findViewById(R.id.tv_life_item_describe)));
				Bitmap logo = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_life_item)).getDrawable()).getBitmap();
				// 128 * 160 = 20480 pixels; only the product of width and height is checked.
				assertEquals(128 * 160, logo.getWidth() * logo.getHeight());
				// The corner pixel must be fully transparent and the centre (64, 80) fully opaque.
				assertEquals(0, Color.alpha(logo.getPixel(0, 0)));
				assertEquals(255, Color.alpha(logo.getPixel(64, 80)));
			}
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAllRowsAreShown() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			ListView lv = list(life);
			List<String> all = kind.rows(kind.name, "1=1", kind.order);
			// After the first scroll every row must already be shown, so each kind's rows fit in
			// two pages.
			for (int page = 0; page < 2; page++) {
				scrollToEnd(lv);
				// the second time all rows are there: no footer, nothing more to load
				assertEquals(1 - page, lv.getFooterViewsCount());
				assertEquals(all, await(life, n -> n.equals(all) && lv.getFooterViewsCount() == 0));
			}
		}
		// back while a page loads: the page handed back after onDestroy is dropped
		ActivityController<LifeActivity> screen = screen(home, SCENIC);
		scrollToEnd(list(screen.get()));
		screen.get().findViewById(R.id.ll_back).performClick();
		assertTrue(screen.get().isFinishing());
		// The activity is destroyed before the page arrives; the five slides give the pool time to
		// hand it back, and the test passes if nothing throws.
		screen.pause().stop().destroy();
		for (int i = 0; i < 5; i++) {
			slide();
		}
	}

	@Test
	public void aTypeShowsOnlyItsRowsFromPageOneAndAllTypesShowsAllAgain() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			// A type shows every row of that type, not only 15; all types then returns to the
			// first page.
			pick(life, R.id.rl_sort_alltype, kind.typeRow);
			awaitNames(life, kind.rows(kind.name, kind.cat + "=?", kind.order, kind.type));
			assertEquals(kind.type, text(life.findViewById(R.id.tv_sort_alltype)));
			pick(life, R.id.rl_sort_alltype, kind.allRow);
			awaitNames(life, kind.rows(kind.name, "1=1", kind.order + " limit 15"));
			assertEquals("全部类型", text(life.findViewById(R.id.tv_sort_alltype)));
		}
	}

	@Test
	public void sortByScoreDistanceAndHotelPrice() throws Exception {
		Activity home = home(true);
		LifeActivity life = open(home, SCENIC);
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_pingfen);
		// Scores descending.
		awaitSorted(life, SCENIC, n -> values(SCENIC, "score", n), Comparator.reverseOrder());
		assertEquals("评分排序", text(life.findViewById(R.id.tv_sort_defaulttype)));
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		// Nearest first by the flat-earth distance.
		awaitSorted(life, SCENIC, n -> distances(SCENIC, n), Comparator.naturalOrder());
		// rl_order_ returns to the default order.
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_);
		awaitNames(life, SCENIC.rows(SCENIC.name, "1=1", SCENIC.order + " limit 15"));

		LifeActivity hotels = open(home, HOTEL);
		pick(hotels, R.id.rl_sort_defaulttype, R.id.rl_order_priceup);
		// Hotels sort on the price column, ascending and then descending.
		awaitSorted(hotels, HOTEL, n -> values(HOTEL, "price", n), Comparator.naturalOrder());
		pick(hotels, R.id.rl_sort_defaulttype, R.id.rl_order_pricedown);
		awaitSorted(hotels, HOTEL, n -> values(HOTEL, "price", n), Comparator.reverseOrder());
	}

	@Test
	public void aRowOpensTheDetailScreenOfItsKindWithItsId() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			// Position and id 2 pick the third row.
			list(life).performItemClick(list(life).getChildAt(2), 2, 2);
			Intent intent = shadowOf(life).getNextStartedActivity();
			assertEquals(kind.detail.getName(), intent.getComponent().getClassName());
			// limit 1 offset 2 selects the id of that third row in the default order.
			assertEquals(kind.rows(kind.id, "1=1", kind.order + " limit 1 offset 2").get(0), intent.getStringExtra("lifeid"));
		}
	}

	@Test
	public void distanceListsPerTypeAreKeptUnderTheTypeAndRepeatedChoicesOnlyClose() throws Exception {
		LifeActivity life = open(home(true), SCENIC);
		HashMap<?, ?> sortMap = ReflectionHelpers.getField(life, "sortMap");
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		pick(life, R.id.rl_sort_alltype, SCENIC.typeRow);
		List<Double> museums = distances(SCENIC, SCENIC.rows(SCENIC.name, "category=?", SCENIC.id, SCENIC.type));
		museums.sort(Comparator.naturalOrder());
		// The list must show exactly three rows, whose distances match all museum rows' distances
		// sorted nearest first.
		assertEquals(museums, distances(SCENIC, await(life, n -> n.size() == 3)));
		// the type's distance list is kept under the type, where its next pages look it up
		assertTrue(sortMap.containsKey(SCENIC.type) && !sortMap.containsKey("距离排序"));

		// picking the shown type or order again only closes the panel: the loaded pages stay
		pick(life, R.id.rl_sort_alltype, SCENIC.allRow);
		scrollToEnd(list(life));
		// Waits until the scroll has brought the list to 27 rows.
		await(life, n -> n.size() == 27);
		// the type panel opened again and closed by a tap outside it sends no query
		life.findViewById(R.id.rl_sort_alltype).performClick();
		slide();
		life.findViewById(R.id.transparent_view).performClick();
		slide();
		assertEquals(27, names(life).size());
		pick(life, R.id.rl_sort_alltype, SCENIC.allRow);
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		// Repeated choices leave the panel closed, with transparent_view invisible and the count
		// still 27.
		assertEquals(View.INVISIBLE, life.findViewById(R.id.transparent_view).getVisibility());
		assertEquals(27, names(life).size());
	}

	@Test
	public void listsShowTheResizedLogoSavedBefore() throws Exception {
		Activity home = home(true);
		// A solid red 128x160 bitmap is saved as PNG under the md5 of each image name in
		// scenic_temp.
		Bitmap red = Bitmap.createBitmap(128, 160, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		for (int i = 1; i <= 12; i++) {
			// %02d pads the number, giving scenic01.jpg to scenic12.jpg.
			String name = String.format("scenic%02d.jpg", i);
			File file = new File(StringValue.DATAPATH + "/images/scenic_temp/" + CommonUtil.md5(name));
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Dropping the memory entry for the matching /uploads/ path means the red logo shown
			// can only have come from the saved file.
			ImageCache.removeBitmap("/uploads/" + name);
		}
		ImageView logo = row(open(home, SCENIC), 0).findViewById(R.id.iv_life_item);
		assertEquals(Color.RED, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(64, 80));

		// the Nearby tab's list uses the same saved copies
		Activity tabs = home.getParent();
		tabs.findViewById(R.id.rb_tabgroup_nearby).performClick();
		Activity nearby = currentTab(tabs);
		// Waits for the scenic count text, starting with 附近有, before the scenic row is tapped.
		idleUntil(() -> text(nearby.findViewById(R.id.tv_nearby_item_scenic_number))
				.startsWith("附近有"), 10000);
		nearby.findViewById(R.id.rl_nearby_scenic).performClick();
		Activity nearbyList = Robolectric.buildActivity(NearbyListActivity.class,
				shadowOf(nearby.getApplication()).getNextStartedActivity()).setup().get();
		// 100 ms of looper time lets the list bind its first row before the icon is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ImageView icon = ((ListView) nearbyList.findViewById(R.id.lv_nearbylist)).getChildAt(0)
				.findViewById(R.id.iv_nearbylist_item_icon);
		assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(64, 80));
	}
}
