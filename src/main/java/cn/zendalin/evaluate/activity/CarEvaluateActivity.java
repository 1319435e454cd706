/*
 * Collects the four inputs for a used-car price evaluation (car model, city, registration year and
 * month, mileage) and submits them. The brand and city pickers return through onActivityResult,
 * which writes each choice into the shared EvaluateEntity and the matching label. The date dialog
 * fills cardYear and cardMonth. submit checks the inputs in a fixed order and copies the date and
 * mileage into the entity. It then runs a PriceEvaluateSubmitThread, whose callback opens the
 * result screen with both the request entity and the response model.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.TabActivity;
import cn.zendalin.evaluate.activity.select.SelectBrandActivity;
import cn.zendalin.evaluate.global.GlobalInfo;
import cn.zendalin.evaluate.model.City;
import cn.zendalin.evaluate.model.EvaluareResultModel;
import cn.zendalin.evaluate.model.EvaluateEntity;
import cn.zendalin.evaluate.task.PriceEvaluateSubmitThread;
import cn.zendalin.evaluate.util.CarUtils;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.analysis.Analysis;
import cn.zendalin.evaluate.widget.TitleLayout;
import cn.zendalin.evaluate.widget.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 二手车估价首页：品牌车型、所在城市、上牌时间、行驶里程
 */
public class CarEvaluateActivity extends TabActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which picker the returned data belongs to.
     */
    private static final int REQUEST_BRAND = 100;
    private static final int REQUEST_CITY = 101;

    private TitleLayout titleLayout;
    private TextView tvBrand, tvAttribution, tvTime;
    private EditText etMileage;
    private Button btnSubmit;

    /**
     * Holds every input. map_brand and map_attribution stay null until a choice is made, and
     * submit relies on that to detect missing input. The same object is handed to the submit task
     * and to the result screen.
     */
    private EvaluateEntity entity = new EvaluateEntity();
    /**
     * Kept as a field so that a running submission can be cancelled when a new one starts or when
     * the screen is destroyed.
     */
    private PriceEvaluateSubmitThread submitThread;

    /** 上牌年月，月份与Calendar一样从0开始；未选择时为-1 */
    private int cardYear = -1;
    private int cardMonth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_evaluate);
        initView();
        // initView must run first, because initData writes into tvAttribution through
        // setAttribution.
        initData();

        // When launched with upgrade info, which GuideActivity forwards, the upgrade screen opens
        // on top as soon as setup is done.
        if (getIntent().hasExtra("upgrade_info")) {
            Intent intent = new Intent(this, UpgradeActivity.class);
            intent.putExtra(UpgradeActivity.EXTRA_UPGRADE_INFO,
                    getIntent().getSerializableExtra("upgrade_info"));
            startActivity(intent);
        }
    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.car_evaluate_title));
        tvBrand = (TextView) findViewById(R.id.tv_evaluate_brand);
        tvAttribution = (TextView) findViewById(R.id.tv_evaluate_attribution);
        tvTime = (TextView) findViewById(R.id.tv_evaluate_time);
        etMileage = (EditText) findViewById(R.id.tv_evaluate_mileage);
        btnSubmit = (Button) findViewById(R.id.bt_evaluate_submit);

        findViewById(R.id.layout_brand).setOnClickListener(this);
        findViewById(R.id.layout_attribution).setOnClickListener(this);
        findViewById(R.id.layout_time).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 已保存的城市作为默认所在地
     */
    private void initData() {
        City city = GlobalInfo.getCity(context);
        if (city != null) {
            setAttribution(city.getId(), city.getName());
        }
    }

    /**
     * Used both for the saved default city and for a picker result. The id is stored as a string
     * in the request map, so id 12 becomes "12", and the name is shown in the label.
     */
    private void setAttribution(int cityId, String cityName) {
        HashMap<String, String> map_attribution = new HashMap<String, String>();
        map_attribution.put("city_id", cityId + "");
        map_attribution.put("city_name", cityName);
        entity.setMap_attribution(map_attribution);
        tvAttribution.setText(cityName);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_brand:
                intent = new Intent(this, SelectBrandActivity.class);
                // The picker's result is expected to carry brand, series and model extras, which
                // onActivityResult reads.
                intent.putExtra(SelectBrandActivity.EXTRA_SHOW_MODEL, true);
                intent.putExtra(SelectBrandActivity.EXTRA_TITLE, getString(R.string.car_evaluate_select_brand));
                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.layout_attribution:
                intent = new Intent(this, CitySelectOtherActivity.class);
                // city_no_all is passed through to the city list request as its noAll flag.
                intent.putExtra("city_no_all", true);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.layout_time:
                showDateDialog();
                break;
            case R.id.bt_evaluate_submit:
                Analysis.onEvent(context, Analysis.CE_CLICK_EVALUATE);
                Log.i("Umeng", "Umeng-->估价首页 - 估价按钮点击次数");
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 选择上牌年月；里程为空时按车龄估算填入（估算大于0时）
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // Reopens at the last chosen year and month, or at the current ones if none was chosen.
        // The day is fixed at 1 because only the year and month are kept.
        int year = cardYear > 0 ? cardYear : calendar.get(Calendar.YEAR);
        int month = cardMonth >= 0 ? cardMonth : calendar.get(Calendar.MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cardYear = year;
                cardMonth = monthOfYear;
                // The month is stored zero-based, like Calendar, and shown plus one, so
                // monthOfYear 0 displays as month 1.
                tvTime.setText(year + "年" + (monthOfYear + 1) + "月");
                float km = CarUtils.getKM(year, monthOfYear);
                // The estimate fills only an empty mileage field, so a value the user typed is not
                // overwritten by a later date change.
                if (km > 0 && TextUtils.isEmpty(etMileage.getText().toString().trim())) {
                    etMileage.setText(km + "");
                }
            }
        }, year, month, 1).show();
    }

    @SuppressLint("NewApi")
    private void submit() {
        String mileage = etMileage.getText().toString().trim();
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);

        // 依次检查，只提示第一个未通过的项
        if (entity.getMap_brand() == null || TextUtils.isEmpty(tvBrand.getText().toString().trim())) {
            Utils.showToast(context, R.string.car_evaluate_no_input_brand);
            return;
        }
        if (entity.getMap_attribution() == null
                || TextUtils.isEmpty(tvAttribution.getText().toString().trim())) {
            Utils.showToast(context, R.string.car_evaluate_no_input_attribution);
            return;
        }
        if (cardYear < 0 || cardMonth < 0) {
            Utils.showToast(context, R.string.car_evaluate_no_input_time);
            return;
        }
        // Rejects a future registration month. With the current zero-based month at 4 in the
        // current year, cardMonth 5 fails and cardMonth 4 passes.
        if (cardYear > nowYear || (cardYear == nowYear && cardMonth > nowMonth)) {
            Utils.showToast(context, R.string.car_evaluate_no_input_true_time);
            return;
        }
        if (TextUtils.isEmpty(mileage)) {
            Utils.showToast(context, R.string.car_evaluate_no_input_mileage);
            return;
        }
        float km;
        // Text that cannot be parsed counts as 0, so it gets the same non-positive mileage message
        // below.
        try {
            km = Float.parseFloat(mileage);
        } catch (NumberFormatException e) {
            km = 0;
        }
        if (km <= 0) {
            Utils.showToast(context, R.string.car_evaluate_no_input_mileage_num);
            return;
        }

        // The month is sent one-based, so cardMonth 0 is sent as "1". Mileage is sent as the
        // trimmed text, not as the parsed float.
        entity.setYear(cardYear + "");
        entity.setMonth((cardMonth + 1) + "");
        entity.setMileage(mileage);

        // The entity has already been updated at this point, even if the network check now stops
        // the submission.
        if (!Utils.CheckNetworkConnection(context)) {
            ToastUtils.showMessage(context, getString(R.string.networkerror2));
            return;
        }
        // Only a task in the RUNNING state is cancelled. A pending or finished task is simply
        // replaced.
        if (submitThread != null && submitThread.getStatus() == AsyncTask.Status.RUNNING) {
            submitThread.onCancel();
        }
        submitThread = new PriceEvaluateSubmitThread(this, entity,
                new PriceEvaluateSubmitThread.PriceAssessSubmitResultListener() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void showResult(int code, boolean isSucc, String error,
                            EvaluareResultModel evModel) {
                        // The response model is needed as an extra for the result screen, so a
                        // success without one goes to the error branch like a failure.
                        if (isSucc && evModel != null) {
                            Analysis.onEvent(context, Analysis.CE_CLICK_EVALUATE_SUCCESS);
                            // 有估价(price_c)进入有结果页，否则进入无结果页
                            boolean hasPrice = !TextUtils.isEmpty(evModel.getPrice_c());
                            Analysis.onEvent(context, hasPrice ? Analysis.CE_EVALUATE_RESULT
                                    : Analysis.CE_EVALUATE_NO_RESULT);
                            Intent intent = new Intent(CarEvaluateActivity.this,
                                    CarEvaluateResultActivity.class);
                            intent.putExtra(CarEvaluateResultActivity.REQUEST_DATA, entity);
                            intent.putExtra(CarEvaluateResultActivity.RESPONSE_DATA, evModel);
                            // ISSUCC carries hasPrice, not isSucc, so a successful request without
                            // a price still opens the screen in its no-result form.
                            intent.putExtra(CarEvaluateResultActivity.ISSUCC, hasPrice);
                            startActivity(intent);
                        } else {
                            ToastUtils.showMessage(context, TextUtils.isEmpty(error)
                                    ? getString(R.string.networkerror) : error);
                        }
                    }
                });
        // From Honeycomb on, the task runs on the thread pool executor instead of queuing on the
        // serial executor that execute() uses there.
        if (Utils.hasHoneycomb()) {
            submitThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            submitThread.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a picker is cancelled or returns no data, the earlier choice is left as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_BRAND) {
            String brandName = data.getStringExtra("brand_name");
            String seriesName = data.getStringExtra("series_name");
            String modelName = data.getStringExtra("model_name");
            HashMap<String, String> map_brand = new HashMap<String, String>();
            map_brand.put("brand_name", brandName);
            map_brand.put("series_name", seriesName);
            map_brand.put("model_id", data.getStringExtra("model_id"));
            // model_id为"品牌,车系,车型"；结果页的我要卖车把这个map带到卖车页，提交时要品牌和车系的id
            String[] ids = data.getStringExtra("model_id").split(",");
            // With no comma, series_id is stored as empty instead of reading past the array. For
            // example, "12,34,56" gives brand 12 and series 34.
            map_brand.put("brand_id", ids[0]);
            map_brand.put("series_id", ids.length > 1 ? ids[1] : "");
            map_brand.put("model_name", modelName);
            entity.setMap_brand(map_brand);
            entity.setLogoUrl(data.getStringExtra("brand_url"));
            entity.setYear_max(data.getStringExtra("model_year"));
            // trim removes the trailing space that appears when the model name is empty.
            tvBrand.setText((brandName + " " + seriesName + " " + modelName).trim());
        } else if (requestCode == REQUEST_CITY) {
            // 0 is the default when the extra is missing, and it is ignored so the previous city
            // stays.
            int cityId = data.getIntExtra("city_id", 0);
            if (cityId != 0) {
                setAttribution(cityId, data.getStringExtra("city_name"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled here whatever its state, not only when it is running.
        if (submitThread != null) {
            submitThread.onCancel();
        }
    }
}
