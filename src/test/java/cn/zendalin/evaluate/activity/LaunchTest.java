/*
 * Follows app start-up. The splash screen waits one second, then opens the guide on first run or
 * when the stored version code is older; otherwise it opens the valuation screen. setUp makes
 * AsyncTask work run on the calling thread, so the upgrade check is done before launch moves the
 * clock. The single test walks the guide to its end, checks what it saves in ConfigHelper, then
 * launches twice more against those saved values.
 */
package cn.zendalin.evaluate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.service.UpdateSearchConditionService;
import cn.zendalin.evaluate.util.ConfigHelper;

/**
 * 启动: 闪屏 -> 首次运行的引导页 -> 估价首页; 再次启动跳过引导页, versionCode 变大后再显示一次
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
		// 升级检查在当前线程完成, 它的结果一定赶在闪屏的1秒之前
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void firstRunGoesThroughGuideAndNextLaunchSkipsIt() {
		Intent guide = launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// The splash also starts the search-condition update service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateSearchConditionService.ACTION_UPDATE_SEARCH_CONDITION, service.getAction());
		// 安装的 2.0.0 比替身的 2.1.0 旧: 升级信息随引导页传下去
		assertEquals("2.1.0", ((UpgradeInfo) guide.getSerializableExtra("upgrade_info")).getVersion());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = guideActivity.findViewById(R.id.viewpager);
		// Jumps to the last page without animation; idling lets the pager settle before the start
		// button is clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		guideActivity.findViewById(R.id.iv_start).performClick();
		ConfigHelper ch = ConfigHelper.getInstance(guideActivity);
		// Clicking start records that the first run is over and stores version code 20.
		assertFalse(ch.loadBooleanKey(ConfigHelper.IS_FIRST_RUN, true));
		assertEquals(20, ch.loadIntKey(ConfigHelper.VERSION_CODE, 0));
		assertTrue(guideActivity.isFinishing());
		Intent main = shadowOf(guideActivity).getNextStartedActivity();
		assertEquals(CarEvaluateActivity.class.getName(), main.getComponent().getClassName());

		Activity mainActivity = Robolectric.buildActivity(CarEvaluateActivity.class, main).setup().get();
		// The upgrade info handed down through the guide makes the main screen open the upgrade
		// page at once.
		Intent upgrade = shadowOf(mainActivity).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertTrue(upgrade.hasExtra(UpgradeActivity.EXTRA_UPGRADE_INFO));

		// A second launch with the saved values skips the guide.
		assertEquals(CarEvaluateActivity.class.getName(), launch().getComponent().getClassName());
		// 升级安装后 versionCode 变大: 记录的是旧的, 引导页再显示一次
		ch.saveIntKey(ConfigHelper.VERSION_CODE, 19);
		// The stored 19 is below 20, so the guide appears again.
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** 启动闪屏, 不立即跳转, 1秒后返回它打开的界面并已关闭自己 */
	private static Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing is started before the clock moves, which shows the navigation is delayed.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}
}
