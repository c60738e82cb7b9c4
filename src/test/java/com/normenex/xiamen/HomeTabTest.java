/*
 * Starts the app from its launcher intent under Robolectric and checks the Home tab's start-up
 * work. That work covers the first-run copy of the bundled content database behind a progress
 * dialog, the external-storage checks, the update prompt fetched over HTTP, and the location
 * client's stop and start around pause and resume. The launch helpers set the device through
 * AppRunner and register fake StatFs figures for the external storage directory before each
 * launch. Dialog helpers then pick shown dialogs by class and title from ShadowDialog's record.
 * The update tests also watch the executor inside ThreadPool, so a request that shows nothing can
 * still be known to have finished.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.HomeActivity;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.manager.NormenexApplication;
import com.normenex.xiamen.tools.StringValue;
import com.normenex.xiamen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/** Home tab: first-run data install, SD-card check, update check and location, run from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/** The phone as AppRunner prepares it, with 1 GB free on the SD card and no content DB yet. */
	static Activity launch(int freeBlocks) throws Exception {
		// The fixed test position is handed to prepareDevice here; the location test later reads
		// it back from the application.
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		// 262144 blocks in total, with freeBlocks used for both free and available counts; at 256
		// blocks per MB (4 KB blocks, as the storage test counts them) that total is 1 GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, freeBlocks, freeBlocks);
		return AppRunner.launch();
	}

	static Activity launch() throws Exception {
		// Deleting the database file makes this launch a first run, so the copy and its progress
		// dialog happen again; launch(int) alone leaves an existing file in place.
		new File(StringValue.SQLFILE_PATH).delete();
		return launch(262144);
	}

	/** The dialogs of that class (and title, unless null) shown so far, oldest first. */
	static List<Dialog> dialogs(Class<?> cls, String title) {
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A null title accepts every dialog of the class; otherwise the shadow's title is
			// turned into a string, so an untitled dialog compares as "null".
			if (cls.isInstance(d) && (title == null || title.equals(String.valueOf(shadowOf(d).getTitle())))) {
				found.add(d);
			}
		}
		return found;
	}

	static Dialog shown(Class<?> cls, String title) {
		List<Dialog> found = dialogs(cls, title);
		// The newest match is returned, because later launches in one test leave the earlier
		// launches' dialogs in the shadow's list; null when nothing matched.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	static int updateDialogs() {
		// Counting lets a test prove that a launch added no update prompt, by comparing the count
		// taken before and after.
		return dialogs(AlertDialog.class, text(R.string.check_update)).size();
	}

	static String text(int resId) {
		return AppRunner.context().getString(resId);
	}

	/** Runs the main looper until the update check (and any other request) has been answered. */
	static void idleUntilRequestsDone(long completedBefore) throws InterruptedException {
		// ThreadPool's executor field is read by reflection to reach the ThreadPoolExecutor task
		// counters.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPool.getThreadPool(), "executor");
		// Done means at least one more task completed since the snapshot and none is running; e.g.
		// with 7 completed before, the wait ends once the count reaches 8 with 0 active, or after
		// 10000 ms.
		AppRunner.idleUntil(() -> pool.getCompletedTaskCount() > completedBefore && pool.getActiveCount() == 0, 10000);
		// The last idle handles whatever the finished request posted to the main thread before the
		// caller checks dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static long completedRequests() {
		// Callers take this snapshot before a launch and pass it to idleUntilRequestsDone.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPool.getThreadPool(), "executor");
		return pool.getCompletedTaskCount();
	}

	@Test
	public void firstRunCopiesTheContentDbOnceBehindAProgressDialog() throws Exception {
		launch();
		ProgressDialog progress = (ProgressDialog) shown(ProgressDialog.class, null);
		assertEquals("初始化数据...", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
		// Waits up to 10000 ms for the progress dialog to close, which marks the end of the copy.
		AppRunner.idleUntil(() -> !progress.isShowing(), 10000);
		File db = new File(StringValue.SQLFILE_PATH);
		// Files.mismatch returns -1 only for byte-identical files, so the installed database must
		// equal the bundled asset.
		assertEquals(-1, Files.mismatch(db.toPath(), new File("src/main/assets/db/4248.guide.v28.28.28.sqlite").toPath()));
		assertEquals("1001", DatabaseProvider.searchData("鼓浪屿").get(0).getId());

		// An old modification time shows whether the second launch rewrites the file, since a new
		// copy would change it.
		db.setLastModified(1000000);
		// Calling launch(int) directly skips the delete, so this start finds the database already
		// in place.
		launch(262144);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Still a single progress dialog across both launches: the second start did not copy
		// again.
		assertEquals(1, dialogs(ProgressDialog.class, null).size());
		assertEquals(1000000, db.lastModified());
	}

	@Test
	public void sdCardMissingShowsTipsAndLowSpaceOnlyToasts() throws Exception {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		// With the storage removed the tips dialog is shown and no data install starts, so no
		// progress dialog appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new File(StringValue.SQLFILE_PATH).delete();
		AppRunner.launch();
		AlertDialog tips = (AlertDialog) shown(AlertDialog.class, text(R.string.tips_sys));
		assertTrue(tips.isShowing());
		assertEquals(text(R.string.nosdcardtips), shadowOf(tips).getMessage().toString());
		assertNull(shown(ProgressDialog.class, null));

		// 20 MB less one 4 KB block: a toast, then the data copy goes on
		new File(StringValue.SQLFILE_PATH).delete();
		// 20 * 256 - 1 = 5119 free blocks, one block short of 20 MB, gives the low-space toast but
		// not the tips dialog.
		launch(20 * 256 - 1);
		assertEquals(text(R.string.sdcard_littlesize), ShadowToast.getTextOfLatestToast());
		AppRunner.idleUntil(() -> !shown(ProgressDialog.class, null).isShowing(), 10000);
		// isDataExist confirms that the copy still finished after the warning.
		assertTrue(Utils.isDataExist());

		int toasts = ShadowToast.shownToastCount();
		// Exactly 5120 blocks is 20 MB and no longer counts as low, so no further toast is added.
		launch(20 * 256);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void updateCheckOffersTheNewerReleaseAndOpensItsPage() throws Exception {
		String installed = AppRunner.context().getPackageManager().getPackageInfo(AppRunner.context().getPackageName(), 0).versionName;
		// The URL's version parameter must match the installed versionName read from the package
		// manager.
		assertTrue(StringValue.updateUrl.endsWith("appname=xiamen&platform=android&version=" + installed));
		launch();
		// The update answer arrives asynchronously, so the test polls for the prompt before taking
		// the newest one.
		AppRunner.idleUntil(() -> shown(AlertDialog.class, text(R.string.check_update)) != null, 10000);
		AlertDialog update = (AlertDialog) shown(AlertDialog.class, text(R.string.check_update));
		assertEquals("新版厦门旅游指南：新增鼓浪屿离线地图，天气和汇率更新更快。", shadowOf(update).getMessage().toString());
		assertEquals(text(R.string.updatelater), update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(text(R.string.updatenow), update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started intent is read from the Application shadow's record of started activities.
		Intent view = shadowOf((Application) AppRunner.context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.guidehost.example/files/app/xiamen.html", view.getDataString());
	}

	@Test
	public void forcedUpdateHasNoLaterAndSameVersionOrNoAnswerShowsNothing() throws Exception {
		// The proxy port in effect after backend() is saved and restored in finally, because later
		// steps point the proxy at other ports.
		AppRunner.backend();
		String port = System.getProperty("http.proxyPort");
		File data = Files.createTempDirectory("releases").toFile();
		File releases = new File(data, "releases.json");
		// One release entry whose version and force flag are filled in by String.format for each
		// step.
		String release = "[{\"appname\":\"xiamen\",\"platform\":\"android\",\"version\":\"%s\",\"date\":\"2014-06-01\","
				+ "\"description\":\"必须更新\",\"url\":\"http://www.guidehost.example/files/app/xiamen.html\",\"force\":\"%s\"}]";
		Files.write(releases.toPath(), String.format(release, "2.11", "true").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server take any free port; the app's HTTP traffic reaches it because
		// http.proxyPort is set to that port.
		BackendServer server = BackendServer.start(0, data);
		try {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			launch();
			AppRunner.idleUntil(() -> shown(AlertDialog.class, text(R.string.check_update)) != null, 10000);
			AlertDialog forced = (AlertDialog) shown(AlertDialog.class, text(R.string.check_update));
			assertEquals("必须更新", shadowOf(forced).getMessage().toString());
			// A forced release hides the negative button, so the prompt offers no later choice.
			assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			forced.dismiss();

			String installed = NormenexApplication.getInstance().appVersion;
			// Serving the installed version with force false must add no prompt.
			Files.write(releases.toPath(), String.format(release, installed, "false").getBytes(StandardCharsets.UTF_8));
			int updates = updateDialogs();
			long done = completedRequests();
			launch();
			// There is no dialog to wait for here, so the wait is on the pool finishing the
			// request.
			idleUntilRequestsDone(done);
			assertEquals(updates, updateDialogs());

			// Opening and closing a socket yields a port nothing listens on, so the update request
			// fails to connect.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			done = completedRequests();
			Activity tabs = launch();
			idleUntilRequestsDone(done);
			assertEquals(updates, updateDialogs());
			// After the failed check the Home search button is still shown, so the tab stays
			// usable.
			assertTrue(AppRunner.currentTab(tabs).findViewById(R.id.bt_home_search).isShown());
		} finally {
			System.setProperty("http.proxyPort", port);
			server.stop();
		}
	}

	@Test
	public void locationIsStoredAndTheClientStopsOnPauseAndStartsOnResume() throws Exception {
		Activity tabs = launch();
		HomeActivity home = (HomeActivity) AppRunner.currentTab(tabs);
		NormenexApplication app = (NormenexApplication) home.getApplication();
		// The fix given to prepareDevice is stored on the application as curLat and curLng.
		assertEquals(AppRunner.LAT, app.curLat, 1e-9);
		assertEquals(AppRunner.LNG, app.curLng, 1e-9);

		// The activity's Instrumentation is read by reflection to drive pause and resume on the
		// tab host directly.
		Instrumentation instrumentation = ReflectionHelpers.getField(tabs, "mInstrumentation");
		instrumentation.callActivityOnPause(tabs);
		// Once a fix is held, pausing stops the location client.
		assertFalse(home.mLocationClient.isStarted());
		moveTo(24.4530, 118.0755);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The position sent while the client is stopped is not stored, even after 10 s of looper
		// time.
		assertEquals(AppRunner.LAT, app.curLat, 1e-9);

		instrumentation.callActivityOnResume(tabs);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.mLocationClient.isStarted());
		// After resume the client runs again and the stored position becomes the moved one.
		assertEquals(24.4530, app.curLat, 1e-9);
		assertEquals(118.0755, app.curLng, 1e-9);
	}

	/** The phone with its SD card but no position fix. */
	static Activity launchWithoutFix() throws Exception {
		// Unlike launch(), this path never calls prepareDevice, so no position is set; the
		// database is not deleted either.
		AppRunner.backend();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		return AppRunner.launch();
	}

	@Test
	public void withoutAFixTheClientKeepsScanningThroughPause() throws Exception {
		Activity tabs = launchWithoutFix();
		HomeActivity home = (HomeActivity) AppRunner.currentTab(tabs);
		NormenexApplication app = (NormenexApplication) home.getApplication();
		// curLat stays at 0 while no fix has arrived.
		assertEquals(0, app.curLat, 0);
		Instrumentation instrumentation = ReflectionHelpers.getField(tabs, "mInstrumentation");
		instrumentation.callActivityOnPause(tabs);
		// Without a fix, pause leaves the client running, so a later position can still be stored.
		assertTrue(home.mLocationClient.isStarted());

		moveTo(24.4530, 118.0755);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(24.4530, app.curLat, 1e-9);
		instrumentation.callActivityOnResume(tabs);
		// Once a fix is stored, the next pause stops the client.
		instrumentation.callActivityOnPause(tabs);
		assertFalse(home.mLocationClient.isStarted());
	}

	@Test
	public void withoutAFixLeavingTheAppStopsTheClient() throws Exception {
		Activity tabs = launchWithoutFix();
		HomeActivity home = (HomeActivity) AppRunner.currentTab(tabs);
		// Back finishes the tab host; a pause while finishing stops the client even without a fix.
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
		Instrumentation instrumentation = ReflectionHelpers.getField(tabs, "mInstrumentation");
		instrumentation.callActivityOnPause(tabs);
		assertFalse(home.mLocationClient.isStarted());
		moveTo(24.4530, 118.0755);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// A position sent after that pause is not stored, so curLat is still 0.
		assertEquals(0, ((NormenexApplication) home.getApplication()).curLat, 0);
	}

	static void moveTo(double lat, double lng) {
		LocationManager lm = (LocationManager) AppRunner.context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis() + 1000);
		// The GPS provider is enabled first, then the fix is handed to the LocationManager shadow
		// to send to registered listeners.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
	}
}
