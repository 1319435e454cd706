/*
 * Shows the splash layout for a fixed delay, then opens either the guide screen or the main
 * evaluation screen. onCreate loads the current user and clears the stored upgrade keys. It then
 * starts an UpgradeTask and UpdateSearchConditionService, and init posts a delayed message that
 * mHandler turns into the screen change. An upgrade result that arrives before the change is kept
 * in mUpgradeInfo and passed on as the "upgrade_info" extra. One that arrives afterwards
 * (mIsFinish set) opens UpgradeActivity directly. onDestroy drops any pending message, so leaving
 * the splash early causes no later jump.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.db.CarDatabaseHelper;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.service.UpdateSearchConditionService;
import cn.zendalin.evaluate.task.UpgradeTask;
import cn.zendalin.evaluate.util.ConfigHelper;
import cn.zendalin.evaluate.util.Utils;

public class SplashActivity extends BaseActivity {

    /**
     * Read from config by init, defaulting to true when the key was never stored.
     */
    boolean isFirstIn = false;

    private static final int GOTO_MAIN_ACTIVITY = 1000;
    private static final int GOTO_GUIDE_ACTIVITY = 1001;

    private static final long SPLASH_DELAY_MILLIS = 1000;
    private UpgradeInfo mUpgradeInfo = null;
    /**
     * Set once the screen change has happened. After that, a late upgrade result starts its own
     * screen instead of being handed along.
     */
    private boolean mIsFinish = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_MAIN_ACTIVITY:
                    gotoMainActivity();
                    break;
                case GOTO_GUIDE_ACTIVITY:
                    gotoGuideActivity();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Utils.getDisplayMetrics(this); // 输出屏幕像素
        GlobalInfo.initCurrentUser(CarDatabaseHelper.getUser(null));

        /* 启动时清除升级配置信息，下次启动会重新获取新版本信息 */
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        configHelper.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION);
        configHelper.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_MSG);
        configHelper.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_URL);
        configHelper.removeKey(ConfigHelper.CONFIG_KEY_FORCE_UPGRADE);
        configHelper.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME);

        UpgradeTask upgradeTask = new UpgradeTask(context, false, new UpgradeTask.IResultListener() {
            @Override
            public void onResult(Context context, boolean isSucc, String strErrorMessage, UpgradeInfo upgradeInfo) {
                if (isSucc && upgradeInfo != null) {
                    // The upgrade check may finish before or after the delayed jump, so this flag
                    // picks between starting UpgradeActivity now and storing the info for the
                    // jump's Intent.
                    if (mIsFinish) {
                        Intent intent = new Intent(context, UpgradeActivity.class);
                        intent.putExtra("upgrade_info", upgradeInfo);
                        startActivity(intent);
                    } else {
                        mUpgradeInfo = upgradeInfo;
                    }
                }
            }
        });
        if (Utils.hasHoneycomb()) {
            upgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            upgradeTask.execute();
        }

        Intent intent = new Intent(this, UpdateSearchConditionService.class);
        intent.setAction("cn.zendalin.ACTION_UPDATE_SEARCH_CONDITION");
        startService(intent);

        init();
    }

    private void init() {

        isFirstIn = ConfigHelper.getInstance(context).loadBooleanKey(ConfigHelper.IS_FIRST_RUN, true);

        int currentVersion = Utils.getCurrentVersion(context);
        int oldVersion = ConfigHelper.getInstance(context).loadIntKey(ConfigHelper.VERSION_CODE, 0);
        // The guide is shown on a first run, or when the stored version code is lower than the
        // current one. For example, a stored default of 0 against a current version of 5 goes to
        // the guide. Neither key is written here.
        if (isFirstIn || oldVersion < currentVersion) {
            mHandler.sendEmptyMessageDelayed(GOTO_GUIDE_ACTIVITY, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, SPLASH_DELAY_MILLIS);
        }

    }

    @Override
    protected void onDestroy() {
        // 离开或重建闪屏时不再跳转
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, CarEvaluateActivity.class);
        if (mUpgradeInfo != null) {
            intent.putExtra("upgrade_info", mUpgradeInfo);
        }
        startActivity(intent);
        // Set before finish so that an upgrade result arriving after the jump opens
        // UpgradeActivity itself.
        mIsFinish = true;
        finish();
    }

    private void gotoGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        if (mUpgradeInfo != null) {
            intent.putExtra("upgrade_info", mUpgradeInfo);
        }
        startActivity(intent);
        mIsFinish = true;
        finish();
    }

}
