/*
 * End-to-end checks of the car valuation flow against the stub API server. evaluate fills the form
 * through fill, which answers the brand and city pickers with canned result intents and sets the
 * registration date in the date dialog; it then submits and waits for the intent that opens the
 * result page. Tests build CarEvaluateResultActivity from that intent and inspect its views, the
 * price feedback the server records, and the sell and retry buttons. The server's recorded lists
 * are shared across tests, so sizes are taken before an action and compared afterwards.
 */
package cn.zendalin.evaluate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.select.SelectBrandActivity;
import cn.zendalin.evaluate.model.EvaluareResultModel;
import cn.zendalin.evaluate.model.SellCarEntity;
import cn.zendalin.evaluate.request.api.PriceEvaluateRequest;
import stubs.api.ApiServer;

/**
 * 估价: 表单 -> 检查 -> 接口替身估价 -> 结果页(有结果/无结果)、价格反馈、我要卖车、重新估价
 */
@RunWith(RobolectricTestRunner.class)
public class CarEvaluateTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test; because the server's lists accumulate, tests compare sizes
		// rather than absolute counts.
		TestSupport.startApi();
	}

	@Test
	public void formToResultPageWithTheStandInsPriceAndOneFeedback() throws Exception {
		// Three years back: fill expects mileage prefilled as 6.0, and the server replies with a
		// price.
		Intent result = evaluate(3);
		assertTrue(result.getBooleanExtra(CarEvaluateResultActivity.ISSUCC, false));
		EvaluareResultModel model = (EvaluareResultModel) result.getSerializableExtra(CarEvaluateResultActivity.RESPONSE_DATA);
		float price = Float.parseFloat(model.getPrice_c());
		// The point estimate must lie strictly between the low and high bounds in the reply.
		assertTrue(price > Float.parseFloat(model.getLow_price()) && price < Float.parseFloat(model.getHigh_price()));

		Activity page = Robolectric.buildActivity(CarEvaluateResultActivity.class, result).setup().get();
		assertEquals("本田 雅阁 2019款 260TURBO 精英版", text(page, R.id.tv_car_evaluate_title));
		// The price is shown in units of ten thousand with two decimals and a trailing space, e.g.
		// 123456 becomes 12.35万元 .
		assertEquals(String.format("%.2f万元 ", price / 10000), text(page, R.id.evaluate_price));
		// 6.0 comes from the prefill, the year is the current year minus 3, and the city is the
		// one chosen in fill.
		assertEquals("6.0万公里/" + (Calendar.getInstance().get(Calendar.YEAR) - 3) + "年/北京", text(page, R.id.tv_km_year_city));
		assertEquals("19.98万元", text(page, R.id.car_evaluate_create_car_price));
		assertEquals("(2019年)", text(page, R.id.car_evaluate_create_car_year));
		assertEquals(View.VISIBLE, page.findViewById(R.id.car_evaluate_result_content_yes).getVisibility());

		// Taken before the panel appears so exactly one new entry can be asserted later.
		int sent = ApiServer.feedback.size();
		View feedback = page.findViewById(R.id.layout_padding);
		// The feedback panel starts hidden and shows up later, so waitFor polls the looper until
		// it is visible.
		assertEquals(View.GONE, feedback.getVisibility());
		assertTrue(TestSupport.waitFor(() -> feedback.getVisibility() == View.VISIBLE));
		// 小屏(320x470dp)上底部两个按钮完整显示
		View content = page.findViewById(android.R.id.content);
		for (int id : new int[] {R.id.btn_repeat, R.id.sell_car}) {
			// Each button's bottom edge in window coordinates must not pass the bottom of the
			// content view.
			assertTrue(bottom(page.findViewById(id)) <= bottom(content));
		}

		// Choosing the middle option posts feedback; afterwards all three options hide and a
		// thank-you text takes their place.
		page.findViewById(R.id.publish_sell_car_moderate).performClick();
		assertTrue(TestSupport.waitFor(() -> ApiServer.feedback.size() > sent));
		for (int id : new int[] {R.id.publish_sell_car_low, R.id.publish_sell_car_moderate, R.id.publish_sell_car_height}) {
			assertEquals(View.GONE, page.findViewById(id).getVisibility());
		}
		assertEquals("感谢您的反馈！", text(page, R.id.content_prompt));
		// The pause and second size check catch a duplicate post that arrives late.
		Thread.sleep(300);
		assertEquals(sent + 1, ApiServer.feedback.size());
		Map<String, String> sentFields = ApiServer.feedback.get(sent);
		// The middle option is sent as exact=1, together with the reply's price, the model id path
		// from the picker and city id 1 from fill.
		assertEquals("1", sentFields.get("exact"));
		assertEquals(model.getPrice_c(), sentFields.get("price_c"));
		assertEquals("3,301,30103", sentFields.get("model_id"));
		assertEquals("1", sentFields.get("city"));
	}

	@Test
	public void carTooOldGivesTheNoResultPageWhoseButtonsSellOrRetry() throws Exception {
		// Sixteen years back gets no price from the server, so ISSUCC is false.
		Intent result = evaluate(16);
		assertFalse(result.getBooleanExtra(CarEvaluateResultActivity.ISSUCC, true));

		Activity page = Robolectric.buildActivity(CarEvaluateResultActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.car_evaluate_result_content_no).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.car_evaluate_result_content_yes).getVisibility());
		// Sleep and idle give any delayed panel time to appear before it is asserted to stay
		// hidden.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		// 无结果页不出现价格反馈
		assertEquals(View.GONE, page.findViewById(R.id.layout_padding).getVisibility());

		// The sell button opens SellCarActivity with a SellCarEntity carrying brand, series and
		// city from this result.
		page.findViewById(R.id.sell_car).performClick();
		Intent sell = shadowOf(page).getNextStartedActivity();
		assertEquals(SellCarActivity.class.getName(), sell.getComponent().getClassName());
		SellCarEntity entity = (SellCarEntity) sell.getSerializableExtra("SellCarEntity");
		assertEquals("本田", entity.getMap_brand().get("brand_name"));
		// 卖车提交要品牌和车系的id, 由车型id路径得出
		assertEquals("3,301", entity.getMap_brand().get("brand_id") + "," + entity.getMap_brand().get("series_id"));
		assertEquals("北京", entity.getMap_attribution().get("city_name"));
		// Model id 3,301,30103 yields brand 3 and series 301; the sell page built from this intent
		// shows brand and series without the model, plus the city.
		Activity sellPage = Robolectric.buildActivity(SellCarActivity.class, sell).setup().get();
		assertEquals("本田 雅阁", text(sellPage, R.id.tv_car_type));
		assertEquals("北京", text(sellPage, R.id.tv_car_city));

		// Retrying only finishes the result page, leaving the form underneath.
		page.findViewById(R.id.btn_repeat).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aReplyWithoutDataGivesTheNoResultPage() throws Exception {
		Intent result = evaluate(16);
		// A reply with errorCode 0 but null data is parsed by the request class itself and swapped
		// into the intent, so the page must treat missing data like a failed valuation.
		EvaluareResultModel model = new PriceEvaluateRequest().parse(new JSONObject("{\"errorCode\":0,\"errorMessge\":\"\",\"data\":null}"));
		result.putExtra(CarEvaluateResultActivity.RESPONSE_DATA, model);

		Activity page = Robolectric.buildActivity(CarEvaluateResultActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.car_evaluate_result_content_no).getVisibility());
	}

	@Test
	public void submitChecksInOrderAndAnEmptyMileagePostsNothing() throws Exception {
		Activity form = Robolectric.buildActivity(CarEvaluateActivity.class).setup().get();
		int requests = ApiServer.paths.size();
		// An empty form stops at the first rule, brand and model, before any other check.
		form.findViewById(R.id.bt_evaluate_submit).performClick();
		assertEquals("请选择品牌车型", ShadowToast.getTextOfLatestToast());

		// A registration year ahead of now passes the brand check and fails the date rule.
		fill(form, Calendar.getInstance().get(Calendar.YEAR) + 1);
		// 未来的月份估不出里程, 不填
		assertEquals("", text(form, R.id.tv_evaluate_mileage));
		form.findViewById(R.id.bt_evaluate_submit).performClick();
		assertEquals("上牌时间不能晚于当前月份", ShadowToast.getTextOfLatestToast());

		fill(form, Calendar.getInstance().get(Calendar.YEAR) - 2);
		((EditText) form.findViewById(R.id.tv_evaluate_mileage)).setText("");
		// Cleared mileage fails the required check, and below, 0 fails the positive-number check.
		form.findViewById(R.id.bt_evaluate_submit).performClick();
		assertEquals("请输入行驶里程", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.tv_evaluate_mileage)).setText("0");
		form.findViewById(R.id.bt_evaluate_submit).performClick();
		assertEquals("行驶里程须为大于0的数字", ShadowToast.getTextOfLatestToast());

		// Sleep and idle give any stray request time to be recorded before the path count is
		// compared.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, ApiServer.paths.size());
	}

	/** 在表单上选车型(本田 雅阁 2019款)、城市(北京)、若干年前本月上牌, 提交, 返回打开结果页的 intent */
	private static Intent evaluate(int yearsAgo) throws Exception {
		Activity form = Robolectric.buildActivity(CarEvaluateActivity.class).setup().get();
		fill(form, Calendar.getInstance().get(Calendar.YEAR) - yearsAgo);
		// Mileage is prefilled as two per year of age, formatted as a float: 3 years gives 6.0 and
		// 16 gives 32.0.
		assertEquals(String.valueOf((float) yearsAgo * 2), ((EditText) form.findViewById(R.id.tv_evaluate_mileage)).getText().toString());
		// Earlier started intents are cleared so the poll below sees only what the submit starts.
		shadowOf(form).clearNextStartedActivities();
		form.findViewById(R.id.bt_evaluate_submit).performClick();
		// One-element array so the lambda can store the intent it polled.
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null));
		assertEquals(CarEvaluateResultActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** 经由各行打开的选择页返回结果, 上牌时间在日期框里选 year 年本月 */
	private static void fill(Activity form, int year) {
		form.findViewById(R.id.layout_brand).performClick();
		// The brand row opens SelectBrandActivity for a result with the model level on;
		// receiveResult then delivers a canned pick as if that screen had returned.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SelectBrandActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra(SelectBrandActivity.EXTRA_SHOW_MODEL, false));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("brand_name", "本田")
				.putExtra("series_name", "雅阁").putExtra("model_name", "260TURBO 精英版")
				.putExtra("model_id", "3,301,30103").putExtra("model_year", "2019"));
		assertEquals("本田 雅阁 260TURBO 精英版", text(form, R.id.tv_evaluate_brand));

		form.findViewById(R.id.layout_attribution).performClick();
		pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(CitySelectOtherActivity.class.getName(), pick.getComponent().getClassName());
		// City id 1 is the value the feedback post is later expected to carry.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city_id", 1).putExtra("city_name", "北京"));

		form.findViewById(R.id.layout_time).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Day 1 of the current month in the given year.
		dialog.updateDate(year, Calendar.getInstance().get(Calendar.MONTH), 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle so the date listener's work, including the mileage prefill, runs before callers
		// read the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int bottom(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Top edge from getLocationInWindow plus the height gives the bottom edge in window
		// coordinates.
		return location[1] + view.getHeight();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
