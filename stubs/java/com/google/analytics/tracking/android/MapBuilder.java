/*
 * Stand-in for the Google Analytics v3 SDK's MapBuilder, which cannot be had here. It only builds
 * the hit map that EasyTracker (also a stand-in) keeps in memory; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	/** An event hit: keys "category", "action", "label" and, when given, "value". */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.map.put("category", category);
		builder.map.put("action", action);
		builder.map.put("label", label);
		if (value != null) {
			builder.map.put("value", value.toString());
		}
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
