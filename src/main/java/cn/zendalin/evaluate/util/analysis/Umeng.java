package cn.zendalin.evaluate.util.analysis;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Umeng {

	/**
	 * The event is counted under its name only.
	 */
	public static void onEvent(Context context, String eventName) {
		MobclickAgent.onEvent(context, eventName);
	}

	/**
	 * label is sent as the event label, so one event can be split by it.
	 */
	public static void onEvent(Context context, String eventName, String label) {
		MobclickAgent.onEvent(context, eventName, label);
	}
}
