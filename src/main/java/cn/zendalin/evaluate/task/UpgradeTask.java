/*
 * Checks the server for an app upgrade on a background thread and stores the answer in
 * ConfigHelper. doInBackground first requires a network connection, then reads the installed
 * versionName and asks UpgradeRequest for upgrade info. When info comes back, it persists the
 * version, remark, download URL, force flag and the current time. onPostExecute hands the context,
 * outcome, error and info to IResultListener unless the task was interrupted. A waiting dialog
 * appears only when the three-argument constructor asks for it.
 */
package cn.zendalin.evaluate.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.request.api.UpgradeRequest;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.Utils;

public class UpgradeTask extends AsyncTask<Void, Void, Boolean> {

  public interface IResultListener {
    /**
     * upgradeInfo is null when the server returned none (result true) or when the task failed
     * before or during the request.
     */
    public void onResult(Context context, boolean result, String error, UpgradeInfo upgradeInfo);
  }

  private boolean mInterrupt = false;
  private boolean mShowWaitingDlg = false;
  private Context mContext = null;
  private String mError = "";
  private ProgressDialog mProgressDlg = null;
  private UpgradeInfo mUpgradeInfo = null;
  private IResultListener mResultListener = null;

  /**
   * Runs silently, with no waiting dialog.
   */
  public UpgradeTask(Context context, IResultListener l) {
    mContext = context;
    mShowWaitingDlg = false;
    mResultListener = l;
  }

  public UpgradeTask(Context context, boolean showWaitingDlg, IResultListener l) {
    mContext = context;
    mShowWaitingDlg = showWaitingDlg;
    mResultListener = l;
  }


  @Override
  protected Boolean doInBackground(Void... params) {
    // Without a connection the task fails at once with the network error text and makes no
    // request.
    if (!Utils.CheckNetworkConnection(mContext)) {
      mError = mContext.getString(R.string.networkerror);
      return false;
    }

    // Get current apk version
    String versionName = null;
    try {
      versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e1) {
      e1.printStackTrace();
    }
    // If the version cannot be read, the task fails with an empty error message.
    if (versionName == null)
      return false;
    
    try {
        mUpgradeInfo = UpgradeRequest.getUpgradeInfo(versionName);
        // A null answer counts as success but stores nothing, including the check time.
        if (mUpgradeInfo == null) {
            return true;
        }

        ConfigHelper ch = ConfigHelper.getInstance(mContext);
        ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION, mUpgradeInfo.getVersion());
        ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_MSG, mUpgradeInfo.getRemark());
        ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_URL, mUpgradeInfo.getDownloadUrl());
        ch.saveBooleanKey(ConfigHelper.CONFIG_KEY_FORCE_UPGRADE, mUpgradeInfo.isForceUpgrade());
        // The check timestamp is recorded only when upgrade info was returned and the other keys
        // were saved first.
        ch.saveLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME, System
        .currentTimeMillis());
        return true;
    } catch (Exception e) {
        // Failures from the request and from the ConfigHelper saves both land here; only
        // Car273Exception keeps its own message.
        if (e instanceof Car273Exception) {
          mError = e.getMessage();
        } else {
          mError = mContext.getString(R.string.upgrade_failed);
        }
        return false;
    }
  }

  @Override
  protected void onPostExecute(Boolean result) {
    dismissProgressDlg();
    // The listener receives the context back along with the result, and the callback is skipped
    // after any cancel.
    if (!mInterrupt && mResultListener != null)
      mResultListener.onResult(mContext, result, mError, mUpgradeInfo);
  }

  @Override
  protected void onPreExecute() {
    // When no dialog is shown, mProgressDlg stays null and dismissProgressDlg does nothing.
    if (mShowWaitingDlg) {
      String message = mContext.getString(R.string.upgrade_waiting);
      mProgressDlg = ProgressDialog.show(mContext, null, message);
      mProgressDlg.setCancelable(true);
      mProgressDlg.setCanceledOnTouchOutside(false);
      mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface arg0) {
          mInterrupt = true;
          UpgradeTask.this.cancel(true);
        }
      });
    }
  }

  private void dismissProgressDlg() {
    if (mProgressDlg != null)
      mProgressDlg.dismiss();
  }

  /**
   * Closes the dialog before cancelling, the reverse of the submit tasks, with the same effect.
   */
  public void onCancel() {
    mInterrupt = true;
    dismissProgressDlg();
    this.cancel(true);
  }

  @Override
  protected void onCancelled() {
    mInterrupt = true;
    dismissProgressDlg();
    super.onCancelled();
  }

  @Override
  protected void onCancelled(Boolean result) {
    mInterrupt = true;
    dismissProgressDlg();
    super.onCancelled(result);
  }
}
