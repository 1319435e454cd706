/*
 * Maps resource-directory density qualifiers to Android dpi constants.
 */
package cn._273.framework.content.res;

import android.util.DisplayMetrics;

public final class DisplayUtils {

	/**
	 * 资源目录的密度名转为dpi，如"xhdpi"为320；null或不认识的按mdpi(160)。
	 */
	public static int dpi(String desc) {
		// Values are ldpi 120, hdpi 240, xhdpi 320, xxhdpi 480 and xxxhdpi 640. "mdpi" has no
		// branch of its own and lands on the default of 160.
		if ("ldpi".equals(desc)) {
			return DisplayMetrics.DENSITY_LOW;
		} else if ("hdpi".equals(desc)) {
			return DisplayMetrics.DENSITY_HIGH;
		} else if ("xhdpi".equals(desc)) {
			return DisplayMetrics.DENSITY_XHIGH;
		} else if ("xxhdpi".equals(desc)) {
			return DisplayMetrics.DENSITY_XXHIGH;
		} else if ("xxxhdpi".equals(desc)) {
			return DisplayMetrics.DENSITY_XXXHIGH;
		}
		return DisplayMetrics.DENSITY_DEFAULT;
	}
}
