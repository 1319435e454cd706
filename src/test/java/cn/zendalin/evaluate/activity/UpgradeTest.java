/*
 * Checks that the splash screen's version check and the upgrade dialog behave correctly for older,
 * optional and current versions. Each test first calls launchAs, which sets the installed
 * versionName, starts SplashActivity and returns the single intent it opens. The check may attach
 * an UpgradeInfo extra to that intent. Tests pass that extra to UpgradeActivity, then click its
 * buttons and read toasts, started intents, the cache directory and the ConfigHelper keys the
 * check saved. setUp makes AsyncTask work run inline, so the check has finished by the time the
 * main looper is idled.
 */
package cn.zendalin.evaluate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import com.google.gson.Gson;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.TestSupport;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.util.ConfigHelper;

/**
 * 升级: 闪屏时的版本检查 (UpgradeTask) 和升级提示框 (UpgradeActivity)
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startApi();
		// Runnable::run runs each AsyncTask background job directly on the thread that calls
		// execute, instead of on a pool, so the splash check's result is ready before launchAs
		// advances the clock.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void olderVersionIsForcedToDownloadTheApk() throws Exception {
		// 1.9.0 is older than the 2.1.0 the server reports, so the check must save the new version
		// and the force flag.
		Intent guide = launchAs("1.9.0");
		assertEquals("2.1.0", ConfigHelper.getInstance(app).loadKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION));
		assertTrue(ConfigHelper.getInstance(app).loadBooleanKey(ConfigHelper.CONFIG_KEY_FORCE_UPGRADE, false));

		Intent intent = new Intent(app, UpgradeActivity.class)
				.putExtra(UpgradeActivity.EXTRA_UPGRADE_INFO, guide.getSerializableExtra("upgrade_info"));
		// setup() takes the activity through create, start and resume, so its views are bound
		// before they are queried.
		Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		assertEquals("发现新版本 2.1.0", ((TextView) upgrade.findViewById(R.id.title)).getText().toString());
		// For a forced upgrade the decline button is hidden and back press is ignored, so the user
		// cannot leave the dialog.
		assertEquals(View.GONE, upgrade.findViewById(R.id.negative_tv).getVisibility());
		upgrade.onBackPressed();
		assertFalse(upgrade.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app see the device as offline. The click should then
		// only show a toast and leave the download button in place.
		shadowOf(cm).setActiveNetworkInfo(null);
		upgrade.findViewById(R.id.position_tv).performClick();
		assertEquals(app.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, upgrade.findViewById(R.id.position_tv).getVisibility());
		// Restores the NetworkInfo saved above so that the next click can reach the server.
		shadowOf(cm).setActiveNetworkInfo(network);

		upgrade.findViewById(R.id.position_tv).performClick();
		// The download runs off the main thread. waitFor polls until a start is recorded, and peek
		// leaves the intent in the queue for the get on the next line.
		assertTrue(TestSupport.waitFor(() -> shadowOf(upgrade).peekNextStartedActivity() != null));
		Intent install = shadowOf(upgrade).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The expected file is named version plus "_car273.apk" in the cache directory, here
		// "2.1.0_car273.apk".
		File apk = new File(app.getCacheDir(), "2.1.0_car273.apk");
		assertEquals("file://" + apk, install.getDataString());
		// file:// 安装和明文HTTP只在 targetSdkVersion 24 以下可行
		assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
		// 缓存目录里的文件就是接口替身给出的安装包
		UpgradeInfo info = (UpgradeInfo) guide.getSerializableExtra("upgrade_info");
		// Comparing byte counts shows the whole served file was written, not just part of it.
		try (InputStream served = new URL(info.getDownloadUrl()).openStream()) {
			assertEquals(served.readAllBytes().length, apk.length());
		}
	}

	@Test
	public void failedForcedDownloadSaysSoAndOffersTheButtonAgain() throws Exception {
		// 下载地址不是HTTPS
		UpgradeInfo info = new Gson().fromJson("{\"version\":\"2.1.0\",\"force_upgrade\":true,\"download_url\":\""
				+ System.getProperty("car273.api.base") + "download/car273.apk\"}", UpgradeInfo.class);
		// The UpgradeInfo is built directly rather than by the splash check, so the download URL
		// can point at the base address from the system property.
		Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class,
				new Intent(app, UpgradeActivity.class).putExtra(UpgradeActivity.EXTRA_UPGRADE_INFO, info)).setup().get();

		upgrade.findViewById(R.id.position_tv).performClick();

		// After the download fails, the button becomes visible again. Polling waits for that
		// before the toast and the hidden progress bar are checked.
		assertTrue(TestSupport.waitFor(() -> upgrade.findViewById(R.id.position_tv).getVisibility() == View.VISIBLE));
		assertEquals(app.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, upgrade.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void optionalUpgradeCanBeDeclinedOrOpened() {
		// 2.0.0 is also older than 2.1.0, but this upgrade is not forced, so the dialog offers a
		// decline button.
		Intent intent = new Intent(app, UpgradeActivity.class).putExtra(UpgradeActivity.EXTRA_UPGRADE_INFO,
				launchAs("2.0.0").getSerializableExtra("upgrade_info"));
		Activity declined = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		// 检查时间已由升级检查保存: 先去掉, 看取消按钮是否保存
		ConfigHelper.getInstance(app).removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME);
		// Declining finishes the dialog and must write a non-zero check time, which the removeKey
		// above makes observable.
		declined.findViewById(R.id.negative_tv).performClick();
		assertTrue(declined.isFinishing());
		assertTrue(ConfigHelper.getInstance(app).loadLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME, 0) > 0);

		// A second dialog is built from the same intent, because the first one is already
		// finishing.
		Activity opened = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		opened.findViewById(R.id.position_tv).performClick();
		// An optional upgrade does not download in the app. It opens the https download URL with
		// ACTION_VIEW and closes the dialog.
		Intent browser = shadowOf(opened).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://") && browser.getDataString().endsWith("/download/car273.apk"));
		assertTrue(opened.isFinishing());
	}

	@Test
	public void currentVersionIsNotPrompted() {
		// Takes a request count before the launch, so the assertion below counts only this
		// launch's request.
		int asked = TestSupport.requests("/app/upgrade");
		Intent guide = launchAs("2.1.0");
		// Exactly one request is made, and an equal version produces neither an upgrade extra nor
		// a saved version.
		assertEquals(asked + 1, TestSupport.requests("/app/upgrade"));
		assertFalse(guide.hasExtra("upgrade_info"));
		assertFalse(ConfigHelper.getInstance(app).contains(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION));
	}

	/** 以versionName安装并启动闪屏, 返回1秒后打开的界面 (首次运行: 引导页); 之间没有别的界面 */
	private Intent launchAs(String versionName) {
		// Robolectric's package manager returns this PackageInfo, so the app reads versionName as
		// its installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the paused main looper by one second, which runs the splash screen's delayed
		// start of the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// getNextStartedActivity removes what it returns, so a null second call proves exactly one
		// screen was started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		return next;
	}
}
