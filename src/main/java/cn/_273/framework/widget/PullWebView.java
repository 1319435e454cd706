/*
 * Vertical layout with a pull-to-refresh header above a WebView that has a status overlay. The
 * touch methods take over downward drags while the page is scrolled to the top. They move the
 * header with negative top padding and call WebView.refresh once the pull passes the header
 * height. Status callbacks from the WebView update the overlay on the main thread and are
 * forwarded to an optional listener.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn._273.framework.Adapter;
import cn._273.framework.Appearance;
import cn._273.framework.Framework;
import cn._273.framework.util.Log;
import cn._273.framework.webkit.WebView;
import cn.zendalin.evaluate.R;

/**
 * 可下拉刷新的WebView。头部布局由Appearance.setWebRefreshView指定（含head_progressBar和
 * head_tipsTextView）；网页的数据状态转给OnStatusChangeListener，并显示在DataStatusView上。
 */
public class PullWebView extends LinearLayout implements OnStatusChangeListener<WebView> {

	private final View mHeader;
	private final View mProgressBar;
	private final TextView mTipsView;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private final WebView mWebView;
	private final DataStatusView mStatusView;
	private OnStatusChangeListener<WebView> mListener;
	private boolean mRefreshEnabled = true;
	private boolean mRefreshing;
	private float mDownY;

	public PullWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated from Appearance.getWebRefreshView, so the layout must contain the two ids read
		// below.
		mHeader = LayoutInflater.from(context).inflate(Appearance.getInstance().getWebRefreshView(), this, false);
		mProgressBar = mHeader.findViewById(R.id.head_progressBar);
		mTipsView = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mHeader.measure(0, 0);
		// Measured with an unspecified size before layout, so its natural height is known for the
		// padding arithmetic.
		mHeaderHeight = mHeader.getMeasuredHeight();
		addView(mHeader);
		// Negative top padding equal to the header height moves the header fully out of sight.
		hideHeader();

		FrameLayout body = new FrameLayout(context);
		mWebView = new WebView(context);
		mWebView.setOnStatusChangeListener(this);
		body.addView(mWebView);
		mStatusView = createStatusView(context);
		// 连接错误时点击提示重新加载
		mStatusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.getDataStatus() == DataStatus.CONN_ERROR) {
					mWebView.reload();
				}
			}
		});
		body.addView(mStatusView);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Drags shorter than the platform touch slop are left to the WebView.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static DataStatusView createStatusView(Context context) {
		Adapter adapter = Framework.getAdapter();
		Class<? extends DataStatusView> clazz = adapter != null ? adapter.getStatusViewClass() : null;
		if (clazz != null) {
			try {
				// Needs a public constructor that takes a Context. Any failure is logged and the
				// default DataStatusView is used.
				return clazz.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				Log.e("Failed to create status view " + clazz + ": " + e);
			}
		}
		return new DataStatusView(context);
	}

	public WebView getContentView() {
		return mWebView;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener<WebView> l) {
		mListener = l;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
	}

	/**
	 * 网页在顶部时向下拖动由这里接手，拉过头部高度后松开就刷新。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mRefreshEnabled || mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		// Intercepts only a move while the page is at the top and the finger has travelled more
		// than the slop downward. From then on this view's onTouchEvent receives the gesture.
		return ev.getAction() == MotionEvent.ACTION_MOVE && mWebView.getScrollY() == 0
				&& ev.getY() - mDownY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshEnabled || mRefreshing) {
			return false;
		}
		// 头部只移动手指距离的一半
		int pulled = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mTipsView.setText(pulled >= mHeaderHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
			// Negative drags are clamped to 0, so pulling back up never moves the header beyond
			// fully hidden.
			mHeader.setPadding(0, Math.max(pulled, 0) - mHeaderHeight, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the header height pins the header open and sets mRefreshing, which
			// blocks further touch handling until a status change clears it.
			if (pulled >= mHeaderHeight) {
				mRefreshing = true;
				mHeader.setPadding(0, 0, 0, 0);
				mProgressBar.setVisibility(VISIBLE);
				mTipsView.setText(R.string.refreshing);
				mWebView.refresh();
			} else {
				hideHeader();
			}
			break;
		}
		return true;
	}

	private void hideHeader() {
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		mProgressBar.setVisibility(GONE);
		mTipsView.setText(R.string.pull_to_refresh);
	}

	/**
	 * 状态可能来自检测超时的线程，界面在主线程更新；错误码和描述在状态之后才设置，也在那时读取。
	 */
	@Override
	public void onStatusChange(final WebView view, final DataStatus status) {
		post(new Runnable() {
			@Override
			public void run() {
				// A status other than LOADING_FRESH ends the refresh and hides the header again.
				if (mRefreshing && status != DataStatus.LOADING_FRESH) {
					mRefreshing = false;
					hideHeader();
				}
				mStatusView.setStatus(status, view.getErrorCode(), view.getErrorMessage());
			}
		});
		// The listener is called right away on the reporting thread, not through post.
		if (mListener != null) {
			mListener.onStatusChange(view, status);
		}
	}
}
