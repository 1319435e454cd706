package cn._273.framework.model.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn._273.framework.util.Obj;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.DataListViewItem;
import cn.zendalin.evaluate.activity.SellCarActivity;

/** 由plist记录描述的列表项（框架由Car273Application用Car273Framework初始化） */
@RunWith(RobolectricTestRunner.class)
public class PlistListItemTest {

	private static PlistDataRecord record(String visible, String... datas) {
		RecordMap map = Obj.r("cell", "CarInfoCell");
		map.put("visible", visible);
		map.put("datas", new ArrayList<String>(Arrays.asList(datas)));
		return new PlistDataRecord(map);
	}

	/** 子视图tag为1..n的列表项 */
	private static DataListViewItem taggedItem(Activity activity, int n) {
		LinearLayout itemView = new LinearLayout(activity);
		for (int i = 1; i <= n; i++) {
			TextView tv = new TextView(activity);
			tv.setTag(String.valueOf(i));
			itemView.addView(tv);
		}
		return new DataListViewItem(itemView);
	}

	@Test
	public void staticRecordBindsTextHiddenAndPush() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataListViewItem item = taggedItem(activity, 3);
		PlistDataRecord record = record(null, "title=车况", "hidden=true", "卖车&push=SellCarActivity&_id=5");

		record.updateItem(item, null);

		assertEquals("listitem_car_info", record.getItemName());
		assertEquals("车况", ((TextView) item.getByTag(1)).getText().toString());
		assertEquals(View.INVISIBLE, item.getByTag(2).getVisibility());
		assertEquals("卖车", ((TextView) item.getByTag(3)).getText().toString());
		item.getByTag(3).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SellCarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Obj.r("id", "5"), next.getSerializableExtra("params"));
	}

	@Test
	public void autoAndSumHeightsMeasureTheTaggedViews() {
		DataListViewItem item = taggedItem(Robolectric.buildActivity(Activity.class).setup().get(), 2);
		RecordMap map = Obj.r("cell", "CarInfoCell");
		map.put("datas", new ArrayList<String>(Arrays.asList("text={name}", "text={name}")));
		map.put("height", "auto");
		float auto = new PlistDataRecord(map).getItemHeight(item, Obj.r("name", "本田 雅阁"));
		map.put("height", "sum");
		float sum = new PlistDataRecord(map).getItemHeight(item, Obj.r("name", "本田 雅阁"));

		assertEquals("本田 雅阁", ((TextView) item.getByTag(1)).getText().toString());
		assertTrue(auto > 0);
		assertEquals(item.getByTag(1).getMeasuredHeight(), auto, 0);
		assertEquals(2 * auto, sum, 0);
	}

	@Test
	public void dataWithoutDatasBindsTheItemView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView itemView = new TextView(activity);
		DataListViewItem item = new DataListViewItem(itemView);
		RecordMap map = Obj.r("cell", "CarInfoCell");
		map.put("data", "text={name}");
		map.put("height", "auto");
		PlistDataRecord record = new PlistDataRecord(map);

		record.updateItem(item, Obj.r("name", "本田 雅阁"));

		assertEquals("本田 雅阁", itemView.getText().toString());
		assertEquals(0, record.getItemHeight(item, Obj.r("name", "本田 雅阁")), 0);
	}

	@Test
	public void visibleMacroNotDropsRecords() {
		PlistDataRecord unsold = record("{!sold}", "text={name}");
		PlistDataRecord sold = record("{sold}", "text={name}");
		PlistDataRecord always = record(null, "text={name}");
		PlistDataArray array = new PlistDataArray();
		array.addAll(Arrays.asList(unsold, sold, always));

		assertEquals(Arrays.asList(sold, always), array.visibleDataForRecord(Obj.r("sold", true)));
		assertEquals(Arrays.asList(unsold, always), array.visibleDataForRecord(Obj.r("sold", false)));
		assertSame(array, array.visibleDataForRecord(null));
	}
}
