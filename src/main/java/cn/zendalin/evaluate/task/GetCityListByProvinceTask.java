/*
 * Fetches the cities of one province from the server and hands them to a GetCityListResultListener
 * inside a BaseModel. onPreExecute shows a cancelable progress dialog and calls the listener's
 * onPreExecute. doInBackground posts p_id through OtherCarDataMgr.getCityList and runs parserJson,
 * which fills the baseModel field; onPostExecute closes the dialog and reports isSucc, error and
 * baseModel. Each cancel path (onCancel, the dialog's cancel listener and both onCancelled
 * callbacks) sets mInterrupt, so the listener is skipped.
 */
package cn.zendalin.evaluate.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.manager.OtherCarDataMgr;
import cn.zendalin.evaluate.model.BaseModel;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据省份ID获取城市列表
 */
public class GetCityListByProvinceTask extends AsyncTask<Void, Void, Boolean> {
	private String error = "";
	private boolean isSucc = false;
	private Context context;
	private GetCityListResultListener listener;
	private BaseModel baseModel;
	private boolean mInterrupt = false;
	private ProgressDialog mProgressDlg = null;
	private int province_id;
	private ArrayList<NameValuePair> postParams;
	/**
	 * When true, parserJson adds no "不限" entry at the head of the list.
	 */
	private boolean isNoAny = false;
	/**
	 * When true, parserJson keeps only cities whose dept_num is above 0, so an entry with dept_num
	 * "0" is dropped and one with "3" is kept.
	 */
	private boolean storeCity = false;

	public GetCityListByProvinceTask(Context context, int province_id,
			boolean isNoAny, boolean storeCity,
			GetCityListResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.province_id = province_id;
		this.isNoAny = isNoAny;
		this.storeCity = storeCity;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			postParams.add(new BasicNameValuePair("p_id", String.valueOf(province_id)));

			// Offline runs fail here with the networkerror text and never reach the server.
			if (!Utils.CheckNetworkConnection(context)) {
				error = context.getString(R.string.networkerror);
				return false;
			}
			String data = OtherCarDataMgr.getCityList(context, postParams);
			Log.i("GetCityListByProvinceTask", "请求城市列表结果=========:" + data);

			// A body other than "timeout" that is not a JSON object throws in parserJson, so
			// isSucc stays false.
			if (data.equals("timeout")) {
				isSucc = false;
			} else {
				parserJson(data);
				isSucc = true;
			}
		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			error = context.getString(R.string.accident);
		}
		return isSucc;
	}

	// 进行异步中断任务的关闭
	public void onCancel() {
		mInterrupt = true;
		cancel(true);
		dismissProgressDlg();
	}

	@Override
	protected void onCancelled() {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled(result);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();
		if (!mInterrupt && listener != null) {
			// Passes the isSucc field instead of result; they are equal because doInBackground
			// returns isSucc.
			listener.showResult(isSucc, error, baseModel);
		}
	}

	@Override
	protected void onPreExecute() {
		String message = context.getString(R.string.loading_getcityList);
		mProgressDlg = ProgressDialog.show(context, null, message);
		mProgressDlg.setCancelable(true);
		// 这个属性决定了用户是否可以通过点击对话框外面的区域取消这个对话框
		mProgressDlg.setCanceledOnTouchOutside(false);
		// A back-key cancel of the dialog stops the task the same way onCancel does; the dialog is
		// already closing, so it needs no dismiss here.
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				cancel(true);
			}
		});
		// Called without a null check, so a listener must be supplied before execute.
		listener.onPreExecute();
	}

	private void dismissProgressDlg() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Builds a new baseModel on each call and copies errorCode and errorMessge only when the keys
	 * are present. Without a data key the list stays empty apart from the optional "不限" entry. A
	 * JSONException, for example from a body that is not a JSON object, is rethrown as
	 * Car273Exception, whose message doInBackground reports.
	 */
	public BaseModel parserJson(String response) throws Car273Exception {
		baseModel = new BaseModel();
		ArrayList<City> cityList = new ArrayList<City>();
		Comparator<City> comparator = new Comparator<City>() {
			@Override
			public int compare(City s1, City s2) {
				return s1.getSpell().compareTo(s2.getSpell());
			}

		};
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.has("errorCode")) {
				baseModel.setErrorCode(jsonObj.optString("errorCode"));
			}
			if (jsonObj.has("errorMessge")) {
				baseModel.setErrorMessge(jsonObj.optString("errorMessge"));
			}
			if (jsonObj.has("data")) {
				JSONArray infoArray = jsonObj.getJSONArray("data");
				System.out.println("infoArray======" + infoArray.toString());
				for (int i = 0; i < infoArray.length(); i++) {
					City city = new City();
					JSONObject json = infoArray.getJSONObject(i);
					if (json.has("id")) {
						city.setId(Integer.parseInt(json.getString("id")));
					}
					if (json.has("name")) {
						city.setName(json.getString("name"));
					}
					if (json.has("dept_num")) {
						city.setDept_num(Integer.parseInt(json
								.getString("dept_num")));
					}
					if (json.has("full_spell")) {
						city.setSpell(json.getString("full_spell"));
					}
					if (storeCity) {
						if (city.getDept_num() > 0) {
							cityList.add(city);
						}
					} else {
						cityList.add(city);
					}
				}
			}

			// 给listview排序
			Collections.sort(cityList, comparator);
			// 添加‘不限’选项
			if (!isNoAny) {
				// Inserted after sorting, so this entry with id 0 and a null spell stays first and
				// never reaches the comparator.
				cityList.add(0, new City(0, "不限", null));
			}
		} catch (JSONException e) {
			System.out.println("解析城市列表信息出错啦！！！");
			throw new Car273Exception(e);
		}
		baseModel.setData(cityList);
		return baseModel;
	}

	public static interface GetCityListResultListener {
		void showResult(boolean result, String error, BaseModel baseModel);

		void onPreExecute();
	}
}
