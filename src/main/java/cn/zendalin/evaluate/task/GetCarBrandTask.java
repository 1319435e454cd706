/*
 * Loads the car brand list for a type id, trying a file cache before the network. A cached or
 * fetched JSON array is parsed with Gson and sorted with CarSort. When the type id is empty or
 * "0", hot brands from CacheDataManager are put at the front. A fetched response is saved through
 * the GetCarDBTask helpers, and its save time is kept in ConfigCarDB under a per-type key.
 * onPostExecute hands the result, error text and list to the listener unless the task was
 * cancelled.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.buss.CacheDataManager;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.CarBrand;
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

public class GetCarBrandTask extends GetCarDBTask {
	private IResultListener mResultListener = null;
	private String mTypeId = "";

	private ArrayList<CarBrand> mDataList = null;

	public GetCarBrandTask(Context context, String typeId,
			IResultListener listener) {
		super(context);
		mResultListener = listener;
		mTypeId = typeId;
		mDataList = new ArrayList<CarBrand>();
	}

	@Override
	protected Boolean doInBackground(Void... param) {

		// readCache also turns an empty mTypeId into "0", so the type id is never empty after this
		// call.
		String data = readCache(mContext);
		Log.i("car", "cache->" + data);
		if (!TextUtils.isEmpty(data)) {
			try {
				Gson gs = new Gson();
				Type type = new TypeToken<ArrayList<CarBrand>>() {
				}.getType();
				mDataList = gs.fromJson(data, type);
				// A cached list that parses to an empty list, or fails to parse, falls through to
				// the network request.
				if (mDataList != null && mDataList.size() != 0) {
					Collections.sort(mDataList, new CarSort());
					if (TextUtils.isEmpty(mTypeId) || "0".equals(mTypeId)) {
						addHotBrand(mContext, mDataList);
					}
					// Returns at once on a usable cache, with no network check and no save.
					return true;
				}
			} catch (Exception e) {
				Log.i("GetCarBrandTask", "parse brand json cache failed");
				e.printStackTrace();
			}
		}
		if (!Utils.CheckNetworkConnection(mContext)) {
			this.mError = mContext.getString(R.string.networkerror);
			return false;
		}
		boolean bSuccess = true;
		mError = "";
		StringHashMap map = new StringHashMap();
		// The model_id parameter is sent only for a real type id; for "0" the request has no
		// filter.
		if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId)) {
			map.put("model_id", mTypeId);
		}
		try {
			data = SearchConditionRequest.getCarBrandOption(map);
			Log.i("car", "json->" + data);
		} catch (Car273Exception e) {
			e.printStackTrace();
			mError = e.getMessage();
			Log.i("car", "mError->" + mError);
			// The exception message becomes the error text that onPostExecute hands to the
			// listener.
			return false;
		}
		if (!TextUtils.isEmpty(data)) {
			try {
				Gson gs = new Gson();
				Type type = new TypeToken<ArrayList<CarBrand>>() {
				}.getType();
				mDataList = gs.fromJson(data, type);
				if (mDataList != null && mDataList.size() != 0) {
					Collections.sort(mDataList, new CarSort());
					if (TextUtils.isEmpty(mTypeId) || "0".equals(mTypeId)) {
						addHotBrand(mContext, mDataList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = mContext.getString(R.string.parse_json_error);
				// Returns before saveCache, so JSON that fails to parse is never written to the
				// cache.
				return false;
			}
		}
		// The raw response is saved, not mDataList. Hot brands are added to the list in memory
		// only, so on a later cache hit they are fetched again and never doubled. The saveCache
		// result is ignored.
		saveCache(mContext, data);
		return bSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.i("GetCarBrandTask", "HttpToolkit--->GetDraftListTask");
		// Skips the callback after cancel, so a listener that may be gone is not called.
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mDataList);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuccess, String error,
				ArrayList<CarBrand> list);
	}

	@Override
	protected String readCache(Context context) {
		String data = "";
		long now = System.currentTimeMillis();
		if (TextUtils.isEmpty(mTypeId)) {
			mTypeId = "0";
		}
		String saveKey = "car_brand_";
		saveKey += mTypeId;
		long lastSave = ConfigCarDB.getInstance(context).loadLongKey(saveKey,
				0);
		boolean hasSaveCache = false;
		// A missing key loads as 0, so now − 0 is far beyond three days and the cache is treated
		// as stale.
		if (now - lastSave < CACHE_CONFIG_TIME) {// 合理的缓存时间
			hasSaveCache = true;
		}
		if (hasSaveCache) {
			try {
				String cachePath = getCachePath(context,
						Cache.CAR_BRAND, mTypeId);
				if (!TextUtils.isEmpty(cachePath)) {
					data = Utils.readFile(cachePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
				data = "";
			}
		}
		return data;
	}

	@Override
	protected boolean saveCache(Context context, String json) {
		boolean hasWrite = false;
		try {
			if (TextUtils.isEmpty(mTypeId)) {
				mTypeId = "0";
			}
			// The timestamp is updated only after the file write succeeds, which keeps the time
			// from marking a file that was never written.
			if (writeCache(context, json, Cache.CAR_BRAND, mTypeId)) {
				String saveKey = "car_brand_";
				saveKey += mTypeId;
				ConfigCarDB.getInstance(context).saveLongKey(saveKey,
						System.currentTimeMillis());
				hasWrite = true;
			}
		} catch (Exception e) {
			Log.i("GetCarBrandTask", "write brand cache file failed");
			e.printStackTrace();
			hasWrite = false;
		}
		return hasWrite;

	}

	private void addHotBrand(Context context, ArrayList<CarBrand> list) {
		ArrayList<CarBrand> hotList = getHotBrand(context);
		if (hotList != null && hotList.size() > 0) {
			// Inserting at index 0 after the sort keeps the hot brands first, in their own order,
			// ahead of the sorted list.
			list.addAll(0, hotList);
		}
	}

	private ArrayList<CarBrand> getHotBrand(Context context) {
		return CacheDataManager.getInstance().getHotCarBrand(mContext);
	}
}
