package cn.zendalin.evaluate.widget.toplist;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import cn.zendalin.evaluate.widget.IndexScroller;

/**
 * 
* @ClassName: MyGridView 
* @Description: 放在列表头部的热门品牌表格，高度展开到全部行；
* 落在列表索引条上的触摸转给索引条
*
 */
public class MyGridView extends GridView {

	private IndexScroller mIdxScroller = null;
	/** 表格在列表中的偏移，用于把触摸坐标换算成列表坐标 */
	private float mLeftDis = 0;
	private float mTopDis = 0;

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不自己滚动，显示所有行
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 列表把头部行移出屏幕再放回时，表格标记数据已变，要重新布局才响应点击
		requestLayout();
	}

	/**
	 * 将表格区域纳入索引条的控制范围
	 */
	public void setIndexScroll(IndexScroller scroller, float leftDis, float topDis) {
		mIdxScroller = scroller;
		mLeftDis = leftDis;
		mTopDis = topDis;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIdxScroller != null) {
			MotionEvent event = MotionEvent.obtain(ev);
			event.offsetLocation(mLeftDis, mTopDis);
			boolean handled = mIdxScroller.onTouchEvent(event);
			event.recycle();
			if (handled) {
				// 索引中不让翻页和列表滚动截走触摸
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
