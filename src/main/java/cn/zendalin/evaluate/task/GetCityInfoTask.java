/*
 * Resolves a City from a city name in the background. It looks in the local database through
 * ExtendsDbManager first, and only on a miss queries CityRequest.getDeptByCity and parses the
 * reply with CityParser. The outcome reaches IResultListener from onPostExecute unless onCancel
 * has set mInterrupt.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.buss.ExtendsDbManager;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.parser.json.CityParser;
import cn.zendalin.evaluate.request.api.CityRequest;
import cn.zendalin.evaluate.util.Utils;

import org.json.JSONObject;

public class GetCityInfoTask extends AsyncTask<Void, Void, Boolean> {
	private String mError = "";
	private Context mContext = null;
	private boolean mInterrupt = false;
	private String mCityName = "";
	private City mCity = null;
	private IResultListener mResultListener = null;

	public GetCityInfoTask(Context context, String name, IResultListener l) {
		mContext = context;
		mCityName = name;
		mResultListener = l;
	}

	/**
	 * Sets mInterrupt as well as cancelling, so the listener stays silent even if onPostExecute
	 * still runs.
	 */
	public void onCancel() {
		mInterrupt = true;
		cancel(true);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Boolean doInBackground(Void... params) {
		// An empty name fails at once with the location_failed text, before any database or
		// network access.
		if (TextUtils.isEmpty(mCityName)) {
			mError = mContext.getString(R.string.location_failed);
			return false;
		}
		// 先查询本地数据库
		mCity = ExtendsDbManager.getInstance(mContext).getCityByCityName(
				mCityName);
		System.out.println("GetCityinfo---mCity---" + mCity);
		if (mCity != null) {
			return true;
		} else {
			if (!Utils.CheckNetworkConnection(mContext)) {
				mError = mContext.getString(R.string.networkerror);
				return false;
			}
			try {
				String data = CityRequest.getDeptByCity(mCityName);
				mCity = new CityParser().parse(new JSONObject(data));
			} catch (Exception e) {
				// A Car273Exception keeps its own message; any other failure, such as a reply that
				// is not a JSON object, reports location_failed.
				if (e instanceof Car273Exception) {
					mError = e.getMessage();
				} else {
					mError = mContext.getString(R.string.location_failed);
				}
				return false;
			}
			return true;
		}
	}

	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mCity);
		}
	}

	public interface IResultListener {
		public abstract void onResult(boolean succ, String msg, City city);
	}
}
