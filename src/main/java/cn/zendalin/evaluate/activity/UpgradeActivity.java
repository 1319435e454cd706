/*
 * Shows an upgrade prompt built from the UpgradeInfo passed in the intent. For a normal upgrade it
 * opens the download URL in a browser. For a forced upgrade it downloads the APK on a background
 * thread and installs it. The worker runnable reports progress, completion and failure to the
 * UI-thread handler through three message codes, and the handler updates the progress bar and
 * launches the installer. Cancel and back both record the current time under the
 * upgrade-check-time key; a forced upgrade hides cancel and ignores back.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载界面
 * 
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes sent from the download thread to mHandler: 1 carries progress 0–100 in arg1, 2 carries
     * the finished file path in its data Bundle, 3 reports failure.
     */
    private static final int MESSAGE_DOWNLOAD_UPDATE = 1;
    private static final int MESSAGE_DOWNLOAD_OVER = 2;
    private static final int MESSAGE_DOWNLOAD_FALIED = 3;

    /**
     * The final APK is named version + "_" + this, so version "2.1" gives "2.1_car273.apk"; the
     * partial download uses this name + ".download".
     */
    private static final String APK_FILE_NAME = "car273.apk";
    /**
     * Bundle key for the absolute path of the finished APK in a MESSAGE_DOWNLOAD_OVER message.
     */
    private static final String EXTRA_FILE_PATH = "file_path";
    /**
     * Intent key under which callers pass the Serializable UpgradeInfo; without it the activity
     * finishes at once.
     */
    public static final String EXTRA_UPGRADE_INFO = "upgrade_info";

    private TextView mTitleTv = null;
    private TextView mMessageTv = null;
    private TextView mCancelTv = null;
    private TextView mUpgradeTv = null;
    private ProgressBar mProgressBar = null;

    private UpgradeInfo mUpgradeInfo = null;

    /**
     * Set on each forced-upgrade tap; the upgrade button stays hidden while it runs and reappears
     * only when the handler gets the finish or failure message.
     */
    private Thread downLoadThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        if (getIntent().hasExtra(EXTRA_UPGRADE_INFO)) {
            mUpgradeInfo = (UpgradeInfo) getIntent().getSerializableExtra(EXTRA_UPGRADE_INFO);
        }
        // finish() does not end onCreate, so the else branch is what keeps the view setup from
        // dereferencing a null mUpgradeInfo.
        if (mUpgradeInfo == null) {
            finish();
        } else {
            mTitleTv = (TextView) findViewById(R.id.title);
            mMessageTv = (TextView) findViewById(R.id.message);

            mProgressBar = (ProgressBar) findViewById(R.id.progress);
            // Hidden until a forced download starts.
            mProgressBar.setVisibility(View.GONE);

            mCancelTv = (TextView) findViewById(R.id.negative_tv);
            mCancelTv.setOnClickListener(this);

            mUpgradeTv = (TextView) findViewById(R.id.position_tv);
            mUpgradeTv.setOnClickListener(this);

            String title = String.format(getString(R.string.upgrade_version),
                    mUpgradeInfo.getVersion());
            mTitleTv.setText(title);
            mMessageTv.setText(mUpgradeInfo.getRemark());

            // With a forced upgrade the only remaining action is to upgrade.
            if (mUpgradeInfo.isForceUpgrade()) {
                mCancelTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that no view handled, so they have no further effect.
        return true;
    }

    @Override
    public void onBackPressed() {
        // save CONFIG_KEY_UPGRADE_CHECK_TIME
        ConfigHelper.getInstance(context).saveLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME,
                System.currentTimeMillis());

        // The check time is saved even when a forced upgrade swallows the back press.
        if (!mUpgradeInfo.isForceUpgrade()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel is only visible for a non-forced upgrade; it records the time so the prompt's
            // check time is updated, then closes.
            case R.id.negative_tv:
                // save CONFIG_KEY_UPGRADE_CHECK_TIME
                ConfigHelper.getInstance(context).saveLongKey(
                        ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME, System.currentTimeMillis());

                finish();

                break;
            case R.id.position_tv:
                // check network status
                if (!Utils.CheckNetworkConnection(context)) {
                    // Without a network the screen stays as it is and the user can tap again.
                    Utils.showToast(context, R.string.networkerror);
                    break;
                }

                // The button is swapped for a progress bar reset to 0 before the thread starts, so
                // no stale progress shows and the download cannot be started twice.
                if (mUpgradeInfo.isForceUpgrade()) {
                    mUpgradeTv.setVisibility(View.GONE);
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.VISIBLE);

                    // start download apk
                    downloadApk();
                } else {
                    // open the download url in browser
                    Utils.openUrl(mUpgradeInfo.getDownloadUrl(), context);
                    // The browser handles the download, so this screen closes.
                    finish();
                }
                break;
        }
    }

    private void downloadApk() {
        // Network IO has to stay off the main thread, where Android throws
        // NetworkOnMainThreadException.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Reuses a cached APK whose size matches the server's content length; otherwise streams the
     * body into a temp file and renames it to the versioned name. Any exception ends in
     * MESSAGE_DOWNLOAD_FALIED, and the finally block closes the streams and disconnects on every
     * path, including the early return.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpsURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // create a URL for the desired page
                URL url = new URL(mUpgradeInfo.getDownloadUrl());

                // A URL with a scheme other than https makes this cast throw, and the last catch
                // turns that into a failure message.
                conn = (HttpsURLConnection) url.openConnection();

                conn.connect();

                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int length = conn.getContentLength();

                // download the file
                is = conn.getInputStream();

                // The cache directory is created if missing before any file is written in it.
                String savePath = Utils.getCacheDir(context).getAbsolutePath();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // background download the apk file, named by its version so that a cached apk of
                // another version is not taken for it
                String apkilePath = savePath + File.separator + mUpgradeInfo.getVersion() + "_" + APK_FILE_NAME;
                File newFile = new File(apkilePath);
                if (newFile.exists()) {
                    // A cached file is trusted when its size equals the content length, and the
                    // body is never read. A size mismatch deletes it and downloads again.
                    if (newFile.length() == length) {
                        // start install apk
                        Message msg = new Message();
                        msg.what = MESSAGE_DOWNLOAD_OVER;

                        // set data
                        Bundle data = new Bundle();
                        data.putString(EXTRA_FILE_PATH, apkilePath);
                        msg.setData(data);

                        mHandler.sendMessage(msg);

                        return;
                    } else {
                        newFile.delete();
                    }
                }

                // The temp name does not depend on the version; FileOutputStream truncates any
                // leftover partial file.
                String tempFilePath = savePath + File.separator + APK_FILE_NAME + ".download";
                File tempFile = new File(tempFilePath);

                fos = new FileOutputStream(tempFile);

                int total = 0;
                int count = 0;
                int progress = 0;
                // read some bytes first
                byte[] buf = new byte[1024];
                // Reads in 1024-byte chunks and posts one progress message per chunk.
                while ((count = is.read(buf)) != -1) {
                    total += count;
                    fos.write(buf, 0, count);

                    // without a content length (-1) the progress stays 0 until the end
                    progress = length > 0 ? (int) (((float) total / length) * 100) : 0;

                    // progress ui
                    progress = progress >= 100 ? 100 : progress;
                    Message msg = new Message();
                    msg.what = MESSAGE_DOWNLOAD_UPDATE;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
                // Success means the bar reached 100, or the length was unknown (-1). A content
                // length of 0 keeps progress at 0 and falls through to failure.
                if (progress >= 100 || length < 0) {
                    // install apk handler
                    if (tempFile != null && tempFile.exists()) {

                        newFile = new File(apkilePath);
                        if (!newFile.exists()) {
                            file.mkdirs();
                        }

                        // If the rename fails, the handler finds no file at apkilePath and shows
                        // the failure toast.
                        tempFile.renameTo(newFile);
                    }

                    Message msg = new Message();
                    msg.what = MESSAGE_DOWNLOAD_OVER;

                    // set data
                    Bundle data = new Bundle();
                    data.putString(EXTRA_FILE_PATH, apkilePath);
                    msg.setData(data);

                    mHandler.sendMessage(msg);
                } else {
                    // download failed
                    mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // download failed
                mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
            } catch (IOException e) {
                e.printStackTrace();
                // download failed
                mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
            } catch (Exception e) {
                e.printStackTrace();
                // download failed
                mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Created on the main thread with no Looper argument, so it is bound to the UI looper and may
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_UPDATE:
                    int progress = msg.arg1;
                    Log.i("UpgradeActivity", "UpgardeActivity---->progress:" + progress);
                    mProgressBar.setProgress(progress);
                    break;
                case MESSAGE_DOWNLOAD_OVER:
                    // A missing Bundle, an empty path or a file that no longer exists each count
                    // as failure.
                    Bundle data = msg.getData();
                    boolean success = true;
                    File apkfile = null;
                    if (data == null) {
                        success = false;
                    } else {
                        String filePath = data.getString(EXTRA_FILE_PATH, "");
                        if (TextUtils.isEmpty(filePath)) {
                            success = false;
                        } else {
                            apkfile = new File(filePath);
                            if (!apkfile.exists()) {
                                success = false;
                            }
                        }
                    }

                    // The button comes back whether or not the install starts, so the user can
                    // retry.
                    mProgressBar.setVisibility(View.GONE);
                    mUpgradeTv.setVisibility(View.VISIBLE);

                    if (!success) {
                        Utils.showToast(context, R.string.upgrade_failed);
                    } else {
                        // install apk
                        installApk(apkfile);
                    }
                    break;
                // Failure restores the button so the download can be started again.
                case MESSAGE_DOWNLOAD_FALIED:
                    Utils.showToast(context, R.string.upgrade_failed);
                    mProgressBar.setVisibility(View.GONE);
                    mUpgradeTv.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };

    private void installApk(File apkfile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }
}
