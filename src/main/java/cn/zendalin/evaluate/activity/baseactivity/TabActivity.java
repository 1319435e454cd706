/*
 * Gives tab screens a double-press exit: a first back press, or one more than 2000 ms after the
 * last, shows a tip and is consumed; a second press within that window finishes every activity
 * through AppManager.
 */
package cn.zendalin.evaluate.activity.baseactivity;

import android.view.KeyEvent;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.app.AppManager;
import cn.zendalin.evaluate.util.Utils;

public class TabActivity extends BaseActivity {

    /**
     * 上次按下返回键的时间
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Utils.showToast(this, R.string.back_application_tip);
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
