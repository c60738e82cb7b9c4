package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normenex.xiamen.activity.more.MoreActivity;
import com.normenex.xiamen.activity.more.MoreCopyRightActivity;
import com.normenex.xiamen.activity.more.MoreUserAgreementActivity;
import com.normenex.xiamen.cache.ImageCache;
import com.normenex.xiamen.http.ThreadPool;
import com.normenex.xiamen.tools.ImageUtil;
import com.normenex.xiamen.tools.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The More tab: app grid (raw appsinfo, then the stand-in's list), copyright, user agreement, website, service phone. */
// NATIVE: icons decoded as on the phone, and the same Robolectric sandbox (so the same AppRunner.backend) as
// AppStartTest; AppRunner.backend() sets http.proxyPort only in the sandbox that starts a stand-in first
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {
	/**
	 * The four apps in the raw appsinfo resource, in grid order.
	 */
	private static final List<String> RAW = Arrays.asList("鼓浪屿导游", "武夷山旅游", "福建土楼", "泉州旅游");
	/**
	 * The five apps in the backend's list; its entries from the third on differ from RAW, which
	 * shows which list the grid holds.
	 */
	private static final List<String> STAND_IN = Arrays.asList("鼓浪屿导游", "武夷山旅游", "泉州攻略", "永定土楼", "漳州旅游");
	/**
	 * One hour in milliseconds, used for the cache ages below.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Saved in setUp and put back in tearDown, because tests here change this JVM-wide property.
	 */
	private String proxyPort;

	@Before
	public void setUp() {
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		proxyPort = System.getProperty("http.proxyPort");
		// icons loaded by an earlier test stay in the static memory cache and the cache folder
		ImageCache.imgPool.clear();
		// listFiles returns null when the folder is missing or unreadable, and that case loops
		// over an empty array.
		File[] cached = new File(ImageUtil.getCacheImgPath()).listFiles();
		for (File f : cached == null ? new File[0] : cached) {
			f.delete();
		}
	}

	@After
	public void tearDown() {
		System.setProperty("http.proxyPort", proxyPort);
	}

	@Test
	public void firstOpenShowsRawAppsThenTheStandInsListCachedWithItsTimeAndATapOpensTheApp() throws Exception {
		// While requests are held, the grid can only show the raw list.
		ServerSocket gate = holdRequests();
		long before = System.currentTimeMillis();
		MoreActivity more = openMore();
		GridView grid = more.findViewById(R.id.gv_more);
		// Four children mean the raw list is laid out; every icon is still default_icon because no
		// image can load yet.
		AppRunner.idleUntil(() -> grid.getChildCount() == 4, 5000);
		assertEquals(RAW, shown(grid));
		for (int i = 0; i < 4; i++) {
			assertEquals(R.drawable.default_icon, shadowOf(icon(grid, i).getDrawable()).getCreatedFromResId());
		}
		// From here on, held and new connections are relayed to the backend, so the list request
		// can finish.
		release(gate);
		// every app of the list is laid out, the fifth in a second row below the first four
		AppRunner.idleUntil(() -> shown(grid).equals(STAND_IN), 10000);
		// Child 4's top lies below child 0's bottom and its bottom stays inside the grid, so the
		// grid grew to fit a second row.
		assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getBottom() && grid.getChildAt(4).getBottom() <= grid.getHeight());
		SharedPreferences sp = more.getSharedPreferences("more", Context.MODE_PRIVATE);
		// The stored JSON holds a name that only the backend's list has, so the cache holds that
		// response, not the raw resource.
		assertTrue(sp.getString("appsinfo", "").contains("\"泉州攻略\""));
		long addtime = sp.getLong("addtime", 0);
		// addtime must fall between the test's start and now, that is, it is the time of this
		// save.
		assertTrue(addtime >= before && addtime <= System.currentTimeMillis());
		// icons come from the stand-in (72 px) in place of default_icon (64 px)
		AppRunner.idleUntil(() -> {
			for (int i = 0; i < 5; i++) {
				// Width 72 marks an icon fetched from the backend; 64 marks the default.
				if (icon(grid, i).getDrawable().getIntrinsicWidth() != 72) return false;
			}
			return true;
		}, 10000);

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.appsdirectory.example/files/apps/quanzhou.html", view.getDataString());
		// Closing the gate makes accept throw, which ends the relay thread.
		gate.close();
	}

	@Test
	public void laterOpensShowTheCacheAndAskAgainOnlyAfterTwelveHours() throws Exception {
		String raw = Utils.InputStreamTOString(AppRunner.context().getResources().openRawResource(R.raw.appsinfo), "utf-8");
		// Three cache ages: 11 h, which is still fresh, 13 h, past the 12-hour limit, and -1 for
		// no addtime at all; only the fresh cache is shown without a request.
		long[] ages = { 11 * HOUR, 13 * HOUR, -1 };
		for (long age : ages) {
			SharedPreferences.Editor edit = AppRunner.context().getSharedPreferences("more", Context.MODE_PRIVATE).edit();
			edit.clear().putString("appsinfo", raw);
			if (age >= 0) {
				// addtime is set age ms in the past, e.g. 11 * HOUR = 39,600,000 ms before now;
				// for -1 it is left out.
				edit.putLong("addtime", System.currentTimeMillis() - age);
			}
			// commit writes synchronously, so the activity opened next reads these values.
			edit.commit();
			long before = System.currentTimeMillis();
			MoreActivity more = openMore();
			GridView grid = more.findViewById(R.id.gv_more);
			if (age == 11 * HOUR) {
				// no request: once the pool is idle the cached list (here the raw one) still shows
				ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPool.getThreadPool(), "executor");
				// The short sleep gives any task time to be submitted before the pool is checked
				// for idleness.
				Thread.sleep(300);
				AppRunner.idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
				AppRunner.idleUntil(() -> grid.getChildCount() == 4, 5000);
				assertEquals(RAW, shown(grid));
				// An addtime older than the test's start shows the cache was not rewritten.
				assertTrue(more.getSharedPreferences("more", Context.MODE_PRIVATE).getLong("addtime", 0) < before);
			} else {
				AppRunner.idleUntil(() -> shown(grid).equals(STAND_IN), 10000);
				// For a stale or missing time the list is fetched again and addtime is renewed.
				assertTrue(more.getSharedPreferences("more", Context.MODE_PRIVATE).getLong("addtime", 0) >= before);
			}
		}
	}

	@Test
	public void aStandInThatDoesNotAnswerGivesTheNetworkToastAndKeepsTheGrid() throws Exception {
		// Binding port 0 takes a free port, and closing it at once leaves a port that refuses
		// connections.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		// The same failure is checked with a network present and with none.
		for (boolean network : new boolean[] { true, false }) {
			ShadowToast.reset();
			ConnectivityManager cm = (ConnectivityManager) AppRunner.context().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!network) {
				// A null active network makes the device report no connection.
				shadowOf(cm).setActiveNetworkInfo(null);
			}
			MoreActivity more = openMore();
			GridView grid = more.findViewById(R.id.gv_more);
			AppRunner.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000);
			AppRunner.idleUntil(() -> grid.getChildCount() == 4, 5000);
			assertEquals(RAW, shown(grid));
			// On failure nothing is cached and the grid keeps the raw list.
			assertFalse(more.getSharedPreferences("more", Context.MODE_PRIVATE).contains("appsinfo"));
		}
	}

	@Test
	public void copyrightShowsTheRawNotice() throws Exception {
		assertOpensRawPage(R.id.rl_more_copyright, MoreCopyRightActivity.class, R.id.wv_copyright,
				R.raw.copyright_notice, "版权声明");
	}

	@Test
	public void userAgreementShowsTheRawAgreement() throws Exception {
		assertOpensRawPage(R.id.rl_more_user, MoreUserAgreementActivity.class, R.id.wv_useragreement,
				R.raw.user_agreement, "用户协议");
	}

	@Test
	public void websiteOpensTheSitesAddress() throws Exception {
		openMore().findViewById(R.id.ll_more_lvrenurl).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.travelguide.example", view.getDataString());
	}

	@Test
	public void servicePhoneOpensThePopupAndDialsTheNumberWithItsExtension() throws Exception {
		MoreActivity more = openMore();
		// The dialled number is the shown phone text with ",8010" appended.
		String number = ((TextView) more.findViewById(R.id.tv_more_phone)).getText() + ",8010";
		more.findViewById(R.id.ll_more_lvrenphone).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView phone = popup.getContentView().findViewById(R.id.tv_phone1);
		assertEquals(number, phone.getText().toString());
		phone.performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		// Tapping the number also dismisses the popup.
		assertFalse(popup.isShowing());
	}

	private static void assertOpensRawPage(int rowId, Class<? extends Activity> screen, int webId, int rawId,
			String title) throws Exception {
		// Clicks a More row, builds the started screen from its intent, then checks the title and
		// the page the WebView was given.
		openMore().findViewById(rowId).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String raw = Utils.InputStreamTOString(page.getResources().openRawResource(rawId), "utf-8");
		// loaded as it is, in utf-8 (not as a URL-encoded data URL, where %, # and other characters break)
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(webId)).getLastLoadDataWithBaseURL();
		// Joining the three fields into one string makes a failure show all of them at once.
		assertEquals(raw + " text/html utf-8", load.data + " " + load.mimeType + " " + load.encoding);
	}

	private static MoreActivity openMore() throws Exception {
		// Launches the app and selects the More tab; the cast below throws if the current tab is
		// not a MoreActivity.
		Activity tabs = AppRunner.launch();
		((RadioButton) tabs.findViewById(R.id.rb_tabgroup_more)).performClick();
		MoreActivity more = (MoreActivity) AppRunner.currentTab(tabs);
		return more;
	}

	private static List<String> shown(GridView grid) {
		// Names are read in child order from the laid-out children only, so the result can be
		// shorter than the adapter's list.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_more_item)).getText().toString());
		}
		return names;
	}

	private static ImageView icon(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.iv_more_item);
	}

	/** Points the app at a proxy that holds its requests until release(). */
	private static ServerSocket holdRequests() throws IOException {
		// A backlog of 50 lets connections queue; nothing accepts them until release, so the app's
		// requests wait.
		ServerSocket gate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
		return gate;
	}

	/** Hands each held and later request on to the backend stand-in. */
	private static void release(ServerSocket gate) {
		daemon(() -> {
			try {
				while (true) {
					Socket app = gate.accept();
					// Each accepted connection gets its own new connection to the backend port.
					Socket real = new Socket(InetAddress.getLoopbackAddress(), AppRunner.backend().port());
					// Two pipes copy the two directions on separate threads, so neither side
					// blocks the other.
					daemon(() -> pipe(app, real));
					daemon(() -> pipe(real, app));
				}
			} catch (IOException closed) {
				// gate closed
			}
		});
	}

	private static void pipe(Socket from, Socket to) {
		try {
			// transferTo copies until end of stream; shutdownOutput then passes that end of stream
			// on while the reverse pipe can go on.
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// connection closed
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}
}
