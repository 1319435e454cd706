/*
 * Loads car brands with GetCarBrandTask and lists them. A tap on a brand opens either the
 * series-and-model screen or the series screen for a result, and that result is passed back to
 * this screen's caller with the brand logo URL added. Some top rows instead finish at once,
 * returning just the tapped entry's name. mShowModel chooses the next screen, and logoUrl keeps
 * the image of the last brand tapped for the reply.
 */
package cn.zendalin.evaluate.activity.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.CarSeriesModelActivity;
import cn.zendalin.evaluate.adapter.NewCarBrandAdapter;
import cn.zendalin.evaluate.model.CarBrand;
import cn.zendalin.evaluate.task.GetCarBrandTask;
import cn.zendalin.evaluate.util.Utils;

import java.util.ArrayList;

/**
 * 品牌选择
 * 
 */
public class SelectBrandActivity extends SelectBrandAndSeriesActivity {

    /**
     * EXTRA_SHOW_MODEL selects CarSeriesModelActivity over SelectSeriesActivity;
     * EXTRA_SHOULD_FINISH is read from the series-and-model reply, and only a true value closes
     * this screen.
     */
    public static final String EXTRA_SHOW_MODEL = "extra_show_model";
    public static final String EXTRA_SHOULD_FINISH = "extra_should_finish";
    /**
     * Tell the two next screens apart in onActivityResult.
     */
    protected static final int REQUEST_CAR_FAMILY = 0x100;
    protected static final int REQUEST_CAR_SERIES_AND_MODEL = 0x101;

    private boolean mShowModel = false;

    private ArrayList<CarBrand> mDatas = new ArrayList<CarBrand>();

    private String logoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_SHOW_MODEL)) {
            mShowModel = getIntent().getBooleanExtra(EXTRA_SHOW_MODEL, false);
        }
        // modelId was already read from "model_id" by the base onCreate and is passed as the
        // task's type; the brand argument is unused here.
        loadCarDbData(modelId, "");
    }

    @SuppressLint("NewApi")
    @Override
    public void loadCarDbData(String type, String brand) {
        showLoading(true);
        // Retry in the loading layout comes back here, so an earlier task still running is
        // cancelled before the field is replaced.
        if (mGetCarDBTask != null && mGetCarDBTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetCarDBTask.cancel();
        }
        mGetCarDBTask = new GetCarBrandTask(context, type, new GetCarBrandTask.IResultListener() {
            @Override
            public void onResult(boolean result, String message, ArrayList<CarBrand> list) {
                if (result && list != null) {
                    // With hasAll, an "all" entry with id 0 and index "#" goes in at position 0.
                    // The new list replaces mDatas, then the adapter is rebuilt and attached.
                    if (hasAll) {
                        list.add(0, new CarBrand(0, getString(R.string.search_all), "#"));
                    }
                    mDatas = list;
                    setupAdapter();
                    setAdapter();
                } else {
                    // An empty server message falls back to the default empty-brand text.
                    message = TextUtils.isEmpty(message) ? getString(R.string.get_brand_empty_info)
                            : message;
                    loadingLayout.showLoadFailed(message);
                }
            }
        });

        // From Honeycomb on, execute() runs tasks one at a time, so the thread-pool executor is
        // used to let this load run in parallel.
        if (Utils.hasHoneycomb()) {
            mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mGetCarDBTask.execute();
        }

    }

    @Override
    public void setupAdapter() {
        // Taps on the hot-brand grid go through the same onBrandItemClick as list taps; null items
        // are ignored.
        adapter = new NewCarBrandAdapter(context, mDatas);
        ((NewCarBrandAdapter) adapter).setHotCarClickListener(new NewCarBrandAdapter.IOnHotCarClickListener() {
            @Override
            public void onHotClick(int index, CarBrand item) {
                if (item != null) {
                    onBrandItemClick(item);
                }
            }
        });
    }

    @Override
    public void setAdapter() {
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        adapter.notifyDataSetChanged();

        ((NewCarBrandAdapter) adapter).setGridViewScroll(listView.getIdxScroll());

        showLoading(false);
    }

    /**
     * The brand id goes to CarSeriesModelActivity as an int but to SelectSeriesActivity as a
     * string, and only the latter gets model_id.
     */
    private void onBrandItemClick(CarBrand item) {
        logoUrl = item.getImage();
        if (mShowModel) {
            Intent intent = new Intent(this, CarSeriesModelActivity.class);
            intent.putExtra("brand_id", item.getId());
            intent.putExtra("brand_name", item.getName());
            intent.putExtra("brand_url", item.getImage());
            intent.putExtra("have_all", hasAll);
            startActivityForResult(intent, REQUEST_CAR_SERIES_AND_MODEL);
        } else {
            Intent intent = new Intent(this, SelectSeriesActivity.class);
            intent.putExtra(EXTRA_TITLE, item.getName());
            intent.putExtra("have_all", hasAll);
            intent.putExtra("brand_id", item.getId() + "");
            intent.putExtra("brand_name", item.getName());
            intent.putExtra("model_id", modelId);
            startActivityForResult(intent, REQUEST_CAR_FAMILY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        boolean hasHot = ((NewCarBrandAdapter) adapter).hasHotBrand();

        boolean shouldFinish = true;
        // Positions above 1 always open a brand. Position 1 finishes only when hasHot and hasAll
        // are both true, and position 0 opens a brand only when both are false. So with both flags
        // set, rows 0 and 1 finish; with exactly one set, only row 0 finishes; with neither set,
        // no row finishes.
        if ((position > 1 || (!hasHot && position == 1))
                || (hasHot && !hasAll && position == 1) || (!hasHot && !hasAll)) {

            shouldFinish = false;
            if (item instanceof CarBrand) {
                onBrandItemClick((CarBrand) item);
            }
        }
        if (shouldFinish) {
            // A finishing row that is a CarBrand returns its name with an empty EXTRA_VALUE. Any
            // other item finishes without setting a result, which leaves the default
            // RESULT_CANCELED.
            if (item instanceof CarBrand) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_STR_VALUE, ((CarBrand) item).getName());
                intent.putExtra(EXTRA_VALUE, "");
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // Reuses the incoming intent as the reply. brand_id "12" with series_id 34 gives the
            // value "12,34", and a missing series_id gives 0.
            if (requestCode == REQUEST_CAR_FAMILY) {
                String strValue = data.getStringExtra("brand_name") + " "
                        + data.getStringExtra("series_name");
                String value = data.getStringExtra("brand_id") + "," + data.getIntExtra("series_id", 0);
                
                Log.i("SelectBrandActivity", "value" + value);
                
                data.putExtra(EXTRA_STR_VALUE, strValue.trim());
                data.putExtra(EXTRA_VALUE, value);
                data.putExtra("brand_url", logoUrl);
                setResult(RESULT_OK, data);
                finish();
            }

            // Without a true should-finish flag this screen stays open for another choice.
            if (requestCode == REQUEST_CAR_SERIES_AND_MODEL) {
                if (data.hasExtra(EXTRA_SHOULD_FINISH)
                        && data.getBooleanExtra(EXTRA_SHOULD_FINISH, false)) {
                    data.putExtra("brand_url", logoUrl);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
