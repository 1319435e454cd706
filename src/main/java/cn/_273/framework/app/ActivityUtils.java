/*
 * Maps string names and URLs to activity classes and starts them. It also tracks live activities
 * in creation order through lifecycle callbacks. push resolves a framework Intent to a manifest
 * class and passes its params as an extra. pop and topActivity act on the newest activity that is
 * not finishing, and InputManager also uses that activity to host dialogs.
 */
package cn._273.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.content.Intent;
import cn._273.framework.util.Log;
import cn._273.framework.util.Obj;
import cn._273.framework.util.RecordMap;
import cn._273.framework.webkit.CopyOfWebActivity;

import java.util.ArrayList;

/**
 * 按名字打开和关闭Activity，并记录打开着的Activity。
 */
public final class ActivityUtils {

	/** 网页界面的名字 */
	private static final String WEB_ACTIVITY = "WebActivity";

	/**
	 * Ordered by creation, so the last entry not yet finishing is treated as the top of the stack.
	 */
	private static final ArrayList<Activity> sActivities = new ArrayList<Activity>();

	/**
	 * 由Framework.init调用，从此记录应用的每个Activity。
	 */
	public static void init(Application application) {
		// Clearing the list first means a repeated init does not keep stale entries, although each
		// call registers another callback.
		sActivities.clear();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				sActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				sActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 最后打开、还没有关闭的Activity，没有返回null。
	 */
	public static Activity topActivity() {
		// Scans from the newest entry so that activities already finishing but not yet destroyed
		// are skipped.
		for (int i = sActivities.size() - 1; i >= 0; i--) {
			if (!sActivities.get(i).isFinishing()) {
				return sActivities.get(i);
			}
		}
		return null;
	}

	/**
	 * 先问Adapter.getPushIntent；否则http(s)地址打开网页，"名字?k=v&k2=v2"打开该名字的Activity并带上参数。
	 * 名字找不到Activity时返回null。
	 */
	public static Intent getIntent(String url) {
		Adapter adapter = Framework.getAdapter();
		Intent intent = adapter != null ? adapter.getPushIntent(url) : null;
		if (intent != null) {
			return intent;
		}
		// Web URLs never reach the manifest lookup; they always map to the web activity name with
		// the URL as the "url" param.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return new Intent(WEB_ACTIVITY, Obj.r("url", url));
		}
		int q = url.indexOf('?');
		// For "Detail?id=5&type=a" the name is "Detail", and "id=5&type=a" is handed to RecordMap
		// with "&" and "=" as separators. A URL without "?" gets null params.
		String name = q < 0 ? url : url.substring(0, q);
		if (getActivityClass(name) == null) {
			return null;
		}
		return new Intent(name, q < 0 ? null : new RecordMap(url.substring(q + 1), "&", "="));
	}

	/**
	 * 打开intent指定的Activity，参数放在extra Intent.EXTRA_PARAMS中。
	 */
	public static void push(Context context, Intent intent) {
		// An unknown name is logged and ignored, so nothing is started.
		Class<?> clazz = getActivityClass(intent.getName());
		if (clazz == null) {
			Log.e("No activity named " + intent.getName());
			return;
		}
		android.content.Intent i = new android.content.Intent(context, clazz);
		if (intent.getParams() != null) {
			i.putExtra(Intent.EXTRA_PARAMS, intent.getParams());
		}
		context.startActivity(i);
	}

	/** 关闭最上面的Activity */
	public static void pop() {
		Activity activity = topActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	/** 关闭最上面的Activity，params作为结果交给打开它的界面 */
	public static void pop(RecordMap params) {
		Activity activity = topActivity();
		if (activity != null) {
			// The params are delivered to the previous activity only if it started this one for a
			// result.
			activity.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra(Intent.EXTRA_PARAMS, params));
			activity.finish();
		}
	}

	/**
	 * "WebActivity"是CopyOfWebActivity；其他名字是清单中的Activity的类名或简单类名。
	 */
	private static Class<?> getActivityClass(String name) {
		if (WEB_ACTIVITY.equals(name)) {
			return CopyOfWebActivity.class;
		}
		Context context = Framework.getContext();
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo info : activities) {
				// Matches either the full class name or a simple-name suffix, so "Detail" matches
				// "com.app.Detail"; the first match in manifest order wins.
				if (info.name.equals(name) || info.name.endsWith("." + name)) {
					return Class.forName(info.name);
				}
			}
		} catch (Exception e) {
			// Lookup or class-loading failures are logged, and the method then returns null just
			// as for an unknown name.
			Log.e("Failed to find activity " + name + ": " + e);
		}
		return null;
	}
}
