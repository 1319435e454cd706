package cn.zendalin.evaluate.widget.toplist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 
* @ClassName: MyViewPagerAdapter 
* @Description: 热门品牌翻页，每页一个MyGridView
*
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<MyGridView> mListViews = null;

	public MyViewPagerAdapter(Context context, ArrayList<MyGridView> list) {
		mListViews = list;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyGridView view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
