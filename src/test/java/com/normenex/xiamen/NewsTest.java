/*
 * Tests the news screen in Robolectric against a local BackendServer, reached through the
 * http.proxyPort system property, which setUp saves and tearDown restores. The app's requests run
 * on ThreadPool's executor. holdPool fills its threads with tasks blocked on the gate semaphore,
 * so a test can count queued requests and then let them run by releasing permits. Cached feeds go
 * straight into the "home" SharedPreferences with their save times. Helpers find rows, the loading
 * dialog and the gallery's auto-scroll thread by inspecting laid-out views, Robolectric's shown
 * dialogs and live thread stacks.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.xiamen.activity.home.NewTrendsActivity;
import com.normenex.xiamen.activity.home.NewTrendsDetailActivity;
import com.normenex.xiamen.cache.ImageCache;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.tools.CommonUtil;
import com.normenex.xiamen.weight.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** News (最新动态), opened from rl_home_news: recommended gallery, article list, refresh, article screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * TOP1 and TOP2 are the titles expected first and second in the gallery, and ROW1 is one of
	 * the list's articles, all as the BackendServer serves them.
	 */
	private static final String TOP1 = "鼓浪屿迎来暑期旅游旺季", TOP2 = "厦门国际马拉松本周末开跑", ROW1 = "曾厝垵新增二十家特色小店";
	/**
	 * One day in milliseconds (86,400,000); the cache tests set save times one minute either side
	 * of it.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * Starts with no permits, so every task holdPool submits blocks until a test or tearDown
	 * releases them.
	 */
	private Semaphore gate = new Semaphore(0);
	/**
	 * The proxy port present before the test, so tearDown can put it back after a test redirects
	 * requests to another port.
	 */
	private String proxyPort;
	/**
	 * Controller of the screen openNews opened last, kept so a test can drive pause, resume, stop
	 * and destroy.
	 */
	private ActivityController<NewTrendsActivity> screen;

	@Before
	public void setUp() {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		proxyPort = System.getProperty("http.proxyPort");
		ImageCache.imgPool.clear(); // pictures come over the network, not from an earlier test
	}

	@After
	public void tearDown() {
		// Frees every held pool thread (holdPool takes 8 per call), so no task blocked on this
		// gate outlives the test and occupies the shared pool.
		gate.release(100);
		// Restores the port a test may have pointed at a closed socket or another BackendServer.
		System.setProperty("http.proxyPort", proxyPort);
	}

	@Test
	public void firstOpenShowsLoadingUntilBothFeedsThenGalleryListAndCache() throws Exception {
		// Holding the pool keeps both feed requests queued, so the test decides when each one
		// runs.
		NewTrendsActivity news = openNews(true);
		Dialog loading = loadingDialog(news);
		assertTrue(loading.isShowing());
		gate.release(1); // the recommended feed, asked for first, comes alone
		TextView imgTitle = news.findViewById(R.id.tv_newtrends_imgtitle);
		// Once the title fills, the recommended feed has been handled while the list feed still
		// waits in the queue.
		AppRunner.idleUntil(() -> imgTitle.length() > 0, 10000);
		assertEquals(TOP1, imgTitle.getText().toString());
		// The dialog stays up after the first feed, so it closes only when both have answered.
		assertTrue(loading.isShowing());
		// Releasing all holders lets the queued list feed run.
		gate.release(100);
		XListView lv = news.findViewById(R.id.lv_newtrends);
		AppRunner.idleUntil(() -> !loading.isShowing() && lv.getAdapter() != null, 10000);

		Gallery gallery = news.findViewById(R.id.gallery_newtrends);
		ViewGroup dots = news.findViewById(R.id.ll_newtrends_viewgroup);
		// One dot per recommended item, with the first marked as selected.
		assertEquals(4, dots.getChildCount());
		assertDot(dots, 0);
		assertEquals(60, gallery.getSelectedItemPosition());
		// The list count is 1 refresh header + 1 gallery row + 10 articles = 12.
		assertEquals(12, lv.getCount()); // page 1 of the others (10) after the refresh header and the gallery
		AppRunner.idleUntil(() -> shows((ImageView) gallery.getSelectedView(), "http://www.trips.example/files/news/top1.png"), 10000);

		// rowWithTitle only searches rows currently laid out, so ROW1 has to be on screen.
		View row = rowWithTitle(lv, ROW1);
		assertEquals("文创村夜晚更热闹，周末人多请错峰前往。",
				((TextView) row.findViewById(R.id.tv_newtrends_item_content)).getText().toString());
		// each shown row gets its own picture, however late it comes
		AppRunner.idleUntil(() -> {
			// Starts at child 2 because, with the list at the top, child 0 is the refresh header
			// and child 1 the gallery row.
			for (int i = 2; i < lv.getChildCount(); i++) {
				int article = lv.getFirstVisiblePosition() + i + 3; // position 2 is article 5
				if (!shows(lv.getChildAt(i).findViewById(R.id.iv_newtrends_item_logo),
						"http://www.trips.example/files/news/" + article + ".png")) {
					return false;
				}
			}
			return true;
		}, 10000);
		// More than three children means at least two article rows went through the picture check
		// above.
		assertTrue(lv.getChildCount() > 3);

		// Both feeds are saved as raw text under these keys, each with a save time that must be
		// within a minute of now.
		SharedPreferences sp = news.getSharedPreferences("home", Context.MODE_PRIVATE);
		assertTrue(sp.getString("recommendtrends", "").contains(TOP2));
		assertTrue(sp.getString("commontrends", "").contains(ROW1));
		assertTrue(Math.abs(System.currentTimeMillis() - sp.getLong("recommendtrends_time", 0)) < 60000);
		assertTrue(Math.abs(System.currentTimeMillis() - sp.getLong("commontrends_time", 0)) < 60000);
	}

	@Test
	public void cachedFeedsShowAtOnceAndAreFetchedAgainOnlyAfterADay() throws Exception {
		// The executor is read once so its queue can be counted after each open.
		ThreadPoolExecutor pool = pool();
		// One minute under a day keeps the cache fresh, and one minute over makes it stale.
		for (long age : new long[] { DAY - 60000, DAY + 60000 }) {
			cache("缓存推荐", "缓存文章", System.currentTimeMillis() - age);
			// Holding the pool keeps any refetch queued and countable.
			NewTrendsActivity news = openNews(true);
			TextView imgTitle = news.findViewById(R.id.tv_newtrends_imgtitle);
			XListView lv = news.findViewById(R.id.lv_newtrends);
			assertEquals("缓存推荐", imgTitle.getText().toString());
			// 1 header + 1 gallery row + 1 cached article = 3.
			assertEquals(3, lv.getCount());
			// the cached articles name pictures the stand-in lacks: light gray stands in their place
			ImageView logo = rowWithTitle(lv, "缓存文章").findViewById(R.id.iv_newtrends_item_logo);
			assertEquals(0xFFE6E6E6, ((ColorDrawable) logo.getBackground()).getColor());
			Gallery gallery = news.findViewById(R.id.gallery_newtrends);
			assertEquals(0xFFE6E6E6, ((ColorDrawable) gallery.getSelectedView().getBackground()).getColor());
			// With a cache present no loading dialog is shown, fresh or stale.
			assertNull(loadingDialog(news));
			// A stale cache queues both feed requests behind the held threads (2); a fresh one
			// queues none.
			assertEquals(age > DAY ? 2 : 0, pool.getQueue().size());
			// Releasing the holders lets a stale cache's refetch run and frees the pool before the
			// next pass.
			gate.release(100);
			if (age > DAY) {
				// After refetching, the list grows to the served 12 rows and the gallery shows the
				// served first title.
				AppRunner.idleUntil(() -> TOP1.equals(imgTitle.getText().toString()) && lv.getCount() == 12, 10000);
				assertNotNull(rowWithTitle(lv, ROW1));
				SharedPreferences sp = news.getSharedPreferences("home", Context.MODE_PRIVATE);
				assertTrue(System.currentTimeMillis() - sp.getLong("commontrends_time", 0) < 60000);
				assertTrue(System.currentTimeMillis() - sp.getLong("recommendtrends_time", 0) < 60000);
			}
			// The old gate still has leftover permits, so the next holdPool would not block
			// without a new one.
			gate = new Semaphore(0);
		}
	}

	@Test
	public void pullingTheListDownFetchesBothFeedsAndStopsWithTheNewTime() throws Exception {
		NewTrendsActivity news = openLoaded();
		XListView lv = news.findViewById(R.id.lv_newtrends);
		TextView hint = lv.findViewById(R.id.xlistview_header_hint_textview);
		TextView time = lv.findViewById(R.id.xlistview_header_time);
		// The header view is the hint text's grandparent, and its height is 0 while closed.
		View header = (View) hint.getParent().getParent();
		assertEquals(0, header.getHeight());
		ImageView logo = rowWithTitle(lv, ROW1).findViewById(R.id.iv_newtrends_item_logo);
		// Waits for the old article's picture, so the later default-icon check proves that picture
		// was replaced.
		AppRunner.idleUntil(() -> shows(logo, "http://www.trips.example/files/news/5.png"), 10000);
		// Waits until CommonUtil.getStringDate() differs from the header's time text, so a new
		// refresh time can be told apart from the old one.
		String before = time.getText().toString();
		while (before.equals(CommonUtil.getStringDate())) {
			Thread.sleep(50);
		}
		// the stand-in now has other news, whose pictures it lacks
		BackendServer other = otherNews(TOP1, "鼓浪屿新闻", ROW1, "曾厝垵新闻", "/news/", "/gone/");
		// A port from a socket already closed has no listener, so requests sent there are refused.
		ServerSocket down = new ServerSocket(0);
		down.close();
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		try {
			// A 10-pixel pull is too short to start a refresh, so the header closes again at 0.
			pull(lv, 10); // a short pull only opens the header
			// idleUntil with an already-true condition and no time allowed is used as a single
			// settle step before asserting.
			AppRunner.idleUntil(() -> true, 0);
			assertEquals(news.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
			assertEquals(0, header.getHeight());
			// with the stand-in down, a pull gives the toasts, closes the header and keeps the cached news
			SharedPreferences sp = news.getSharedPreferences("home", Context.MODE_PRIVATE);
			long cachedAt = sp.getLong("commontrends_time", 0);
			ShadowToast.reset();
			pull(lv, 300);
			// Two toasts are expected from the two refused feed requests.
			AppRunner.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
			assertEquals(news.getString(R.string.netfailture), ShadowToast.getTextOfLatestToast());
			AppRunner.idleUntil(() -> true, 0);
			assertEquals(0, header.getHeight());
			assertEquals(news.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
			assertTrue(sp.getString("commontrends", "").contains(ROW1));
			// A failed refresh leaves the stored feed and its save time unchanged.
			assertEquals(cachedAt, sp.getLong("commontrends_time", 0));
			// with it back, the next pull reloads the list
			System.setProperty("http.proxyPort", String.valueOf(other.port()));
			// Holds the pool so the refreshing state can be seen while both requests wait.
			holdPool();
			pull(lv, 300);
			AppRunner.idleUntil(() -> true, 0);
			assertEquals(news.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
			// While loading, the header stays open at its content's full height.
			assertEquals(lv.findViewById(R.id.xlistview_header_content).getHeight(), header.getHeight());
			assertEquals(2, pool().getQueue().size());
			gate.release(100);
			AppRunner.idleUntil(() -> "鼓浪屿新闻".equals(((TextView) news.findViewById(R.id.tv_newtrends_imgtitle))
					.getText().toString()) && rowWithTitle(lv, "曾厝垵新闻") != null, 10000);
			// Once both feeds have answered, the header shrinks back to 0.
			AppRunner.idleUntil(() -> header.getHeight() == 0, 2000);
			assertEquals(news.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
			assertNotEquals(before, time.getText().toString());
			// The new time reads as year-month-day hours:minutes:seconds.
			assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			// the row that showed the old article's picture shows none for the new one
			assertEquals(R.drawable.default_icon, shadowOf(logo.getDrawable()).getCreatedFromResId());
			// It is the same ImageView, reused for the new article, so the row cannot keep the old
			// bitmap.
			assertEquals(logo, rowWithTitle(lv, "曾厝垵新闻").findViewById(R.id.iv_newtrends_item_logo));
		} finally {
			other.stop();
		}
	}

	@Test
	public void galleryMovesOnByItselfOnlyWhileNobodyTouchesIt() throws Exception {
		// Threads that match before opening the screen are left out, so only this screen's
		// scroller is counted.
		Set<Thread> earlier = scrollThreads();
		NewTrendsActivity news = openLoaded();
		Set<Thread> threads = scrollThreads();
		threads.removeAll(earlier);
		// Opening the screen starts exactly one auto-scroll thread.
		assertEquals(1, threads.size());
		Thread scroller = threads.iterator().next();
		Gallery gallery = news.findViewById(R.id.gallery_newtrends);
		int start = gallery.getSelectedItemPosition();
		// the app counts 30 one-second sleeps between moves; each tick here ends one sleep early
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// 40 ticks are more than the 30 sleeps between moves, so an untouched gallery would have
		// moved.
		for (int i = 0; i < 40; i++) {
			tick(scroller);
		}
		AppRunner.idleUntil(() -> true, 0);
		assertEquals(start, gallery.getSelectedItemPosition());
		// Lifting the finger lets auto-scroll resume.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		// Each poll ends one sleep, so the move comes after about 30 polls instead of 30 seconds.
		AppRunner.idleUntil(() -> {
			tick(scroller);
			return gallery.getSelectedItemPosition() != start;
		}, 10000);
		// Exactly one move: the gallery advances one item, and the title and dot follow it.
		assertEquals(start + 1, gallery.getSelectedItemPosition());
		assertEquals(TOP2, ((TextView) news.findViewById(R.id.tv_newtrends_imgtitle)).getText().toString());
		assertDot(news.findViewById(R.id.ll_newtrends_viewgroup), 1);

		// leaving the screen and coming back keeps one scroller; closing the screen ends it
		screen.pause().resume().pause().resume();
		// Two pause/resume cycles still leave one scroller; scrollersLeft ticks them so a thread
		// can see the change.
		AppRunner.idleUntil(() -> scrollersLeft(earlier) == 1, 10000);
		screen.pause().stop().destroy();
		// Destroying the screen ends its scroller.
		AppRunner.idleUntil(() -> scrollersLeft(earlier) == 0, 10000);
	}

	@Test
	public void galleryPictureOrListRowOpensTheArticlePage() throws Exception {
		NewTrendsActivity news = openLoaded();
		Gallery gallery = news.findViewById(R.id.gallery_newtrends);
		// The selected gallery item is the first recommended item, which opens article 1's page.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		NewTrendsDetailActivity page = openArticle(TOP1, "http://www.trips.example/files/news/1.html");
		assertEquals(TOP1, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		XListView lv = news.findViewById(R.id.lv_newtrends);
		// Position 1 is the gallery's row, so clicking it starts no screen.
		lv.performItemClick(lv.getChildAt(1), 1, 0); // the gallery's own row in the list opens nothing
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View row = rowWithTitle(lv, "南普陀寺节假日开放时间调整");
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		openArticle("南普陀寺节假日开放时间调整", "http://www.trips.example/files/news/6.html");

		// without a network the page shows the no-network picture instead
		ConnectivityManager cm = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the phone look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		page = Robolectric.buildActivity(NewTrendsDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_no_net).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.wv_newtrendsdetail).getVisibility());
		// While offline, no URL is loaded into the WebView.
		assertNull(shadowOf((WebView) page.findViewById(R.id.wv_newtrendsdetail)).getLastLoadedUrl());
	}

	@Test
	public void withoutAnAnswerTheNetworkToastShowsAndTheDialogCloses() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		// A port from a socket already closed has no listener, so every request is refused.
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		// The pool is not held, so the requests fail right away.
		NewTrendsActivity news = openNews(false);
		Dialog loading = loadingDialog(news);
		AppRunner.idleUntil(() -> !loading.isShowing(), 10000);
		assertEquals(news.getString(R.string.netfailture), ShadowToast.getTextOfLatestToast());

		// no network at all on the phone
		ConnectivityManager cm = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without any network the toast is nonet rather than netfailture.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewTrendsActivity again = openNews(false);
		Dialog loading2 = loadingDialog(again);
		AppRunner.idleUntil(() -> !loading2.isShowing(), 10000);
		assertEquals(news.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());

		// a day-old cache stays when fetching it again fails
		long cachedAt = System.currentTimeMillis() - DAY - 60000;
		cache("缓存推荐", "缓存文章", cachedAt);
		openNews(false);
		// openNews reset the toasts, so the count is only this screen's two failures.
		AppRunner.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
		SharedPreferences sp = news.getSharedPreferences("home", Context.MODE_PRIVATE);
		assertTrue(sp.getString("commontrends", "").contains("缓存文章"));
		// The failed refetch left the cache's save time as it was.
		assertEquals(cachedAt, sp.getLong("commontrends_time", 0));
	}

	@Test
	public void withNoRecommendedNewsTheGalleryStaysEmptyAndTheListShows() throws Exception {
		// Replacing every "top": "true" with false leaves no recommended article.
		BackendServer other = otherNews("\"top\": \"true\"", "\"top\": \"false\"");
		System.setProperty("http.proxyPort", String.valueOf(other.port()));
		try {
			NewTrendsActivity news = openLoaded();
			AppRunner.idleUntil(() -> true, 0);
			// No dots, no gallery items and an empty title, while TOP1 still appears as an
			// ordinary list row.
			assertEquals(0, ((ViewGroup) news.findViewById(R.id.ll_newtrends_viewgroup)).getChildCount());
			assertEquals(0, ((Gallery) news.findViewById(R.id.gallery_newtrends)).getCount());
			assertEquals("", ((TextView) news.findViewById(R.id.tv_newtrends_imgtitle)).getText().toString());
			assertNotNull(rowWithTitle(news.findViewById(R.id.lv_newtrends), TOP1));
		} finally {
			other.stop();
		}
	}

	// ---- helpers

	/** Opens the news screen the way a user does: rl_home_news on the Home tab, then the intent it sent. */
	private NewTrendsActivity openNews(boolean holdPool) throws Exception {
		// Launches the app afresh; each call builds a new tab activity.
		Activity tabs = AppRunner.launch();
		// the Home screen's update check goes through the same pool: let it finish first
		AppRunner.idleUntil(() -> pool().getActiveCount() == 0 && pool().getQueue().isEmpty(), 10000);
		// Settles the main thread after the Home screen's work before toasts are reset.
		AppRunner.idleUntil(() -> true, 0);
		ShadowToast.reset(); // the Home screen's own toasts are not the news screen's
		if (holdPool) {
			// The pool is held only after Home's requests are done, so the held threads block
			// nothing but the news feeds.
			holdPool();
		}
		Activity home = AppRunner.currentTab(tabs);
		home.findViewById(R.id.rl_home_news).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewTrendsActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the lifecycle through resume; the controller is kept in screen for later
		// lifecycle calls.
		screen = Robolectric.buildActivity(NewTrendsActivity.class, intent).setup();
		return screen.get();
	}

	private NewTrendsActivity openLoaded() throws Exception {
		NewTrendsActivity news = openNews(false);
		XListView lv = news.findViewById(R.id.lv_newtrends);
		// Loaded means the dialog has closed and both the list and the gallery have adapters.
		AppRunner.idleUntil(() -> !loadingDialog(news).isShowing() && lv.getAdapter() != null
				&& ((Gallery) news.findViewById(R.id.gallery_newtrends)).getAdapter() != null, 10000);
		return news;
	}

	/** The intent the last click sent names the article; the article screen started with it loads the page. */
	private static NewTrendsDetailActivity openArticle(String title, String url) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewTrendsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The article's title and page URL travel as the "title" and "htmlUrl" extras.
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(url, intent.getStringExtra("htmlUrl"));
		NewTrendsDetailActivity page = Robolectric.buildActivity(NewTrendsDetailActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_newtrendsdetail)).getLastLoadedUrl());
		return page;
	}

	/** A stand-in serving the news with each given text replaced by the one after it. */
	private static BackendServer otherNews(String... replace) throws Exception {
		// A new temporary directory per call holds the edited copy, so the repository's file stays
		// unchanged.
		Path data = Files.createTempDirectory("news");
		// Read relative to the working directory the tests run in.
		String articles = new String(Files.readAllBytes(new File("stubs/backend/data/articles.json").toPath()), "UTF-8");
		// Arguments come in pairs, and String.replace changes every occurrence; with an odd count
		// the last index is past the end and an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < replace.length; i += 2) {
			articles = articles.replace(replace[i], replace[i + 1]);
		}
		Files.write(data.resolve("articles.json"), articles.getBytes("UTF-8"));
		return BackendServer.start(0, data.toFile());
	}

	private static ThreadPoolExecutor pool() {
		// Reads the private "executor" field of the app's ThreadPool through reflection.
		return ReflectionHelpers.getField(ThreadPool.getThreadPool(), "executor");
	}

	private static Dialog loadingDialog(Activity owner) {
		Dialog found = null;
		// Walks every dialog Robolectric recorded as shown; the last one whose base context is
		// owner wins, and null means none was shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (((ContextWrapper) d.getContext()).getBaseContext() == owner) {
				found = d;
			}
		}
		return found;
	}

	/** Takes every thread of the app's ThreadPool, so the requests wait in its queue until gate is released. */
	private void holdPool() throws InterruptedException {
		// The latch reaches zero only once all 8 tasks are running, each on its own thread; if
		// fewer threads are free, the 10-second await fails the test.
		CountDownLatch running = new CountDownLatch(8);
		// A local copy, so these tasks keep waiting on this semaphore even after the field gate is
		// replaced.
		final Semaphore held = gate;
		for (int i = 0; i < 8; i++) {
			ThreadPool.getThreadPool().executeTask(() -> {
				running.countDown();
				held.acquireUninterruptibly();
			}, null);
		}
		assertTrue(running.await(10, TimeUnit.SECONDS));
	}

	private static void cache(String top, String common, long time) {
		SharedPreferences.Editor editor = AppRunner.context().getSharedPreferences("home", Context.MODE_PRIVATE).edit();
		// Both feeds get the same save time: the recommended one as article 1, the list as article
		// 5.
		editor.putString("recommendtrends", feed(top, 1)).putLong("recommendtrends_time", time);
		// commit() writes synchronously, so the screen opened next reads these values.
		editor.putString("commontrends", feed(common, 5)).putLong("commontrends_time", time).commit();
	}

	private static String feed(String title, int id) {
		String base = "http://www.trips.example/files/news/" + id;
		// For example, feed("x", 5) gives one item with articleid 5, logo .../5.png, url
		// .../5.html and image .../5-missing.png.
		return "{\"list\":{\"1\":{\"articleid\":\"" + id + "\",\"title\":\"" + title + "\",\"logo\":\"" + base
				+ ".png\",\"description\":\"-\",\"url\":\"" + base + ".html\",\"image\":\"" + base + "-missing.png\"}}}";
	}

	private static View rowWithTitle(XListView lv, String title) {
		// Only laid-out children are searched; header rows have no title view, and null means no
		// visible row matches.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(R.id.tv_newtrends_item_title);
			if (tv != null && title.equals(tv.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The view shows the picture the stand-in serves at url (the one the app cached under it). */
	private static boolean shows(ImageView view, String url) {
		// Compares against the very Bitmap object ImageCache holds for the url, so a cache miss or
		// a cleared reference counts as not shown.
		Bitmap bitmap = ImageCache.getBitmap(url) == null ? null : ImageCache.getBitmap(url).get();
		return bitmap != null && view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() == bitmap;
	}

	private static void assertDot(ViewGroup dots, int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The selected dot must come from gray_select and every other dot from gray_normal.
			assertEquals(i == selected ? R.drawable.gray_select : R.drawable.gray_normal,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	/** A finger pulls the list down by dy pixels from a row and lets go. */
	private static void pull(XListView lv, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts 20 pixels above the list's bottom edge, on a row rather than the header.
		float y = lv.getHeight() - 20;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten equal steps 20 ms apart; for dy 300, each step moves 30 pixels and the finger
			// lifts at y + 300 after 250 ms.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 100, y + dy * step / 10f, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** The news screens' gallery auto-scroll threads now running. */
	private static Set<Thread> scrollThreads() {
		Set<Thread> found = new HashSet<>();
		// A thread counts once if any of its frames belongs to a nested or anonymous class of
		// NewTrendsActivity.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(NewTrendsActivity.class.getName() + "$")) {
					found.add(thread);
				}
			}
		}
		return found;
	}

	/** The scroll threads started since earlier, each with its current sleep ended. */
	private static int scrollersLeft(Set<Thread> earlier) {
		Set<Thread> threads = scrollThreads();
		threads.removeAll(earlier);
		// Waking each sleeping thread lets a scroller that should stop notice it and exit.
		threads.forEach(NewsTest::tick);
		return threads.size();
	}

	/** Ends the auto-scroll thread's current one-second sleep. */
	private static void tick(Thread scroller) {
		// Interrupts only a thread in a timed wait, which ends its current sleep early.
		if (scroller.getState() == Thread.State.TIMED_WAITING) {
			scroller.interrupt();
		}
		try {
			// The 5 ms pause gives the woken thread time to run; an interrupt of the test thread
			// itself becomes an AssertionError.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
