/*
 * Robolectric tests that drive the search screen as a user would. openSearch launches the app,
 * waits out the first-run loading dialog and starts SearchActivity from the intent Home's search
 * button sent, then stores it in the search field that every helper reads. find types into the
 * search box, clicks the search button, lets a second of main-looper time pass and then returns
 * the result adapter; history and showHistory read and reveal the keyword list. Each test calls
 * openSearch first, because the helpers depend on it.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.FoodDetailActivity;
import com.normenex.xiamen.activity.home.HotelDetailActivity;
import com.normenex.xiamen.activity.home.RelaxDetailActivity;
import com.normenex.xiamen.activity.home.ScenicDetailActivity;
import com.normenex.xiamen.activity.home.SearchActivity;
import com.normenex.xiamen.activity.home.ShoppingDetailActivity;
import com.normenex.xiamen.bean.SearchDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, opened from the Home tab's search button: results of all five kinds, history and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The SearchActivity built by openSearch; it is null until then, so every helper depends on
	 * openSearch having run.
	 */
	private Activity search;

	/** Launches the app, waits for the first-run data, and opens the screen Home's search button asks for. */
	private void openSearch() throws Exception {
		Activity tabs = HomeTabTest.launch();
		// The first run shows a ProgressDialog while data is installed; the Home button is clicked
		// only once that dialog has closed, waiting up to 10000 ms.
		AppRunner.idleUntil(() -> !HomeTabTest.shown(ProgressDialog.class, null).isShowing(), 10000);
		Activity home = AppRunner.currentTab(tabs);
		home.findViewById(R.id.bt_home_search).performClick();
		// The click only records the intent on the application shadow. Reading it here checks its
		// target and consumes it, and the screen is then built from that same intent so it
		// receives the intent's extras.
		Intent intent = shadowOf((Application) AppRunner.context()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		// the screen in front has the window focus, as on a phone
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	private View view(int id) {
		return search.findViewById(id);
	}

	/** Types the keyword and presses 搜索; a second passes before the next action, as for a user. */
	private ListAdapter find(String keyword) {
		((TextView) view(R.id.auto_search)).setText(keyword);
		view(R.id.bt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The adapter is read only after the looper has advanced, so results filled in by posted
		// work are included.
		return ((ListView) view(R.id.lv_search)).getAdapter();
	}

	private List<String> history() {
		// Each history item is cast to String and kept in display order, which the tests compare
		// as newest first.
		ListAdapter adapter = ((ListView) view(R.id.lv_search_history)).getAdapter();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			keys.add((String) adapter.getItem(i));
		}
		return keys;
	}

	private void showHistory() {
		((TextView) view(R.id.auto_search)).setText("");
		// Emptying the box is what switches the screen back to history; idling lets that switch
		// run before the visibility checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(R.id.ll_historylist).getVisibility());
		assertEquals(View.GONE, view(R.id.lv_search).getVisibility());
	}

	@Test
	public void keywordFindsAllFiveKindsSortedByDistanceAndARowOpensItsDetail() throws Exception {
		openSearch();
		ListAdapter results = find("沙坡尾");
		// A search with matches shows the result list and hides both the nothing-found panel and
		// the history panel.
		assertEquals(View.VISIBLE, view(R.id.lv_search).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_search_nothing).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_historylist).getVisibility());
		// name, address, distance from AppRunner.LAT/LNG, type icon, stars (score rounded half up), detail screen, id
		Object[][] rows = {
				{ "Pizza意式厨房（沙坡尾）", "思明区沙坡尾", "1.343 Km", R.drawable.favorite_food, R.drawable.star_3, FoodDetailActivity.class, "3019" },
				{ "沙坡尾爵士酒吧", "思明区沙坡尾", "1.446 Km", R.drawable.favorite_relax, R.drawable.star_5, RelaxDetailActivity.class, "5001" },
				{ "沙坡尾小店", "思明区沙坡尾", "1.487 Km", R.drawable.favorite_shopping, R.drawable.star_4, ShoppingDetailActivity.class, "4010" },
				{ "沙坡尾", "思明区大学路沙坡尾", "1.569 Km", R.drawable.favorite_scenic, R.drawable.star_5, ScenicDetailActivity.class, "1015" },
				{ "沙坡尾芒果冰", "思明区沙坡尾", "1.593 Km", R.drawable.favorite_food, R.drawable.star_4, FoodDetailActivity.class, "3016" },
				{ "沙坡尾海边咖啡", "思明区沙坡尾", "1.745 Km", R.drawable.favorite_relax, R.drawable.star_4, RelaxDetailActivity.class, "5006" },
				{ "沙坡尾海边民宿", "思明区沙坡尾", "1.751 Km", R.drawable.favorite_hotel, R.drawable.star_4, HotelDetailActivity.class, "2019" } };
		// The seven rows are in ascending distance, from 1.343 Km to 1.751 Km, and mix food,
		// relax, shopping, scenic and hotel places, so the order proves sorting across kinds
		// rather than grouping by kind.
		assertEquals(rows.length, results.getCount());
		ListView list = (ListView) view(R.id.lv_search);
		for (int i = 0; i < rows.length; i++) {
			// getView with a null convertView builds a fresh row for position i, so the checks
			// don't depend on the list having been laid out.
			View row = results.getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_search_item_name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_search_item_address)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.tv_search_distance)).getText().toString());
			// The type icon is the row's background, while the stars are the ImageView's drawable;
			// both are compared by the resource id they were created from.
			assertEquals(rows[i][3], shadowOf(row.findViewById(R.id.iv_search_item_type).getBackground()).getCreatedFromResId());
			assertEquals(rows[i][4], shadowOf(((ImageView) row.findViewById(R.id.iv_search_item_score)).getDrawable()).getCreatedFromResId());
			list.performItemClick(row, i, i);
			// getNextStartedActivity removes the intent it returns, so each loop pass reads only
			// the intent its own click started.
			Intent detail = shadowOf(search).getNextStartedActivity();
			assertEquals(((Class<?>) rows[i][5]).getName(), detail.getComponent().getClassName());
			assertEquals(rows[i][6], detail.getStringExtra("lifeid"));
		}

		// A keyword with no match gives an empty adapter and shows the nothing-found panel instead
		// of the list.
		assertEquals(0, find("没有这个地方").getCount());
		assertEquals(View.VISIBLE, view(R.id.ll_search_nothing).getVisibility());
	}

	@Test
	public void historyIsNewestFirstWithoutDuplicatesAndCanBeReusedDeletedAndCleared() throws Exception {
		openSearch();
		find("鼓浪屿");
		find("沙坡尾");
		// Searching 鼓浪屿 again moves it to the front instead of adding a second entry, which gives
		// [鼓浪屿, 沙坡尾].
		find("鼓浪屿");
		showHistory();
		assertEquals(Arrays.asList("鼓浪屿", "沙坡尾"), history());
		assertEquals(View.VISIBLE, view(R.id.ll_search_clearall).getVisibility());

		ListView historyList = (ListView) view(R.id.lv_search_history);
		// Position 1 is 沙坡尾. Clicking it fills the box and runs that search, which yields the same
		// seven rows as in the first test and moves 沙坡尾 to the front.
		historyList.performItemClick(historyList.getAdapter().getView(1, null, historyList), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("沙坡尾", ((TextView) view(R.id.auto_search)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.lv_search).getVisibility());
		assertEquals(7, ((ListView) view(R.id.lv_search)).getAdapter().getCount());
		showHistory();
		assertEquals(Arrays.asList("沙坡尾", "鼓浪屿"), history());

		// The delete icon comes from a freshly built row for position 1, now 鼓浪屿, so only that
		// keyword is removed.
		historyList.getAdapter().getView(1, null, historyList).findViewById(R.id.iv_searchhistory_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("沙坡尾"), history());

		view(R.id.ll_search_clearall).performClick();
		// Clear-all asks for confirmation first. The neutral button confirms; after it the list is
		// empty and the clear-all row is hidden.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(search.getString(R.string.clear_allhistory), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history().size());
		assertEquals(View.GONE, view(R.id.ll_search_clearall).getVisibility());
	}

	/** Native graphics: Robolectric then marks windows visible, which the suggestion popup needs. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typingSuggestsTheMatchingHistoryKeywords() throws Exception {
		openSearch();
		find("鼓浪屿国际");
		find("SM");
		find("鼓浪屿");
		// After these searches the history, newest first, is 鼓浪屿, SM, 鼓浪屿国际.
		showHistory();
		AutoCompleteTextView box = (AutoCompleteTextView) view(R.id.auto_search);
		box.requestFocus();
		// The suggestion popup is AutoCompleteTextView's private mPopup field, read by reflection
		// to reach its list rows.
		ListPopupWindow popup = ReflectionHelpers.getField(box, "mPopup");
		// a keyword that matches inside the history keyword shows that keyword whole
		String[][] typedAndShown = { { "浪屿", "鼓浪屿", "鼓浪屿国际" }, { "鼓", "鼓浪屿", "鼓浪屿国际" }, { "鼓浪屿国", "鼓浪屿国际" } };
		for (String[] keys : typedAndShown) {
			box.setText(keys[0]);
			// Each entry holds the typed text followed by the expected suggestions, so keys.length
			// - 1 is the row count to wait for, up to 5000 ms. SM never matches, and 鼓浪屿 comes
			// before 鼓浪屿国际, as in the history.
			AppRunner.idleUntil(() -> box.isPopupShowing() && popup.getListView().getChildCount() == keys.length - 1, 5000);
			for (int i = 1; i < keys.length; i++) {
				TextView row = popup.getListView().getChildAt(i - 1).findViewById(R.id.tv_auto_item);
				// Spaces are stripped before comparing, so only the characters of the suggestion
				// count.
				assertEquals(keys[i], row.getText().toString().replace(" ", ""));
			}
		}
		ListView rows = popup.getListView();
		// Row 0 of the last popup is 鼓浪屿国际. Picking it puts that keyword in the box and runs the
		// search, whose first result is checked below.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("鼓浪屿国际", box.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.lv_search).getVisibility());
		assertEquals("鼓浪屿国际青年旅舍", ((SearchDataBean) ((ListView) view(R.id.lv_search)).getAdapter().getItem(0)).getShortname());
	}
}
