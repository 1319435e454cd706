/*
 * Shared helpers for the app's Robolectric tests: starting the stub API server, polling the main
 * looper while background work finishes, counting recorded requests, and clicking list rows or
 * tapping views. Every member is static and keeps no state of its own; requests reads the server's
 * shared paths list.
 */
package cn.zendalin.evaluate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 测试共用: 启动接口替身, 等待后台任务 (AsyncTask) 把结果送回主线程。
 */
public class TestSupport {

	/** 接口替身, 必须在任何应用类用到 RequestUrl 之前启动 */
	public static int startApi() throws Exception {
		// Passes 0 and hands back whatever start returns.
		return stubs.api.ApiServer.start(0);
	}

	/** 反复处理主线程消息, 直到条件成立 (最多约5秒) */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round idles before checking, so results that background threads have already posted
		// are delivered first; the sleep gives those threads time to run between rounds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// Reached only after all 100 rounds fail; callers wrap the result in assertTrue.
		return false;
	}

	/** 接口替身收到的、路径以prefix开头的请求数 */
	public static int requests(String prefix) {
		int n = 0;
		// Counts every recorded path that starts with the prefix, so an empty prefix counts all
		// requests.
		for (String path : stubs.api.ApiServer.paths) {
			if (path.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/** 点击列表的第position行 */
	public static void click(ListView list, int position) {
		// The row view is built fresh from the adapter rather than taken from the list, so rows
		// that were never laid out can still be clicked; performItemClick calls the list's item
		// click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** 用触摸事件轻点view的中间, 再让延后的点击执行 */
	public static void tap(Activity activity, View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Centre in window coordinates is the left edge plus half the width, e.g. 100 + 80/2 =
		// 140.
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP event is stamped 50 ms after the DOWN, a short press.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the click that is posted after the touch run, together
		// with anything it schedules shortly afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
