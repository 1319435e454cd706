package cn.zendalin.evaluate.util.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.activity.SellCarActivity;

/**
 * 统计: 点卖车页的提交按钮, 事件同时到友盟和谷歌(替身记下)
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
	}

	@Test
	public void submitButtonSendsItsKeyToUmengAndGoogle() {
		Activity activity = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		int umeng = MobclickAgent.getEvents().size();
		int google = EasyTracker.getSentEvents().size();

		activity.findViewById(R.id.btn_submit).performClick();

		List<String[]> umengEvents = MobclickAgent.getEvents();
		assertEquals(umeng + 1, umengEvents.size());
		assertArrayEquals(new String[] { "CSClickEvaluate", null }, umengEvents.get(umeng));
		List<Map<String, String>> googleEvents = EasyTracker.getSentEvents();
		assertEquals(google + 1, googleEvents.size());
		Map<String, String> hit = googleEvents.get(google);
		assertEquals("Event", hit.get("category"));
		assertEquals("CSClickEvaluate", hit.get("action"));
		assertEquals("CSClickEvaluate", hit.get("label"));
	}
}
