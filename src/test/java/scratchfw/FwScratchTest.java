package scratchfw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.model.plist.PlistDataArray;
import cn._273.framework.model.plist.PlistDataRecord;
import cn._273.framework.model.plist.PlistMacro;
import cn._273.framework.util.Obj;
import cn._273.framework.util.RecordMap;
import cn._273.framework.util.UrlUtils;
import cn._273.framework.webkit.CopyOfWebActivity;
import cn._273.framework.webkit.WebView;
import cn._273.framework.widget.DataListViewItem;

@RunWith(RobolectricTestRunner.class)
public class FwScratchTest {
	@Test public void uri() {
		assertEquals("http://a.com/%E8%B7%AF%20x?y=1&z=%25#h", UrlUtils.encodeURI("http://a.com/路 x?y=1&z=%#h"));
		assertEquals("路%2F |", UrlUtils.decodeURI("%E8%B7%AF%2F%20%7C"));
	}

	@Test public void plist() {
		Activity a = Robolectric.setupActivity(Activity.class);
		LinearLayout root = new LinearLayout(a);
		TextView t1 = new TextView(a); t1.setTag("1");
		LinearLayout inner = new LinearLayout(a); TextView t2 = new TextView(a); t2.setTag("2"); inner.addView(t2);
		root.addView(t1); root.addView(inner);
		a.setContentView(root);
		DataListViewItem item = new DataListViewItem(root);
		RecordMap m = new RecordMap();
		m.put("cell", "FooBarCell");
		m.put("datas", new ArrayList<Object>(Arrays.asList("push=WebActivity&_url=http://example.com/a&text=标题", "text={name}&hidden={!shown}")));
		m.put("visible", "{shown}");
		m.put("height", "{h}");
		PlistDataRecord r = new PlistDataRecord(m);
		assertEquals("listitem_foo_bar", r.getItemName());
		r.updateItem(item, null);
		assertEquals("标题", t1.getText().toString());
		RecordMap rec = new RecordMap(); rec.put("name", "张三"); rec.put("shown", false); rec.put("h", 30);
		r.updateItem(item, rec);
		assertEquals("张三", t2.getText().toString());
		assertEquals(View.INVISIBLE, t2.getVisibility());
		assertEquals(30f, r.getItemHeight(item, rec), 0);
		t1.performClick();
		android.content.Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CopyOfWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://example.com/a", ((RecordMap) started.getSerializableExtra("params")).get("url"));
		PlistDataArray arr = new PlistDataArray(); arr.add(r);
		assertEquals(0, ((PlistDataArray) arr.visibleDataForRecord(rec)).size());
		PlistMacro mac = new PlistMacro("{-h}");
		assertEquals(-30f, mac.parseFloat(rec), 0);
		assertNull(new PlistMacro("-3").property);
		assertNull(ActivityUtils.getIntent("NoSuch"));
		assertNotNull(ActivityUtils.getIntent("GuideActivity?x=1"));
	}

	@Test public void web() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		ActivityUtils.push(a, new Intent("WebActivity", Obj.r("url", "http://example.com/p/index.html")));
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		System.err.println("M1");
		CopyOfWebActivity w = Robolectric.buildActivity(CopyOfWebActivity.class, i).setup().get();
		System.err.println("M2");
		WebView wv = w.getWebView();
		assertEquals("http://example.com/p/index.html", shadowOf(wv).getLastLoadedUrl());
		w.onJsInvoked("getMeta", "refreshable=false|||title=页面|title=分享,onclick=share()|");
		ShadowLooper.idleMainLooper();
		View content = w.findViewById(android.R.id.content);
		TextView share = findText((android.view.ViewGroup) content, "分享");
		assertNotNull(share);
		assertNotNull(findText((android.view.ViewGroup) content, "页面"));
		share.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:share()", shadowOf(wv).getLastLoadedUrl());
		System.err.println("M3");
		Object bridge = shadowOf(wv).getJavascriptInterface("androidNative");
		bridge.getClass().getMethod("invoke", String.class, String.class).invoke(bridge, "toast", UrlUtils.encodeURI("你好"));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		bridge.getClass().getMethod("invoke", String.class, String.class).invoke(bridge, "confirm", UrlUtils.encodeURI("标题|内容|确定#取消|onconfirm"));
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:__WEB__.onconfirm(2)", shadowOf(wv).getLastLoadedUrl());
		bridge.getClass().getMethod("invoke", String.class, String.class).invoke(bridge, "input", UrlUtils.encodeURI("number|12||oninput"));
		ShadowLooper.idleMainLooper();
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:__WEB__.oninput('done','12','12')", shadowOf(wv).getLastLoadedUrl());
		w.findViewById(android.R.id.content);
		System.err.println("M4");
		TextView back = findText((android.view.ViewGroup) content, "返回");
		back.performClick();
		assertTrue(w.isFinishing());
	}

	static TextView findText(android.view.ViewGroup g, String s) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof TextView && s.equals(((TextView) c).getText().toString())) return (TextView) c;
			if (c instanceof android.view.ViewGroup) { TextView t = findText((android.view.ViewGroup) c, s); if (t != null) return t; }
		}
		return null;
	}
}
