/*
 * Extends the platform web view with a JavaScript bridge and load-state tracking. Pages call the
 * bridge registered as androidNative. Its invoke decodes the '|'-joined arguments and dispatches
 * to the toast, confirm, hud, push, pop and input handlers, or passes any other method to the
 * WebViewListener. Answers go back through invokeJs, which builds a __WEB__.name(...) call and
 * runs it via loadJs. All of these share the single mCallback field, so a newer confirm or input
 * replaces a pending callback name. loadUrl marks a load as started, sets a DataStatus and starts
 * a timeout thread; the NativeWebClient's finish or error callbacks end it, and a successful
 * finish injects the internal script before RESP_OK is set.
 */
package cn._273.framework.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.input.InputData;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.Log;
import cn._273.framework.util.Obj;
import cn._273.framework.util.RecordMap;
import cn._273.framework.util.UrlUtils;
import cn._273.framework.widget.DataStatus;
import cn._273.framework.widget.OnStatusChangeListener;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 封装WebView，将一些需要常用对象和操作封装到WebView中。比如：数据状态，JS注入，JS传递参数等。
 * 
 */
@SuppressWarnings("deprecation")
public class WebView extends android.webkit.WebView {

	/** 网络超时时间 */
	private static final int TIMEOUT = 10000;
	/** 网络连接超时重试次数 */
	private static final int RETRY_COUNT = 1;
	/** JS方法的前缀“javascript:” */
	private static final String SCHEME_JS = "javascript:";
	/** 内部的JS语句 */
	private final static String INTERNAL_JS = "__WEB__={};"//
			+ "__APP__={invoke:function(m){var a=[].slice.call(arguments,1);var p=encodeURI(a.join('|'));androidNative.invoke(m,p);}};"//
			+ "HUD={Loading:0,Succeed:1,Failed:2,Hide:3};"//
			+ "__CY_native={toast:function(){[].unshift.call(arguments,'toast');__APP__.invoke.apply(null,arguments);},confirm:function(t,s,b,c) {__WEB__.onconfirm=c;__APP__.invoke('confirm',t,s,b.join('#'),'onconfirm');},hud:function() {[].unshift.call(arguments,'hud');__APP__.invoke.apply(null,arguments);},input:function(t,s,v,c) {__WEB__.oninput=c;__APP__.invoke('input',t,s?s:'',v?v:'','oninput');},navigation:{push:function(u,p,c){__WEB__.onpush=c;__APP__.invoke('push',u,p);},pop:function(){[].unshift.call(arguments,'pop');__APP__.invoke.apply(null,arguments);}}};"//
			+ "__CY_initNative=function(name){window[name]=window.__CY_native;window.__CY_native=null;}"//
	;
	/**
	 * Run after INTERNAL_JS with a name argument; the script defines this function to copy
	 * __CY_native onto window under that name and then clear __CY_native.
	 */
	private final static String INTERNAL_JS_METHOD = "__CY_initNative";//
	/** 若JS调用了onpush,需要的前一个页面 */
	private static WeakReference<WebView> weakPrevWebView;

	/**
	 * Gets page start and finish events for http, https and file loads, plus every bridge call
	 * whose method the bridge does not handle itself.
	 */
	public interface WebViewListener {
		/**
		 * 页面开始加载
		 * 
		 * @param view
		 * @param url
		 */
		void onPageStarted(WebView view, String url);

		/**
		 * 页面加载完毕
		 * 
		 * @param view
		 * @param url
		 */
		void onPageFinished(WebView view, String url);

		/**
		 * 调用JS方法
		 * 
		 * @param method
		 * @param params
		 */
		void onJsInvoked(String method, String params);
	}

	/**
	 * Native桥接
	 * 
	 * 
	 */
	public final class NativeBridge {
		/** 系统对话框确认按钮监听 */
		private DialogInterface.OnClickListener mOnConfirm = new DialogInterface.OnClickListener() {
			// Maps the clicked button constant to the 1-based index that showConfirm recorded. For
			// example, the negative button of a two-button dialog gives 2, which calls
			// __WEB__.<callback>(2). Both fields are cleared afterwards, so a second click cannot
			// fire the callback again.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which: The button that was clicked (e.g.
				// DialogInterface.BUTTON1) or the position of the item clicked
				if (mCallback != null && mConfirmButtonIndexes != null) {
					int index = mConfirmButtonIndexes.get(which);
					invokeJs(mCallback, index);
					mCallback = null;
					mConfirmButtonIndexes = null;
				}
			}
		};

		/**
		 * JS调用Native的入口
		 * 
		 * @param method
		 * @param params
		 */
		@JavascriptInterface
		public void invoke(String method, String params) {
			// The JS side URI-encodes the arguments after joining them with '|', so decode first
			// and then split; a literal '|' inside an argument therefore splits it. An empty
			// params string yields a one-element array holding "".
			params = UrlUtils.decodeURI(params);
			Log.d(method + ":" + params);
			String[] aParams = params.split("\\|");
			if ("toast".equals(method)) {
				showToast(aParams);
			} else if ("confirm".equals(method)) {
				showConfirm(aParams);
			} else if ("hud".equals(method)) {
				showHud(aParams);
			} else if ("push".equals(method)) {
				pushPage(aParams);
			} else if ("pop".equals(method)) {
				popPage(aParams);
			} else if ("input".equals(method)) {
				showInput(aParams);
			} else {
				// Unhandled methods receive the whole decoded string, not the split array.
				if (mListener != null) {
					mListener.onJsInvoked(method, params);
				}
			}
		}

		/**
		 * 后退
		 * 
		 * @param aParams
		 */
		private void popPage(String[] aParams) {
			// The result is used only when exactly one argument was sent; otherwise it is null.
			String param = null;
			if (aParams.length == 1) {
				param = aParams[0];
			}
			// If a page opened this one through push and its view still exists, the result goes
			// straight to that page's __WEB__.onpush, and the reference is dropped so it is used
			// once. Otherwise the result is turned into a RecordMap using the '&' and '='
			// separators and handed to ActivityUtils.pop.
			WebView prevWebView = weakPrevWebView != null ? weakPrevWebView.get() : null;
			if (prevWebView != null) {
				prevWebView.invokeJs("onpush", param);
				weakPrevWebView = null;
				ActivityUtils.pop();
			} else {
				RecordMap map = new RecordMap(param, "&", "=");
				ActivityUtils.pop(map);
			}
		}

		/**
		 * 显示菊花
		 * 
		 * @param params
		 *            mode [text]
		 */
		private void showHud(String[] params) {
			final Activity activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			final int nParams = params.length;
			if (nParams < 1 || nParams > 2) {
				return;
			}

			String type = params[0];
			final int mode = Integer.parseInt(type);
			// With only a mode, Hide (3) is the only mode that has an effect: it dismisses the
			// current dialog on the UI thread.
			if (nParams == 1) {
				if (mode == HUDMode.Hide.ordinal()) {
					post(new Runnable() {

						@Override
						public void run() {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
						}
					});
				}
				return;
			}
			final String text = params[1];
			// 对话框只能在UI线程创建，桥接调用在后台线程
			post(new Runnable() {

				@Override
				public void run() {
					// Each mode first dismisses any current dialog so that mProgressDlg tracks one
					// dialog. Loading shows an indeterminate dialog; Succeed and Failed pass false
					// for indeterminate.
					if (mode == HUDMode.Loading.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, true);
					} else if (mode == HUDMode.Succeed.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, false);
					} else if (mode == HUDMode.Failed.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, false);
					}
				}
			});
		}

		/**
		 * 显示输入框
		 * 
		 * @param params
		 *            type text value callback
		 */
		private void showInput(String[] params) {
			Activity activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			// Needs exactly type, text, value and callback. The JS input wrapper always sends
			// four, substituting empty strings for a missing text or value.
			int nParams = params.length;
			if (nParams != 4) {
				return;
			}
			String callback = params[3];
			if (callback == null) {
				return;
			}
			// Stored before the input is shown; mInputListener sends the answer to this name and
			// then clears it.
			mCallback = callback;
			final String type = params[0];
			final String text = params[1];
			final String value = params[2];
			post(new Runnable() {

				@Override
				public void run() {
					InputManager.sharedManager().showInput(type, new InputData(text, value), mInputListener);
				}
			});
		}

		/**
		 * 在一个新的页面打开指定地址
		 * 
		 * @param params
		 *            url [params]
		 */
		private void pushPage(String[] params) {
			final Context activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			final int nParams = params.length;
			// Takes a path plus an optional parameter string; more than two arguments are ignored.
			if (nParams > 2) {
				return;
			}
			// 记录来源页面，当行为是后退时，直接调用原来页面的JAVA方法
			weakPrevWebView = new WeakReference<WebView>(WebView.this);
			final Intent intent;
			String path = params[0];
			String param = null;
			if (nParams == 2) {
				param = params[1];
			}
			path = UrlUtils.encodeURI(path);
			if (path.startsWith("http://") || path.startsWith("https://")) {
				intent = new Intent("WebActivity", Obj.r("url", path));
			} else if (path.startsWith("/") || path.startsWith("./") || path.startsWith("../")) {
				RecordMap activityParams = null;
				try {
					URL url = new URL(new URL(getUrl()), path);
					activityParams = new RecordMap();
					activityParams.put("url", url.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// 当前地址不能解析相对地址时不打开空白页面
				intent = activityParams != null ? new Intent("WebActivity", activityParams) : null;
			} else {
				intent = ActivityUtils.getIntent(path);
				if (intent != null && param != null) {
					RecordMap activityParams = new RecordMap(param, "&", "=");
					intent.addParams(activityParams);
				}
			}
			if (intent != null) {
				post(new Runnable() {

					@Override
					public void run() {
						// The push runs on the UI thread with the activity that was on top when
						// the bridge call arrived.
						ActivityUtils.push(activity, intent);
					}
				});
			}
		}

		/**
		 * 显示Toast
		 * 
		 * @param params
		 *            text [duration:string] duration: >=3 long, other(short)
		 */
		private void showToast(String[] params) {
			int nParams = params.length;
			if (nParams > 2) {
				return;
			}
			// The second argument is a number of seconds. A value of 3 or more gives a long toast,
			// so '2.5' is short and '3' is long; unparsable text leaves 0, which is short.
			String text = params[0];
			float delay = 0;
			if (nParams == 2) {
				try {
					delay = Float.parseFloat(params[1]);
				} catch (NumberFormatException e) {
				}
			}
			int duration = (delay >= 3f) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(getContext(), text, duration);
			toast.show();
		}

		/**
		 * 弹出选择对话框
		 * 
		 * @param params
		 *            title message buttons callback
		 */
		private void showConfirm(String[] params) {
			Context activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			int nParams = params.length;
			if (nParams != 4) {
				return;
			}
			// The JS confirm wrapper joins button labels with '#'; only 1 to 3 labels are
			// accepted.
			String strButtons = params[2];
			String[] btns = strButtons.split("#");
			int nBtn = btns.length;
			if (nBtn < 1 || nBtn > 3) {
				return;
			}
			String title = params[0];
			String text = params[1];
			mCallback = params[3];
			// The map is reused across dialogs; each case overwrites the keys it needs.
			if (mConfirmButtonIndexes == null) {
				mConfirmButtonIndexes = new SparseIntArray();
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(text);
			builder.setCancelable(false);
			// The first label goes on the positive button and the last label, when there are two
			// or more, on the negative button. The middle label of three goes on the neutral
			// button. Indexes 1..n follow the label order.
			switch (nBtn) {
			case 1:
				builder.setPositiveButton(btns[0], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				break;
			case 2:
				builder.setPositiveButton(btns[0], mOnConfirm);
				builder.setNegativeButton(btns[1], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEGATIVE, 2);
				break;
			case 3:
				builder.setPositiveButton(btns[0], mOnConfirm);
				builder.setNeutralButton(btns[1], mOnConfirm);
				builder.setNegativeButton(btns[2], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEUTRAL, 2);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEGATIVE, 3);
				break;
			default:
				return;
			}
			post(new Runnable() {

				@Override
				public void run() {
					// The dialog is created and shown on the UI thread, because bridge calls
					// arrive on another thread.
					builder.create().show();
				}
			});
		}
	}

	/** 页面及JS调用监听器 */
	private WebViewListener mListener = null;
	/** 错误代码 */
	private int mErrorCode;
	/** 错误描述 */
	private String mErrorMessage;
	/** JS回调方法名称 */
	private String mCallback = null;
	/** JS对话框的回调方法以及对话框上的按钮索引 */
	private SparseIntArray mConfirmButtonIndexes = null;
	/** 已经连接的链接 */
	private List<String> mConnectedUrls = new ArrayList<String>();
	/** 数据状态 */
	private DataStatus mDataStatus = DataStatus.READY;
	/** 网络状态改变监听器 */
	private OnStatusChangeListener<WebView> mOnStatusChangeListener = null;
	/**
	 * Holds the last http, https or file URL given to loadUrl. getUrl returns this value, so
	 * javascript: loads never change it.
	 */
	private String mUrl;
	/** 网络请求状态显示的进度条 */
	private ProgressDialog mProgressDlg = null;
	/** 输入框监听 */
	private InputManager.OnInputListener mInputListener = new InputManager.OnInputListener() {
		@Override
		public void onInput(InputManager.InputEvent e, CharSequence text, Object value) {
			// Sends the lowercased event name, then the text and value, e.g.
			// __WEB__.oninput('<event>','abc','1'). The callback is cleared so it fires once.
			String es = e.toString().toLowerCase(Locale.getDefault());
			if (mCallback != null) {
				invokeJs(mCallback, es, text, value);
				mCallback = null;
			}
		}
	};

	/**
	 * Both constructors finish through initView, so the bridge and client are always installed.
	 */
	public WebView(Context context) {
		super(context);
		initView(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/** 重试次数 */
	private int mRetryCount = 0;
	/** 链接是否完成 */
	private boolean mFinished = false;
	/** 当前检测线程的hash */
	private int mCurrentThreadHash = 0;
	/** 判断web网络超时的Runnable */
	private final Runnable mTimeoutRunnable = new Runnable() {
		// Runs on its own thread and waits TIMEOUT ms (10 s) on this runnable's monitor. It acts
		// only if the load is unfinished and this thread is still the latest checker, so checkers
		// replaced by a retry or a new load exit. With RETRY_COUNT 1, the first timeout raises
		// mRetryCount to 1; since 1 < 1 is false, it goes straight to error -101 and CONN_ERROR
		// without retrying.
		@Override
		public void run() {
			try {
				synchronized (this) {
					wait(TIMEOUT);				
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mFinished || mCurrentThreadHash != Thread.currentThread().hashCode()) {
				return;
			}
			++mRetryCount;
			if (mRetryCount < RETRY_COUNT) { // 未达到RETRY_COUNT次就重试reload
				Log.d("WebView", "Retry " + mRetryCount);
				retry();
			} else {
				// 已经重试RETRY_COUNT次还是没有收到OnLoadFinished判定为网络超时
				Log.d("WebView", "Timeout " + mRetryCount);
				setErrorCode(-101);
				setErrorMessage("连接超时");
				setDataStatus(DataStatus.CONN_ERROR);
			}
		}
	};
	/**
	 * 检测是否显示进度条
	 */
	private boolean mDetectLoading = true;
	/**
	 * Set by refresh and consumed by the next web-URL start, which then reports LOADING_FRESH
	 * instead of LOADING.
	 */
	private boolean mIsRefreshing = false;;

	/**
	 * 启用JS
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initView(Context context) {
		// The bridge name androidNative must match the name that INTERNAL_JS calls. The user agent
		// gets " Native" appended.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new NativeWebClient());
		addJavascriptInterface(new NativeBridge(), "androidNative");
		StringBuffer agent = new StringBuffer(getSettings().getUserAgentString());
		agent.append(" Native");
		getSettings().setUserAgentString(agent.toString());
	}

	public DataStatus getDataStatus() {
		return mDataStatus;
	}

	/**
	 * The listener is called on the caller's thread, which is the timeout thread when a timeout
	 * fires. Only the blank-page load is posted to the UI thread.
	 */
	public void setDataStatus(DataStatus status) {
		mDataStatus = status;
		if (status == DataStatus.CONN_ERROR) {
			post(new Runnable() {

				@Override
				public void run() {
					loadData("", "text/html", "utf-8");// 加载空白页面
				}
			});
		}
		if (mOnStatusChangeListener != null) {
			mOnStatusChangeListener.onStatusChange(this, status);
		}
	}

	public OnStatusChangeListener<WebView> getOnStatusChangeListener() {
		return mOnStatusChangeListener;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener<WebView> l) {
		mOnStatusChangeListener = l;
	}

	/**
	 * 开始检测是否超时
	 */
	private void startCheckTimeout() {
		// Resets the retry count and the finished flag for a fresh load before starting a checker.
		mRetryCount = 0;
		mFinished = false;
		recheckTimeout();
	}

	/**
	 * 新建一个线程去检测
	 */
	private void recheckTimeout() {
		// The hash is recorded before start, so the new thread sees itself as the current checker.
		Thread thread = new Thread(mTimeoutRunnable);
		mCurrentThreadHash = thread.hashCode();
		thread.start();
	}

	/***
	 * 判断是否连接开始了。
	 * 
	 * @param url
	 */
	private void _onPageStarted(String url) {
		// Only http, https and file URLs are tracked; javascript: loads from loadJs pass through
		// untouched. Each tracked start pushes its URL, and _onPageFinished pops one entry.
		if (isWebUrl(url)) {
			if (mIsRefreshing){
				setDataStatus(DataStatus.LOADING_FRESH);
			} else {
				setDataStatus(DataStatus.LOADING);				
			}
			mIsRefreshing = false;
			mConnectedUrls.add(url);
			if (mListener != null) {
				mListener.onPageStarted(this, url);
			}
			startCheckTimeout();
		}
	}

	/***
	 * 是否是有效的网址
	 * 
	 * @param url
	 * @return
	 */
	private boolean isWebUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
	}

	/**
	 * 判断是否记载已经完成
	 * 
	 * @param url
	 */
	private void _onPageFinished(String url) {
		// Pops the most recently started URL whether or not it equals url. A finish with no
		// recorded start sets UNKNOWN.
		if (isWebUrl(url)) {
			mFinished = true;
			int size = mConnectedUrls.size();
			if (size == 0) {
				setDataStatus(DataStatus.UNKNOWN);
				Log.d("WebView", "Missing start url");
			} else {
				String lastUrl = mConnectedUrls.get(size - 1);
				mConnectedUrls.remove(lastUrl);
				// Work is done only while a load is in progress, not after an error or an earlier
				// finish. The script is injected, the listener is told, and then RESP_OK is set.
				// loadJs posts, so the injected script runs after this method returns.
				if (getDataStatus().isLoading()) {
					String app = "car273";
					if (!TextUtils.isEmpty(app)) {
						loadJs(INTERNAL_JS);
						loadJs(INTERNAL_JS_METHOD + "('" + app +"')");// 初始化内部JS对象
					}
					if (mListener != null) {
						mListener.onPageFinished(WebView.this, url);
					}
					setDataStatus(DataStatus.RESP_OK);
				}
			}
		}
	}

	/**
	 * 调用当前网站的JS方法
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            方法接受的参数
	 */
	public void invokeJs(String method, Object... params) {
		// Integers go in bare, and everything else is quoted, with backslashes escaped before
		// quotes so the added escapes are not doubled. For example, ("onconfirm", 2) gives
		// __WEB__.onconfirm(2), and ("x", "it's") gives __WEB__.x('it\'s'); a null argument
		// becomes 'null'.
		if (method == null || TextUtils.isEmpty(method)) {
			return;
		}
		StringBuffer js = new StringBuffer("__WEB__.");
		js.append(method).append("(");
		int n = params.length;
		for (int i = 0; i < n; i++) {
			Object param = params[i];
			if (param instanceof Integer) {
				js.append(param.toString());
			} else {
				js.append("'").append(String.valueOf(param).replace("\\", "\\\\").replace("'", "\\'")).append("'");
			}
			if (i < n - 1) {
				js.append(",");
			}
		}
		js.append(")");
		String aJs = js.toString();
		// Newlines become \n so the javascript: URL stays on one line.
		aJs = aJs.replace("\n", "\\n");
		loadJs(aJs);
	}

	@Override
	public void loadUrl(String url) {
		Log.i("url-->"+url);
		if (isWebUrl(url)) {
			mUrl = url;
		}
		_onPageStarted(url);
		super.loadUrl(url);
	}
	
	/**
	 * Bypasses the overridden loadUrl, so no start is tracked and no timeout runs. mDetectLoading
	 * stays false until the next accepted finish, which resets it.
	 */
	public void showAsset(String path) {
		mDetectLoading = false;
		super.loadUrl("file:///android_asset/" + path);
	}

	/**
	 * WebClient,用于页面和状态的监控。
	 * 
	 * 
	 */
	private final class NativeWebClient extends WebViewClient {
		/**
		 * When detection is on, tel: opens the dialer and sms: is rewritten to smsto: for SENDTO.
		 * A URL ending in .apk opens with VIEW and finishes the top activity. Anything else goes
		 * through loadUrl so tracking starts. Returning true claims the URL; returning false lets
		 * the platform load it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			if (!mDetectLoading) {
				return false;
			}else {
				if (url.startsWith("tel:")){
					android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url)); 
					ActivityUtils.topActivity().startActivity(intent); 
				}else if (url.startsWith("sms:")) {
					String u = url.replace("sms:", "smsto:");
					android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(u));
					ActivityUtils.topActivity().startActivity(intent);
				}else if (url.endsWith(".apk")) {
					Log.i("===apk:"+url);
					android.content.Intent intent = new android.content.Intent();         
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					ActivityUtils.topActivity().startActivity(intent);  
					ActivityUtils.topActivity().finish();
				}else {
					loadUrl(url);

				}
				return true;
			}
		}
		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
			// Finishes reported below 50% progress are ignored. The first accepted finish turns
			// detection back on.
			int progress = getProgress();
			if (progress >= 50){
				if (mDetectLoading){
					_onPageFinished(url);
				}
				mDetectLoading = true;
			}
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			// The error code and message are stored even while detection is off. CONN_ERROR, which
			// also loads a blank page, is set only when detection is on.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mDetectLoading){
				setDataStatus(DataStatus.CONN_ERROR);				
			}
			setErrorCode(errorCode);
			setErrorMessage(description);
		}
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void reload() {
		String url = getUrl();
		if (url == null)
			return;
		loadUrl(url);
	}
	/**
	 * The flag is set only when a URL exists, so a refresh that does nothing leaves it false.
	 */
	public void refresh(){
		mIsRefreshing = getUrl() != null;
		reload();
	}

	/**
	 * 重新连接
	 */
	private void retry() {
		// A new checker is started first so the old thread's hash no longer matches. The platform
		// reload does not pass through _onPageStarted, so mFinished stays false.
		recheckTimeout();
		super.reload();
	}

	/**
	 * 注入JS
	 * 
	 * @param js
	 *            没有"javascript:"前缀时自动添加
	 */
	public void loadJs(String js) {
		// The prefix is added when missing. The load is posted, so this can be called from the
		// bridge or timeout threads.
		if (js == null || TextUtils.isEmpty(js)) {
			return;
		}
		final String url = js.startsWith(SCHEME_JS) ? js : SCHEME_JS + js;
		post(new Runnable() {

			@Override
			public void run() {
				loadUrl(url);
			}
		});
	}

	public void setWebViewListener(WebViewListener l) {
		mListener = l;
	}

	/**
	 * 通过网址获取绝对地址
	 * 
	 * @param path
	 * @return
	 */
	public String getAbsoluteUrl(String path) {
		// Uses the same relative-path rule as pushPage. If resolution fails, the path comes back
		// unchanged; absolute or other paths are returned as given.
		if (path.startsWith("./") || path.startsWith("../") || path.startsWith("/")) {
			try {
				URL url = new URL(new URL(getUrl()), path);
				path = url.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}

	/**
	 * 网络请求状态
	 * 
	 * 
	 */
	private enum HUDMode {
		/**
		 * The ordinals 0 to 3 match the JS HUD constants, and showHud compares against ordinal().
		 */
		Loading(0), Succeed(1), Failed(2), Hide(3);

		private final int value;

		HUDMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
