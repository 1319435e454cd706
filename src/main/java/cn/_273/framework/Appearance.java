/*
 * Process-wide singleton of mutable appearance settings. Adapter.initAppearance fills it during
 * Framework.init, and Activity and PullWebView read it when they build views.
 */
package cn._273.framework;

/**
 * 框架外观，由Adapter.initAppearance填写。
 */
public final class Appearance {

	private static final Appearance sInstance = new Appearance();

	/** 导航栏返回按钮的背景 */
	private int mNavBackButtonResource;
	/** 导航栏默认是否隐藏 */
	private boolean mNavHidden;
	/** 导航栏高度(dp) */
	private float mNavHeight = 45f;
	/** 网页下拉刷新的头部布局 */
	private int mWebRefreshView;

	public static Appearance getInstance() {
		return sInstance;
	}

	public int getNavBackButtonResource() {
		return mNavBackButtonResource;
	}

	public void setNavBackButtonResource(int resource) {
		mNavBackButtonResource = resource;
	}

	public boolean isNavHidden() {
		return mNavHidden;
	}

	public void setNavHidden(boolean hidden) {
		mNavHidden = hidden;
	}

	public float getNavHeight() {
		return mNavHeight;
	}

	public void setNavHeight(float height) {
		mNavHeight = height;
	}

	public int getWebRefreshView() {
		return mWebRefreshView;
	}

	public void setWebRefreshView(int layout) {
		mWebRefreshView = layout;
	}
}
