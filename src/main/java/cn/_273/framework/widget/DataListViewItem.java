/*
 * Holds per-item state for one list row view and registers itself as that view's tag. It finds
 * child views by numeric tag with a depth-first search. It also keeps a map of values for the row
 * and a reference to the view that receives input results.
 */
package cn._273.framework.widget;

import android.view.View;
import android.view.ViewGroup;

import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.ViewUtils;

/**
 * 列表的一项。它是项视图的tag，项视图上的值（push、params等）存在这里；子视图用tag 1..n编号。
 */
public class DataListViewItem {

	private final View mView;
	private final RecordMap mValues = new RecordMap();
	private View mInputView;

	public DataListViewItem(View view) {
		mView = view;
		// This uses the row view's tag slot, so other code must not set a different tag on this
		// view.
		view.setTag(this);
	}

	public View getView() {
		return mView;
	}

	/**
	 * 在项视图的各层子视图中找tag为tag的视图（xml中的android:tag="1"也算），没有返回null。
	 */
	public View getByTag(int tag) {
		return findByTag(mView, String.valueOf(tag));
	}

	private static View findByTag(View view, String tag) {
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				// Each child is compared as a string before the search descends into it, so the
				// first match in depth-first order wins. The row view itself is never compared.
				if (tag.equals(ObjectConvertor.stringValue(ViewUtils.getTag(child)))) {
					return child;
				}
				View found = findByTag(child, tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public Object getViewValue(String key) {
		return mValues.get(key);
	}

	public void setViewValue(String key, Object value) {
		mValues.put(key, value);
	}

	/** 点击整项时接收输入结果的视图 */
	public View getInputView() {
		return mInputView;
	}

	public void setInputView(View view) {
		mInputView = view;
	}
}
