/*
 * Deletes the app's cache directory on a background thread and logs whether the deletion
 * succeeded; nothing else is notified.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.zendalin.evaluate.util.Utils;

public class DeletCacheTask extends  AsyncTask<Void, Void, Boolean>{

	private Context context = null;

	public DeletCacheTask(Context context){
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The Boolean passed on to onPostExecute is whatever Utils.deleteDir reports for the
		// directory from Utils.getCacheDir.
		return Utils.deleteDir(Utils.getCacheDir(context));
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		Log.i("DeleCacheTask", "delete cache ok or not ------------>"+result);
	}

}
