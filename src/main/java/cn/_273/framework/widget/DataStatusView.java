/*
 * Full-cover text overlay that shows a loading message or a connection error with code and
 * message. It is hidden for every other status.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn.zendalin.evaluate.R;

/**
 * 盖在内容上的状态提示：加载中、连接错误（错误码和描述），其他状态隐藏。
 */
public class DataStatusView extends TextView {

	public DataStatusView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		setTextColor(Color.DKGRAY);
		setVisibility(GONE);
	}

	public void setStatus(DataStatus status, int code, String message) {
		if (status == DataStatus.LOADING) {
			setText(R.string.loading);
		} else if (status == DataStatus.CONN_ERROR) {
			// The error string resource is formatted with the code and message as its two
			// arguments.
			setText(getResources().getString(R.string.request_loading_fail, code, message));
		}
		// LOADING_FRESH leaves the overlay hidden, so a pull refresh keeps the current page
		// visible. Hiding does not clear the text.
		setVisibility(status == DataStatus.LOADING || status == DataStatus.CONN_ERROR ? VISIBLE : GONE);
	}
}
