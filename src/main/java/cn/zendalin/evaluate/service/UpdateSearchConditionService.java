/*
 * Refreshes six cached search-option lists (price, car type, hot brand, hot city, car age,
 * kilometer) in the background and then stops itself. A start intent with the update action
 * launches one UpdateSearchConditionTask. Its doInBackground checks, for each list, a saved fetch
 * time in ConfigHelper against a three-day window. When the list is stale it requests fresh JSON
 * from SearchConditionRequest, and recordInfo writes that JSON to a named file in the app cache
 * directory before storing the new time. Bound clients get the service instance through
 * UpdateSearchConditionBinder.
 */
package cn.zendalin.evaluate.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.request.api.SearchConditionRequest;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.Utils;

import java.io.File;

public class UpdateSearchConditionService extends Service {

	private static final String TAG = "UpdateSearchConditionService";
	public static final String CAR_TYPE_FILE_NAME = "car_type.json";
	public static final String HOT_CAR_BRAND_FILE_NAME = "hot_car_brand.json";
	public static final String HOT_CITY_FILE_NAME = "hot_city.json";
	public static final String INDEX_FILE_NAME = "index.json";
	public static final String CAR_AGE_FILE_NAME = "car_age.json";
	public static final String KILOMETER_FILE_NAME = "kilometer.json";
	public static final String PRICE_FILE_NAME = "price.json";

	public static final String ACTION_UPDATE_SEARCH_CONDITION = "cn.zendalin.ACTION_UPDATE_SEARCH_CONDITION";
	/**
	 * Returned on every bind, so all bound clients share the same binder and reach this one
	 * service instance.
	 */
	private final IBinder mBinder = new UpdateSearchConditionBinder();
	/**
	 * Holds the latest task so a second start request can see whether a refresh is already
	 * running.
	 */
	private UpdateSearchConditionTask mUpdateSearchConditionTask = null;

	@Override
	public void onCreate() {
		Log.i(TAG, "UpdateSearchConditionServiceonCreate");
		super.onCreate();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "UpdateSearchConditionServiceonStartCommand");
		if (intent == null) {
			// A null intent carries no action, so no refresh is started.
			return super.onStartCommand(intent, flags, startId);
		}
		if (ACTION_UPDATE_SEARCH_CONDITION.equals(intent.getAction())) {
			// Only a RUNNING task blocks a new one; a task that has finished or not yet started is
			// replaced.
			if (mUpdateSearchConditionTask != null
					&& mUpdateSearchConditionTask.getStatus() == AsyncTask.Status.RUNNING) {
				return super.onStartCommand(intent, flags, startId);
			}
			mUpdateSearchConditionTask = new UpdateSearchConditionTask(
					getApplicationContext());
			// From Honeycomb on, execute() uses a serial executor shared by the app, so the thread
			// pool is chosen to keep this refresh from queuing behind other AsyncTasks.
			if (Utils.hasHoneycomb()) {
				mUpdateSearchConditionTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mUpdateSearchConditionTask.execute();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public ComponentName startService(Intent service) {
		Log.i(TAG, "UpdateSearchConditionServicestartService");
		return super.startService(service);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "UpdateSearchConditionServiceonBind");
		return mBinder;
	}

	private class UpdateSearchConditionTask extends
			AsyncTask<Void, Integer, Boolean> {

		private Context mContext = null;

		private boolean mInterrupt = false;

		public UpdateSearchConditionTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Writes one list to the cache and marks it fresh. Empty data returns before anything is
		 * written and leaves the old time in place, so that list is fetched again on the next run.
		 * A missing cache directory also returns early.
		 */
		public void recordInfo(ConfigHelper ch, long newQueryTime, long lastQueryTime, 
				String data, String fileName, String timeConfig) throws Exception{
			if(TextUtils.isEmpty(data)){
				return;
			}
			final File dir = Utils.getCacheDir(mContext);
			if(dir == null || !dir.isDirectory()){
				return ;
			}
			// The target is <cacheDir>/<fileName>, for example <cacheDir>/price.json.
			File file = new File(dir.getAbsoluteFile()+File.separator+fileName);
			if(file.exists()){
				file.delete();
			}
			Utils.writeFileData(mContext,file,data);
			// The time is saved only after writeFileData returns; if the write throws, the
			// exception skips this line and the list stays stale.
			ch.saveLongKey(timeConfig,newQueryTime);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (!Utils.CheckNetworkConnection(mContext)) {
				return false;
			}
			// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. This fits in an int, so the constant
			// multiplication does not overflow.
			final long pastTime = 3 * 24 * 60 * 60 * 1000;// 3天
			
			//价格数据获取缓存------start
			long newQueryTime = System.currentTimeMillis();
			ConfigHelper ch = ConfigHelper.getInstance(mContext);
			// The default of 0 makes the gap from now huge on first run, so every list is fetched
			// the first time.
			long lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0);
			// Each section has its own try/catch, so one failed request or write does not stop the
			// lists after it.
			if(newQueryTime - lastQueryTime > pastTime){
				//查询
				try {
					String data = SearchConditionRequest.getPriceOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, PRICE_FILE_NAME, 
							ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME);
				} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			//价格数据获取缓存------end
			
			//车型数据获取缓存-------start
			newQueryTime = System.currentTimeMillis();
			lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, 0);
			if(newQueryTime - lastQueryTime > pastTime){
				try {
					String data = SearchConditionRequest.getCarTypeOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, CAR_TYPE_FILE_NAME, 
						ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME);
					} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//车型数据获取-------end
			
			//热门品牌数据获取---start
			newQueryTime = System.currentTimeMillis();
			lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0);
			if(newQueryTime - lastQueryTime > pastTime){
				try {
					String data = SearchConditionRequest.getHotCarBrandOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, HOT_CAR_BRAND_FILE_NAME, 
						ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME);
					} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//热门品牌数据获取---end
			
			//热门城市数据获取---start
			newQueryTime = System.currentTimeMillis();
			lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, 0);
			if(newQueryTime - lastQueryTime > pastTime){
				try {
					String data = SearchConditionRequest.getHotCityOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, HOT_CITY_FILE_NAME, 
						ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME);
					} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//热门城市数据获取---end
			
			//车龄数据获取缓存---start
			newQueryTime = System.currentTimeMillis();
			lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME, 0);
			if(newQueryTime - lastQueryTime > pastTime){
				try {
					String data = SearchConditionRequest.getCarAgeOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, CAR_AGE_FILE_NAME, 
						ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME);
					} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//车龄数据获取缓存---end
			
			//里程数据获取缓存---start
			newQueryTime = System.currentTimeMillis();
			lastQueryTime = ch.loadLongKey(ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME, 0);
			if(newQueryTime - lastQueryTime > pastTime){
				try {
					String data = SearchConditionRequest.getKilometerOption();
					recordInfo(ch, newQueryTime, lastQueryTime, data, KILOMETER_FILE_NAME, 
						ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME);
					} catch (Car273Exception e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//里程数据获取缓存---end
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Stops the service after the refresh whatever the result; onPostExecute is not called
			// for a cancelled task.
			UpdateSearchConditionService.this.stopSelf();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			mInterrupt = true;
			super.onCancelled();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(Boolean result) {
			mInterrupt = true;
			if (Utils.hasHoneycomb()) {
				super.onCancelled(result);
			} else {
				onCancelled();
			}
		}

		/**
		 * Sets the flag before cancel(true), which may also interrupt the worker thread while it
		 * is blocked on a request.
		 */
		public void onCancel() {
			mInterrupt = true;
			cancel(true);
		}
	}

	public class UpdateSearchConditionBinder extends Binder {
		/**
		 * Lets a client that binds to the service call its methods directly in the same process.
		 */
		public UpdateSearchConditionService getService() {
			return UpdateSearchConditionService.this;
		}
	}
}
