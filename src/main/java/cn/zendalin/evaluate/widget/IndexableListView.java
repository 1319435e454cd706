package cn.zendalin.evaluate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 
* @ClassName: IndexableListView 
* @Description: 带字母索引条的列表，快速滚动用IndexScroller代替系统的滚动条
*
 */
public class IndexableListView extends ListView {

	private IndexScroller mScroller = null;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 打开时生成索引条（取当前adapter的分类），关闭时去掉
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled) {
			if (mScroller == null) {
				mScroller = new IndexScroller(getContext(), this);
			}
		} else {
			mScroller = null;
		}
		invalidate();
	}

	/**
	 * 得到索引条，未打开快速滚动时为null
	 */
	public IndexScroller getIdxScroll() {
		return mScroller;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mScroller != null) {
			mScroller.draw(canvas);
		}
	}

	/**
	 * 只有索引条上的触摸被截下，其余照常交给列表
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null && mScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (mScroller != null) {
			mScroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null) {
			mScroller.onSizeChanged(w, h);
		}
	}
}
