package cn._273.framework.model.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

	@Test
	public void staticRecordBindsTextHiddenAndPush() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout itemView = new LinearLayout(activity);
		for (int i = 1; i <= 3; i++) {
			TextView tv = new TextView(activity);
			tv.setTag(String.valueOf(i));
			itemView.addView(tv);
		}
		DataListViewItem item = new DataListViewItem(itemView);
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
