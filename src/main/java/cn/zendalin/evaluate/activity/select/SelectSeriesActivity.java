/*
 * Lists the car series of the brand passed in brand_id and returns the chosen series together with
 * that brand. Loading runs GetCarSeriesTask; on success it replaces mDatas, then setupAdapter
 * builds the adapter and setAdapter attaches it and hides the loading view. On failure it shows a
 * message in the loading layout.
 */
package cn.zendalin.evaluate.activity.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.adapter.CarFamilyAdapter;
import cn.zendalin.evaluate.model.CarSeries;
import cn.zendalin.evaluate.task.GetCarSeriesTask;
import cn.zendalin.evaluate.util.Utils;

import java.util.ArrayList;

/**
 * 车系选择：列出所选品牌的车系，返回品牌和车系
 */
public class SelectSeriesActivity extends SelectBrandAndSeriesActivity {

    private ArrayList<CarSeries> mDatas = new ArrayList<CarSeries>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // brandId must be set before loading because it is passed as the brand argument.
        brandId = getIntent().getStringExtra("brand_id");
        loadCarDbData(modelId, brandId);
    }

    @SuppressLint("NewApi")
    @Override
    public void loadCarDbData(String type, String brand) {
        showLoading(true);
        // Only a task in the RUNNING state is cancelled before it is replaced.
        if (mGetCarDBTask != null && mGetCarDBTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetCarDBTask.cancel();
        }
        mGetCarDBTask = new GetCarSeriesTask(context, type, brand, new GetCarSeriesTask.IResultListener() {
            @Override
            public void onResult(boolean result, String message, ArrayList<CarSeries> list) {
                if (result && list != null) {
                    // When hasAll is set, an entry labelled search_all is added at the top. It is
                    // also a CarSeries, so tapping it returns a result too.
                    if (hasAll) {
                        list.add(0, new CarSeries(0, 0, getString(R.string.search_all), "#"));
                    }
                    // mDatas is replaced only on success. setupAdapter must run before setAdapter,
                    // because it builds the adapter that setAdapter attaches.
                    mDatas = list;
                    setupAdapter();
                    setAdapter();
                } else {
                    // Falls back to the default series-empty text when the task gives no message.
                    message = TextUtils.isEmpty(message) ? getString(R.string.get_series_empty_info)
                            : message;
                    loadingLayout.showLoadFailed(message);
                }
            }
        });

        if (Utils.hasHoneycomb()) {
            mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mGetCarDBTask.execute();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new CarFamilyAdapter(context, mDatas, true);
    }

    @Override
    public void setAdapter() {
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        adapter.notifyDataSetChanged();

        // The loading view is hidden only after the adapter has been attached.
        showLoading(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        // Items that are not CarSeries produce no result, and the screen stays open.
        if (item instanceof CarSeries) {
            Intent data = new Intent();
            data.putExtra("brand_id", brandId);
            // The brand name is not looked up; it is passed back unchanged from the launching
            // intent.
            data.putExtra("brand_name", getIntent().getStringExtra("brand_name"));
            data.putExtra("series_id", ((CarSeries) item).getId());
            data.putExtra("series_name", ((CarSeries) item).getName());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
