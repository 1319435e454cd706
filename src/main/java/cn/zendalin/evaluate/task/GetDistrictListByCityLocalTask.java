/*
 * Loads the districts of one city from the local database through ExtendsDbManager and hands them
 * to a GetCityListResultLocalListener inside a BaseModel. It uses the same progress-dialog and
 * cancel flow as the province city-list task. The dialog appears in onPreExecute, each cancel path
 * sets mInterrupt, and onPostExecute closes the dialog and calls showResult only when not
 * interrupted. No network check is made.
 */
package cn.zendalin.evaluate.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.buss.ExtendsDbManager;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.BaseModel;
import cn.zendalin.evaluate.model.City;

import java.util.ArrayList;

/**
 * 根据城市ID从本地获取区县列表
 */
public class GetDistrictListByCityLocalTask extends
		AsyncTask<Void, Void, Boolean> {
	private String error = "";
	private boolean isSucc = false;
	private Context context;
	private GetCityListResultLocalListener listener;
	private BaseModel baseModel;
	private boolean mInterrupt = false;
	private ProgressDialog mProgressDlg = null;
	/**
	 * Passed unchanged to getLocalDistrictListByCityId.
	 */
	private String city_id;
	/**
	 * When false and the list is non-null, buildModel puts a "不限" entry with id 0 at the head.
	 */
	private boolean isNoAny = false;

	public GetDistrictListByCityLocalTask(Context context, String city_id,
			boolean isNoAny, GetCityListResultLocalListener listener) {
		this.context = context;
		this.listener = listener;
		this.city_id = city_id;
		this.isNoAny = isNoAny;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {

			ArrayList<City> datas = ExtendsDbManager.getInstance(context)
					.getLocalDistrictListByCityId(city_id);
			// buildModel runs before the null check. A null list yields a model with null data,
			// and isSucc is false.
			buildModel(datas);
			if (datas != null) {
				isSucc = true;
			} else {
				isSucc = false;
			}

		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
		}

		// isSucc starts false and stays false when the list is null or the catch runs; error is
		// set only in the catch.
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
			// Because error is set only by the catch, a null list reports failure with an empty
			// message.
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
	 * Wraps the local list in baseModel. The body never throws Car273Exception.
	 */
	public BaseModel buildModel(ArrayList<City> cityList)
			throws Car273Exception {
		baseModel = new BaseModel();
		// 添加‘不限’选项
		if (!isNoAny && cityList != null) {
			// Inserts into the list returned by the database manager itself, so a city with
			// districts A and B yields [不限, A, B].
			cityList.add(0, new City(0, "不限", null));
		}
		baseModel.setData(cityList);
		return baseModel;
	}

	public static interface GetCityListResultLocalListener {
		void showResult(boolean result, String error, BaseModel baseModel);

		void onPreExecute();
	}
}
