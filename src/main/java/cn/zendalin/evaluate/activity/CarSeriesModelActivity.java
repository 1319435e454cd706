/*
 * Lets the user pick a car series and then a model for a brand given in the launching intent, and
 * returns the picks to the caller as an activity result. onCreate reads the "have_all" flag, binds
 * the views, starts the series load when a brand id was passed, and wires the listeners. Each list
 * is filled by a background task held in one shared field, and starting a new load cancels a
 * running one. The ids picked build up in modelId as a comma-joined path, which finishAndReturn
 * sends back with the names and the brand picture URL.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.adapter.CarFamilyAdapter;
import cn.zendalin.evaluate.adapter.CarModelAdapter;
import cn.zendalin.evaluate.model.CarModel;
import cn.zendalin.evaluate.model.CarSeries;
import cn.zendalin.evaluate.task.GetCarDBTask;
import cn.zendalin.evaluate.task.GetCarModelTask;
import cn.zendalin.evaluate.task.GetCarSeriesTask;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.carcache.Search;
import cn.zendalin.evaluate.widget.BrandSeriesLayout;
import cn.zendalin.evaluate.widget.IndexableListView;
import cn.zendalin.evaluate.widget.LoadingLayout;
import cn.zendalin.evaluate.widget.TitleLayout;

import java.util.ArrayList;

// 车辆车系车型DB选择页面
public class CarSeriesModelActivity extends BaseActivity {

	// 标题
	private TitleLayout mTitle = null;

	// 品牌布局
	private BrandSeriesLayout mBrandLayout = null;

	// 车系布局
	private BrandSeriesLayout mSeriesLayout = null;

	// 车系列表
	private IndexableListView mSeriesList = null;

	// 车系适配器
	private BaseAdapter mSeriesAdapter = null;

	// 车型列表
	private IndexableListView mModelList = null;

	// 车型适配器
	private BaseAdapter mModelAdapter = null;

	// 加载布局
	private LoadingLayout mLoadingLayout = null;

	// 获取车辆DB任务
	private GetCarDBTask mGetCarDBTask = null;

	// 搜索类型
	private Search mType = Search.CAR_BRAND;

	/**
	 * The brand and series ids are kept as strings, so they can be joined into modelId and
	 * returned without conversion.
	 */
	private String mBrandId = "";
	private String mSeriesId = "";
	/**
	 * These three stay empty unless a real model row is tapped. They are then returned as they
	 * are.
	 */
	private String modelName = "";
	private String modelId = "";
	private String modelYear = "";
	// 是否显示【全部】选项
	private boolean mHasAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_series_model);

		// This flag is read before the lists are loaded because the load callbacks and both click
		// listeners check it to add or skip the "All" row at position 0.
		mHasAll = getIntent().getBooleanExtra("have_all", false);

		// initView must run first, because initData and addListener use the views it binds.
		initView();
		initData();
		addListener();
	}

	/** 初始化界面 */
	private void initView() {
		mTitle = (TitleLayout) findViewById(R.id.titleLayout);
		mBrandLayout = (BrandSeriesLayout) findViewById(R.id.car_brand_layout);
		mSeriesLayout = (BrandSeriesLayout) findViewById(R.id.car_series_layout);
		mSeriesList = (IndexableListView) findViewById(R.id.car_series_list);
		mModelList = (IndexableListView) findViewById(R.id.car_model_list);
		mLoadingLayout = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
	}

	/** 初始化数据 */
	private void initData() {
		mTitle.setTitle(getString(R.string.car_series_and_model_title));

		if (getIntent().hasExtra("brand_id")) {
			// The brand id arrives as an int extra and is turned into a string. If the extra is
			// absent, no list is loaded.
			mBrandId = getIntent().getIntExtra("brand_id", 0) + "";
			mType = Search.CAR_SERIES;
			loadCarDbData(mType, "", mBrandId, "");

		}
		if (getIntent().hasExtra("brand_name")) {
			String name = getIntent().getStringExtra("brand_name");
			if (!TextUtils.isEmpty(name)) {
				mBrandLayout.setName(name);
			}
		}
		if (getIntent().hasExtra("brand_url")) {
			String url = getIntent().getStringExtra("brand_url");
			if (url != null) {
				mBrandLayout.setImgUrl(url);
			}
		}

	}

	/** 添加监听 */
	private void addListener() {
		mTitle.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBrandLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CarSeriesModelActivity.this.finish();
			}
		});
		mSeriesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the series header goes back to the series list. showLoading(false, …)
				// hides the model list and shows the series list, and the header is then hidden.
				showLoading(false, mSeriesList);
				showSeriesTitle("", false);

			}
		});
		mLoadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
			@Override
			public void onRetry() {
				// Retry reloads the level named by the current mType with the ids last stored.
				loadCarDbData(mType, "", mBrandId, mSeriesId);
			}
		});
		mSeriesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object item = mSeriesAdapter.getItem(position);
						if (item instanceof CarSeries) {
							// 当点击全部的时候
							if (position == 0 && mHasAll) {
								// The "All" series returns only the brand id, for example "12".
								modelId = mBrandId;
								finishAndReturn();
							} else {
								mSeriesId = ((CarSeries) item).getId() + "";
								// modelId is rebuilt from scratch on each series tap, so picking a
								// series again after going back does not stack ids. For example,
								// brand 12 and series 34 give "12,34".
								modelId = mBrandId + "," + mSeriesId;
								mType = Search.CAR_MODEL;
								showLoading(true);
								loadCarDbData(mType, "", mBrandId, mSeriesId);
								showSeriesTitle(((CarSeries) item).getName(),
										true);
							}
						}
					}
				});
		mModelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object item = mModelAdapter.getItem(position);
				if (item instanceof CarModel) {
					// The "All" model row leaves modelId as "brand,series" and the name and year
					// empty.
					if (mHasAll && position == 0) {

					} else {
						modelName = ((CarModel) item).getName();
						// A model id is appended to the series path. For example, "12,34" with
						// model 56 gives "12,34,56".
						modelId = modelId + "," + ((CarModel) item).getId();
						modelYear = ((CarModel) item).getModelYear();
					}
					finishAndReturn();
				}
			}
		});
		// A right swipe closes the page and a left swipe does nothing.
		IOnGestureListener l = new IOnGestureListener() {
			@Override
			public void onGestureRight() {
				finish();
			}

			@Override
			public void onGestureLeft() {
			}
		};
		setGestureListener(
				findViewById(R.id.car_brand_series_list_layout), l);
		dealConflictWithOtherView(mLoadingLayout, true);
		dealConflictWithOtherView(mSeriesList);
		dealConflictWithOtherView(mModelList);
	}

	/**
	 * 显示加载状态
	 * 
	 * @param show
	 *            true表示显示加载中，false表示显示列表（带列表当showView）
	 * @param showView
	 */
	private void showLoading(boolean show, View... showView) {
		// When show is false, the model list is always hidden first and only the views passed in
		// are made visible. The series list is not touched here, so callers count on an earlier
		// showLoading(true) having hidden it.
		mLoadingLayout.showLoading(show);
		if (show) {
			mSeriesList.setVisibility(View.GONE);
			mModelList.setVisibility(View.GONE);
		} else {
			mModelList.setVisibility(View.GONE);
			if (showView != null && showView.length > 0) {
				for (View view : showView) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 显示Series布局
	 * 
	 * @param name
	 * @param show
	 */
	private void showSeriesTitle(String name, boolean show) {
		if (show) {
			mSeriesLayout.setVisibility(View.VISIBLE);
			mSeriesLayout.setName(name);
		} else {
			mSeriesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载车辆DB数据
	 * 
	 * @param type
	 * @param levels
	 */
	@SuppressLint("NewApi")
	private void loadCarDbData(Search type, String levels, String brandId,
			String seriesId) {

		showLoading(true);
		// A running load is cancelled before the field is replaced, so only the latest request is
		// tracked.
		if (mGetCarDBTask != null
				&& mGetCarDBTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCarDBTask.cancel();
		}

		boolean hasSet = true;
		switch (type) {
		case CAR_BRAND: // 请求品牌
			break;
		case CAR_SERIES: // 请求车系
			mGetCarDBTask = new GetCarSeriesTask(context, levels, brandId,
					new GetCarSeriesTask.IResultListener() {
						@Override
						public void onResult(boolean isSucces,
								String message, ArrayList<CarSeries> list) {
							if (isSucces && list != null) {
								// The "All" entry is added at index 0 after loading, which matches
								// the position 0 checks in the click listeners.
								if (mHasAll) {
									list.add(0,new CarSeries(0, 0, getString(R.string.search_all), "#"));
								}
								mSeriesAdapter = new CarFamilyAdapter(
										context, list, true);
								mSeriesList.setAdapter(mSeriesAdapter);
								// Fast scrolling is on for the series list but off for the model
								// list.
								mSeriesList.setFastScrollEnabled(true);
								showLoading(false, mSeriesList);
							} else {
								// On failure the loading layout shows the message, and its retry
								// listener can reload the same level.
								mLoadingLayout.showLoadFailed(message);
							}
						}
					});
			break;
		case CAR_MODEL: // 车型
			mGetCarDBTask = new GetCarModelTask(context, seriesId,
					new GetCarModelTask.IResultListener() {
						@Override
						public void onResult(boolean isSucess,
								String message, ArrayList<CarModel> list) {
							if (isSucess && list != null) {
								if(mHasAll){
									CarModel carModelAll = new CarModel();
									carModelAll.setId("0");
									carModelAll.setName(getString(R.string.search_all));
									carModelAll.setText(getString(R.string.search_all));
									list.add(0, carModelAll);
								}
								mModelAdapter = new CarModelAdapter(
										context, list, true);
								mModelList.setAdapter(mModelAdapter);
								mModelList.setFastScrollEnabled(false);
								showLoading(false, mModelList);
							} else {
								mLoadingLayout.showLoadFailed(message);
							}
						}
					});
			break;
		default:
			hasSet = false;
			break;
		}
		if (hasSet) {
			if (Utils.hasHoneycomb()) {
				// From Honeycomb on, execute() runs tasks one at a time on a shared serial
				// executor. Using the thread pool lets this load start without waiting behind
				// other tasks.
				mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mGetCarDBTask.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Any outstanding load is cancelled when the page is destroyed.
		if (mGetCarDBTask != null) {
			mGetCarDBTask.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 返回选择结果并关闭页面
	 */
	private void finishAndReturn() {
		Intent i = new Intent();
		i.putExtra("model_name", modelName);
		i.putExtra("model_id", modelId);
		i.putExtra("model_year", modelYear);

		i.putExtra("brand_name", mBrandLayout.getName());
		i.putExtra("brand_id", mBrandId);

		// The series name is read from the header layout, so it is whatever name was last shown
		// there.
		i.putExtra("series_name", mSeriesLayout.getName());
		i.putExtra("series_id", mSeriesId);

		i.putExtra("brand_url", getIntent().getStringExtra("brand_url"));
		// The result tells the caller, through "extra_should_finish", that it should also finish.
		// The brand URL above is passed straight through from the launching intent.
		i.putExtra("extra_should_finish", true);

		setResult(RESULT_OK, i);
		finish();
	}
}
