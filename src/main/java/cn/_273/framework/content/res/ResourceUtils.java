/*
 * Loads images from the app's assets through the framework context.
 */
package cn._273.framework.content.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn._273.framework.Framework;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

	/**
	 * 读取assets中的图片，读不到返回null。
	 */
	public static Bitmap getAssetsImage(String path) {
		InputStream in = null;
		try {
			in = Framework.getContext().getAssets().open(path);
			// decodeStream returns null for data it cannot decode, so callers see null for
			// unreadable and undecodable files alike.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed on every path, and close errors are swallowed so the result is
			// not affected.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
