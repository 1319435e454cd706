/*
 * Hosts a pull-to-refresh web view and lets the page define its own navigation bar. The page at
 * the intent's "url" parameter is loaded. After each page finishes, a script is injected that
 * collects meta tags and calls back through onJsInvoked("getMeta"). getMetas parses the reply as
 * "config|left|left_ext|center|right|right_ext". It resets the bar, applies config keys, and fills
 * up to two left items, the title and up to two right items. Bar item clicks run the script stored
 * for that item, or fall back to default handling.
 */
package cn._273.framework.webkit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn._273.framework.Config;
import cn._273.framework.app.Activity;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.BarButtonItem;
import cn._273.framework.widget.DataStatus;
import cn._273.framework.widget.OnStatusChangeListener;
import cn._273.framework.widget.PullWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyOfWebActivity extends Activity implements WebView.WebViewListener, OnStatusChangeListener<WebView> {

	private PullWebView mPullWebView;
	private WebView mWebView;
	/**
	 * Passed to the injected script. When true and the page has no center meta, document.title
	 * becomes the title.
	 */
	private boolean mShowsWebTitle = true;
	/**
	 * Maps each bar item to its onclick script. These maps are cleared each time the page reports
	 * new metas.
	 */
	private HashMap<View, String> mLeftScripts = new HashMap<View, String>();
	private HashMap<View, String> mRightScripts = new HashMap<View, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullWebView = new PullWebView(this, null);
		mPullWebView.setOnStatusChangeListener(CopyOfWebActivity.this);
		setContentView(mPullWebView);
		mWebView = mPullWebView.getContentView();

		setNavigationBarHidden(false);
		setTitle("");
		// hide keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		RecordMap params = getIntentParams();
		if (params != null) {
			String url = (String) params.get("url");
			if (url != null) {
				getWebView().loadUrl(url);
			}
		}
		getWebView().setWebViewListener(this);
	}

	@Override
	public void onJsInvoked(String method, String params) {
		if (method.equals("getMeta")) {
			getMetas(params);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Defines the helper function first and then calls it, so the function exists before the
		// call runs.
		view.loadJs(JS_DEFINE_GET_METAS);
		view.loadJs(JS_METHOD_GET_METAS + "(" + (mShowsWebTitle ? "true" : "false") + ")");
	}

	public void onPageParsed(WebView view, String url) {
	}

	@Override
	public void onStatusChange(WebView view, DataStatus status) {

	}

	@Override
	protected void onLeftItemClick(View v, int position) {
		// hide keyboard
		if (position == 0) {
			InputManager.sharedManager().hideInput(CopyOfWebActivity.this);
		}

		String js = mLeftScripts.get(v);
		if (!TextUtils.isEmpty(js)) {
			getWebView().loadJs(js);
		} else {
			super.onLeftItemClick(v, position);
		}
	}

	@Override
	protected void onRightItemClick(View v, int position) {
		String js = mRightScripts.get(v);
		if (!TextUtils.isEmpty(js)) {
			getWebView().loadJs(js);
		} else {
			super.onRightItemClick(v, position);
		}
	}

	@Override
	protected void onTitleItemClick(View v) {
		super.onTitleItemClick(v);
		if (Config.getInstance().clickWebTitleToReload) {
			getWebView().reload();
		}
	}

	private void getMetas(String params) {
		// With every meta empty, the script still sends "|||||", which is five characters long, so
		// such a reply is ignored.
		if (TextUtils.isEmpty(params) || params.length() <= 5) {
			return;
		}
		// Each step is queued with runOnUiThread in this order: reset, then items, then relayout.
		// This keeps the bar cleared before items are added and laid out only after they are all
		// set.
		runOnUiThread(new Runnable() {
			public void run() {
				// clear all items
				mLeftScripts.clear();
				mRightScripts.clear();
				resetNavigationBar();
			}
		});
		final String[] paramsArr = params.split("\\|");
		String config = paramsArr[0];

		RecordMap configMap = new RecordMap(config, ",", "=");
		for (Map.Entry<String, Object> item : configMap.entrySet()) {
			initConfig(item.getKey(), (String) item.getValue());
		}
		// Index i - 1 maps the parts after the config to slots 0 to 4. Trailing empty parts are
		// dropped by split, so the array may be shorter than six.
		for (int i = 1; i < paramsArr.length; i++) {
			String s = paramsArr[i];
			if (!TextUtils.isEmpty(s)) {
				parseMeta(s, i - 1);
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {
				relayoutNavigationBar();
				onPageParsed(getWebView(), getWebView().getUrl());
			}
		});
	}

	/**
	 * Only "refreshable" has an effect. Other config keys are ignored.
	 */
	private void initConfig(String key, String value) {
		if (key.equals("refreshable")) {
			final boolean refreshable = ObjectConvertor.booleanValue(value);
			runOnUiThread(new Runnable() {
				public void run() {
					getPullWebView().setRefreshEnabled(refreshable);
				}
			});
		}
	}

	private void parseMeta(final String content, final int index) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The content is parsed as comma-separated name=value pairs, for example
				// "title=Back,onclick=goBack()".
				final RecordMap map = new RecordMap(content, ",", "=");
				if (map == null || map.size() == 0) {
					return;
				}
				String title = (String) map.get("title");
				final String click = (String) map.get("onclick");
				String bg = (String) map.get("background");

				if (title == null) {
					title = "";
				}
				if (bg != null) {
					// A CSS-style "url(img/a.png)" is reduced to "img/a.png", which is then
					// resolved against the page URL.
					Pattern p = Pattern.compile("url\\((.+)\\)");
					Matcher m = p.matcher(bg);
					if (m.matches()) {
						bg = m.group(1);
					}
				}
				switch (index) {
				case 0:
					// left bar button item
					BarButtonItem item = getLeftBarItem(0);
					// An existing item is reused when it is there, so repeated pages do not keep
					// adding buttons.
					if (item == null) {
						item = addLeftBarItem();
					}
					item.setText(title);
					if (!TextUtils.isEmpty(click)) {
						mLeftScripts.put(item, click);
					}
					if (!TextUtils.isEmpty(bg)) {
						item.setBackground(getWebView().getAbsoluteUrl(bg));
					}
					break;
				case 1:
					// left bar button item
					item = getLeftBarItem(1);
					if (item == null) {
						item = addLeftBarItem();
					}
					item.setText(title);
					if (!TextUtils.isEmpty(click)) {
						mLeftScripts.put(item, click);
					}
					if (!TextUtils.isEmpty(bg)) {
						item.setBackground(getWebView().getAbsoluteUrl(bg));
					}
					break;
				case 2:
					// title
					if (!TextUtils.isEmpty(title)) {
						setTitle(title);
					}
					break;
				case 3:
					// right bar button item
					item = getRightBarItem(0);
					if (item == null) {
						item = addRightBarItem();
					}
					item.setText(title);
					if (!TextUtils.isEmpty(click)) {
						mRightScripts.put(item, click);
					}
					if (!TextUtils.isEmpty(bg)) {
						item.setBackground(getWebView().getAbsoluteUrl(bg));
					}
					break;
				case 4:
					// right bar button item
					item = getRightBarItem(1);
					if (item == null) {
						item = addRightBarItem();
					}
					item.setText(title);
					if (!TextUtils.isEmpty(click)) {
						mRightScripts.put(item, click);
					}
					if (!TextUtils.isEmpty(bg)) {
						item.setBackground(getWebView().getAbsoluteUrl(bg));
					}
					break;
				}
			}
		});
	}

	protected boolean isShowsWebTitle() {
		return mShowsWebTitle;
	}

	protected void setShowsWebTitle(boolean showsWebTitle) {
		this.mShowsWebTitle = showsWebTitle;
	}

	public PullWebView getPullWebView() {
		return mPullWebView;
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Reads meta tags named view-config or "<slot>-bar-item". It joins them in the fixed slot
	 * order and sends the result to the app as 'getMeta'.
	 */
	private static final String JS_DEFINE_GET_METAS = "function __CY_getMetas(t){var ms=document.head.getElementsByTagName('meta');var a={left:'',left_ext:'',right:'',right_ext:'',center:'',config:''};for(var i=0;i<ms.length;i++) {var m=ms[i];var n=m.name;var c=m.content;if(n=='view-config'){a.config=c;}else{var j=n.indexOf('-bar-item');if(j>0){a[n.substring(0,j)]=c;}}}if(t)if(a.center=='')a.center='title='+document.title;var s=a.config+'|'+a.left+'|'+a.left_ext+'|'+a.center+'|'+a.right+'|'+a.right_ext;__APP__.invoke('getMeta', s);}";
	private static final String JS_METHOD_GET_METAS = "__CY_getMetas";
}
