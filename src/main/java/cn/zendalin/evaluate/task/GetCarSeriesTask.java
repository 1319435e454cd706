/*
 * Loads the car series of one brand, optionally narrowed by a type ID, with the same
 * cache-then-network flow as the model task. readCache and saveCache share one key rule:
 * "car_series_<brandId>", plus "_<typeId>" when the type ID is set and not "0". On a cache miss
 * the task requires network and a brand ID, calls SearchConditionRequest.getCarSeriesOption, and
 * sorts the parsed list with CarSort. The list then goes through saveCache and on to
 * IResultListener from onPostExecute unless mInterrupt is set.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.CarSeries;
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

import org.json.JSONException;

/** 车系异步加载类 */
public class GetCarSeriesTask extends GetCarDBTask {
	private IResultListener mResultListener;
	private String mTypeId = "";
	private String mBrandId = "";
	private ArrayList<CarSeries> mDataList = null;

	public GetCarSeriesTask(Context context, String typeId, String brandId,
			IResultListener l) {
		super(context);
		mResultListener = l;
		mTypeId = typeId;
		mBrandId = brandId;
		mDataList = new ArrayList<CarSeries>();
	}

	protected Boolean doInBackground(Void... param) {
		String json = readCache(mContext);
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarSeries>>() {
				}.getType();
				mDataList = gson.fromJson(json, type);
				if (mDataList != null && mDataList.size() != 0) {
					Collections.sort(mDataList, new CarSort());
					return true;
				}
			} catch (Exception e) {
				Log.i("GetCarSeriesTask", "parse series json cache failded");
				e.printStackTrace();
			}
		}
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		}
		// Only the brand ID is required; an empty type ID just drops the model filter.
		if (TextUtils.isEmpty(mBrandId)) {
			mError = mContext.getString(R.string.get_series_params_error);
			return false;
		}
		mError = "";
		StringHashMap params = new StringHashMap();
		// A type ID that is empty or "0" means no filter: model_id is left out here and the cache
		// key has no suffix. Brand "12" with type "0" or "" uses "car_series_12", while type "3"
		// uses "car_series_12_3".
		if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
			params.put("model_id", mTypeId);

		try {
			params.put("brand_id", mBrandId);
			json = SearchConditionRequest.getCarSeriesOption(params);
		} catch (Car273Exception e) {
			e.printStackTrace();
			// The exception's own message goes to the listener, whereas a JSONException from the
			// request maps to the parse_json_error text.
			mError = e.getMessage();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			mError = mContext.getString(R.string.parse_json_error);
			return false;
		}
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarSeries>>() {
				}.getType();
				mDataList = gson.fromJson(json, type);
				// Sorting is skipped for zero or one element; a null parse leaves mDataList null
				// and still returns true.
				if (mDataList != null && mDataList.size() > 1)
					Collections.sort(mDataList, new CarSort());
			} catch (Exception e) {
				e.printStackTrace();
				mError = mContext.getString(R.string.parse_json_error);
				return false;
			}
		}
		saveCache(mContext, json);
		return true;
	}

	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && mResultListener != null)
			mResultListener.onResult(result, mError, mDataList);
	}

	protected String readCache(Context context) {
		String json = "";
		long now = System.currentTimeMillis();
		// Must match saveKey in saveCache; if the two rules differ, a freshly written file is
		// never found fresh.
		String key = "car_series_" + mBrandId;
		if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
			key = key + "_" + mTypeId;
		long saveTime = ConfigCarDB.getInstance(mContext).loadLongKey(key, 0);
		// A never-saved key loads 0, which always fails this check.
		if (now - saveTime < CACHE_CONFIG_TIME) {
			try {
				// getCachePath receives the raw mTypeId, "0" included, while the timestamp key
				// drops a "0" type.
				String path = getCachePath(mContext, Cache.CAR_SERIES,
						mBrandId, mTypeId);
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

	protected boolean saveCache(Context context, String data) {
		boolean result = true;
		try {
			if (writeCache(mContext, data, Cache.CAR_SERIES, mBrandId, mTypeId)) {
				String saveKey = "car_series_" + mBrandId;
				if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
					saveKey = saveKey + "_" + mTypeId;
				ConfigCarDB.getInstance(mContext).saveLongKey(saveKey,
						System.currentTimeMillis());
			}
		} catch (Exception e) {
			Log.i("GetCarSeriesTask", "write series cache file failed");
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Called from onPostExecute; datas may be the empty initial list or null.
	 */
	public static interface IResultListener {
		public abstract void onResult(boolean succ, String msg,
				ArrayList<CarSeries> datas);
	}
}
