/*
 * Shows a flat list of key/value pairs as name-only rows, reusing a layout that also has letter,
 * progress and location views. The mark string is kept with the adapter and exposed through
 * getters and setters but plays no part in rendering.
 */
package cn.zendalin.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.model.KeyValuePairs;

import java.util.ArrayList;

public class SeniorSearchSelectAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
	private String mark = "";
	private LayoutInflater inflater = null;

	public SeniorSearchSelectAdapter(Context context, ArrayList<KeyValuePairs> datas, String mark) {
		this.context = context;
		this.datas = datas;
		this.mark = mark;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取当前数据
	 */
	public ArrayList<KeyValuePairs> getDatas() {
		// Returns the same list object given to the constructor, so changes made through it alter
		// what the adapter shows.
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int pos) {
		Object objInfo = null;

		// Out-of-range positions yield null instead of throwing.
		if (pos >= 0 && pos < datas.size()) {
			objInfo = datas.get(pos);
		}

		return objInfo;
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

			convertView = inflater.inflate(R.layout.index_select_item, null);
			holder.alphaTv = (TextView) convertView
					.findViewById(R.id.search_pop_list_item2_alpha);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.search_pop_list_item2_name);
			holder.progressLoading = (ProgressBar) convertView
					.findViewById(R.id.progress_loading);
			holder.imageLocation = (ImageView) convertView
					.findViewById(R.id.image_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/* 在此处设置隐藏首字母 */
		holder.alphaTv.setVisibility(View.GONE);
		holder.progressLoading.setVisibility(View.GONE);
		holder.imageLocation.setVisibility(View.GONE);

		/* 设置数据 */
		holder.nameTv.setText(datas.get(pos).getStrValue());

		return convertView;
	}

	private final class ViewHolder {
		TextView alphaTv = null;
		TextView nameTv = null;
		ProgressBar progressLoading = null;
		ImageView imageLocation = null;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
