/*
 * Exercises the data layer with no screens. It copies the bundled SQLite database from assets and
 * queries it through DatabaseProvider. It sends GET and POST requests with HttpRequest to the
 * local BackendServer that AppRunner reaches through the JVM proxy properties, and feeds the
 * bodies to Parser. It also sorts the four distance bean types. The request helper runs
 * HttpRequest on the test thread and records the event code and body, so no looper idling is
 * needed.
 */
package com.normenex.xiamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.normenex.xiamen.bean.AppBean;
import com.normenex.xiamen.bean.CommonTrendsBean;
import com.normenex.xiamen.bean.ExchangeRateBean;
import com.normenex.xiamen.bean.FoodDistanceBean;
import com.normenex.xiamen.bean.HotelDistanceBean;
import com.normenex.xiamen.bean.LineActivityBean;
import com.normenex.xiamen.bean.LineDayBean;
import com.normenex.xiamen.bean.LinePlanBean;
import com.normenex.xiamen.bean.RecommendTrendsBean;
import com.normenex.xiamen.bean.RelaxDistanceBean;
import com.normenex.xiamen.bean.ScenicBean;
import com.normenex.xiamen.bean.ScenicDistanceBean;
import com.normenex.xiamen.bean.ScenicSimpleBean;
import com.normenex.xiamen.bean.SearchDataBean;
import com.normenex.xiamen.bean.WeatherBean;
import com.normenex.xiamen.db.DatabaseProvider;
import com.normenex.xiamen.event.EventValue;
import com.normenex.xiamen.http.HttpRequest;
import com.normenex.xiamen.parser.Parser;
import com.normenex.xiamen.tools.StringValue;
import com.normenex.xiamen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** The core the screens stand on: the shipped content DB, HttpRequest against the backend stand-in, and Parser. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

	@Test
	public void shippedDatabaseAnswersListsDetailsPlansAndSearch() throws Exception {
		// Writes the asset database to DATAPATH/SQLITE_NAME. The assertion below holds only if
		// SQLFILE_PATH names this same file.
		Utils.copyFile(StringValue.DATAPATH, StringValue.SQLITE_NAME,
				AppRunner.context().getAssets().open("db/" + StringValue.SQLITE_NAME));
		assertTrue(Utils.isDataExist());

		int all = DatabaseProvider.getMaxDataCount("scenic");
		ArrayList<ScenicSimpleBean> page2 = DatabaseProvider.getScenicSimpleData(
				DatabaseProvider.SIMPLE_SCENIC_ALL_DEFAULT_SQL, new String[] { "15", "15" });
		// Expects the query with arguments 15 and 15 to return every row of the table beyond the
		// first 15.
		assertEquals(all - 15, page2.size());
		ArrayList<ScenicSimpleBean> typed = DatabaseProvider.getScenicSimpleData(
				DatabaseProvider.SIMPLE_SCENIC_OTHER_DEFAULT_SQL, new String[] { "博物馆", "15", "0" });
		// The category query must return exactly as many rows as the category count, and every row
		// must carry that category.
		assertEquals(DatabaseProvider.getMaxDataCountWithCategory("scenic", "博物馆"), typed.size());
		for (ScenicSimpleBean bean : typed) {
			assertEquals("博物馆", bean.getCategory());
		}

		ArrayList<ScenicBean> detail = DatabaseProvider.getScenicData(DatabaseProvider.SCENIC_DETAIL_SQL,
				new String[] { "1001" });
		// Ties the test to the shipped content: a fixed record id must resolve to this name.
		assertEquals("鼓浪屿", detail.get(0).getScenicname());

		ArrayList<LinePlanBean> plans = DatabaseProvider.getLinePlanData(DatabaseProvider.LINE_SQL, null);
		// The last plan's day list is the query argument. The first day must be numbered 1, and at
		// least one activity must have link type traffic.
		ArrayList<LineDayBean> days = DatabaseProvider.getLineActivityData(DatabaseProvider.LINE_DAY_ACTIVITY_SQL,
				plans.get(plans.size() - 1).getDaylist());
		assertEquals("1", days.get(0).getDaycount());
		boolean traffic = false;
		for (LineDayBean day : days) {
			for (LineActivityBean activity : day.getActivitylist()) {
				// |= keeps traffic true once any activity matches.
				traffic |= "traffic".equals(activity.getLinktype());
			}
		}
		assertTrue(traffic);

		ArrayList<SearchDataBean> found = DatabaseProvider.searchData("沙坡尾");
		for (SearchDataBean bean : found) {
			assertTrue(bean.getShortname().contains("沙坡尾"));
		}
		// Without this lower bound, an empty result would pass the loop above.
		assertTrue(found.size() >= 5);
	}

	@Test
	public void httpRequestGetsTheStandInsBodyOrAnErrorCode() throws Exception {
		// Starts the server if needed and sets the proxy properties, so the app's URLs reach it.
		AppRunner.backend();
		// A null post body makes HttpRequest send a GET.
		Object[] got = request(StringValue.updateUrl, null);
		assertEquals(EventValue.EVENT_RECEIVE_STREAM, got[0]);
		assertTrue(((String) got[1]).contains("\"version\""));

		// feedback is counted before and after, to prove the POST was recorded exactly once.
		int before = AppRunner.backend.feedback().size();
		got = request(StringValue.TOOLS_SUBMITIDEARURL, "content=good&contact=me");
		// trim makes the comparison ignore surrounding whitespace.
		assertEquals("{\"ret\":\"0\"}", ((String) got[1]).trim());
		assertEquals(before + 1, AppRunner.backend.feedback().size());

		String port = System.getProperty("http.proxyPort");
		// A proxy on port 1 is expected to refuse the connection, giving EVENT_NETWORK_ERROR. The
		// finally restores the port so later requests reach the server again.
		System.setProperty("http.proxyPort", "1");
		try {
			got = request(StringValue.updateUrl, null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(EventValue.EVENT_NETWORK_ERROR, got[0]);
		// Error outcomes carry a null body.
		assertNull(got[1]);
	}

	@Test
	public void parserReadsWhatTheStandInSends() throws Exception {
		AppRunner.backend();
		ArrayList<RecommendTrendsBean> top = Parser.parserAlbums(body(StringValue.HOME_RECOMMENDURL));
		assertTrue(top.size() > 0);
		assertNotNull(top.get(top.size() - 1).getImage());
		ArrayList<CommonTrendsBean> list = Parser.parserCommon(body(StringValue.HOME_COMMONURL),
				new ArrayList<CommonTrendsBean>());
		// parserCommon appends to the list it is given, so pages 1 and 2 together must make 12
		// items.
		list = Parser.parserCommon(body(StringValue.HOME_COMMONURL.replace("page=1", "page=2")), list);
		assertEquals(12, list.size());
		assertNotNull(list.get(11).getTitle());

		// an empty list comes as a JSON array
		assertEquals(0, Parser.parserAlbums("{\"list\":[]}").size());
		// For an empty list, parserCommon must hand back the same list object, still with 12
		// items.
		assertSame(list, Parser.parserCommon("{\"list\":[]}", list));
		assertEquals(12, list.size());

		WeatherBean weather = Parser.parserWeather(body(StringValue.TOOLS_WEATHERURL));
		assertEquals("101230201", weather.getWeatherkey());
		assertEquals(5, weather.getDays().size());
		// A weather key the server does not know should parse to null.
		assertNull(Parser.parserWeather(body(StringValue.TOOLS_WEATHERURL.replace("101230201", "1"))));

		HashMap<String, ExchangeRateBean> rates = Parser.parserExchangeRate(body(StringValue.TOOLS_CURRENCYCONVERTERURL));
		// The rate is compared as the exact string the server sends.
		assertEquals("61530", rates.get("USD").getPrice());

		ArrayList<AppBean> apps = Parser.pareMoreApp(body(StringValue.MORE_APPINFOSURL));
		assertEquals(5, apps.size());
		// App entries must carry absolute http URLs.
		assertTrue(apps.get(0).getUrl().startsWith("http://"));
	}

	@Test
	public void nearbyDistancesSortNearestFirstWithinAMetre() {
		// Each pair differs by under a metre: 812.7 and 812.2, 0.9 and 0.4. Truncating to whole
		// metres would tie each pair, yet strict ascending order is expected.
		double[] metres = { 812.7, 812.2, 0.9, 0.4 };
		ArrayList<ScenicDistanceBean> scenic = new ArrayList<ScenicDistanceBean>();
		ArrayList<HotelDistanceBean> hotel = new ArrayList<HotelDistanceBean>();
		ArrayList<FoodDistanceBean> food = new ArrayList<FoodDistanceBean>();
		ArrayList<RelaxDistanceBean> relax = new ArrayList<RelaxDistanceBean>();
		for (double d : metres) {
			scenic.add(new ScenicDistanceBean());
			scenic.get(scenic.size() - 1).setDistance(d);
			hotel.add(new HotelDistanceBean());
			hotel.get(hotel.size() - 1).setDistance(d);
			food.add(new FoodDistanceBean());
			food.get(food.size() - 1).setDistance(d);
			relax.add(new RelaxDistanceBean());
			relax.get(relax.size() - 1).setDistance(d);
		}
		// Each bean type sorts through its own compareTo, so all four are checked.
		Collections.sort(scenic);
		Collections.sort(hotel);
		Collections.sort(food);
		Collections.sort(relax);
		for (int i = 0; i < metres.length; i++) {
			// The input is in descending order, so sorted position i must hold metres[3 - i]: 0.4,
			// 0.9, 812.2, 812.7.
			double expected = metres[metres.length - 1 - i];
			// A delta of 0 requires the exact stored value back.
			assertEquals(expected, scenic.get(i).getDistance(), 0);
			assertEquals(expected, hotel.get(i).getDistance(), 0);
			assertEquals(expected, food.get(i).getDistance(), 0);
			assertEquals(expected, relax.get(i).getDistance(), 0);
		}
	}

	/**
	 * Fails the test at once unless the request succeeded, then returns the body text.
	 */
	private static String body(String url) {
		Object[] got = request(url, null);
		assertEquals(EventValue.EVENT_RECEIVE_STREAM, got[0]);
		return (String) got[1];
	}

	private static Object[] request(String url, String post) {
		final Object[] got = new Object[2];
		// The lambda records the event code and body and ignores the third argument.
		new HttpRequest(AppRunner.context(), url, post, (what, obj, from) -> {
			got[0] = what;
			got[1] = obj;
		}).run();
		// run is called directly rather than on a thread, so got is filled before this returns.
		return got;
	}
}
