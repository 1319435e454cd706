/*
 * Entry point holding the application context and adapter in static fields. init stores both
 * before asking the adapter to fill Config and Appearance, so the adapter's init methods can
 * already call getContext. It then starts tracking activities.
 */
package cn._273.framework;

import android.app.Application;
import android.content.Context;

import cn._273.framework.app.ActivityUtils;

/**
 * 框架入口。Application启动时调用init，传入应用的适配器。
 */
public final class Framework {

	private static Context sContext;
	private static Adapter sAdapter;

	/**
	 * 保存应用context和适配器，由适配器填写Config和Appearance，并开始记录Activity栈。
	 */
	public static void init(Context context, Adapter adapter) {
		// The cast to Application in the last step relies on this being the application context.
		sContext = context.getApplicationContext();
		sAdapter = adapter;
		adapter.initConfig(Config.getInstance());
		adapter.initAppearance(Appearance.getInstance());
		// Activities created before this call are not recorded, so init belongs in Application
		// startup.
		ActivityUtils.init((Application) sContext);
	}

	public static Adapter getAdapter() {
		return sAdapter;
	}

	public static Context getContext() {
		return sContext;
	}
}
