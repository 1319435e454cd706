/*
 * Loads network images as Bitmaps through the universal-image-loader singleton and reports the
 * result to an ImageCallback. The disk-cache flag on the instance and the memory-cache flag per
 * call together form the DisplayImageOptions of each request.
 */
package cn._273.framework.vendor.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 异步加载网络图片，交给universal-image-loader。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		/** 加载失败时bitmap为null */
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	private boolean mCache2File;

	public AsyncImageLoader(Context context) {
		// The loader is global, so only the first instance initializes it, with the default
		// configuration built from the application context.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** 是否缓存到磁盘 */
	public void setCache2File(boolean cache2File) {
		mCache2File = cache2File;
	}

	/** cache2Memory：是否缓存在内存 */
	public void downloadImage(String url, boolean cache2Memory, final ImageCallback callback) {
		// mCache2File is read when each request is made, so changing it affects only later
		// downloads.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cache2Memory)
				.cacheOnDisc(mCache2File).build();
		// Success and failure both reach the callback; a cancelled load runs neither overridden
		// method, so the callback is not called.
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.onImageLoaded(loadedImage, imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.onImageLoaded(null, imageUri);
			}
		});
	}
}
