/*
 * Feeds a ListView with car series rows and lets a fast-scroll index jump by first letter. The
 * constructor scans the rows once and builds two parallel lists: the distinct letters in
 * first-seen order, and the index of the first row for each letter. getView shows the letter
 * header only on that first row, and the three indexer methods read the same two lists. Nothing
 * rebuilds them, so the data must not change after construction.
 */
package cn.zendalin.evaluate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.model.CarSeries;

import java.util.ArrayList;

/**
 * 车系列表：每个首字母的第一行显示字母分类，并为索引条提供字母分类
 */
@SuppressLint("DefaultLocale")
public class CarFamilyAdapter extends BaseAdapter implements SectionIndexer {

	private ArrayList<CarSeries> datas = new ArrayList<CarSeries>();
	private LayoutInflater inflater = null;
	/** 是否显示字母分类行 */
	private boolean showAlpha = true;

	/** 各分类的字母及其首行位置，行需按首字母排好 */
	private ArrayList<String> sections = new ArrayList<String>();
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>();

	public CarFamilyAdapter(Context context, ArrayList<CarSeries> datas, boolean showAlpha) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.showAlpha = showAlpha;

		// Only a letter's first appearance is recorded. For example, initials a, A, b give
		// sections [A, B] and positions [0, 2], because getAlpha upper-cases the letter.
		for (int i = 0; i < datas.size(); i++) {
			String alpha = getAlpha(i);
			if (!sections.contains(alpha)) {
				sections.add(alpha);
				sectionPositions.add(i);
			}
		}
	}

	/**
	 * Returns the upper-cased first character of the row's initial, so the initial must be
	 * non-null and non-empty.
	 */
	private String getAlpha(int pos) {
		return datas.get(pos).getInitial().substring(0, 1).toUpperCase();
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
			holder.alphaTv = (TextView) convertView.findViewById(R.id.search_pop_list_item2_alpha);
			holder.nameTv = (TextView) convertView.findViewById(R.id.search_pop_list_item2_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String alpha = getAlpha(pos);
		holder.alphaTv.setText(alpha);
		// 该字母的第一行显示分类
		if (showAlpha && sectionPositions.get(sections.indexOf(alpha)) == pos) {
			// In the example above, row 2 is B's recorded first row and shows the header, while
			// row 1 shares A with row 0 and stays hidden.
			holder.alphaTv.setVisibility(View.VISIBLE);
		} else {
			holder.alphaTv.setVisibility(View.GONE);
		}
		holder.nameTv.setText(datas.get(pos).getName());

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// section must lie between 0 and sections.size()-1, and the result is the first row
		// holding that letter.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sections.indexOf(getAlpha(position));
	}

	private final class ViewHolder {
		TextView alphaTv = null;
		TextView nameTv = null;
	}
}
