/*
 * A manual entry point run as a Robolectric test rather than a check. It starts the stub API
 * server, runs the splash activity, moves the main looper clock forward one second so the splash's
 * delayed navigation fires, then builds whatever activity the splash started. Each screen it
 * reaches is printed with its class name and title, followed by every visible, non-empty text
 * found by walking its view tree.
 */
package cn.zendalin.evaluate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zendalin.evaluate.activity.SplashActivity;
import stubs.api.ApiServer;

/**
 * 启动入口 (README): 在 Robolectric 宿主里启动接口替身和 SplashActivity, 等过闪屏,
 * 跟进它打开的界面, 打印每个界面的标题和可见文字。
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Whatever ApiServer.start returns is printed as the port of the base address.
		System.out.println("接口替身: http://127.0.0.1:" + ApiServer.start(0) + "/");
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(activity);
		// idleFor moves the paused looper's clock forward one second and runs every message that
		// falls due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Without a started intent there is nothing to follow, so the run ends after the splash.
		if (next == null) {
			System.out.println("闪屏没有打开下一个界面");
			return;
		}
		print(Robolectric.buildActivity(activityClass(next), next).setup().get());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent's component class name is loaded reflectively so Robolectric builds that
			// exact activity type; the cast is unchecked, hence the suppression.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown unchecked, which fails the run.
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Hidden views and views with no area on screen are skipped together with their whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Only non-empty texts are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
