package cn.zendalin.evaluate.util.analysis;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Google {

	/**
	 * Category is always "Event"; the name fills both action and label, and no value is sent.
	 */
	public static void onEvent(Context context, String eventName) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent("Event", // Event category (required)
						eventName, // Event action (required)
						eventName, // Event label
						null) // Event value
				.build());
	}

	/**
	 * Same event shape, but label is sent as the event label, so one action can be split by it.
	 */
	public static void onEvent(Context context, String eventName, String label) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent("Event", // Event category (required)
						eventName, // Event action (required)
						label, // Event label
						null) // Event value
				.build());
	}
}
