/*
 * Base activity that wraps every content view in a RelativeLayout root with a colored navigation
 * bar above it. The bar holds a centered title and left and right button rows. The bar's fields
 * exist only after setContentView(View) has run, so the bar methods must not be called before it.
 * Button clicks are routed to onLeftItemClick and onRightItemClick with the item's index in its
 * row, and the default left item 0 finishes the activity.
 */
package cn._273.framework.app;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn._273.framework.Appearance;
import cn._273.framework.content.Intent;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.BarButtonItem;
import cn.zendalin.evaluate.R;

/**
 * 带导航栏的Activity。setContentView(View)把内容放在导航栏下面；导航栏左右各一组BarButtonItem，
 * 中间是标题，左边第0项默认是返回按钮。外观（返回按钮、高度、默认是否隐藏）取自Appearance。
 */
public class Activity extends android.app.Activity {

	private static final int NAV_COLOR = 0xFF2B78C5;
	/** 导航栏的id，内容放在它下面 */
	private static final int NAV_BAR_ID = 1;

	private RelativeLayout mNavBar;
	private LinearLayout mLeftBar;
	private LinearLayout mRightBar;
	private TextView mTitleView;

	/**
	 * Only this overload builds the navigation bar. It creates the title first and the button rows
	 * after it, so the rows are drawn on top of the full-width title.
	 */
	@Override
	public void setContentView(View view) {
		Appearance appearance = Appearance.getInstance();
		mNavBar = new RelativeLayout(this);
		mNavBar.setId(NAV_BAR_ID);
		mNavBar.setBackgroundColor(NAV_COLOR);
		mTitleView = new TextView(this);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setSingleLine();
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setText(getTitle());
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleItemClick(v);
			}
		});
		// The title fills the whole bar, and relayoutNavigationBar later gives it equal side
		// margins so the text stays centered.
		mNavBar.addView(mTitleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLeftBar = addBar(RelativeLayout.ALIGN_PARENT_LEFT);
		mRightBar = addBar(RelativeLayout.ALIGN_PARENT_RIGHT);

		// 根视图是RelativeLayout，ViewUtils.getRootView依赖这一点
		RelativeLayout root = new RelativeLayout(this);
		// Converts the Appearance height from dp to pixels; for example, 45dp at density 3.0
		// becomes 135px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, appearance.getNavHeight(),
				getResources().getDisplayMetrics());
		root.addView(mNavBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Positions the content under the view with NAV_BAR_ID, so the bar must keep that id.
		lp.addRule(RelativeLayout.BELOW, NAV_BAR_ID);
		root.addView(view, lp);
		super.setContentView(root);
		// The bar is visible or hidden according to the Appearance default, and resetNavigationBar
		// then installs the back button.
		setNavigationBarHidden(appearance.isNavHidden());
		resetNavigationBar();
	}

	private LinearLayout addBar(int rule) {
		LinearLayout bar = new LinearLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		mNavBar.addView(bar, lp);
		return bar;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// setTitle may be called before setContentView, when no title view exists yet; the text is
		// picked up later through getTitle().
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setNavigationBarHidden(boolean hidden) {
		// GONE rather than INVISIBLE, so the content below moves up into the freed space.
		mNavBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * 去掉所有按钮，恢复默认的返回按钮（左边第0项）。
	 */
	protected void resetNavigationBar() {
		mLeftBar.removeAllViews();
		mRightBar.removeAllViews();
		BarButtonItem back = addLeftBarItem();
		back.setBackgroundResource(Appearance.getInstance().getNavBackButtonResource());
		back.setText(R.string.back_description);
		relayoutNavigationBar();
	}

	/**
	 * 按两边按钮中较宽的一边给标题留出左右边距，使标题居中且不被按钮盖住。
	 */
	protected void relayoutNavigationBar() {
		// measure(0, 0) uses an UNSPECIFIED spec to get each row's natural width. With a left row
		// of 80px and an empty right row, both margins become 80px. addLeftBarItem and
		// addRightBarItem do not call this method, so callers must call it after adding items.
		mLeftBar.measure(0, 0);
		mRightBar.measure(0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
		lp.leftMargin = lp.rightMargin = Math.max(mLeftBar.getMeasuredWidth(), mRightBar.getMeasuredWidth());
		mTitleView.setLayoutParams(lp);
	}

	protected BarButtonItem addLeftBarItem() {
		return addBarItem(mLeftBar, true);
	}

	protected BarButtonItem addRightBarItem() {
		return addBarItem(mRightBar, false);
	}

	private BarButtonItem addBarItem(final LinearLayout bar, final boolean left) {
		BarButtonItem item = new BarButtonItem(this);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (left) {
					// The position is looked up at click time, so it reflects items added or
					// removed later.
					onLeftItemClick(v, bar.indexOfChild(v));
				} else {
					onRightItemClick(v, bar.indexOfChild(v));
				}
			}
		});
		bar.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return item;
	}

	/** 左边第index项，没有返回null */
	protected BarButtonItem getLeftBarItem(int index) {
		// The cast assumes the rows only ever contain BarButtonItem views added by addBarItem.
		return (BarButtonItem) mLeftBar.getChildAt(index);
	}

	/** 右边第index项，没有返回null */
	protected BarButtonItem getRightBarItem(int index) {
		return (BarButtonItem) mRightBar.getChildAt(index);
	}

	/** 点击左边按钮：第0项（返回）关闭本界面 */
	protected void onLeftItemClick(View v, int position) {
		if (position == 0) {
			finish();
		}
	}

	/** 点击右边按钮，子类处理 */
	protected void onRightItemClick(View v, int position) {
	}

	/** 点击标题，子类处理 */
	protected void onTitleItemClick(View v) {
	}

	/** 打开本界面的框架Intent带来的参数，没有返回null */
	protected RecordMap getIntentParams() {
		// Reads the params that ActivityUtils.push stored under EXTRA_PARAMS.
		return (RecordMap) getIntent().getSerializableExtra(Intent.EXTRA_PARAMS);
	}
}
