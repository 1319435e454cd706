/*
 * Checks that a rightward swipe over a picker's list closes SelectBrandActivity and
 * CarSeriesModelActivity, and that a leftward swipe does nothing. swipe builds a synthetic
 * DOWN–MOVE–UP gesture centred on a view and feeds it to the activity's dispatchTouchEvent. It
 * then idles the main looper so that finishing can complete. Lists are awaited until shown,
 * because the gesture needs their on-screen position and size.
 */
package cn.zendalin.evaluate.activity.baseactivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.CarSeriesModelActivity;
import cn.zendalin.evaluate.activity.select.SelectBrandActivity;

/**
 * 右滑返回: 在选择页的列表上右滑关闭该页, 左滑不处理
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void rightSwipeOverPickerListClosesIt() throws Exception {
		Activity brands = Robolectric.buildActivity(SelectBrandActivity.class).setup().get();
		final View list = brands.findViewById(R.id.index_select_list);
		// The list becomes visible only after its data loads. Before that it has no usable
		// on-screen position.
		assertTrue(TestSupport.waitFor(() -> list.isShown()));

		// A leftward swipe of 200 dp must leave the screen open. The rightward one below must
		// close it.
		swipe(brands, list, -200);
		assertFalse(brands.isFinishing());
		swipe(brands, list, 200);
		assertTrue(brands.isFinishing());
		// 滑动起点的品牌行不算点击
		assertNull(shadowOf(brands).getNextStartedActivity());

		// 车系车型页: 手势只设在品牌车系列表区域上
		Activity seriesModel = Robolectric.buildActivity(CarSeriesModelActivity.class,
				new Intent().putExtra("brand_id", 3)).setup().get();
		final View series = seriesModel.findViewById(R.id.car_series_list);
		assertTrue(TestSupport.waitFor(() -> series.isShown()));
		// Brand id 3 is passed, so the series list loads for a real brand before the swipe.
		swipe(seriesModel, series, 200);
		assertTrue(seriesModel.isFinishing());
	}

	/** 从view中间横向滑过dx像素(dp), 用时50ms */
	private static void swipe(Activity activity, View over, float dx) {
		// Converts dp to pixels, so the distance is the same physical length at any screen
		// density.
		dx *= activity.getResources().getDisplayMetrics().density;
		int[] location = new int[2];
		over.getLocationInWindow(location);
		// Starts half the distance before the centre, so the gesture is centred on the view.
		// Example: width 400 px and dx 200 gives a start at 100 and an end at 300. With dx −200 it
		// starts at 300 and ends at 100.
		float x = location[0] + (over.getWidth() - dx) / 2;
		float y = location[1] + over.getHeight() / 2f;
		// Every event shares downTime t. Event times rise by 10 ms per step, so the whole gesture
		// spans 50 ms.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five steps each cover a fifth of dx. The fifth step is the UP at the full distance.
		for (int i = 1; i <= 5; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i,
					i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		// Idling one second runs any posted work or animation, so isFinishing reflects the
		// gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
