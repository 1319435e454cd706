/*
 * Loads the car models of one series, trying a cached JSON file first and falling back to a
 * network request. doInBackground calls readCache, which returns file contents only while the
 * timestamp stored under "car_model_<seriesId>" is younger than CACHE_CONFIG_TIME. A cached list
 * that parses to a non-empty list is sorted with CarSort and returned at once. Otherwise the task
 * checks connectivity and the series ID, calls SearchConditionRequest.getCarModelOption, parses
 * and sorts the reply, then saveCache writes the file and refreshes the timestamp. onPostExecute
 * passes the flag, mError and the list to IResultListener unless mInterrupt is set.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.CarModel;
import cn.zendalin.evaluate.model.sort.CarSort;
import cn.zendalin.evaluate.request.api.SearchConditionRequest;
import cn.zendalin.evaluate.util.ConfigCarDB;
import cn.zendalin.evaluate.util.StringHashMap;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.carcache.Cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/** 获取车型的异步任务 */
public class GetCarModelTask extends GetCarDBTask {
	private IResultListener mResultListener;
	private String mSeriesId = "";
	/**
	 * Starts as an empty list, but each Gson parse replaces it, and a parse can leave it null.
	 */
	private ArrayList<CarModel> mDataList = null;

	/**
	 * @param seriesId 车系ID
	 */
	public GetCarModelTask(Context context, String seriesId, IResultListener l) {
		super(context);
		mResultListener = l;
		mSeriesId = seriesId;
		mDataList = new ArrayList<CarModel>();
	}

	protected Boolean doInBackground(Void... param) {
		String json = readCache(mContext);
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarModel>>() {
				}.getType();
				mDataList = gson.fromJson(json, type);
				// A cache that parses to null or an empty list, or that throws while parsing,
				// counts as a miss and falls through to the network path.
				if (mDataList != null && mDataList.size() != 0) {
					Collections.sort(mDataList, new CarSort());
					return true;
				}
			} catch (Exception e) {
				Log.i("GetCarModelTask", "parse model json cache failded");
				e.printStackTrace();
			}
		}
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		}
		if (TextUtils.isEmpty(mSeriesId)) {
			mError = mContext.getString(R.string.get_model_params_error);
			return false;
		}
		mError = "";
		StringHashMap params = new StringHashMap();
		params.put("series_id", mSeriesId);
		try {
			json = SearchConditionRequest.getCarModelOption(params);
		} catch (Car273Exception e1) {
			e1.printStackTrace();
			mError = mContext.getString(R.string.get_model_empty_error);
			return false;
		}
		// An empty reply skips parsing, so mDataList keeps whatever the cache step left, and the
		// method still caches the reply and returns true.
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarModel>>() {
				}.getType();
				mDataList = gson.fromJson(json, type);
				if (mDataList != null && mDataList.size() > 1)
					Collections.sort(mDataList, new CarSort());
			} catch (Exception e) {
				e.printStackTrace();
				mError = mContext.getString(R.string.parse_json_error);
				return false;
			}
		}
		// The boolean from saveCache is ignored, so a cache write failure never changes the task's
		// result.
		saveCache(mContext, json);
		return true;
	}

	protected void onPostExecute(Boolean result) {
		Log.i("GetCarModelTask", "getCarModelTask--->onPostExecute");
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mDataList);
		}
	}

	/**
	 * Returns the cached JSON, or "" when the timestamp is stale, getCachePath gives an empty
	 * path, or reading throws; doInBackground treats "" as a miss.
	 */
	protected String readCache(Context context) {
		String json = "";
		long now = System.currentTimeMillis();
		long saveTime = ConfigCarDB.getInstance(context).loadLongKey(
				"car_model_" + mSeriesId, 0);
		// A missing timestamp loads as 0, so now - 0 exceeds CACHE_CONFIG_TIME and the cache is
		// skipped.
		if (now - saveTime < CACHE_CONFIG_TIME) {
			try {
				String path = getCachePath(context, Cache.CAR_MODEL, mSeriesId);
				if (!TextUtils.isEmpty(path)) {
					json = Utils.readFile(path);
					return json;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Stamps the current time under the same key readCache checks, and only after writeCache
	 * returns true; returns false only when an exception is thrown.
	 */
	protected boolean saveCache(Context context, String data) {
		boolean result = true;
		try {
			if (writeCache(context, data, Cache.CAR_MODEL, mSeriesId)) {
				ConfigCarDB.getInstance(context).saveLongKey(
						"car_model_" + mSeriesId, System.currentTimeMillis());
			}
		} catch (Exception e) {
			Log.i("GetCarModelTask", "write model cache file failed");
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Called from onPostExecute on the main thread; datas can be the empty initial list, or null
	 * when a parse produced null.
	 */
	public static interface IResultListener {
		public abstract void onResult(boolean succ, String msg,
				ArrayList<CarModel> datas);
	}
}
