/*
 * Checks city lookups. GetCityInfoTask looks up a city by name: it tries the local database first,
 * then asks the server, and reports success, message and city to a listener.
 * GetDistrictListByCityLocalTask lists a city's districts from the local database, optionally with
 * a leading "不限" entry. GlobalInfo saves the chosen city to ConfigHelper and reads it back. lookUp
 * and districts turn each asynchronous listener callback into a plain return value by waiting on a
 * flag.
 */
package cn.zendalin.evaluate.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.BaseModel;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.util.ConfigHelper;

/**
 * 城市查询: 按名称查城市(本地数据库, 再接口替身), 城市的区县(本地数据库), 保存的城市
 */
@RunWith(RobolectricTestRunner.class)
public class CityLookupTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void cityByNameFromLocalDatabaseThenFromTheServer() throws Exception {
		// The request count shows whether a lookup reached the server or was answered locally.
		int requests = TestSupport.requests("/city/by_name");
		Object[] local = lookUp("深圳");
		// Result slots are success, message and city. Shenzhen is found locally with id 4, so no
		// request is made.
		assertEquals(true, local[0]);
		assertEquals(4, ((City) local[2]).getId());
		assertEquals("sz", ((City) local[2]).getDomain());
		assertEquals(requests, TestSupport.requests("/city/by_name"));

		// 三亚只有接口替身知道
		Object[] remote = lookUp("三亚");
		// Sanya is not in the local database, so the lookup makes exactly one server request and
		// returns id 16.
		assertEquals(true, remote[0]);
		assertEquals(16, ((City) remote[2]).getId());
		assertEquals("三亚", ((City) remote[2]).getName());
		assertEquals(requests + 1, TestSupport.requests("/city/by_name"));

		// subList(0, 2) keeps success and message and drops the null city. An unknown name returns
		// the server's message. An empty name returns location_failed.
		assertEquals(Arrays.asList(false, "没有找到该城市"), Arrays.asList(lookUp("火星")).subList(0, 2));
		assertEquals(Arrays.asList(false, context.getString(R.string.location_failed)),
				Arrays.asList(lookUp("")).subList(0, 2));
	}

	@Test
	public void districtsOfCityWithAndWithoutAny() throws Exception {
		// With noAny false, "不限" comes first, followed by city 1's four districts from the local
		// database.
		assertEquals(Arrays.asList("不限", "东城区", "西城区", "朝阳区", "海淀区"), districts("1", false));
		assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "海淀区"), districts("1", true));
	}

	@Test
	public void savedCityComesBackAndPartialKeysAreCleared() {
		City city = new City(6, "杭州", "hz");
		city.setDept_num(5);
		city.setProvince_city(2);
		GlobalInfo.setCity(context, city);
		// setCity(null) clears only the in-memory city, so getCity must rebuild it from the saved
		// config keys.
		GlobalInfo.setCity(context, null); // 只清内存, 下次从配置读
		City saved = GlobalInfo.getCity(context);
		assertEquals(Arrays.asList(6, "杭州", "hz", 5), Arrays.asList(saved.getId(), saved.getName(),
				saved.getDomain(), saved.getDept_num()));

		ConfigHelper ch = ConfigHelper.getInstance(context);
		// Removing only the domain leaves a partial record. getCity then returns null and also
		// removes the remaining id and name keys.
		ch.removeKey(ConfigHelper.CONFIG_KEY_CITY_DOMAIN);
		GlobalInfo.setCity(context, null);
		assertNull(GlobalInfo.getCity(context));
		assertFalse(ch.contains(ConfigHelper.CONFIG_KEY_CITY_ID));
		assertFalse(ch.contains(ConfigHelper.CONFIG_KEY_CITY_NAME));
	}

	private Object[] lookUp(String name) throws Exception {
		// Slots 0 to 2 hold success, message and city. Slot 0 stays null until the listener runs,
		// which is what waitFor polls for.
		final Object[] result = new Object[3];
		new GetCityInfoTask(context, name, new GetCityInfoTask.IResultListener() {
			@Override
			public void onResult(boolean succ, String msg, City city) {
				result[0] = succ;
				result[1] = msg;
				result[2] = city;
			}
		}).execute();
		assertTrue(TestSupport.waitFor(() -> result[0] != null));
		return result;
	}

	private List<String> districts(String cityId, boolean noAny) throws Exception {
		// A bare Activity is built only to supply the activity the task's constructor takes.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> names = new ArrayList<String>();
		// A one-element array lets the listener set the done flag from inside the anonymous class.
		final boolean[] done = new boolean[1];
		new GetDistrictListByCityLocalTask(activity, cityId, noAny,
				new GetDistrictListByCityLocalTask.GetCityListResultLocalListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void showResult(boolean result, String error, BaseModel baseModel) {
						assertTrue(result);
						for (City district : (ArrayList<City>) baseModel.getData()) {
							names.add(district.getName());
						}
						done[0] = true;
					}

					@Override
					public void onPreExecute() {
					}
				}).execute();
		assertTrue(TestSupport.waitFor(() -> done[0]));
		return names;
	}
}
