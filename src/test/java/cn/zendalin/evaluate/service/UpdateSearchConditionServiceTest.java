/*
 * Checks UpdateSearchConditionService, which fetches six option lists from /option/ endpoints,
 * writes each to a file in the cache directory and stores a fetch time per list. A list is fetched
 * again only after its time is more than three days old. Offline, nothing is fetched. The run
 * helper starts the service and waits for it to stop itself. Request counts come from the API
 * stub's recorded paths.
 */
package cn.zendalin.evaluate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.SplashActivity;
import cn.zendalin.evaluate.util.ConfigHelper;
import stubs.api.ApiServer;

/**
 * 搜索选项刷新服务: 六个列表写入缓存文件, 3天内不重复获取
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSearchConditionServiceTest {

	/**
	 * FILES and TIME_KEYS are parallel arrays: file i is written by the fetch whose time is stored
	 * under key i. Index 0 is the price list.
	 */
	private static final String[] FILES = { "price.json", "car_type.json", "hot_car_brand.json",
			"hot_city.json", "car_age.json", "kilometer.json" };
	private static final String[] TIME_KEYS = { ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME,
			ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME,
			ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME,
			ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME };

	private Application app;
	private ConfigHelper ch;

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
		app = RuntimeEnvironment.getApplication();
		ch = ConfigHelper.getInstance(app);
	}

	@Test
	public void fetchesEachListAtMostOnceInThreeDays() throws Exception {
		// Starting the splash screen starts the service, and the test reuses that intent so it
		// runs with the app's own action.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = shadowOf(app).getNextStartedService();
		int fetched = TestSupport.requests("/option/");
		run(intent);
		// The first run must make exactly six option requests, one per list.
		assertEquals(fetched + 6, TestSupport.requests("/option/"));
		long[] times = new long[6];
		for (int i = 0; i < 6; i++) {
			assertTrue(FILES[i], new File(app.getCacheDir(), FILES[i]).length() > 0);
			times[i] = ch.loadLongKey(TIME_KEYS[i], 0);
			assertTrue(TIME_KEYS[i], times[i] > 0);
		}

		// A second run within three days makes no requests and leaves every stored time unchanged.
		run(intent);
		assertEquals(fetched + 6, TestSupport.requests("/option/"));
		for (int i = 0; i < 6; i++) {
			assertEquals(times[i], ch.loadLongKey(TIME_KEYS[i], 0));
		}

		// 价格列表已过3天: 只重新获取它
		ch.saveLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, times[0] - 4L * 24 * 60 * 60 * 1000);
		// Backdating the price time by 4 days, 345,600,000 ms, takes it past the three-day limit
		// of 259,200,000 ms. The current path count lets the assertions look only at requests from
		// this run.
		int requests = ApiServer.paths.size();
		run(intent);
		// Only one more request is made, and the paths recorded since the count above show it was
		// /option/price.
		assertEquals(fetched + 7, TestSupport.requests("/option/"));
		assertTrue(ApiServer.paths.subList(requests, ApiServer.paths.size()).contains("/option/price"));
		assertTrue(ch.loadLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0) >= times[0]);
	}

	@Test
	public void offlineFetchesNothingAndStops() throws Exception {
		// A null active network makes the service treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int fetched = TestSupport.requests("/option/");
		run(new Intent(app, UpdateSearchConditionService.class)
				.setAction(UpdateSearchConditionService.ACTION_UPDATE_SEARCH_CONDITION));
		assertEquals(fetched, TestSupport.requests("/option/"));
		// No price fetch time is stored, because nothing was fetched.
		assertFalse(ch.contains(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME));
	}

	/** 按intent启动服务并等它自行停止 */
	private static void run(Intent intent) throws InterruptedException {
		// create() and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
		// start id 1.
		UpdateSearchConditionService service = Robolectric.buildService(UpdateSearchConditionService.class, intent)
				.create().startCommand(0, 1).get();
		assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf()));
	}
}
