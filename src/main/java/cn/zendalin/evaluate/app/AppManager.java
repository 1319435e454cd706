/*
 * Keeps a process-wide stack of open activities so they can all be finished at once. The stack is
 * static, so every handle returned by getAppManager shares it. Activities must add themselves when
 * created and remove themselves when destroyed, or finished ones stay referenced until
 * finishAllActivity clears the stack.
 */
package cn.zendalin.evaluate.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：记录打开的界面，用于退出时全部关闭
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从堆栈中移除Activity（界面销毁时调用）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // 复制一份再结束，onDestroy 中的 removeActivity 不会打乱遍历
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities that were skipped because they were already finishing are dropped from the
        // stack too.
        activityStack.clear();
    }
}
