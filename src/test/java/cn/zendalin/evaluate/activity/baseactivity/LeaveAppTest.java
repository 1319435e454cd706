/*
 * Checks the double-back exit from CarEvaluateActivity. A first back press shows a tip toast. A
 * second press within two seconds closes the main screen and also SellCarActivity, which was
 * opened earlier. A press after the window only repeats the tip. Back presses are sent as key
 * events through the back helper.
 */
package cn.zendalin.evaluate.activity.baseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.CarEvaluateActivity;
import cn.zendalin.evaluate.activity.SellCarActivity;

/**
 * 退出: 首页两秒内按两次返回, 关闭所有打开的界面
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
		// SellCarActivity is created first, so it is a separate open screen that the exit must
		// also finish.
		Activity sell = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(CarEvaluateActivity.class).setup().get();

		back(main);
		assertEquals(main.getString(R.string.back_application_tip), ShadowToast.getTextOfLatestToast());
		// 超过两秒再按, 只是再次提示
		Thread.sleep(2100);
		// Because 2.1 s has passed, this press counts as a new first press: neither screen
		// finishes.
		back(main);
		assertFalse(main.isFinishing());
		assertFalse(sell.isFinishing());

		// Comes right after the previous press, inside the two-second window, so every open screen
		// is finished.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(sell.isFinishing());
	}

	/**
	 * Sends a full key press, DOWN and then UP, so the activity's back handling sees the same pair
	 * of events a real key produces.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
