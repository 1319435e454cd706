/*
 * Implements the framework's Adapter hooks, and only the appearance hook does anything.
 * initAppearance sets the title back-button drawable, hides the navigation bar, sets its height to
 * 45 and sets the pull-down header layout for web pages. Every other hook is empty or returns null
 * or false, so this adapter supplies no URLs, intents, picker classes, cache keys, status view
 * class or formatted values.
 */
package cn.zendalin.evaluate.framwork;

import android.app.Activity;
import android.view.View;

import cn._273.framework.Adapter;
import cn._273.framework.Appearance;
import cn._273.framework.Config;
import cn._273.framework.content.Intent;
import cn._273.framework.input.InputManager;
import cn._273.framework.model.DataRequest;
import cn._273.framework.model.DataResponse;
import cn._273.framework.widget.DataStatusView;
import cn.zendalin.evaluate.R;

public final class Car273Framework implements Adapter {

    @Override
    public void postStats(String stats) {
    }

    @Override
    public String getHttpUrl(String title) {
        return null;
    }

    @Override
    public void initConfig(Config config) {

    }

    /**
     * Each setting writes to the Appearance object the framework passes in; the calls are
     * independent of one another, so their order does not matter.
     */
    @Override
    public void initAppearance(Appearance appearance) {
        // 设置决定头部返回按钮的drawable
        appearance.setNavBackButtonResource(R.drawable.title_go_back);
        // 设置是否隐藏导航栏
        appearance.setNavHidden(true);
        // 设置导航栏的高度
        appearance.setNavHeight(45.0F);
        // 设置网页下拉刷新的头部布局
        appearance.setWebRefreshView(R.layout.new_pull_down_head);
    }

    @Override
    public Intent getPushIntent(String url) {
        return null;
    }

    @Override
    public Intent getInputIntent(String name) {
        return null;
    }

    @Override
    public Class<? extends Activity> getInputPickerClass(String name) {
        return null;
    }

    @Override
    public String getCacheKey(DataRequest request) {
        return null;
    }

    @Override
    public void initHttpResponse(DataResponse response, Object data) {
    }

    @Override
    public void showInput(String name, CharSequence tag, Object object, InputManager.OnInputListener inputListener) {
    }

    /**
     * Returns false for every view, name and data, without touching the view.
     */
    @Override
    public boolean updateView(View view, String name, Object data) {
        return false;
    }

    @Override
    public Class<? extends DataStatusView> getStatusViewClass() {
        return null;
    }

    /**
     * Returns null for any format, pattern and data; the final parameters are never read.
     */
    @Override
    public Object formatValue(final String format, final String pattern, final Object data) {
        return null;
    }


}
