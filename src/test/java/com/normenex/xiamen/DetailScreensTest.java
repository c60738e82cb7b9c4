/*
 * Robolectric tests that reach each of the five place kinds' detail screens the way a user does,
 * from a row of the kind's category list, and check what the screen shows and where its rows lead.
 * Every test gets its intents from fromList, which opens the list, taps the rows whose bean id
 * matches and collects the intents the list started. The start method then builds and resumes
 * whatever activity an intent names. The per-kind arrays are all indexed by SCENIC to RELAX, so
 * they must keep the same order as KINDS. The class runs with native graphics so that decoded
 * header images carry real pixels that can be compared.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normenex.xiamen.activity.favorite.FavoriteActivity;
import com.normenex.xiamen.activity.home.AddressMapActivity;
import com.normenex.xiamen.activity.home.FoodGaiKuangActivity;
import com.normenex.xiamen.activity.home.HotelGaiKuangActivity;
import com.normenex.xiamen.activity.home.LifeActivity;
import com.normenex.xiamen.activity.home.RelaxGaiKuangActivity;
import com.normenex.xiamen.activity.home.ScenicGaiKuangActivity;
import com.normenex.xiamen.activity.home.ScenicTicketDetailActivity;
import com.normenex.xiamen.activity.home.ShoppingGaiKuangActivity;
import com.normenex.xiamen.activity.home.SynopsisActivity;
import com.normenex.xiamen.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The five detail screens (scenic, hotel, food, shopping, relax), each opened from a row of its category list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreensTest {
	/**
	 * Kind indexes into every per-kind array below and into the rows of each test's expected-value
	 * tables.
	 */
	private static final int SCENIC = 0, HOTEL = 1, FOOD = 2, SHOPPING = 3, RELAX = 4;
	/** The Home tiles' list titles, in kind order. */
	private static final int[] KINDS = { R.string.scenic, R.string.hotel, R.string.restaurant, R.string.shopping, R.string.relax };
	/** Per kind, a place with a phone and one without, both on the list's first page. */
	private static final String[] PHONE = { "1001", "2001", "3021", "4004", "5001" };
	/**
	 * These places show the no-phone text on their detail screens. The scenic one, 1007, is also
	 * the place without a ticket summary in ticketAndTrafficFallBacks.
	 */
	private static final String[] NO_PHONE = { "1007", "2008", "3022", "4001", "5002" };
	/**
	 * Favourite icon per kind. Its drawable resource tells whether the place is stored as a
	 * favourite.
	 */
	private static final int[] COLLECT = { R.id.iv_scenic_detail_collect, R.id.iv_hotel_detail_collect,
			R.id.iv_food_detail_collect, R.id.iv_shopping_detail_collect, R.id.iv_relax_detail_collect };
	/**
	 * Row that opens the kind's overview screen.
	 */
	private static final int[] OVERVIEW = { R.id.rl_scenic_gaikuang, R.id.rl_hotel_detail_gaikuang,
			R.id.rl_food_detail_gaikuang, R.id.rl_shopping_detail_gaikuang, R.id.rl_relax_detail_gaikuang };
	/**
	 * Row that opens the synopsis screen. For food this is the recommend row rather than a
	 * synopsis row, and CONTENT follows the same choice.
	 */
	private static final int[] SYNOPSIS = { R.id.rl_scenic_synopsis, R.id.rl_hotel_detail_synopsis,
			R.id.rl_food_detail_recommend, R.id.rl_shopping_detail_synopsis, R.id.rl_relax_detail_synopsis };
	/**
	 * Text view whose content the synopsis row must send as the "content" extra, so its index must
	 * match SYNOPSIS.
	 */
	private static final int[] CONTENT = { R.id.tv_scenic_detail_jjcontent, R.id.tv_hotel_detail_jjcontent,
			R.id.tv_food_detail_recommend, R.id.tv_shopping_detail_jjcontent, R.id.tv_relax_detail_jjcontent };
	/**
	 * Row that opens the map screen for the place.
	 */
	private static final int[] ADDRESS = { R.id.rl_scenic_address, R.id.rl_hotel_detail_address,
			R.id.rl_food_detail_address, R.id.rl_shopping_detail_address, R.id.rl_relax_detail_address };
	/**
	 * Tappable phone row, which is distinct from PHONE_TEXT, the view that shows the number or the
	 * no-phone text.
	 */
	private static final int[] PHONE_ROW = { R.id.rl_scenic_phone, R.id.rl_hotel_detail_phone, R.id.rl_food_detail_phone,
			R.id.rl_shopping_detail_phone, R.id.rl_relax_detail_phone };
	/**
	 * Shows the number that the dial intent must carry, or "暂无电话" for a place without one.
	 */
	private static final int[] PHONE_TEXT = { R.id.tv_scenic_detail_phone, R.id.tv_hotel_detail_phone,
			R.id.tv_food_detail_phone, R.id.tv_shopping_detail_phone, R.id.tv_relax_detail_phone };

	/**
	 * The shadow of this application holds the queue of started activities and the latest popup
	 * window, and the tests read both after each tap.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test so each one starts with a prepared device and an installed content
	 * database.
	 */
	@Before
	public void setUp() throws Exception {
		// The device is prepared at the AppRunner coordinates before any screen is built.
		AppRunner.prepareDevice(AppRunner.LAT, AppRunner.LNG);
		// The app is only launched when the data is missing. Otherwise the tests go straight to
		// the lists.
		if (!Utils.isDataExist()) {
			AppRunner.idleUntilDataInstalled(AppRunner.launch()); // the first run installs the content DB
		}
	}

	/**
	 * Each expected row holds the title at index 0 and the header image's asset path at index 1,
	 * then pairs of view id and text. For scenic, shown[2] is tv_scenic_detail_playtime and
	 * shown[3] is "游玩时长：1天". All places come from PHONE, so each phone view holds a number.
	 */
	@Test
	public void eachScreenShowsThePlace() throws Exception {
		Object[][] expected = {
				{ "鼓浪屿", "images/scenic/scenic01.jpg", R.id.tv_scenic_detail_playtime, "游玩时长：1天",
						R.id.tv_scenic_detail_opentime, "开放时间：全天开放", R.id.tv_scenic_detail_ticket, "门 票：轮渡往返35元",
						R.id.tv_scenic_detail_address, "厦门市思明区鼓浪屿", R.id.tv_scenic_detail_phone, "0592-2060777",
						R.id.tv_scenic_detail_jjcontent, "鼓浪屿位于厦门岛西南，岛上保存着大量中西合璧的老建筑，素有“钢琴之岛”之称。岛上禁行机动车，适合步行慢游。",
						R.id.tv_scenic_detail_assess, "海上花园，万国建筑博览" },
				{ "厦门海景千禧大酒店", "images/hotel/801.jpg", R.id.tv_hotel_detail_price, "参考价格：￥788",
						R.id.tv_hotel_detail_price_room, "(豪华海景房)", R.id.tv_hotel_detail_hoteltype, "酒店类型：五星/豪华",
						R.id.tv_hotel_detail_address, "思明区镇海路12-8号", R.id.tv_hotel_detail_phone, "0592-2023333",
						R.id.tv_hotel_detail_jjcontent, "酒店位于鹭江道，临海而立，客房可远眺鼓浪屿，步行可达中山路和轮渡码头。",
						R.id.tv_hotel_detail_assess, "鹭江道海景，出门即是轮渡" },
				{ "南普陀素菜馆", "images/food_restaurant/food08.jpg", R.id.tv_food_detail_opentime, "营业时间：10:00-20:00",
						R.id.tv_food_detail_trafficinfo, "交通信息：乘1路至厦大站", R.id.tv_food_detail_consume, "人均消费：¥60",
						R.id.tv_food_detail_address, "南普陀寺内", R.id.tv_food_detail_phone, "0592-2085622",
						R.id.tv_food_detail_recommend, "南普陀寺内的素斋，名菜多以诗意命名。",
						R.id.tv_food_detail_specialfood, "半月沉江、素饼" },
				{ "黄金香肉松", "images/shopping/shop02.jpg", R.id.tv_shopping_detail_open, "营业时间：09:00-22:00",
						R.id.tv_shopping_detail_address, "思明区中山路", R.id.tv_shopping_detail_phone, "0592-2024018",
						R.id.tv_shopping_detail_trafficinfo, "交通信息：中山路步行街",
						R.id.tv_shopping_detail_jjcontent, "黄金香肉松创于清末，肉松、肉脯是厦门人送礼常选。",
						R.id.tv_shopping_detail_assess, "百年肉松老店" },
				{ "沙坡尾爵士酒吧", "images/relax/relax01.jpg", R.id.tv_relax_detail_opentime, "营业时间：19:00-02:00",
						R.id.tv_relax_detail_trafficinfo, "交通信息：乘1路至沙坡尾站", R.id.tv_relax_detail_address, "思明区沙坡尾",
						R.id.tv_relax_detail_phone, "0592-2191280", R.id.tv_relax_detail_jjcontent, "避风坞边的小酒吧，周末有现场爵士演出。",
						R.id.tv_relax_detail_assess, "现场爵士乐" } };
		// Header image view per kind, in the same order as KINDS.
		int[] images = { R.id.iv_scenic_detail, R.id.iv_hotel_detail, R.id.iv_food_detail, R.id.iv_shopping_detail,
				R.id.iv_relax_detail };
		// One pass per kind builds a fresh list and a fresh detail screen.
		for (int k = 0; k < KINDS.length; k++) {
			// Only the first intent is used because only one id is passed.
			Activity detail = start(fromList(k, PHONE[k])[0]);
			Object[] shown = expected[k];
			assertEquals(shown[0], text(detail, R.id.tv_title));
			// The cast assumes the screen sets a bitmap drawable. Any other drawable type makes
			// the test fail with a ClassCastException.
			BitmapDrawable header = (BitmapDrawable) ((ImageView) detail.findViewById(images[k])).getDrawable();
			// The asset stream is closed by try-with-resources once its decoded bitmap has been
			// compared pixel by pixel with the shown one.
			try (InputStream asset = app.getAssets().open((String) shown[1])) {
				assertTrue(header.getBitmap().sameAs(BitmapFactory.decodeStream(asset)));
			}
			// Starting at 2 and stepping by 2 visits each view-id slot. Its expected text sits at
			// i + 1.
			for (int i = 2; i < shown.length; i += 2) {
				assertEquals(shown[i + 1], text(detail, (Integer) shown[i]));
			}
		}
	}

	/** A scenic place without a ticket summary is free; a relax place without a bus way shows its rail way. */
	@Test
	public void ticketAndTrafficFallBacks() throws Exception {
		// The space after the colon is part of the expected free-ticket text.
		assertEquals("门 票： 免费", text(start(fromList(SCENIC, "1007")[0]), R.id.tv_scenic_detail_ticket));
		assertEquals("交通信息：龙头路码头步行8分钟", text(start(fromList(RELAX, "5005")[0]), R.id.tv_relax_detail_trafficinfo));
	}

	/**
	 * For every kind, the icon and the Favorites list must agree before a tap, after it, and on a
	 * screen reopened from the same intent. The second tap removes the entry again, so each kind
	 * ends with the place no longer listed.
	 */
	@Test
	public void favouriteTogglesIconAndFavoritesTab() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			// The intent is kept so the same place can be opened a second time below.
			Intent sent = fromList(k, PHONE[k])[0];
			Activity detail = start(sent);
			String name = text(detail, R.id.tv_title);
			ImageView collect = detail.findViewById(COLLECT[k]);
			assertEquals(R.drawable.favorite_botton_off, resOf(collect));
			// favorites() builds a new Favorites screen on each call, so it reflects what is
			// stored at that moment.
			assertFalse(favorites().contains(name));
			collect.performClick();
			assertEquals(R.drawable.favorite_botton_on, resOf(collect));
			assertTrue(favorites().contains(name));

			// Opened again, the screen shows the stored state; a tap removes it.
			collect = start(sent).findViewById(COLLECT[k]);
			// A fresh screen must read the stored state, not reuse the icon of the screen tapped
			// above.
			assertEquals(R.drawable.favorite_botton_on, resOf(collect));
			collect.performClick();
			assertEquals(R.drawable.favorite_botton_off, resOf(collect));
			assertFalse(favorites().contains(name));
		}
	}

	/**
	 * Hotel 2008 and relax 5002 come from NO_PHONE, so their phone rows are expected to be hidden.
	 * The other three have phones. Each row table is read in triples.
	 */
	@Test
	public void overviewShowsFilledRowsAndHidesEmptyOnes() throws Exception {
		String[] ids = { "1001", "2008", "3021", "4004", "5002" };
		Class<?>[] screens = { ScenicGaiKuangActivity.class, HotelGaiKuangActivity.class, FoodGaiKuangActivity.class,
				ShoppingGaiKuangActivity.class, RelaxGaiKuangActivity.class };
		// Per kind: row, its value view, the value shown (null: the row is hidden).
		Object[][] rows = {
				{ R.id.ll_gaikuang_scenic_ticket, R.id.tv_gaikuang_scenic_ticket, "轮渡往返35元",
						R.id.ll_gaikuang_scenic_opentime, R.id.tv_gaikuang_scenic_opentime, "全天开放",
						R.id.ll_gaikuang_scenic_howlong, R.id.tv_gaikuang_scenic_howlong, "1天",
						R.id.ll_gaikuang_scenic_address, R.id.tv_gaikuang_scenic_address, "厦门市思明区鼓浪屿",
						R.id.ll_gaikuang_scenic_phone, R.id.tv_gaikuang_scenic_telephone, "0592-2060777",
						R.id.ll_gaikuang_scenic_arrival_bus, R.id.tv_gaikuang_scenic_arrival_bus, "乘轮渡至三丘田码头",
						R.id.ll_gaikuang_scenic_arrival_rail, R.id.tv_gaikuang_scenic_rail, "地铁1号线镇海路站步行至邮轮中心厦鼓码头",
						R.id.ll_gaikuang_scenic_website, R.id.tv_gaikuang_scenic_website, null },
				{ R.id.ll_hotel_gaikuang_price, R.id.tv_gaikuang_hotel_price, "498",
						R.id.ll_hotel_gaikuang_price, R.id.tv_gaikuang_hotel_priceroom, "(商务房)",
						R.id.ll_hotel_gaikuang_hoteltype, R.id.tv_gaikuang_hotel_hoteltype, "四星/高档",
						R.id.ll_hotel_gaikuang_address, R.id.tv_gaikuang_hotel_address, "思明区鹭岭路9号",
						R.id.ll_hotel_gaikuang_phone, R.id.tv_gaikuang_hotel_phone, null },
				{ R.id.ll_gaikuang_food_consume, R.id.tv_gaikuang_food_consume, "¥60",
						R.id.ll_gaikuang_food_opentime, R.id.tv_gaikuang_food_opentime, "10:00-20:00",
						R.id.ll_gaikuang_food_address, R.id.tv_gaikuang_food_address, "南普陀寺内",
						R.id.ll_gaikuang_food_phone, R.id.tv_gaikuang_food_phone, "0592-2085622",
						R.id.ll_gaikuang_food_traffic, R.id.tv_gaikuang_food_traffic, "乘1路至厦大站",
						R.id.ll_gaikuang_food_lvrentips, R.id.tv_gaikuang_food_lvrentips, null },
				{ R.id.ll_gaikuang_shopping_opentime, R.id.tv_gaikuang_shopping_opentime, "09:00-22:00",
						R.id.ll_gaikuang_shopping_address, R.id.tv_gaikuang_shopping_address, "思明区中山路",
						R.id.ll_gaikuang_shopping_phone, R.id.tv_gaikuang_shopping_phone, "0592-2024018",
						R.id.ll_gaikuang_shopping_arrival_bus, R.id.tv_gaikuang_shopping_arrival_bus, "中山路步行街",
						R.id.ll_gaikuang_shopping_arrival_rail, R.id.tv_gaikuang_shopping_arrival_rail, null,
						R.id.ll_gaikuang_shopping_web, R.id.tv_gaikuang_shopping_web, null },
				{ R.id.ll_gaikuang_relax_consume, R.id.tv_gaikuang_relax_consume, "¥60",
						R.id.ll_gaikuang_relax_opentime, R.id.tv_gaikuang_relax_opentime, "18:00-01:00",
						R.id.ll_gaikuang_relax_address, R.id.tv_gaikuang_relax_address, "思明区曾厝垵",
						R.id.ll_gaikuang_relax_phone, R.id.tv_gaikuang_relax_phone, null,
						R.id.ll_gaikuang_relax_arrival_bus, R.id.tv_gaikuang_relax_arrival_bus, "乘29路至曾厝垵站",
						R.id.ll_gaikuang_relax_arrival_rail, R.id.tv_gaikuang_relax_arrival_rail, null,
						R.id.ll_gaikuang_relax_web, R.id.tv_gaikuang_relax_web, null } };
		// Each kind opens its detail screen, taps the overview row, checks the intent, then checks
		// the overview screen itself.
		for (int k = 0; k < KINDS.length; k++) {
			Activity detail = start(fromList(k, ids[k])[0]);
			detail.findViewById(OVERVIEW[k]).performClick();
			// getNextStartedActivity removes the intent from the queue, so the next tap's intent
			// comes next.
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[k].getName(), sent.getComponent().getClassName());
			// The overview receives the place as a serializable "bean", not as the "lifeid" string
			// the list sends.
			assertEquals(ids[k], idOf(sent.getSerializableExtra("bean")));
			Activity overview = start(sent);
			// The overview shows the same title as the detail screen it came from.
			assertEquals(text(detail, R.id.tv_title), text(overview, R.id.tv_title));
			// Triples: i is the row, i + 1 its value view, i + 2 the expected text. For hotel, the
			// first two triples share the price row, so both must agree on its visibility.
			for (int i = 0; i < rows[k].length; i += 3) {
				View row = overview.findViewById((Integer) rows[k][i]);
				// A null expected value means the row must be GONE, not merely INVISIBLE.
				assertEquals(rows[k][i + 2] == null ? View.GONE : View.VISIBLE, row.getVisibility());
				// Hidden rows' value views are not read.
				if (rows[k][i + 2] != null) {
					assertEquals(rows[k][i + 2], text(overview, (Integer) rows[k][i + 1]));
				}
			}
			// The back icon must finish the overview, which is checked through isFinishing rather
			// than by destroying it.
			overview.findViewById(R.id.iv_back).performClick();
			assertTrue(overview.isFinishing());
		}
	}

	/**
	 * The title and the body text read from the detail screen must travel as extras and reach the
	 * WebView as separate paragraphs.
	 */
	@Test
	public void synopsisShowsTheTextAsHtml() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			Activity detail = start(fromList(k, PHONE[k])[0]);
			// The content is read from the screen, so the test holds whatever text the detail
			// shows.
			String name = text(detail, R.id.tv_title), content = text(detail, CONTENT[k]);
			detail.findViewById(SYNOPSIS[k]).performClick();
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(SynopsisActivity.class.getName(), sent.getComponent().getClassName());
			assertEquals(name, sent.getStringExtra("title"));
			assertEquals(content, sent.getStringExtra("content"));
			Activity synopsis = start(sent);
			// Only the data passed to the last loadDataWithBaseURL call is checked, not what the
			// page renders.
			String html = shadowOf((WebView) synopsis.findViewById(R.id.wv_synopsis)).getLastLoadDataWithBaseURL().data;
			// Matching ">" plus the text plus "</p>" allows attributes on the paragraph tag but
			// requires each text to end its own paragraph. The html is the failure message.
			assertTrue(html, html.contains(">" + name + "</p>") && html.contains(">" + content + "</p>"));
			synopsis.findViewById(R.id.iv_back).performClick();
			assertTrue(synopsis.isFinishing());
		}
	}

	/**
	 * Place 1001 has ticket details and 1003 has none. Both intents come from one list so the two
	 * screens can be compared.
	 */
	@Test
	public void ticketRowOpensTicketDetailsOnlyWhenThereAreAny() throws Exception {
		Intent[] sent = fromList(SCENIC, "1001", "1003");
		Activity withDetails = start(sent[0]);
		// The arrow on the ticket row shows that the row can be tapped.
		assertEquals(View.VISIBLE, withDetails.findViewById(R.id.iv_scenic_detail_jt2).getVisibility());
		withDetails.findViewById(R.id.rl_scenic_tiket).performClick();
		Intent toTickets = shadowOf(app).getNextStartedActivity();
		assertEquals(ScenicTicketDetailActivity.class.getName(), toTickets.getComponent().getClassName());
		assertEquals("鼓浪屿", toTickets.getStringExtra("title"));
		// The ticket details travel as one string with lines separated by newlines.
		assertEquals("鼓浪屿轮渡往返：35元\n夜间航班：50元\n岛上景点另售票", toTickets.getStringExtra("data"));
		Activity tickets = start(toTickets);
		assertEquals("鼓浪屿", text(tickets, R.id.tv_title));
		String html = shadowOf((WebView) tickets.findViewById(R.id.wv_scenic_ticket_detail)).getLastLoadDataWithBaseURL().data;
		// Each newline-separated line must become its own paragraph in the WebView.
		for (String line : new String[] { ">鼓浪屿轮渡往返：35元</p>", ">夜间航班：50元</p>", ">岛上景点另售票</p>" }) {
			assertTrue(html, html.contains(line));
		}
		tickets.findViewById(R.id.iv_back).performClick();
		assertTrue(tickets.isFinishing());

		// The second intent was already taken from the queue by fromList, so the queue is empty
		// before this tap.
		Activity without = start(sent[1]);
		assertEquals(View.GONE, without.findViewById(R.id.iv_scenic_detail_jt2).getVisibility());
		without.findViewById(R.id.rl_scenic_tiket).performClick();
		// A null here shows that the ticket row started nothing for a place without details.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * For each kind, a place without a phone must not open a popup. For a place with one, the
	 * popup can be cancelled, and dialling closes it after sending a call intent.
	 */
	@Test
	public void phoneRowOpensPopupThatDials() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			Intent[] sent = fromList(k, PHONE[k], NO_PHONE[k]);
			Activity none = start(sent[1]);
			assertEquals("暂无电话", text(none, PHONE_TEXT[k]));
			// The latest popup before the tap is recorded so the next check can show that no new
			// popup appeared.
			PopupWindow before = shadowOf(app).getLatestPopupWindow();
			none.findViewById(PHONE_ROW[k]).performClick();
			assertSame(before, shadowOf(app).getLatestPopupWindow());

			Activity detail = start(sent[0]);
			String number = text(detail, PHONE_TEXT[k]);
			detail.findViewById(PHONE_ROW[k]).performClick();
			// The latest popup after the tap is the one this tap opened.
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			// Cancel must dismiss the popup without starting anything.
			popup.getContentView().findViewById(R.id.tv_cancel).performClick();
			assertFalse(popup.isShowing());

			// A second tap opens a new popup, which is why it is fetched again.
			detail.findViewById(PHONE_ROW[k]).performClick();
			popup = shadowOf(app).getLatestPopupWindow();
			TextView dial = popup.getContentView().findViewById(R.id.tv_phone1);
			assertEquals(number, dial.getText().toString());
			// Only one number is shown, so the second dial entry stays hidden.
			assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tv_phone2).getVisibility());
			dial.performClick();
			Intent call = shadowOf(app).getNextStartedActivity();
			// ACTION_CALL is checked rather than ACTION_DIAL, so the number is called without the
			// dialler's confirmation.
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(Uri.parse("tel:" + number), call.getData());
			// Dialling also dismisses the popup.
			assertFalse(popup.isShowing());
		}
	}

	/**
	 * The map screen gets the place as a bean whose id must match the list row that was tapped.
	 */
	@Test
	public void addressRowOpensTheMapWithThePlace() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			Activity detail = start(fromList(k, PHONE[k])[0]);
			detail.findViewById(ADDRESS[k]).performClick();
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(AddressMapActivity.class.getName(), sent.getComponent().getClassName());
			assertEquals(PHONE[k], idOf(sent.getSerializableExtra("bean")));
		}
	}

	/**
	 * The back icon finishes each kind's detail screen.
	 */
	@Test
	public void backClosesTheScreen() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			Activity detail = start(fromList(k, PHONE[k])[0]);
			detail.findViewById(R.id.iv_back).performClick();
			assertTrue(detail.isFinishing());
		}
	}

	/**
	 * Opens the kind's list as its Home tile does, taps the rows of the given places and returns the intents the list
	 * sent; the list is then paused and stopped, as the detail screen covers it.
	 */
	private Intent[] fromList(int kind, String... ids) throws Exception {
		// The list chooses its kind from the "title" extra, which is set to the same string the
		// Home tile uses.
		Intent toList = new Intent(app, LifeActivity.class).putExtra("title", app.getString(KINDS[kind]));
		// setup() creates, starts and resumes the list so its adapter can be loaded.
		ActivityController<LifeActivity> list = Robolectric.buildActivity(LifeActivity.class, toList).setup();
		ListView rows = list.get().findViewById(R.id.lv_life);
		// The adapter is set only once the list's data has arrived, so rows cannot be looked up
		// before that. The wait is bounded at 10000.
		AppRunner.idleUntil(() -> rows.getAdapter() != null, 10000);
		// Any intents started while the list was being set up are removed here, so each
		// getNextStartedActivity below returns the intent for a row tap.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop what was started before
		}
		Intent[] sent = new Intent[ids.length];
		for (int n = 0; n < ids.length; n++) {
			// A linear scan over the adapter's items by bean id. The ids must be among the items
			// loaded at this point, which the PHONE and NO_PHONE comment requires.
			int row = 0;
			while (!ids[n].equals(idOf(rows.getAdapter().getItem(row)))) {
				row++;
			}
			// The shadow's item click goes through the list's click listener as a real tap would.
			shadowOf(rows).performItemClick(row);
			sent[n] = shadowOf(app).getNextStartedActivity();
			// The list sends the place as a "lifeid" string extra, and that string must equal the
			// bean id.
			assertEquals(ids[n], sent[n].getStringExtra("lifeid"));
		}
		// Pausing and stopping the list mirrors it being covered by the detail screen before that
		// screen is built.
		list.pause().stop();
		return sent;
	}

	/**
	 * Builds whatever activity an intent names. The intent needs an explicit component, and
	 * asSubclass fails if the named class is not an Activity.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The names the Favorites screen lists now. */
	private List<String> favorites() {
		// A fresh Favorites screen is built on every call, so it reads the favourites as stored at
		// that moment.
		Activity screen = Robolectric.buildActivity(FavoriteActivity.class, new Intent(app, FavoriteActivity.class)).setup().get();
		ListView list = screen.findViewById(R.id.lv_favorite);
		List<String> names = new ArrayList<>();
		// A null adapter is treated as an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is inflated with no view to reuse, so names are read from new row views
			// rather than from laid-out children.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_favorite_item_name)).getText().toString());
		}
		// An empty list must show the nothing-saved view, and a non-empty one must not, so every
		// call also checks that rule.
		assertEquals(names.isEmpty(), screen.findViewById(R.id.ll_favorite_nothing).getVisibility() == View.VISIBLE);
		return names;
	}

	/** The id of a list row's or a place's bean. */
	private static String idOf(Object bean) {
		// The getters are tried in this order and the first one the bean has wins. Shopping and
		// relax beans are read through one of these three as well, since no other getter is tried.
		// If none exists, null is returned.
		for (String getter : new String[] { "getScenicid", "getHotelid", "getRestaurant_id" }) {
			try {
				// Only reflection errors are caught. A getter that returns a non-String would fail
				// the test with a ClassCastException.
				return (String) bean.getClass().getMethod(getter).invoke(bean);
			} catch (ReflectiveOperationException e) {
				// another kind
			}
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int resOf(ImageView view) {
		// The Robolectric drawable shadow records the resource id the drawable was created from,
		// which tells on from off icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
