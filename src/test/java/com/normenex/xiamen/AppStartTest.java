/*
 * Launches the app through its launcher intent on a device prepared by AppRunner, then waits on
 * the main looper for the first-run data copy and for an alert dialog. It checks that the home
 * screen's entry views are shown and saves a screenshot, which draws real pixels under native
 * graphics mode. It then clicks each tab button in turn. For each, it expects the matching
 * activity to be current and visible, and every other started tab's decor view to be GONE. The
 * test relies on the private fields dialog and localActivityManager.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.View;
import android.widget.RadioButton;

import com.normenex.xiamen.activity.favorite.FavoriteActivity;
import com.normenex.xiamen.activity.home.HomeActivity;
import com.normenex.xiamen.activity.home.TabActivity;
import com.normenex.xiamen.activity.more.MoreActivity;
import com.normenex.xiamen.activity.nearby.NearbyActivity;
import com.normenex.xiamen.activity.tools.ToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The README's start command: the app started as a phone's launcher starts it, with a screenshot of its first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherStartsHomeAndEachTabShowsItsScreen() throws Exception {
		// Points the HTTP proxy at the local BackendServer, mounts the SD card with free space and
		// feeds a GPS fix before launch, so startup code sees all three.
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		final Activity tabs = AppRunner.launch();
		assertEquals(TabActivity.class, tabs.getClass());
		// startup work: the first-run data copy and the update check (the stand-in has a newer release)
		AppRunner.idleUntilDataInstalled(tabs);
		// Waits up to 10 s for any alert dialog, so the background request has finished before
		// tabs are clicked.
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		Activity home = AppRunner.currentTab(tabs);
		assertEquals(HomeActivity.class, home.getClass());
		for (int id : new int[] { R.id.rl_home_line, R.id.rl_home_scenic, R.id.rl_home_hotel, R.id.rl_home_food,
				R.id.rl_home_shopping, R.id.rl_home_relax, R.id.rl_home_guides, R.id.rl_home_news, R.id.bt_home_search }) {
			// isShown needs the view and every ancestor to be visible and attached to a window.
			assertTrue(home.findViewById(id).isShown());
		}
		File shot = AppRunner.screenshot(tabs, "screenshot-home.png");
		// Checks only that the PNG file has some bytes.
		assertTrue(shot.length() > 0);

		// Home comes last, so the loop ends on the screen it started from, after each other tab
		// has been started once.
		int[] buttons = { R.id.rb_tabgroup_tools, R.id.rb_tabgroup_nearby, R.id.rb_tabgroup_favorite,
				R.id.rb_tabgroup_more, R.id.rb_tabgroup_home };
		Class<?>[] screens = { ToolsActivity.class, NearbyActivity.class, FavoriteActivity.class, MoreActivity.class,
				HomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) tabs.findViewById(buttons[i])).performClick();
			// An always-true condition with zero timeout idles the main looper exactly once,
			// running what the click posted.
			AppRunner.idleUntil(() -> true, 0);
			Activity shown = AppRunner.currentTab(tabs);
			assertEquals(screens[i], shown.getClass());
			assertTrue(shown.getWindow().getDecorView().isShown());
			LocalActivityManager manager = ReflectionHelpers.getField(tabs, "localActivityManager");
			for (Class<?> other : screens) {
				// getActivity returns null for a tab not yet started, and such a tab is skipped.
				Activity started = manager.getActivity(tagOf(other));
				if (other != screens[i] && started != null) {
					assertEquals(View.GONE, started.getWindow().getDecorView().getVisibility());
				}
			}
		}
	}

	/**
	 * Maps each screen class to the id passed to LocalActivityManager.getActivity. Any class not
	 * listed maps to more.
	 */
	private static String tagOf(Class<?> screen) {
		if (screen == HomeActivity.class) return "home";
		if (screen == ToolsActivity.class) return "tools";
		if (screen == NearbyActivity.class) return "nearby";
		if (screen == FavoriteActivity.class) return "favorite";
		return "more";
	}
}
