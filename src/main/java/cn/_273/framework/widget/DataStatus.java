/*
 * Load states of data or a web page, shared by WebView, PullWebView and DataStatusView.
 */
package cn._273.framework.widget;

/**
 * 数据（网页）的加载状态
 */
public enum DataStatus {
	READY, LOADING, LOADING_FRESH, RESP_OK, CONN_ERROR, UNKNOWN;

	/** 首次加载或下拉刷新中 */
	public boolean isLoading() {
		// LOADING_FRESH is a pull-to-refresh load, and it counts as loading here.
		return this == LOADING || this == LOADING_FRESH;
	}
}
