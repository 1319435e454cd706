package cn.zendalin.evaluate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.evaluate.R;

/**
 * 
* @ClassName: LoadingLayout 
* @Description: 加载中/加载失败的布局，失败时点击重试
*
 */
public class LoadingLayout extends LinearLayout {

	/** 加载进度 */
	private ProgressBar mLoadingPb = null;
	/** 失败布局 */
	private View mFailLayout = null;
	/** 失败信息 */
	private TextView mFailTv = null;

	private IRetryListener mRetryListener = null;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLoadingPb = (ProgressBar) findViewById(R.id.index_select_loading_pb);
		mFailLayout = findViewById(R.id.index_select_loading_fail_layout);
		mFailTv = (TextView) findViewById(R.id.index_select_loading_fail_tv);
		mFailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRetryListener != null) {
					mRetryListener.onRetry();
				}
			}
		});
	}

	/**
	 * 设置重试监听
	 */
	public void setRetryListener(IRetryListener l) {
		mRetryListener = l;
	}

	/**
	 * true显示加载中，false隐藏整个布局
	 */
	public void showLoading(boolean show) {
		if (show) {
			mLoadingPb.setVisibility(View.VISIBLE);
			mFailLayout.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载失败信息和重试
	 */
	public void showLoadFailed(String message) {
		mLoadingPb.setVisibility(View.GONE);
		mFailTv.setText(message);
		mFailLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public interface IRetryListener {
		public abstract void onRetry();
	}
}
