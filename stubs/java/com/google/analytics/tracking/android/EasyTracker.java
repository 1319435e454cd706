/*
 * Stand-in for the Google Analytics v3 SDK's EasyTracker, which cannot be had here. It sends
 * nothing anywhere: each hit it is given is kept in memory, in the order sent, so a run or a test
 * can read it back with getSentEvents().
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private static final List<Map<String, String>> SENT = new ArrayList<Map<String, String>>();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void send(Map<String, String> params) {
		synchronized (SENT) {
			SENT.add(params);
		}
	}

	/** The hits sent so far, each with "category", "action", "label" (see MapBuilder). */
	public static List<Map<String, String>> getSentEvents() {
		synchronized (SENT) {
			return new ArrayList<Map<String, String>>(SENT);
		}
	}
}
