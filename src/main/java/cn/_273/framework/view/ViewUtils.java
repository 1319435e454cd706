/*
 * Helpers that keep per-view key/value data and dispatch clicks. Data lives in the view's tag: a
 * RecordMap is created on first write, and any earlier tag is kept under "tag", or the data goes
 * to a DataListViewItem tag. Every view set up through initOnClickListener shares one listener. It
 * first asks EventUtils to run a declared event, and only if that returns false it calls the
 * handlers added with addOnClickListener, in the order they were added. The rest wraps API-level
 * differences and sets backgrounds from URLs or assets.
 */
package cn._273.framework.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn._273.framework.content.res.DisplayUtils;
import cn._273.framework.content.res.ResourceUtils;
import cn._273.framework.util.Log;
import cn._273.framework.util.RecordMap;
import cn._273.framework.vendor.loader.AsyncImageLoader;
import cn._273.framework.widget.DataListViewItem;

import java.util.ArrayList;

public final class ViewUtils {

	private static final String TAGKEY_ONCLICKLISTENERS = "OnClickListeners";

	/**
	 * Pairs a listener with a string used to skip duplicates in addOnClickListener.
	 */
	private static class ClickHandler {
		public String tag;
		public View.OnClickListener listener;
	}

	private static final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!EventUtils.invokeClickEvent(v)) {

				// other listener
				ArrayList<ClickHandler> listeners = (ArrayList<ClickHandler>) getValueForUndefinedKey(v,
						TAGKEY_ONCLICKLISTENERS);
				if (listeners != null) {
					for (ClickHandler handler : listeners) {
						handler.listener.onClick(v);
					}
				}

			}
		}
	};

	/**
	 * On API 16 and later this runs on the next animation frame. Older devices use a fixed delay
	 * instead.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(view, runnable);
		} else {
			view.postDelayed(runnable, 16); // 60FPS
		}
	}

	public static void setBackground(View view, Drawable background) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.setBackground(view, background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	public static void setLayerType(View view, int layerType) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			SDK11.setLayerType(view, layerType);
		}
	}
	
	
	/**
	 * Starts at the parent, not at the view itself, and returns the nearest ancestor whose tag is
	 * a list item, or null.
	 */
	public static DataListViewItem getSuperItem(View view) {
		DataListViewItem item = null;
		ViewParent parent = view.getParent();
		while (parent != null && parent instanceof View) {
			Object tag = ((View) parent).getTag();
			if (tag != null && tag instanceof DataListViewItem) {
				item = (DataListViewItem) tag;
				break;
			}
			parent = ((View) parent).getParent();
		}
		return item;
	}
	
	public static RelativeLayout getRootView(Activity activity) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Expects the content frame's first child to be a RelativeLayout.
		return (RelativeLayout)contentView.getChildAt(0);
	}
	
	/**
	 * Undoes the wrapping done by setValueForUndefinedKey, so callers see the tag the view had
	 * before any values were stored.
	 */
	public static Object getTag(View view) {
		Object tag = view.getTag();
		if (tag instanceof RecordMap) {
			RecordMap rm = (RecordMap)tag;
			tag = rm.get("tag");
		}
		return tag;
	}

	/**
	 * Checks direct children only. A null tag never matches.
	 */
	public static View findViewWithTag(View view, Object tag) {
		ViewGroup vg = (ViewGroup) view;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			Object value = ViewUtils.getTag(child);
			if (value != null && tag != null && value.equals(tag)) {
				return child;
			}
		}
		return null;
	}

	public static Object getValueForUndefinedKey(View view, String key) {
		Object tag = view.getTag();
		if (tag instanceof RecordMap) {
			RecordMap rm = (RecordMap) tag;
			return rm.get(key);
		} else if (tag instanceof DataListViewItem) {
			DataListViewItem item = (DataListViewItem) tag;
			return item.getViewValue(key);
		} else {
			return null;
		}
	}

	public static void setValueForUndefinedKey(View view, String key, Object value) {
		Object tag = view.getTag();
		if (tag instanceof DataListViewItem) {
			DataListViewItem item = (DataListViewItem) tag;
			item.setViewValue(key, value);
		} else {
			// Wraps the old tag so it is not lost. For example, tag "row1" becomes {tag=row1,
			// push=...}.
			if (!(tag instanceof RecordMap)) {
				RecordMap rm = new RecordMap();
				rm.put("tag", tag);
				tag = rm;
				view.setTag(tag);
			}
			RecordMap rm = (RecordMap) tag;
			rm.put(key, value);
		}
	}

	/**
	 * Handlers are keyed by tag. A second call with an equal tag keeps the first listener and
	 * drops the new one.
	 */
	public static void addOnClickListener(View view, String tag, View.OnClickListener listener) {
		initOnClickListener(view);
		// attach listener to view
		ArrayList<ClickHandler> listeners = (ArrayList<ClickHandler>) getValueForUndefinedKey(view,
				TAGKEY_ONCLICKLISTENERS);
		if (listeners == null) {
			listeners = new ArrayList<ClickHandler>();
			setValueForUndefinedKey(view, TAGKEY_ONCLICKLISTENERS, listeners);
		}
		// already added
		for (ClickHandler handler : listeners) {
			if (handler.tag.equals(tag)) {
				return;
			}
		}
		ClickHandler handler = new ClickHandler();
		handler.tag = tag;
		handler.listener = listener;
		listeners.add(handler);
	}

	public static void initOnClickListener(View view) {
		view.setOnClickListener(mClickListener);
	}

	/**
	 * Color-matrix offsets of -50 on red, green and blue darken a pressed background. Alpha is
	 * left unchanged.
	 */
	private static final float MATRIX_DARK[] = new float[] { 1, 0, 0, 0, -50,

	0, 1, 0, 0, -50,

	0, 0, 1, 0, -50,

	0, 0, 0, 1, 0

	};
	private static final float MATRIX_ORIGINAL[] = new float[] { 1, 0, 0, 0, 0,

	0, 1, 0, 0, 0,

	0, 0, 1, 0, 0,

	0, 0, 0, 1, 0

	};
	/**
	 * Returns false so the touch still reaches click handling. The background is set again after
	 * the filter changes so the view shows the new filter. The view must have a background.
	 */
	private static final View.OnTouchListener mChangeImageTouchListener = new View.OnTouchListener() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(MATRIX_DARK)); 
				setBackground(v, v.getBackground());
			} else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(MATRIX_ORIGINAL)); 
				setBackground(v, v.getBackground());
			}
			return false;
		}

	};

	public static void setAutoHightlighted(View v, boolean auto) {
		if (auto) {
			v.setOnTouchListener(mChangeImageTouchListener);
		} else {
			v.setOnTouchListener(null);
		}
	}
	/**
	 * The default resource shows until the download finishes and is then replaced. Downloads are
	 * also cached to file.
	 */
	public static void setUrlBackground(final View view, final String path, final int defaultBg) {
		final AsyncImageLoader loader = new AsyncImageLoader(view.getContext());
		loader.setCache2File(true);
		view.setBackgroundResource(defaultBg);
		loader.downloadImage(path, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				setBackgroundImage(view, bitmap, imageUrl);
			}
			
		});
	}

	public static void setAssetsBackground(View view, String path) {
		final Bitmap bitmap = ResourceUtils.getAssetsImage(path);
		setBackgroundImage(view, bitmap, path);
	}
	
	/**
	 * The density comes from the parent folder's last dash-separated part. For example,
	 * ".../drawable-hdpi/a.png" gives "hdpi" to DisplayUtils.dpi. A path with no folder passes
	 * null.
	 */
	private static void setBackgroundImage(View view, Bitmap bitmap, String path) {
		if (bitmap == null) {
			Log.e("Error path: " + path);
		} else {
			String dpiDesc = null;
			final String[] arr = path.split("/");
			if (arr.length >= 2) {
				dpiDesc = arr[arr.length - 2];
				final String[] arr2 = dpiDesc.split("-");
				if (arr2.length >= 2) {
					dpiDesc = arr2[arr2.length - 1];
				}
			}
			int dpi = DisplayUtils.dpi(dpiDesc);
			bitmap.setDensity(dpi);
			
			@SuppressWarnings("deprecation")
			BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
			ViewUtils.setBackground(view, drawable);
		}
	}
	
	/**
	 * Keeps newer-API calls in separate classes that are only reached after the SDK_INT checks
	 * above.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	static class SDK11 {

		public static void setLayerType(View view, int layerType) {
			view.setLayerType(layerType, null);
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	static class SDK16 {

		public static void postOnAnimation(View view, Runnable runnable) {
			view.postOnAnimation(runnable);
		}

		public static void setBackground(View view, Drawable background) {
			view.setBackground(background);
		}
	}

}
