/*
 * Two-pane city picker. Provinces are read from the local database at start. Tapping one starts a
 * GetCityListByProvinceTask, whose cities fill the second list and make its layout visible.
 * Tapping a city returns its id and name to the caller. The city_no_all and city_only_show_store
 * flags go into the city request, and extra_quest_from decides whether the chosen city is also
 * saved as the current city.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.adapter.SeniorSearchSelectAdapter;
import cn.zendalin.evaluate.buss.ExtendsDbManager;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.BaseModel;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.model.KeyValuePairs;
import cn.zendalin.evaluate.task.GetCityListByProvinceTask;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.widget.TitleLayout;
import cn.zendalin.evaluate.widget.ToastUtils;

import java.util.ArrayList;

/**
 * 城市选择：左边省份（本地数据库），点击省份后右边列出该省城市（服务器），点击城市返回city_id、city_name
 */
public class CitySelectOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleLayout titleLayout;
    private ListView provinceListView, cityListView;
    private View cityLayout;
    private TextView cityPromptTv;

    /**
     * Backing lists kept in the same order as the pairs toPairs builds, so a list position maps
     * straight to a City.
     */
    private ArrayList<City> provinces = new ArrayList<City>();
    private ArrayList<City> cities = new ArrayList<City>();

    /** true：不显示“不限” */
    private boolean noAll = false;
    /** true：只显示有门店的城市 */
    private boolean onlyShowStore = false;
    /** 由其他页面请求选择时为true，此时不改变当前城市 */
    private boolean questFrom = false;

    private GetCityListByProvinceTask cityListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);

        // Each flag defaults to false when the caller does not set it. CarEvaluateActivity sets
        // only city_no_all.
        noAll = getIntent().getBooleanExtra("city_no_all", false);
        onlyShowStore = getIntent().getBooleanExtra("city_only_show_store", false);
        questFrom = getIntent().getBooleanExtra("extra_quest_from", false);

        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.city_select));
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        provinceListView = (ListView) findViewById(R.id.list_city);
        cityListView = (ListView) findViewById(R.id.list_city_city);
        cityLayout = findViewById(R.id.layout_city_city);
        cityPromptTv = (TextView) findViewById(R.id.tv_city_city_prompt);
        provinceListView.setOnItemClickListener(this);
        cityListView.setOnItemClickListener(this);

        provinces = ExtendsDbManager.getInstance(context).getProvinceList();
        provinceListView.setAdapter(new SeniorSearchSelectAdapter(context, toPairs(provinces), ""));

        // A right swipe anywhere closes the screen. Both lists forward their touches to the same
        // detector, so a swipe over a list counts as well.
        setGestureListener(mBaseGestureListener);
        dealConflictWithOtherView(provinceListView);
        dealConflictWithOtherView(cityListView);
    }

    /**
     * Uses the name as display text and the id as a string value, so id 110 becomes "110". The
     * input order is kept, which onItemClick relies on.
     */
    private ArrayList<KeyValuePairs> toPairs(ArrayList<City> list) {
        ArrayList<KeyValuePairs> pairs = new ArrayList<KeyValuePairs>();
        for (City city : list) {
            KeyValuePairs pair = new KeyValuePairs();
            pair.setStrValue(city.getName());
            pair.setValue(city.getId() + "");
            pairs.add(pair);
        }
        return pairs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any click that is not from the province list comes from the city list.
        if (parent == provinceListView) {
            loadCities(provinces.get(position));
        } else {
            returnCity(cities.get(position));
        }
    }

    /**
     * 获取省份下的城市列表
     */
    @SuppressLint("NewApi")
    private void loadCities(final City province) {
        // Cancels the request for the previously tapped province before starting one for this
        // province.
        if (cityListTask != null) {
            cityListTask.onCancel();
        }
        cityListTask = new GetCityListByProvinceTask(context, province.getId(), noAll, onlyShowStore,
                new GetCityListByProvinceTask.GetCityListResultListener() {
                    @Override
                    public void onPreExecute() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void showResult(boolean result, String error, BaseModel baseModel) {
                        // 接口返回错误(errorCode不为0)时任务仍算成功，错误信息在baseModel里
                        if (result && baseModel != null && !TextUtils.isEmpty(baseModel.getErrorCode())
                                && !"0".equals(baseModel.getErrorCode())) {
                            result = false;
                            error = baseModel.getErrorMessge();
                        }
                        // cities is replaced only on success. On failure, the previous city list,
                        // its adapter and the prompt text stay unchanged.
                        if (result && baseModel != null && baseModel.getData() != null) {
                            cities = (ArrayList<City>) baseModel.getData();
                            cityPromptTv.setText(province.getName());
                            cityListView.setAdapter(new SeniorSearchSelectAdapter(context,
                                    toPairs(cities), ""));
                            cityLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showMessage(context, TextUtils.isEmpty(error)
                                    ? getString(R.string.networkerror) : error);
                        }
                    }
                });
        if (Utils.hasHoneycomb()) {
            cityListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            cityListTask.execute();
        }
    }

    /**
     * 返回所选城市；不是由其他页面请求时，同时保存为当前城市
     */
    private void returnCity(City city) {
        // A city with an id of 0 or below is still returned to the caller but is not saved as the
        // current city.
        if (!questFrom && city.getId() > 0) {
            // 服务器的城市列表不带domain，从本地数据库补上（本地没有时为空，null会让这一项存不下），保存的城市才完整
            City local = ExtendsDbManager.getInstance(context).getCityByCityName(city.getName());
            city.setDomain(local != null ? local.getDomain() : "");
            city.setProvince_city(2);
            GlobalInfo.setCity(context, city);
        }
        // The extras match what CarEvaluateActivity reads: an int city_id and a string city_name.
        Intent data = new Intent();
        data.putExtra("city_id", city.getId());
        data.putExtra("city_name", city.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The pending request is cancelled before the base class unregisters the screen.
        if (cityListTask != null) {
            cityListTask.onCancel();
        }
        super.onDestroy();
    }
}
