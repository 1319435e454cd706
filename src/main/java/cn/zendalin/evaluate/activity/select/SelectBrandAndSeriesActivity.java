/*
 * Adds a loading layout, the model id from the intent and a shared GetCarDBTask slot to the
 * selection base, and subclasses fill that slot in loadCarDbData. Retry reruns loadCarDbData with
 * modelId and brandId, showLoading shows either the loading view or the list, and onDestroy
 * cancels any task still held.
 */
package cn.zendalin.evaluate.activity.select;

import android.os.Bundle;
import android.view.View;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.task.GetCarDBTask;
import cn.zendalin.evaluate.widget.LoadingLayout;

/**
 * 选择品牌车系
 * 
 */
public abstract class SelectBrandAndSeriesActivity extends SelectActivity {

    protected LoadingLayout loadingLayout = null;
    protected GetCarDBTask mGetCarDBTask = null;
    protected String modelId = "";

    protected String brandId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // modelId stays "" when the extra is absent.
        if (getIntent().hasExtra("model_id")) {
            modelId = getIntent().getStringExtra("model_id");
        }

        initLoading();
    }

    private void initLoading() {
        loadingLayout = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
        loadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
            @Override
            public void onRetry() {
                loadCarDbData(modelId, brandId);
            }
        });
    }

    protected void showLoading(boolean show) {
        loadingLayout.showLoading(show);
        // The list stays hidden while loading, so no empty or stale rows show.
        if (show) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public abstract void loadCarDbData(String model, String brandId);

    @Override
    protected void onDestroy() {
        if (mGetCarDBTask != null) {
            mGetCarDBTask.cancel();
        }
        super.onDestroy();
    }
}
