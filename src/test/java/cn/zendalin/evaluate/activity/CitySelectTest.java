/*
 * Checks CitySelectOtherActivity. Provinces come from the local database; tapping one loads its
 * cities from the stub API server into a second list, and tapping a city returns city_id and
 * city_name as the activity result. Intent extras change which cities are listed, and when the
 * screen was not opened on another page's request the pick is also saved through GlobalInfo.
 * tearDown clears that saved city so it does not leak from one test into another.
 */
package cn.zendalin.evaluate.activity;

import static cn.zendalin.evaluate.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.buss.ExtendsDbManager;
import cn.zendalin.evaluate.db.ExtendsDataBase;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.KeyValuePairs;

/**
 * 选城市: 省份(本地数据库) -> 城市(接口替身) -> 返回 city_id、city_name
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@After
	public void tearDown() {
		// The saved city is app-wide state, so it is reset after every test.
		GlobalInfo.setCity(RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void provinceThenCityReturnsTheCityAndSavesIt() throws Exception {
		// This intent sets city_no_all and no extra_quest_from, so the list has no 不限 entry and
		// the pick is saved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectOtherActivity.class)
				.putExtra("city_no_all", true);
		Activity activity = Robolectric.buildActivity(CitySelectOtherActivity.class, intent).setup().get();
		ListView provinces = activity.findViewById(R.id.list_city);
		final ListView cities = activity.findViewById(R.id.list_city_city);

		// Rows are located by name rather than position, so province order does not matter.
		click(provinces, names(provinces).indexOf("广东"));
		// The city list has no adapter until the server reply arrives.
		assertTrue(TestSupport.waitFor(() -> cities.getAdapter() != null));
		// 按全拼排序, 没有“不限”
		assertEquals(Arrays.asList("佛山", "广州", "深圳"), names(cities));

		// Index 2 is 深圳 in the sorted list asserted above.
		click(cities, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(4, data.getIntExtra("city_id", 0));
		assertEquals("深圳", data.getStringExtra("city_name"));
		assertTrue(activity.isFinishing());
		// 不是由其他页面请求时, 同时成为保存的城市(domain 由本地数据库补上)
		assertEquals("sz", GlobalInfo.getCity(activity).getDomain());

		// 本地数据库没有的城市(三亚)也完整保存, 重新读配置时还在
		activity = Robolectric.buildActivity(CitySelectOtherActivity.class, intent).setup().get();
		provinces = activity.findViewById(R.id.list_city);
		final ListView hainan = activity.findViewById(R.id.list_city_city);
		click(provinces, names(provinces).indexOf("海南"));
		assertTrue(TestSupport.waitFor(() -> hainan.getAdapter() != null));
		click(hainan, names(hainan).indexOf("三亚"));
		GlobalInfo.setCity(activity, null);
		assertEquals(16, GlobalInfo.getCity(activity).getId());
	}

	@Test
	public void requestedFromAnotherPageKeepsAnyAndStoresOnlyAndSavesNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectOtherActivity.class)
				.putExtra("extra_quest_from", true).putExtra("city_only_show_store", true);
		Activity activity = Robolectric.buildActivity(CitySelectOtherActivity.class, intent).setup().get();
		ListView provinces = activity.findViewById(R.id.list_city);
		final ListView cities = activity.findViewById(R.id.list_city_city);

		click(provinces, names(provinces).indexOf("广东"));
		assertTrue(TestSupport.waitFor(() -> cities.getAdapter() != null));
		// 佛山没有门店
		assertEquals(Arrays.asList("不限", "广州", "深圳"), names(cities));

		// Position 1 is 广州, because 不限 takes position 0; its id 3 is returned.
		click(cities, 1);
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("city_id", 0));
		// Nothing is saved when another page made the request.
		assertNull(GlobalInfo.getCity(activity));
	}

	@Test
	public void provinceTheServerDoesNotKnowShowsItsMessage() throws Exception {
		// 本地数据库里有、服务器已没有的省份
		ExtendsDbManager.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = ExtendsDataBase.getInstance().getExtendsDB();
		// The finally block deletes this row again so other tests see the usual province list.
		db.execSQL("INSERT INTO province (id, name) VALUES (99, '测试省')");
		try {
			Activity activity = Robolectric.buildActivity(CitySelectOtherActivity.class).setup().get();
			ListView provinces = activity.findViewById(R.id.list_city);
			click(provinces, names(provinces).indexOf("测试省"));
			assertTrue(TestSupport.waitFor(() -> "省份不存在".equals(ShadowToast.getTextOfLatestToast())));
			// The city column stays hidden after the failure.
			assertEquals(View.GONE, activity.findViewById(R.id.layout_city_city).getVisibility());
			// 失败时城市栏标题仍是已列出城市的省份
			final ListView cities = activity.findViewById(R.id.list_city_city);
			click(provinces, names(provinces).indexOf("广东"));
			assertTrue(TestSupport.waitFor(() -> cities.getAdapter() != null));
			click(provinces, names(provinces).indexOf("测试省"));
			// Waits for the second toast, which is the second failure's message.
			assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2));
			assertEquals("广东", ((TextView) activity.findViewById(R.id.tv_city_city_prompt)).getText().toString());
		} finally {
			db.execSQL("DELETE FROM province WHERE id = 99");
		}
	}

	/**
	 * Reads each adapter item as KeyValuePairs and collects its display string; the list's adapter
	 * must already be set.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((KeyValuePairs) list.getAdapter().getItem(i)).getStrValue());
		}
		return names;
	}
}
