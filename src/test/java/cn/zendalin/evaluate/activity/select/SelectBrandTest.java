/*
 * Checks the brand pickers started for a result from the evaluate and sell-car screens. It also
 * checks load failures, retry, cached lists and server error messages. Each picker is built from
 * the intent its caller recorded. Because each activity is built on its own, results are passed
 * back by hand with receiveResult, step by step up the chain. loaded waits until a list has been
 * filled, and positionOf finds a row by brand or series name.
 */
package cn.zendalin.evaluate.activity.select;

import static cn.zendalin.evaluate.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.ServerSocket;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.CarEvaluateActivity;
import cn.zendalin.evaluate.activity.CarSeriesModelActivity;
import cn.zendalin.evaluate.activity.SellCarActivity;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.model.CarBrand;
import cn.zendalin.evaluate.model.CarModel;
import cn.zendalin.evaluate.model.CarSeries;
import cn.zendalin.evaluate.service.UpdateSearchConditionService;
import cn.zendalin.evaluate.widget.LoadingLayout;

/**
 * 选品牌: 品牌 -> 车系 -> 车型 (估价首页), 品牌 -> 车系 (卖车页), 加载失败与重试
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBrandTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void brandSeriesModelReturnsIdPathAndNames() throws Exception {
		CarEvaluateActivity main = Robolectric.buildActivity(CarEvaluateActivity.class).setup().get();
		// The click starts SelectBrandActivity for a result. The recorded IntentForResult is then
		// used to build it, so its extras are carried over.
		main.findViewById(R.id.layout_brand).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SelectBrandActivity brands = Robolectric.buildActivity(SelectBrandActivity.class, pick.intent).setup().get();
		ListView brandList = loaded(brands, R.id.index_select_list);
		click(brandList, positionOf(brandList, "本田"));

		IntentForResult toSeries = shadowOf(brands).getNextStartedActivityForResult();
		assertEquals(CarSeriesModelActivity.class.getName(), toSeries.intent.getComponent().getClassName());
		// Series and models are both shown in CarSeriesModelActivity. Picking a series fills
		// car_model_list in the same activity.
		CarSeriesModelActivity seriesModel = Robolectric.buildActivity(CarSeriesModelActivity.class,
				toSeries.intent).setup().get();
		ListView series = loaded(seriesModel, R.id.car_series_list);
		// 按全拼排序: aodesai, siyu, yage
		click(series, positionOf(series, "雅阁"));
		ListView models = loaded(seriesModel, R.id.car_model_list);
		// 年款从新到旧
		assertEquals("2019", ((CarModel) models.getAdapter().getItem(0)).getModelYear());
		assertEquals("2008", ((CarModel) models.getAdapter().getItem(2)).getModelYear());
		// Row 0 is the newest model year, 2019, as asserted above.
		click(models, 0);

		Intent chosen = shadowOf(seriesModel).getResultIntent();
		// model_id is the comma-joined id path brand, series and model: 3, 301, 30103.
		assertEquals("3,301,30103", chosen.getStringExtra("model_id"));
		assertEquals("3", chosen.getStringExtra("brand_id"));
		assertEquals("301", chosen.getStringExtra("series_id"));
		assertEquals("2019", chosen.getStringExtra("model_year"));
		assertTrue(seriesModel.isFinishing());
		// Feeding the series result to the brand picker makes it finish and carry the choice on as
		// its own result.
		shadowOf(brands).receiveResult(toSeries.intent, Activity.RESULT_OK, chosen);
		assertTrue(brands.isFinishing());
		// The main screen gets the brand picker's result and shows brand, series and model names
		// joined by spaces.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		assertEquals("本田 雅阁 260TURBO 精英版",
				((TextView) main.findViewById(R.id.tv_evaluate_brand)).getText().toString());
	}

	@Test
	public void hotBrandThenSeriesReturnsIds() throws Exception {
		// 启动时的服务把热门品牌写进缓存, 品牌列表顶部显示成一页8个的热门品牌
		final UpdateSearchConditionService service = Robolectric.buildService(UpdateSearchConditionService.class,
				new Intent(UpdateSearchConditionService.ACTION_UPDATE_SEARCH_CONDITION)).create().startCommand(0, 1).get();
		assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf()));

		SellCarActivity sell = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		sell.findViewById(R.id.tv_car_type).performClick();
		IntentForResult pick = shadowOf(sell).getNextStartedActivityForResult();
		SelectBrandActivity brands = Robolectric.buildActivity(SelectBrandActivity.class, pick.intent).setup().get();
		final ListView brandList = loaded(brands, R.id.index_select_list);
		// 右侧字母索引: 按在最后一个字母 X 上, 列表跳到该字母的首行 (热门一行之后)
		float x = brandList.getWidth() - 10 * brands.getResources().getDisplayMetrics().density;
		float y = brandList.getHeight() * 0.95f;
		long t = SystemClock.uptimeMillis();
		brandList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		brandList.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("现代", ((CarBrand) brandList.getSelectedItem()).getName());
		// The jump scrolls the list, so the first visible row moves past the hot-brand row at
		// position 0.
		assertTrue(TestSupport.waitFor(() -> brandList.getFirstVisiblePosition() > 0));
		// Scrolls back so that row 0 is laid out again, which tests that the hot-brand pager still
		// works after being recycled.
		brandList.setSelection(0);
		assertTrue(TestSupport.waitFor(() -> brandList.getFirstVisiblePosition() == 0));

		// 第0行是热门品牌(滚出屏幕又回来), 点其中的本田 (热门: 奥迪 宝马 本田 ...)
		ViewGroup pager = brandList.getChildAt(0).findViewById(R.id.hot_brands_vp);
		GridView grid = (GridView) pager.getChildAt(0);
		assertEquals(8, grid.getAdapter().getCount());
		// Index 2 is the third hot brand. tap sends a touch through the activity, not a direct
		// click.
		TestSupport.tap(brands, grid.getChildAt(2));

		IntentForResult toSeries = shadowOf(brands).getNextStartedActivityForResult();
		assertEquals(SelectSeriesActivity.class.getName(), toSeries.intent.getComponent().getClassName());
		SelectSeriesActivity seriesPicker = Robolectric.buildActivity(SelectSeriesActivity.class,
				toSeries.intent).setup().get();
		ListView series = loaded(seriesPicker, R.id.index_select_list);
		click(series, positionOf(series, "思域"));

		Intent chosen = shadowOf(seriesPicker).getResultIntent();
		// The sell-car flow opens SelectSeriesActivity, which returns the series id as an int.
		assertEquals(302, chosen.getIntExtra("series_id", 0));
		shadowOf(brands).receiveResult(toSeries.intent, Activity.RESULT_OK, chosen);
		Intent result = shadowOf(brands).getResultIntent();
		// The brand picker joins names with a space and ids with a comma, giving "本田 思域" and
		// "3,302".
		assertEquals("本田 思域", result.getStringExtra(SelectActivity.EXTRA_STR_VALUE));
		assertEquals("3,302", result.getStringExtra(SelectActivity.EXTRA_VALUE));
		shadowOf(sell).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals("本田 思域", ((TextView) sell.findViewById(R.id.tv_car_type)).getText().toString());
	}

	@Test
	public void failedLoadShowsMessageAndRetryRecovers() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the picker must show the network error message instead of a
		// list.
		shadowOf(cm).setActiveNetworkInfo(null);
		SelectBrandActivity brands = Robolectric.buildActivity(SelectBrandActivity.class).setup().get();
		final TextView message = brands.findViewById(R.id.index_select_loading_fail_tv);
		assertTrue(TestSupport.waitFor(() -> message.isShown()));
		assertEquals(brands.getString(R.string.networkerror), message.getText().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		// 连不上服务器时也是同一句提示
		int closedPort;
		// Port 0 asks the OS for a free port. The socket closes when the try block ends, so
		// connecting to that port is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		try {
			// An unreachable server must raise Car273Exception with the same network error text.
			HttpToolkit.getInstance().doGet("http://127.0.0.1:" + closedPort + "/");
			fail();
		} catch (Car273Exception e) {
			assertEquals(brands.getString(R.string.networkerror), e.getMessage());
		}
		// Clicking the failure layout retries the load, now with the network restored.
		brands.findViewById(R.id.index_select_loading_fail_layout).performClick();
		ListView brandList = loaded(brands, R.id.index_select_list);
		assertEquals("奥迪", ((CarBrand) brandList.getAdapter().getItem(0)).getName());
		// 没有热门品牌也没有【全部】时, 第一行也是品牌, 打开车系
		click(brandList, 0);
		assertEquals(SelectSeriesActivity.class.getName(),
				shadowOf(brands).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// 三天内的缓存不用网络
		shadowOf(cm).setActiveNetworkInfo(null);
		SelectBrandActivity cached = Robolectric.buildActivity(SelectBrandActivity.class).setup().get();
		// The list loads while offline because the list saved by the retry above is less than
		// three days old.
		assertEquals(11, loaded(cached, R.id.index_select_list).getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(network);

		// 不存在的品牌: 接口的错误信息显示在车系页
		Intent unknown = new Intent(brands, SelectSeriesActivity.class).putExtra("brand_id", "99");
		SelectSeriesActivity series = Robolectric.buildActivity(SelectSeriesActivity.class, unknown).setup().get();
		final TextView seriesMessage = series.findViewById(R.id.index_select_loading_fail_tv);
		assertTrue(TestSupport.waitFor(() -> seriesMessage.isShown()));
		assertEquals("品牌不存在", seriesMessage.getText().toString());
	}

	/** 等加载完成, 返回显示出来的列表 */
	private static ListView loaded(Activity activity, int listId) throws Exception {
		final ListView list = activity.findViewById(listId);
		final LoadingLayout loading = activity.findViewById(R.id.index_select_loading_layout);
		assertTrue(TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE
				&& loading.getVisibility() == View.GONE));
		return list;
	}

	/**
	 * Matches rows holding a CarBrand or CarSeries by name and skips other row types. If no row
	 * matches, it fails the test with an AssertionError.
	 */
	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CarBrand && name.equals(((CarBrand) item).getName())
					|| item instanceof CarSeries && name.equals(((CarSeries) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not in list");
	}
}
