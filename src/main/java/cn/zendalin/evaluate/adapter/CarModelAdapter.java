/*
 * Feeds a ListView with car model rows grouped by model year, and shows a year header on the first
 * row of each run of equal years. It keeps no index. Instead getView compares each row's year with
 * the row directly above it, so the grouping relies on the list already being ordered by year.
 */
package cn.zendalin.evaluate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.model.CarModel;

import java.util.ArrayList;

/**
 * 车型列表：按年款分组（数据已按年款从新到旧排好），每个年款的第一行显示年款分类。
 * 没有年款的行（如【全部】）不显示分类
 */
public class CarModelAdapter extends BaseAdapter {

	private ArrayList<CarModel> datas = new ArrayList<CarModel>();
	private LayoutInflater inflater = null;
	/** 是否显示年款分类行 */
	private boolean showYear = true;

	public CarModelAdapter(Context context, ArrayList<CarModel> datas, boolean showYear) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.showYear = showYear;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		if (pos >= 0 && pos < datas.size()) {
			obj = datas.get(pos);
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.index_select_item_for_series_model, null);
			holder.yearTv = (TextView) convertView.findViewById(R.id.search_pop_list_item2_alpha);
			holder.nameTv = (TextView) convertView.findViewById(R.id.search_pop_list_item2_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarModel model = datas.get(pos);
		String year = model.getModelYear();
		// 与上一行年款不同时显示年款分类
		boolean newYear = pos == 0 || !TextUtils.equals(year, datas.get(pos - 1).getModelYear());
		// TextUtils.equals treats two null years as equal. For example, years 2013, 2013, 2012 put
		// headers on rows 0 and 2. A row with an empty or null year never gets a header, but the
		// row after it does when that row has a year.
		if (showYear && !TextUtils.isEmpty(year) && newYear) {
			holder.yearTv.setText(year + "款");
			holder.yearTv.setVisibility(View.VISIBLE);
		} else {
			holder.yearTv.setVisibility(View.GONE);
		}
		holder.nameTv.setText(model.getText());

		return convertView;
	}

	private final class ViewHolder {
		TextView yearTv = null;
		TextView nameTv = null;
	}
}
