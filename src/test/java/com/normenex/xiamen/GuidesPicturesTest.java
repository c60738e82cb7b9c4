/*
 * Robolectric tests of the Home tab's guides popup: its three guide menus, a guide's text, and the
 * looping city picture gallery. The Home screen and the content database come from RoutesTest
 * helpers, and one test edits the data through RoutesTest.change, which dropData undoes after
 * every test. Native graphics lets the shown pictures be compared with their assets.
 */
package com.normenex.xiamen;

import static com.normenex.xiamen.RoutesTest.asset;
import static com.normenex.xiamen.RoutesTest.home;
import static com.normenex.xiamen.RoutesTest.open;
import static com.normenex.xiamen.RoutesTest.shows;
import static com.normenex.xiamen.RoutesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.normenex.xiamen.activity.home.GuidesActivity;
import com.normenex.xiamen.activity.home.GuidesDetailActivity;
import com.normenex.xiamen.activity.home.PicOfBJActivity;
import com.normenex.xiamen.weight.MyGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The guides popup of the Home tab: the three guide menus, a guide's text, and the city pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidesPicturesTest {

	/**
	 * Each menu entry i must open the guides list with linkid "101", "102" or "103".
	 */
	@Test
	public void guidesPopupOpensEachMenuItsGuidesAndAGuidesText() throws Exception {
		View popup = guidesPopup(home());
		int[] entries = { R.id.rl_popup_zjty, R.id.rl_popup_cfbd, R.id.rl_popup_jt };
		String[] menus = { "走进厦门", "出发必读", "交通指南" };
		String[][] guides = { { "城市概况", "历史沿革", "气候特点", "饮食文化" }, { "最佳旅游时间", "鼓浪屿船票", "行李与着装", "紧急电话" },
				{ "航空", "铁路", "市内交通", "轮渡", "出租车" } };
		// After the loop this holds the last menu opened, the transport guides, whose fifth row is
		// the taxi guide.
		GuidesActivity list = null;
		for (int i = 0; i < 3; i++) {
			popup.findViewById(entries[i]).performClick();
			// open returns the activity that the tap just started.
			list = open(GuidesActivity.class);
			assertEquals("10" + (i + 1), list.getIntent().getStringExtra("linkid"));
			assertEquals(menus[i], text(list, R.id.tv_title));
			ListView lv = list.findViewById(R.id.lv_guides);
			assertEquals(guides[i].length, lv.getCount());
			for (int j = 0; j < guides[i].length; j++) {
				// Each row is inflated with no view to reuse, and its title is read from the new
				// view.
				assertEquals(guides[i][j], text(lv.getAdapter().getView(j, null, lv), R.id.tv_item_title));
			}
		}
		((ListView) list.findViewById(R.id.lv_guides)).performItemClick(null, 4, 4);
		GuidesDetailActivity detail = open(GuidesDetailActivity.class);
		assertEquals("出租车", text(detail, R.id.tv_title));
		WebView wv = detail.findViewById(R.id.wv_detail);
		// The guide's text must reach the WebView exactly as one paragraph.
		assertEquals("<p>起步价8元（3公里），夜间加收。</p>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void cityPicturesLoopBothWaysWithTheirDots() throws Exception {
		guidesPopup(home()).findViewById(R.id.rl_popup_picofcity).performClick();
		PicOfBJActivity pictures = open(PicOfBJActivity.class);
		assertEquals("城市图片", text(pictures, R.id.tv_title));
		MyGallery gallery = pictures.findViewById(R.id.gallery_picofbj);
		ViewGroup dots = pictures.findViewById(R.id.ll_viewgroup);
		// One dot per picture, six in all.
		assertEquals(6, dots.getChildCount());
		// mobile_glance_main in orderid order: glance06 first, glance01 last
		assertShown(gallery, dots, 0, 6);
		// A swipe to the left moves to the next picture.
		swipe(gallery, -60);
		assertShown(gallery, dots, 1, 5);
		// Two swipes to the right go from index 1 to 0 and then wrap around to 5.
		swipe(gallery, 60);
		swipe(gallery, 60);
		assertShown(gallery, dots, 5, 1);
	}

	@Test
	public void aMenuOrPictureMissingFromTheDataLeavesAnEmptyListOrTheAppIcon() throws Exception {
		// The Home screen is built before the data is changed. The menu and the gallery are only
		// opened afterwards, so they must read the changed rows.
		Activity home = home();
		RoutesTest.change("delete from mobile_index_main where title = '交通指南'",
				"update mobile_glance_main set linkinfo = '/uploads/gone.jpg' where orderid = 2");
		View popup = guidesPopup(home);
		popup.findViewById(R.id.rl_popup_jt).performClick();
		GuidesActivity list = open(GuidesActivity.class);
		// With the menu's row deleted, the entry sends "-1" as its linkid and the list is empty.
		assertEquals("-1", list.getIntent().getStringExtra("linkid"));
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_guides)).getCount());

		popup.findViewById(R.id.rl_popup_picofcity).performClick();
		MyGallery gallery = open(PicOfBJActivity.class).findViewById(R.id.gallery_picofbj);
		// 601 % 6 = 1, so position 601 is the second picture, the one whose row now points to a
		// missing file.
		ImageView second = (ImageView) gallery.getAdapter().getView(601, null, gallery);
		// A picture that cannot be loaded falls back to the app icon.
		assertEquals(R.drawable.ic_launcher, shadowOf(second.getDrawable()).getCreatedFromResId());
	}

	@After
	public void dropData() {
		// Removes the copied data after every test, so edits made through RoutesTest.change do not
		// carry over to the next test.
		RoutesTest.dropCopiedData();
	}

	/** Taps the Home tab's guides tile and returns the popup menu it shows. */
	private static View guidesPopup(Activity home) {
		home.findViewById(R.id.rl_home_guides).performClick();
		// The popup opened by the tile tap is the latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** A finger swipe across the gallery, 20 px every 10 ms: negative dx goes to the left. */
	private static void swipe(MyGallery gallery, int dx) {
		// With dx = -60 there are 3 steps: down at the centre, moves to -20, -40 and -60, then up
		// at -60, with the events 10 ms apart. A dx under 20 gives only a down and an up at the
		// same point.
		long start = SystemClock.uptimeMillis();
		float x = gallery.getWidth() / 2f, y = gallery.getHeight() / 2f;
		int steps = Math.abs(dx) / 20;
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float at = x + Math.signum(dx) * 20 * Math.min(i, steps);
			gallery.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, at, y, 0));
		}
		// the gallery's scroller reposts itself at once: let time pass between its steps, as on a phone
		for (int i = 0; i < 100; i++) {
			// Each round moves the clock by 10 ms and then runs one task, for one simulated second
			// in all.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Runs whatever is still queued so the gallery settles on its picture.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertShown(MyGallery gallery, ViewGroup dots, int index, int picture) throws Exception {
		// Positions repeat every six pictures, so the check uses the position modulo 6.
		assertEquals(index, gallery.getSelectedItemPosition() % 6);
		assertTrue(shows(((ImageView) gallery.getSelectedView()).getDrawable(),
				asset("images/glance/glance0" + picture + ".jpg")));
		// Exactly the dot at the selected index must use the selected background, and every other
		// dot the normal one.
		for (int i = 0; i < 6; i++) {
			assertEquals(i == index ? R.drawable.gray_select : R.drawable.gray_normal,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}
