/*
 * Robolectric tests of the Favorites tab. favoriteTab writes favourites through DatabaseProvider
 * before the app launches, then shows that tab inside the tab host kept in tabs. The tests switch
 * category filters with check, open rows, delete through a long press, and switch tabs away and
 * back to check that the list is read again when the tab returns. After every tap, settle lets the
 * posted handler work and the layout run before anything is asserted. Row and star readers and tab
 * switching come from NearbyTest.
 */
package com.normenex.xiamen;

import static com.normenex.xiamen.NearbyTest.row;
import static com.normenex.xiamen.NearbyTest.starOf;
import static com.normenex.xiamen.NearbyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.normenex.xiamen.activity.favorite.FavoriteActivity;
import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.db.DatabaseProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favorites tab: the places saved from the detail screens, by kind; open and delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Saved as the detail screens save them: guidesid, type, name, address, score (oldest first). */
	private static final String[][] SAVED = { { "1001", "scenic", "鼓浪屿", "厦门市思明区鼓浪屿", "5.0" },
			{ "1026", "scenic", "演武大桥观景平台", "思明区演武大桥", "0.5" }, { "2001", "hotel", "厦门海景千禧大酒店", "思明区镇海路12-8号", "4.5" },
			{ "3011", "food", "思北四果汤", "思明区思明北路", "2.5" }, { "5020", "relax", "海边派对俱乐部", "思明区环岛路", "0.0" } };

	/**
	 * Tab host set by favoriteTab. It must be called before any tab switch in a test.
	 */
	private Activity tabs;

	/**
	 * SAVED is inserted oldest first but shown newest first within each kind, so 1026 comes before
	 * 1001.
	 */
	@Test
	public void favoritesShowSavedPlacesKindByKindAndReadAgainOnResume() throws Exception {
		FavoriteActivity fav = favoriteTab(SAVED);
		ListView lv = fav.findViewById(R.id.lv_favorite);
		// newest first within a kind, kinds in the order scenic, hotel, food, shopping, relax
		String[] names = { "演武大桥观景平台", "鼓浪屿", "厦门海景千禧大酒店", "思北四果汤", "海边派对俱乐部" };
		String[] addresses = { "思明区演武大桥", "厦门市思明区鼓浪屿", "思明区镇海路12-8号", "思明区思明北路", "思明区环岛路" };
		int[] icons = { R.drawable.favorite_scenic, R.drawable.favorite_scenic, R.drawable.favorite_hotel,
				R.drawable.favorite_food, R.drawable.favorite_relax };
		// For example, 0.5 gives one star, 2.5 gives three and 4.5 gives five.
		int[] stars = { 1, 5, 5, 3, 0 }; // scores rounded half up
		assertEquals(5, lv.getCount());
		for (int i = 0; i < 5; i++) {
			View shown = row(lv, i);
			assertEquals(names[i], text(shown, R.id.tv_favorite_item_name));
			assertEquals(addresses[i], text(shown, R.id.tv_favorite_item_address));
			// The kind icon is the row's background, not its image drawable.
			assertEquals(icons[i], shadowOf(shown.findViewById(R.id.iv_favorite_item_type).getBackground()).getCreatedFromResId());
			assertEquals(stars[i], starOf(shown, R.id.iv_favorite_item_score));
		}
		View nothing = fav.findViewById(R.id.ll_favorite_nothing);
		// With rows shown, the nothing-saved view is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, nothing.getVisibility());

		// Only the two scenic favourites remain under the scenic filter.
		check(fav, R.id.rb_favorite_scenic);
		assertEquals(2, lv.getCount());
		// No shopping favourite is saved, so this filter is empty.
		check(fav, R.id.rb_favorite_shopping);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertEquals(0, lv.getCount()); // the list is told its rows are gone
		check(fav, R.id.rb_favorite_hotel);
		assertEquals(View.INVISIBLE, nothing.getVisibility());
		// The hotel filter brings the single saved hotel back.
		assertEquals("厦门海景千禧大酒店", text(row(lv, 0), R.id.tv_favorite_item_name));

		// saved from a detail screen while another tab is shown: read again when the tab comes back
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_home);
		// The insert goes straight to the database while the Home tab is in front, as a detail
		// screen would do it.
		new DatabaseProvider(fav).insertFavoriteData("2002", "hotel", "厦门马哥孛罗东方大酒店", "思明区湖滨北路8号", "4.5");
		// Returning to the tab must read the database again and keep the hotel filter, with the
		// newer hotel first.
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_favorite);
		settle();
		assertEquals(2, lv.getCount());
		assertEquals("厦门马哥孛罗东方大酒店", text(row(lv, 0), R.id.tv_favorite_item_name));
		check(fav, R.id.rb_favorite_all);
		// The unfiltered list now has the five SAVED places plus the new hotel.
		assertEquals(6, lv.getCount());
	}

	@Test
	public void aRowOpensTheDetailOfItsKindAndALongPressDeletesIt() throws Exception {
		// One favourite per kind in kind order, so list row i maps to details[i].
		String[][] saved = { SAVED[0], SAVED[2], SAVED[3], { "4001", "shopping", "中山路步行街", "思明区中山路", "4.5" }, SAVED[4] };
		FavoriteActivity fav = favoriteTab(saved);
		ListView lv = fav.findViewById(R.id.lv_favorite);
		Class<?>[] details = { ScenicDetailActivity.class, HotelDetailActivity.class, FoodDetailActivity.class,
				ShoppingDetailActivity.class, RelaxDetailActivity.class };
		for (int i = 0; i < 5; i++) {
			// The clicked row's saved id must reach the detail screen as "lifeid".
			lv.performItemClick(row(lv, i), i, i);
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(details[i].getName(), sent.getComponent().getClassName());
			assertEquals(saved[i][0], sent.getStringExtra("lifeid"));
		}

		// Row 2 is the food place 3011.
		AlertDialog ask = longPress(lv, 2);
		// The long press must not also count as a click that opens a detail screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no detail behind the dialog
		assertEquals("确定", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The question only has to mention "收藏". Its full wording is not fixed by the test.
		assertTrue(shadowOf(ask).getMessage().toString().contains("收藏"));
		// Cancelling keeps all five rows.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(5, lv.getCount());
		// A new long press is needed because the first dialog was closed.
		longPress(lv, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(4, lv.getCount());
		// With the food row gone, the shopping favourite moves up to row 2.
		assertEquals("中山路步行街", text(row(lv, 2), R.id.tv_favorite_item_name));
		DatabaseProvider db = new DatabaseProvider(fav);
		// The row is deleted from the database too, while the other favourites stay.
		assertFalse(db.queryFavoriteData(new String[] { "3011", "food" }));
		assertTrue(db.queryFavoriteData(new String[] { "2001", "hotel" }));
	}

	/**
	 * The relax filter starts with its one row 5020, so deleting that row empties the filter.
	 */
	@Test
	public void deletingTheLastOfAKindShowsNothingAndSurvivesTabSwitches() throws Exception {
		FavoriteActivity fav = favoriteTab(SAVED);
		ListView lv = fav.findViewById(R.id.lv_favorite);
		check(fav, R.id.rb_favorite_relax);
		longPress(lv, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, fav.findViewById(R.id.ll_favorite_nothing).getVisibility());
		assertEquals(0, lv.getCount());
		// Switching to another tab and back must keep the empty state for the relax filter.
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_more);
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_favorite);
		settle();
		assertEquals(View.VISIBLE, fav.findViewById(R.id.ll_favorite_nothing).getVisibility());
		check(fav, R.id.rb_favorite_all);
		// The unfiltered list shows the four remaining favourites.
		assertEquals(4, lv.getCount());
		// the last food favorite is removed on its detail screen while another tab is shown
		check(fav, R.id.rb_favorite_food);
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_home);
		// The deletion happens outside the Favorites screen, so only the read on tab return can
		// pick it up.
		new DatabaseProvider(fav).deleteFavoriteData("3011", "food");
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_favorite);
		settle();
		assertEquals(View.VISIBLE, fav.findViewById(R.id.ll_favorite_nothing).getVisibility());
		assertEquals(0, lv.getCount());
	}

	@Test
	public void withNoFavoritesItShowsNothingUntilOneIsSaved() throws Exception {
		// Starts from an empty database.
		FavoriteActivity fav = favoriteTab(new String[0][]);
		View nothing = fav.findViewById(R.id.ll_favorite_nothing);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		// The food filter is also empty at this point.
		check(fav, R.id.rb_favorite_food);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_home);
		// SAVED[3] is the food place 3011, saved while the Home tab is in front.
		new DatabaseProvider(fav).insertFavoriteData(SAVED[3][0], SAVED[3][1], SAVED[3][2], SAVED[3][3], SAVED[3][4]);
		NearbyTest.showTab(tabs, R.id.rb_tabgroup_favorite);
		settle();
		// After the reread, the nothing-saved view turns INVISIBLE and the one food row appears.
		assertEquals(View.INVISIBLE, nothing.getVisibility());
		ListView lv = fav.findViewById(R.id.lv_favorite);
		assertEquals(1, lv.getCount());
		assertEquals("思北四果汤", text(row(lv, 0), R.id.tv_favorite_item_name));
	}

	/**
	 * Rows are inserted before the app launches, so the tab's first read already sees them.
	 */
	private FavoriteActivity favoriteTab(String[][] saved) throws Exception {
		DatabaseProvider db = new DatabaseProvider(RuntimeEnvironment.getApplication());
		for (String[] f : saved) {
			db.insertFavoriteData(f[0], f[1], f[2], f[3], f[4]);
		}
		tabs = NearbyTest.launchApp(true);
		// showTab returns the activity hosted for that tab, which here is a FavoriteActivity.
		FavoriteActivity fav = (FavoriteActivity) NearbyTest.showTab(tabs, R.id.rb_tabgroup_favorite);
		settle();
		return fav;
	}

	private static void check(Activity fav, int radio) {
		// The filter is chosen by clicking its radio button, and settle then lets the list update
		// run.
		fav.findViewById(radio).performClick();
		settle();
	}

	/** A finger held on row i past the long-press time, then lifted. */
	private static AlertDialog longPress(ListView lv, int i) {
		// getChildAt takes an index among the visible children, so row i must be on screen.
		View shown = lv.getChildAt(i - lv.getFirstVisiblePosition());
		// The touch point is the centre of the row in the list's own coordinates.
		float x = shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t, so they form one gesture.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for one second passes the system long-press timeout before the finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
		// The dialog the long press opened is the latest alert dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets the looper run the handler messages and the next layout pass. */
	private static void settle() {
		// 100 ms of looper time is used rather than idle(), so only work due within that time
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
