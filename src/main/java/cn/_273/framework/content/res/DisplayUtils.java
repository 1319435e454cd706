package cn._273.framework.content.res;

import android.util.DisplayMetrics;

public final class DisplayUtils {

	/**
	 * 资源目录的密度名转为dpi，如"xhdpi"为320；null或不认识的按mdpi(160)。
	 */
	public static int dpi(String desc) {
		if (desc != null) {
			switch (desc) {
			case "ldpi":
				return DisplayMetrics.DENSITY_LOW;
			case "hdpi":
				return DisplayMetrics.DENSITY_HIGH;
			case "xhdpi":
				return DisplayMetrics.DENSITY_XHIGH;
			case "xxhdpi":
				return DisplayMetrics.DENSITY_XXHIGH;
			case "xxxhdpi":
				return DisplayMetrics.DENSITY_XXXHIGH;
			}
		}
		return DisplayMetrics.DENSITY_DEFAULT;
	}
}
