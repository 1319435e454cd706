/*
 * Checks the sell-car form. fill answers the model and city pickers with canned results and types
 * a phone number; tests then submit and watch AlertDialog messages, toasts, and the leads the stub
 * API server records. The checks run in a fixed order, and failing ones must send nothing. message
 * returns the latest alert dialog's text only while that dialog is showing.
 */
package cn.zendalin.evaluate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.select.SelectActivity;
import cn.zendalin.evaluate.activity.select.SelectBrandActivity;
import stubs.api.ApiServer;

/**
 * 我要卖车: 车型、城市、手机号 -> 检查 -> 提交到接口替身 -> 成功框回到估价首页 / 错误提示
 */
@RunWith(RobolectricTestRunner.class)
public class SellCarTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void validSubmissionReachesTheStandInAndTheSuccessDialogOpensTheMainScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		// Size taken first so the new lead sits at index leadsBefore.
		int leadsBefore = ApiServer.leads.size();
		// City id 4 is passed, while the canned city name is 深圳 whatever the id.
		fill(activity, 4, "13800138000");
		activity.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestSupport.waitFor(() -> message() != null && message().startsWith("卖车提交成功")));

		Map<String, String> lead = ApiServer.leads.get(leadsBefore);
		assertEquals("4", lead.get("city_id"));
		assertEquals("13800138000", lead.get("mobile"));
		// brand_id and series_id come from splitting the picked value 3,301; the names come from
		// the extras.
		assertEquals("3", lead.get("brand_id"));
		assertEquals("301", lead.get("series_id"));
		assertEquals("本田", lead.get("brand_name"));
		assertEquals("雅阁", lead.get("series_name"));

		clickButton(DialogInterface.BUTTON_POSITIVE);
		// The success dialog's positive button opens the main screen and finishes this one.
		assertEquals(CarEvaluateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checksRunInOrderAndABadPhoneNumberPostsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		int requests = ApiServer.paths.size();
		activity.findViewById(R.id.btn_submit).performClick();
		// An empty form stops at the model check first, which is shown in a dialog rather than a
		// toast.
		assertEquals("请选择品牌车系", message());

		// Ten digits, one short, fail the phone check.
		fill(activity, 4, "1380013800");
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写正确的手机号码", message());
		// Sleep and idle give any stray request time to be recorded before the path count is
		// compared.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, ApiServer.paths.size());
	}

	@Test
	public void theStandInsErrorMessageIsShown() throws Exception {
		Activity activity = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		// City id 99 makes the server answer with an error message, which is shown as a toast
		// while the form stays open.
		fill(activity, 99, "13800138000");
		activity.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestSupport.waitFor(() -> "城市不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backAsksOnlyAfterAnEdit() throws Exception {
		Activity untouched = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		// With nothing edited, back finishes at once.
		untouched.findViewById(R.id.back_iv).performClick();
		assertTrue(untouched.isFinishing());

		Activity edited = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		((EditText) edited.findViewById(R.id.et_telephone)).setText("138");
		// Any typed text counts as an edit, so back asks first and finishes only after the
		// positive button.
		edited.findViewById(R.id.back_iv).performClick();
		assertEquals("当前卖车信息未提交，确认离开吗？", message());
		assertFalse(edited.isFinishing());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edited.isFinishing());
	}

	/** 车型行和城市行打开各自的选择页, 由它们返回结果; 再填手机号 */
	private static void fill(Activity activity, int cityId, String phone) {
		activity.findViewById(R.id.tv_car_type).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectBrandActivity.class.getName(), pick.getComponent().getClassName());
		// Unlike the valuation form, the model level is off, so picking stops at the series.
		assertFalse(pick.getBooleanExtra(SelectBrandActivity.EXTRA_SHOW_MODEL, true));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra(SelectActivity.EXTRA_STR_VALUE, "本田 雅阁").putExtra(SelectActivity.EXTRA_VALUE, "3,301")
				.putExtra("brand_name", "本田").putExtra("series_name", "雅阁"));

		activity.findViewById(R.id.tv_car_city).performClick();
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CitySelectOtherActivity.class.getName(), pick.getComponent().getClassName());
		// The city picker must be opened with city_no_all set.
		assertTrue(pick.getBooleanExtra("city_no_all", false));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("city_id", cityId).putExtra("city_name", "深圳"));
		((EditText) activity.findViewById(R.id.et_telephone)).setText(phone);
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown or the latest one was dismissed, so waitFor
		// can poll it.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void clickButton(int which) {
		// Clicks a button on the latest alert, then idles so the work its handler posts runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
