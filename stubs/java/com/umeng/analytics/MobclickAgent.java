/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had
 * here. It sends nothing anywhere: each event is kept in memory, in the order sent, so a run or a
 * test can read it back with getEvents().
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String[]> EVENTS = new ArrayList<String[]>();

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, String label) {
		synchronized (EVENTS) {
			EVENTS.add(new String[] { eventId, label });
		}
	}

	/** The events sent so far: {eventId, label or null}. */
	public static List<String[]> getEvents() {
		synchronized (EVENTS) {
			return new ArrayList<String[]>(EVENTS);
		}
	}
}
