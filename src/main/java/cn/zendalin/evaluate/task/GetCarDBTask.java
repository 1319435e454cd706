/*
 * Base class for AsyncTasks that cache car data as files under the app cache directory. It adds a
 * cancel flag for subclasses to check, a three-day validity constant, and helpers that build a
 * cache path from a Cache kind plus id flags and write content to it. Subclasses supply readCache
 * and saveCache and override doInBackground.
 */
package cn.zendalin.evaluate.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.carcache.Cache;

import java.io.File;

public abstract class GetCarDBTask extends AsyncTask<Void, Void, Boolean> {
	protected Context mContext = null;
	protected boolean mInterrupt = false;
	protected String mError = "";
	/**
	 * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days.
	 */
	protected static final long CACHE_CONFIG_TIME = 3 * 24 * 60 * 60 * 1000;//缓存有效期

	public GetCarDBTask(Context context) {
		mContext = context;
		mInterrupt = false;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Subclasses are expected to override this; the base version reports failure.
		return false;
	}

    protected abstract String readCache(Context context);
    protected abstract boolean saveCache(Context context, String json);
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
			super.onCancelled();
		}
	}

	/**
	 * Sets the flag first so that onPostExecute code checking mInterrupt skips its callback even
	 * if the task finishes before the cancel takes effect.
	 */
	public void cancel() {
		mInterrupt = true;
		cancel(true);
	}
	
	/**
	 * Returns true only when a path could be built and the write did not throw.
	 */
	protected boolean writeCache(Context context, String content, Cache type, String... flags){
		boolean ret = false;
		String path = getCachePath(context, type, flags);
		if(!TextUtils.isEmpty(path)){
			try {
			   File file = new File(path);
			   // When no file exists yet, mkdirs creates the whole path, including a directory
			   // named like the file. The delete that follows removes that empty directory and
			   // leaves only the parent folders, so the file can then be written. An existing file
			   // is simply deleted.
			   file.mkdirs();
			   if(file.exists()){
				   file.delete();
			   }
			   Utils.writeFileData(context, file, content);
			   ret = true;
			} catch (Exception e) {
			   e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Returns "" when the cache directory is missing. For CAR_SERIES, the flags ("12","3") give
	 * <cacheDir>/car_series/carBrand_12_3, and ("12","0") gives carBrand_12.
	 */
	protected String getCachePath(Context context, Cache type, String... flags){
		StringBuilder basePath = new StringBuilder();
		final File dir = Utils.getCacheDir(context);
		if (dir != null && dir.isDirectory()) {
			basePath.append(dir.getAbsolutePath());
			basePath.append(File.separator);
			switch (type) {
			case CAR_BRAND:
				basePath.append("car_brand").append(File.separator);
				basePath.append("carType_");
				if(flags != null && flags.length > 0){
					if(!TextUtils.isEmpty(flags[0])){
						basePath.append(flags[0]);
					}
				}
				break;
			case CAR_MODEL:
				basePath.append("car_model").append(File.separator);
				basePath.append("car_series_");
				if(flags != null && flags.length > 0){
					basePath.append(flags[0]);
				}
				break;
			case CAR_SERIES:
				basePath.append("car_series").append(File.separator);
				basePath.append("carBrand_");
				//flags[0]:brandId---->carBrand_<brandId>
				//flags[0]:brandId    flags[1]:typeId-->carBrand_<brandId>_<typeId>
				if(flags != null && flags.length > 0){
					basePath.append(flags[0]);
					if(flags.length > 1 && !TextUtils.isEmpty(flags[1]) && !"0".equals(flags[1])){
						basePath.append("_").append(flags[1]);
					}
				}
				break;
			// Any other Cache kind yields only the cache directory followed by a separator.
			default:
				break;
			}
			Log.i("GetCarDBTask", basePath.toString());
			return basePath.toString();
		} else {
			return "";
		}
	}
}
