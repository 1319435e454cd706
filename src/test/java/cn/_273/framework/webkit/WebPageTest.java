/*
 * Drives the web page screen the framework opens, and the JavaScript bridge its scripts call,
 * under Robolectric. pushPage goes through ActivityUtils.push from a bare caller activity and
 * builds CopyOfWebActivity from the intent that was started. invoke then calls the bridge
 * registered as androidNative directly, as page script would, and drains the main looper so posted
 * UI work runs. Results are read back from the last URL the shadow WebView loaded, because
 * callbacks into the page are issued as javascript: URLs.
 */
package cn._273.framework.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.util.Obj;
import cn._273.framework.util.UrlUtils;

/** 框架打开的网页界面和网页脚本调用的Native桥 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/**
	 * Page address sent as the url entry of the push intent; pushedPageAppliesMeta expects it to
	 * be the first URL loaded.
	 */
	private static final String URL = "http://127.0.0.1:8273/page/news.html";

	/** 像框架的调用者那样push一个网页，返回打开的CopyOfWebActivity */
	private static CopyOfWebActivity pushPage() {
		// A plain set-up activity serves only as the pushing context, and its shadow records the
		// intent that push starts.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtils.push(caller, new cn._273.framework.content.Intent("WebActivity", Obj.r("url", URL)));
		Intent next = shadowOf(caller).getNextStartedActivity();
		// The recorded intent is replayed into a full CopyOfWebActivity lifecycle, so the page
		// sees the same extras as in the app.
		return Robolectric.buildActivity(CopyOfWebActivity.class, next).setup().get();
	}

	/** 网页脚本的__APP__.invoke：参数用'|'连接后encodeURI */
	private static void invoke(CopyOfWebActivity page, String method, String params) {
		// The bridge object is fetched from the shadow WebView by its registered JavaScript name
		// and cast to the NativeBridge type.
		WebView.NativeBridge bridge = (WebView.NativeBridge) shadowOf(page.getWebView()).getJavascriptInterface("androidNative");
		// The joined params are passed through encodeURI first, the form in which the bridge
		// receives them from script.
		bridge.invoke(method, UrlUtils.encodeURI(params));
		// Bridge calls may post to the main thread; idling runs that work before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals the given text
	 * exactly; returns null when nothing matches.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pushedPageAppliesMeta() {
		CopyOfWebActivity page = pushPage();
		assertEquals(URL, shadowOf(page.getWebView()).getLastLoadedUrl());

		// getMeta takes '|'-separated entries, including empty ones; here they turn refreshing
		// off, set the title, and add an entry labelled 分享 with an onclick script that the last
		// assertion expects to run on click.
		invoke(page, "getMeta", "refreshable=false|||title=二手车资讯|title=分享,onclick=share()|");

		assertEquals("二手车资讯", page.getTitle().toString());
		View title = findText(page.getWindow().getDecorView(), "二手车资讯");
		// The bar holding the title must be visible, not only the text inside it.
		assertEquals(View.VISIBLE, ((View) title.getParent()).getVisibility());
		findText(page.getWindow().getDecorView(), "分享").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:share()", shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void bridgeToastAndConfirmCallback() {
		CopyOfWebActivity page = pushPage();

		// The second param 3 is expected to give a long toast, per the duration assertion.
		invoke(page, "toast", "已保存|3");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// confirm params are a title, a message, button labels joined by '#', and the name of the
		// callback on __WEB__.
		invoke(page, "confirm", "提示|确定删除这条记录？|取消#删除|onconfirm");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button's click reaches the page as argument 2 to the named callback.
		assertEquals("javascript:__WEB__.onconfirm(2)", shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void inputCallbackKeepsQuotesAndBackslashesInTheText() {
		CopyOfWebActivity page = pushPage();

		// input opens a dialog holding an EditText; the last param names the callback.
		invoke(page, "input", "text|车型|雅阁|oninput");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("It's 4\\WD");
		// The typed text contains a quote and a backslash to check escaping into a single-quoted
		// JavaScript string.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The typed It's 4\WD must arrive as It\'s 4\\WD, with the quote escaped by a backslash
		// and the backslash doubled, twice after 'done'.
		assertEquals("javascript:__WEB__.oninput('done','It\\'s 4\\\\WD','It\\'s 4\\\\WD')",
				shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void popAfterThePushingPageWasCollectedClosesTheTopPage() throws Exception {
		CopyOfWebActivity first = pushPage();
		invoke(first, "push", "http://127.0.0.1:8273/page/detail.html");
		// The second page is built from the intent that the first page's push started.
		CopyOfWebActivity second = Robolectric.buildActivity(CopyOfWebActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// 回收器清掉弱引用时的样子
		Field prev = WebView.class.getDeclaredField("weakPrevWebView");
		// get(null) reads the field statically; setAccessible lets the reflective read bypass Java
		// access checks.
		prev.setAccessible(true);
		((WeakReference<?>) prev.get(null)).clear();

		// With the reference cleared, pop must finish only the page that called it and leave the
		// first page open.
		invoke(second, "pop", "ok");

		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
	}
}
