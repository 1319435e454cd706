package cn._273.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.model.plist.PlistDataRecord;
import cn._273.framework.util.Obj;
import cn._273.framework.util.RecordMap;
import cn._273.framework.webkit.CopyOfWebActivity;
import cn._273.framework.widget.BarButtonItem;
import cn._273.framework.widget.DataListViewItem;

/**
 * 框架的例子 (README): 像调用者那样打开网页界面, 再用plist记录绑定一个列表项。
 * 框架由应用自己的Car273Application初始化。
 * mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void example() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

		// 1. 打开网页: 框架Intent "WebActivity", 参数url
		ActivityUtils.push(caller, new Intent("WebActivity", Obj.r("url", "http://127.0.0.1:8273/page/news.html")));
		android.content.Intent opened = shadowOf(caller).getNextStartedActivity();
		CopyOfWebActivity page = Robolectric.buildActivity(CopyOfWebActivity.class, opened).setup().get();
		System.out.println("== 打开 " + opened.getComponent().getShortClassName());
		System.out.println("   标题: " + page.getTitle() + "  导航栏按钮: " + barItems(page.getWindow().getDecorView()));
		// Robolectric不运行网页脚本: 像页面脚本那样交回meta
		page.onJsInvoked("getMeta", "refreshable=false|||title=二手车资讯|title=分享,onclick=share()|");
		System.out.println("   标题: " + page.getTitle() + "  导航栏按钮: " + barItems(page.getWindow().getDecorView()));

		// 2. 列表项: cell, 静态文字、{属性}宏、点击push
		RecordMap map = Obj.r("cell", "CarInfoCell");
		map.put("datas", new ArrayList<String>(Arrays.asList("title=车况", "text={name}", "卖车&push=SellCarActivity&_id=5")));
		PlistDataRecord record = new PlistDataRecord(map);
		LinearLayout itemView = new LinearLayout(caller);
		for (int i = 1; i <= 3; i++) {
			TextView tv = new TextView(caller);
			tv.setTag(String.valueOf(i));
			itemView.addView(tv);
		}
		DataListViewItem item = new DataListViewItem(itemView);
		// 先绑定静态部分 (文字、点击), 再用数据绑定宏
		record.updateItem(item, null);
		record.updateItem(item, Obj.r("name", "本田 雅阁"));
		System.out.println("== 列表项 " + record.getItemName());
		for (int i = 1; i <= 3; i++) {
			System.out.println("   tag " + i + ": " + ((TextView) item.getByTag(i)).getText());
		}
		item.getByTag(3).performClick();
		System.out.println("   点击tag 3 打开 " + shadowOf(caller).getNextStartedActivity().getComponent().getShortClassName());
	}

	/** view之下可见的导航栏按钮文字 */
	private static ArrayList<CharSequence> barItems(View view) {
		ArrayList<CharSequence> items = new ArrayList<CharSequence>();
		if (view instanceof BarButtonItem && view.isShown()) {
			items.add(((BarButtonItem) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				items.addAll(barItems(((ViewGroup) view).getChildAt(i)));
			}
		}
		return items;
	}
}
