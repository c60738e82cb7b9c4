/*
 * Drives the life screens' osmdroid maps under Robolectric with native graphics, checking markers,
 * centring, marker taps and the current-position toggle against values read from the bundled data.
 * Helper methods flip a LifeActivity between list and map, advance the main looper in 20 ms steps
 * while drawing the decor view into a bitmap, and send a down/up touch pair at a geo point's
 * screen position. Marker icons are compared pixel by pixel with their drawable resource rendered
 * at intrinsic size. Popup views are reached through the activity's mPopView field. Every test
 * starts from home(...), so each map check runs with the home screen up.
 */
package com.normenex.xiamen;

import static com.normenex.xiamen.AppRunner.*;
import static com.normenex.xiamen.LifeListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;

import com.normenex.xiamen.activity.home.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The category map (LifeActivity's flip side) and the address map a detail screen opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeMapTest {
	/** Runs n frames of 20 ms, drawing the window as a phone does (maps move and project on draw). */
	static void frames(Activity a, int n) throws InterruptedException {
		View decor = a.getWindow().getDecorView();
		// The bitmap takes the decor's current size, so the window must already be laid out; a
		// zero width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			// Idling first runs the callbacks and animations due in these 20 ms, then the draw
			// renders their result; n = 50 covers one second of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	/** A finger tap on the map just above a point (markers stand on their point). */
	static void tap(MapView mv, IGeoPoint at) throws InterruptedException {
		// origin is what the projection returns for (0, 0); subtracting it from the point's map
		// pixels gives the offset used as the touch position inside the view.
		Point origin = mv.getProjection().fromMapPixels(0, 0, null), p = mv.getProjection().toMapPixels(at, null);
		// Ten pixels up lands on the marker's body rather than its bottom tip, e.g. a point at
		// view (240, 400) is touched at (240, 390).
		float x = p.x - origin.x, y = p.y - origin.y - 10;
		long t = SystemClock.uptimeMillis();
		// Both events share one down time and the up follows 50 ms later, so the pair reads as a
		// tap, not a long press or a drag.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Twenty frames (400 ms) let the tap handlers and any popup layout run before the caller
		// checks.
		frames((Activity) mv.getContext(), 20);
	}

	static void assertAt(double lat, double lng, IGeoPoint p) {
		// The tolerance is 3000 micro-degrees (0.003 degree) for centres reached by animation or
		// projection, e.g. 24.45 expects 24450000 ± 3000.
		assertEquals(lat * 1E6, p.getLatitudeE6(), 3000);
		assertEquals(lng * 1E6, p.getLongitudeE6(), 3000);
	}

	/** A marker stands on its stored point exactly (to the GeoPoint's 1E-6 degree). */
	static void assertOn(double lat, double lng, IGeoPoint p) {
		// A one-unit tolerance absorbs rounding when the double is scaled to E6.
		assertEquals(lat * 1E6, p.getLatitudeE6(), 1);
		assertEquals(lng * 1E6, p.getLongitudeE6(), 1);
	}

	static void assertIcon(int res, OverlayItem item) {
		// The resource is drawn into a fresh ARGB_8888 bitmap at its intrinsic size, so sameAs
		// compares both size and pixels with the marker's bitmap.
		Drawable d = context().getResources().getDrawable(res);
		Bitmap icon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, icon.getWidth(), icon.getHeight());
		d.draw(new Canvas(icon));
		// getMarker(0) takes the item's drawable for the default state; the cast throws
		// ClassCastException if that marker is not bitmap-backed.
		assertTrue(((BitmapDrawable) item.getMarker(0)).getBitmap().sameAs(icon));
	}

	static OverlayItem item(MapView mv, int overlay, int i) {
		// The tests use index 0 for the place markers and index 1 for the phone's marker; the
		// unchecked cast requires an ItemizedIconOverlay at that index.
		return ((ItemizedIconOverlay<OverlayItem>) mv.getOverlays().get(overlay)).getItem(i);
	}

	static MapView flip(LifeActivity life) throws InterruptedException {
		// The same view toggles both ways, so a second flip returns to the list.
		life.findViewById(R.id.rl_life_maporlist).performClick();
		// Fifty frames (one second) give the flip, the map's first layout and its centring time to
		// finish.
		frames(life, 50);
		return life.findViewById(R.id.mv_bmapView);
	}

	static View pop(Activity a, int id) {
		// mPopView is read by reflection, so renaming that field breaks these tests at run time
		// rather than at compile time.
		return ((View) ReflectionHelpers.getField(a, "mPopView")).findViewById(id);
	}

	@Test
	public void theMapShowsAMarkerOfTheKindForEachListedRowCentredOnThem() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			LifeActivity life = open(home, kind);
			List<String> names = names(life);
			// values maps each listed name to its stored coordinate, so marker i is checked
			// against list row i.
			List<Double> lat = values(kind, kind.lat, names), lng = values(kind, kind.lng, names);
			MapView mv = flip(life);
			// After the flip the map and the list icon are visible and the list is hidden; the
			// second flip below checks the reverse.
			assertTrue(mv.isShown() && life.findViewById(R.id.iv_right_list).isShown() && !list(life).isShown());
			assertEquals(15, ((ItemizedIconOverlay<?>) mv.getOverlays().get(0)).size());
			for (int i = 0; i < 15; i++) {
				assertIcon(kind.marker, item(mv, 0, i));
				assertOn(lat.get(i), lng.get(i), item(mv, 0, i).getPoint());
			}
			// The expected centre is the mean of the 15 points, e.g. latitudes summing to 367.5
			// give 24.5, within assertAt's 0.003 degree.
			assertAt(lat.stream().mapToDouble(d -> d).sum() / 15, lng.stream().mapToDouble(d -> d).sum() / 15, mv.getMapCenter());
			flip(life);
			assertTrue(list(life).isShown() && life.findViewById(R.id.iv_right_map).isShown() && !mv.isShown());
		}
	}

	@Test
	public void aMarkerTapShowsItsPlaceAndItsButtonOpensTheDetail() throws Exception {
		LifeActivity life = open(home(true), HOTEL);
		MapView mv = flip(life);
		tap(mv, item(mv, 0, 0).getPoint());
		assertTrue(pop(life, R.id.tv_popview_name).isShown());
		// The condition 1=1 selects every row and the kind's order puts first the row that marker
		// 0 stands for.
		assertEquals(HOTEL.rows(HOTEL.name, "1=1", HOTEL.order).get(0), text(pop(life, R.id.tv_popview_name)));
		assertEquals(HOTEL.rows(HOTEL.desc, "1=1", HOTEL.order).get(0), text(pop(life, R.id.tv_popview_content)));
		pop(life, R.id.ib_ImageButtonRight).performClick();
		// getNextStartedActivity removes the intent it returns, so what it returns here is what
		// the popup button started.
		Intent detail = shadowOf(life).getNextStartedActivity();
		assertEquals(HOTEL.detail.getName(), detail.getComponent().getClassName());
		assertEquals(HOTEL.rows(HOTEL.id, "1=1", HOTEL.order).get(0), detail.getStringExtra("lifeid"));
		// the same marker again hides the popup
		tap(mv, item(mv, 0, 0).getPoint());
		assertTrue(!pop(life, R.id.tv_popview_name).isShown());
	}

	@Test
	public void currentPositionMovesToThePhoneWithItsMarkerAndBack() throws Exception {
		// The first press centres on LAT/LNG and adds a second overlay carrying the
		// current-location icon; the second press returns to the centre saved before.
		LifeActivity life = open(home(true), SCENIC);
		MapView mv = flip(life);
		IGeoPoint centre = mv.getMapCenter();
		life.findViewById(R.id.iv_life_cur_position).performClick();
		frames(life, 40);
		assertAt(LAT, LNG, mv.getMapCenter());
		OverlayItem phone = item(mv, 1, 0);
		assertIcon(R.drawable.map_markicon_current, phone);
		assertAt(LAT, LNG, phone.getPoint());
		life.findViewById(R.id.iv_life_cur_position).performClick();
		frames(life, 40);
		// The saved centre is converted back from E6 to degrees for assertAt.
		assertAt(centre.getLatitudeE6() / 1E6, centre.getLongitudeE6() / 1E6, mv.getMapCenter());
	}

	/** From the list's first row: its detail screen, whose address row opens the address map. */
	static ActivityController<AddressMapActivity> addressMap(Activity home, Kind kind) throws Exception {
		LifeActivity life = open(home, kind);
		// The click only records an intent, since Robolectric starts no activity by itself; the
		// detail screen is then built from that intent.
		list(life).performItemClick(list(life).getChildAt(0), 0, 0);
		Activity detail = Robolectric.buildActivity(kind.detail.asSubclass(Activity.class),
				shadowOf(life).getNextStartedActivity()).setup().get();
		// Idling lets the detail screen fill its views before its address row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(kind.addressRow).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The address row must pass its place to the map as the bean extra.
		assertTrue(intent.hasExtra("bean"));
		// The controller is returned, not just the activity, so the caller can pause, stop and
		// destroy the screen.
		ActivityController<AddressMapActivity> map = Robolectric.buildActivity(AddressMapActivity.class, intent).setup();
		frames(map.get(), 10);
		return map;
	}

	@Test
	public void theAddressMapShowsThePlaceAndTogglesToThePhone() throws Exception {
		Activity home = home(true);
		for (Kind kind : KINDS) {
			ActivityController<AddressMapActivity> screen = addressMap(home, kind);
			AddressMapActivity map = screen.get();
			MapView mv = map.findViewById(R.id.mv_addressmap_bmapView);
			// Appending limit 1 to the kind's order yields just the first list row's name, the
			// place this screen opens on.
			List<String> first = kind.rows(kind.name, "1=1", kind.order + " limit 1");
			double lat = values(kind, kind.lat, first).get(0), lng = values(kind, kind.lng, first).get(0);
			assertEquals(first.get(0), text(map.findViewById(R.id.tv_title)));
			// The address map opens at zoom 15 with one overlay that holds a single marker.
			assertEquals(15, mv.getZoomLevel());
			assertEquals(1, mv.getOverlays().size());
			assertEquals(1, ((ItemizedIconOverlay<?>) mv.getOverlays().get(0)).size());
			assertIcon(kind.marker, item(mv, 0, 0));
			assertOn(lat, lng, item(mv, 0, 0).getPoint());
			assertAt(lat, lng, mv.getMapCenter());
			tap(mv, item(mv, 0, 0).getPoint());
			assertTrue(pop(map, R.id.tv_popview_name).isShown());
			assertEquals(first.get(0), text(pop(map, R.id.tv_popview_name)));
			// The popup body must be the address stored for the row with this name.
			assertEquals(kind.rows(kind.address, kind.name + "=?", kind.id, first.get(0)).get(0),
					text(pop(map, R.id.tv_popview_content)));
			// The position toggle is checked for the hotel kind only.
			if (kind == HOTEL) {
				map.findViewById(R.id.ll_addressmap_cur_position).performClick();
				frames(map, 40);
				assertAt(LAT, LNG, mv.getMapCenter());
				assertAt(LAT, LNG, item(mv, 1, 0).getPoint());
				assertIcon(R.drawable.map_markicon_current, item(mv, 1, 0));
				map.findViewById(R.id.ll_addressmap_cur_position).performClick();
				frames(map, 40);
				assertAt(lat, lng, mv.getMapCenter());
				// the phone moves: the next toggle shows its marker on the newest fix
				HomeTabTest.moveTo(24.4530, 118.0755);
				// Six idle seconds let the moved position reach the app before the next press.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
				map.findViewById(R.id.ll_addressmap_cur_position).performClick();
				frames(map, 40);
				assertAt(24.4530, 118.0755, mv.getMapCenter());
				assertAt(24.4530, 118.0755, item(mv, 1, 0).getPoint());
			}
			// back closes this screen only (the loop goes on in the same process)
			map.findViewById(R.id.iv_back).performClick();
			// isFinishing shows that the back arrow called finish; the controller then runs the
			// remaining lifecycle so the next kind starts with this screen gone.
			assertTrue(map.isFinishing());
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void withoutAPositionDistanceSortKeepsTheOrderAndTheMapSaysSo() throws Exception {
		// Started without a fix: the app shows a toast, the distance pick keeps the stored order,
		// and the position button only shows a toast.
		backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LifeActivity life = open(home(false), SCENIC);
		assertTrue(ShadowToast.showedToast("未获取到当前位置，无法进行距离排序"));
		pick(life, R.id.rl_sort_defaulttype, R.id.rl_order_juli);
		// With rowid limit 15 the expected names are the first 15 in stored order, so the distance
		// pick must leave the list unchanged.
		awaitNames(life, SCENIC.rows(SCENIC.name, "1=1", "rowid limit 15"));
		MapView mv = flip(life);
		life.findViewById(R.id.iv_life_cur_position).performClick();
		assertEquals("未获取到当前位置...", ShadowToast.getTextOfLatestToast());
		// Only the place overlay is present; no phone overlay was added.
		assertEquals(1, mv.getOverlays().size());
	}
}
