package com.normenex.xiamen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import com.normenex.xiamen.tools.Utils;

import backend.BackendServer;

/** Runs the app the way a phone does: backend stand-in up, SD card mounted, a position in Xiamen, launcher intent. */
public class AppRunner {
	/** 中山路附近, the point the shipped data measures its nearby rings from. */
	public static final double LAT = 24.4460, LNG = 118.0820;

	/**
	 * Shared within one classloader. It is started only once and reused by every test in that
	 * sandbox.
	 */
	public static BackendServer backend;

	public static BackendServer backend() {
		// each Robolectric sandbox has its own stand-in; the JVM-wide proxy names the one of the sandbox
		// that asked last (a test may point it elsewhere in between)
		String sandbox = String.valueOf(System.identityHashCode(AppRunner.class));
		if (backend == null || !sandbox.equals(System.getProperty("xiamen.backend.sandbox"))) {
			if (backend == null) {
				backend = BackendServer.start(0);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
			// Records which sandbox the proxy properties now point at, so a different sandbox
			// resets them on its next call.
			System.setProperty("xiamen.backend.sandbox", sandbox);
		}
		return backend;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's state: backend reachable, SD card mounted, the device at (lat, lng). */
	public static void prepareDevice(double lat, double lng) {
		backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144); // 1 GB free on the SD card
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Gives the app a fix at (lat, lng) from the enabled GPS provider.
		shadowOf(lm).simulateLocation(location);
	}

	/** Starts the activity the manifest names as launcher, from the package's launch intent. */
	public static Activity launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The class comes from the manifest's launch intent, so the test follows whichever
		// activity is declared as launcher.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background threads post back to it). */
	public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Background threads may post after an idle pass, so the loop idles, checks, sleeps
			// and repeats.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the timeout. With timeoutMs = 0, one idle pass still
			// runs, and a true condition passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the first-run data copy is done: the DB is there and Home's progress dialog closed. */
	public static void idleUntilDataInstalled(Activity tabs) throws InterruptedException {
		final Activity home = currentTab(tabs);
		idleUntil(() -> {
			// Reads HomeActivity's field "dialog" by name, so renaming that field breaks this
			// wait.
			Dialog copying = ReflectionHelpers.getField(home, "dialog");
			return Utils.isDataExist() && (copying == null || !copying.isShowing());
		}, 20000);
	}

	/** The screen of the tab shown now, from TabActivity's LocalActivityManager. */
	public static Activity currentTab(Activity tabActivity) {
		// Reads the field "localActivityManager" by name, so renaming it in the tab activity
		// breaks this.
		LocalActivityManager manager = ReflectionHelpers.getField(tabActivity, "localActivityManager");
		return manager.getCurrentActivity();
	}

	/** Draws the window's decor view into a PNG file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out. A zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the "target" directory must already
		// exist.
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
