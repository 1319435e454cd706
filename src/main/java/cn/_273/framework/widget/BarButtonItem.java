/*
 * Text button styled for the navigation bar, with an optional background loaded from a URL.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn._273.framework.view.ViewUtils;

/**
 * 导航栏上的按钮
 */
public class BarButtonItem extends TextView {

	public BarButtonItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// The padding is 10dp converted to pixels, so it is 20px at density 2.0.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	/**
	 * 用网络图片作背景，加载完成前没有背景。
	 */
	public void setBackground(String url) {
		// This overload takes a String and does not replace View.setBackground(Drawable).
		ViewUtils.setUrlBackground(this, url, 0);
	}
}
