/*
 * Collects a car brand and series, a trading city and a phone number, and submits them as a
 * sell-car request. initData seeds the form from a SellCarEntity passed in the launching Intent,
 * or creates an empty one. The car-type and city fields open picker activities, and
 * onActivityResult writes each result into both the entity's maps and the on-screen labels. submit
 * checks the three visible fields, then hands the entity to a SellCarSubmitThread, and a success
 * reply leads to CarEvaluateActivity. The isEdit flag, set by typing or by a returned picker
 * result, decides whether the back button asks before leaving.
 */
package cn.zendalin.evaluate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.activity.baseactivity.BaseActivity;
import cn.zendalin.evaluate.activity.select.SelectBrandActivity;
import cn.zendalin.evaluate.model.SellCarEntity;
import cn.zendalin.evaluate.task.SellCarSubmitThread;
import cn.zendalin.evaluate.util.Utils;
import cn.zendalin.evaluate.util.analysis.Analysis;
import cn.zendalin.evaluate.widget.TitleLayout;
import cn.zendalin.evaluate.widget.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要卖车
 */
public class SellCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell the
     * city picker's reply from the car-type picker's.
     */
    private static final int CITY = 100;
    private static final int CAR_TYPE = 101;

    private TextView tvCarType, tvCity;
    private EditText etTelephone;
    private Button btnSubmit;
    /**
     * The data that is actually submitted; it is non-null once initData has run. submit validates
     * the label text but sends this entity, so initData and onActivityResult keep the labels and
     * the entity's maps in step.
     */
    private SellCarEntity entity;
    /**
     * The latest submission task, kept so that a running one can be cancelled before a resubmit
     * and again in onDestroy.
     */
    private SellCarSubmitThread submitThread;
    private boolean isEdit = false;
    private TitleLayout titleLayout;

    /**
     * Dialog callback that does nothing, used for buttons that should only dismiss the dialog.
     */
    private Utils.OnDialogDismissListener emptyListener = new Utils.OnDialogDismissListener() {
        public void onClick() {
        }
    };

    /**
     * Runs from the success dialog: it opens CarEvaluateActivity and finishes this screen, so
     * going back does not return to the form that was already sent.
     */
    private Utils.OnDialogDismissListener successListener = new Utils.OnDialogDismissListener() {
        public void onClick() {
            Intent intent = new Intent(SellCarActivity.this, CarEvaluateActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car);
        initView();
        // Must follow initView, because initData writes into tvCity and tvCarType.
        initData();
    }

    private void initData() {
        entity = (SellCarEntity) getIntent().getSerializableExtra("SellCarEntity");
        if (entity != null) {
            tvCity.setText(entity.getMap_attribution().get("city_name"));
            String brandName = entity.getMap_brand().get("brand_name");
            String seriesName = entity.getMap_brand().get("series_name");
            // The car-type label is set only when both names are present; otherwise it keeps
            // whatever the layout gave it.
            if (brandName != null && seriesName != null)
                tvCarType.setText(brandName + " " + seriesName);
        } else {
            entity = new SellCarEntity();
        }
    }

    private void initView() {
        initTitleView();
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvCity = (TextView) findViewById(R.id.tv_car_city);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvCarType.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        // Tapping the phone field re-enables input through setEditStyle(false), after a picker tap
        // has made the field unfocusable.
        etTelephone.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etTelephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the phone text, including clearing it, counts as an edit for the
                // back-button check.
                isEdit = true;
            }
        });
    }

    private void initTitleView() {
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.sell_car));
        // Registers this activity as the title's back-click listener; onClick handles that tap
        // under the back_iv id.
        titleLayout.setBackClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_iv:
                // Asks for confirmation only when something was edited: "离开" finishes the screen
                // and "取消" just closes the dialog.
                if (isEdit) {
                    Utils.showMessageDialog(this, null, "当前卖车信息未提交，确认离开吗？", "取消", "离开", emptyListener, new Utils.OnDialogDismissListener() {
                        public void onClick() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                break;

            case R.id.tv_car_type:
                // Drops focus from the phone field and hides the keyboard before the picker screen
                // opens.
                setEditStyle(true);
                intent = new Intent(this, SelectBrandActivity.class);
                intent.putExtra("extra_show_model", false);
                intent.putExtra("extra_title", getString(R.string.car_series_and_model_title));
                intent.putExtra("from", "from_Sell_Car_Activity");
                startActivityForResult(intent, CAR_TYPE);
                break;

            case R.id.tv_car_city:
                setEditStyle(true);
                intent = new Intent(this, CitySelectOtherActivity.class);
                intent.putExtra("extra_quest_from", true);
                intent.putExtra("city_no_all", true);
                intent.putExtra("from", "from_Sell_Car_Activity");
                startActivityForResult(intent, CITY);
                break;

            case R.id.et_telephone:
                // Restores focusability, focuses the field and opens the keyboard.
                setEditStyle(false);
                break;

            case R.id.btn_submit:
                Analysis.onEvent(context, "CSClickEvaluate");
                Log.i("Umeng", "Umeng-->卖车首页 - 卖车页提交按钮点击次数");
                submit();
                break;

            default:
                break;

        }
    }

    // 提交
    @SuppressLint("NewApi")
    private void submit() {

        // Checks run in order (car type, city, phone), and each stops at the first failure with a
        // dialog. They read the displayed labels, not the entity.
        String carType = tvCarType.getText().toString();
        String city = tvCity.getText().toString();
        String telephone = etTelephone.getText().toString();

        if ((carType == null || TextUtils.isEmpty(carType.trim()))) {
            Utils.showMessageDialog(this, "请选择品牌车系", "好", emptyListener);
            return;
        }

        if (city == null || TextUtils.isEmpty(city.trim())) {
            Utils.showMessageDialog(this, "请选择交易城市", "好", emptyListener);
            return;
        }

        // The phone must be non-blank and pass Utils.isTelephone. The untrimmed text is what gets
        // checked and stored.
        if (telephone == null || TextUtils.isEmpty(telephone.trim())
                || !Utils.isTelephone(telephone)) {
            Utils.showMessageDialog(this, "请填写正确的手机号码", "好", emptyListener);
            return;
        }

        // The phone number reaches the entity only after every check has passed.
        entity.setTelephone(telephone);
        // A still-running earlier task is cancelled before the field is overwritten; once
        // replaced, onDestroy could no longer reach it.
        if (submitThread != null && submitThread.getStatus() == AsyncTask.Status.RUNNING) {
            submitThread.onCancel();
        }

        // 1. 判断网络
        if (Utils.CheckNetworkConnection(context)) {
            // 网络连接方式
            submitThread = new SellCarSubmitThread(this, entity, new SellCarSubmitThread.SellCarSubmitResultListener() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void showResult(boolean isSucc, String errorMsg, String data) {
                    // A false isSucc is reported as a network problem. Otherwise the body is
                    // parsed as JSON, and errorCode "0" means success. Any other code shows the
                    // "errorMessge" text only when that key exists, and a missing errorCode shows
                    // nothing. A parse failure shows the generic accident string.
                    if (isSucc) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("errorCode")) {
                                String error = jsonObject.getString("errorCode");
                                if ("0".equals(error)) {// 提交成功

                                    Analysis.onEvent(context, "CSClickEvaluateSuccess");
                                    Log.i("Umeng", "Umeng-->卖车首页 - 卖车页成功提交卖车次数");

                                    Utils.showMessageDialog(SellCarActivity.this,
                                            "卖车提交成功\n\n相关人员将主动与您联系，请耐心等候。",
                                            "我知道了",
                                            successListener);
                                } else if (jsonObject.has("errorMessge")) {// 提交失败
                                    String errorMessage = jsonObject.getString("errorMessge");
                                    ToastUtils.showMessage(SellCarActivity.this, errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(SellCarActivity.this, getString(R.string.accident));
                        }

                    } else {
                        ToastUtils.showMessage(SellCarActivity.this, "请检查网络设置");
                    }
                }
            });


            // On Honeycomb and later, execute() runs AsyncTasks one at a time, so the thread pool
            // is used to avoid waiting behind other queued tasks.
            if (Utils.hasHoneycomb()) {
                submitThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                submitThread.execute();
            }
        } else {
            // 无网络连接
            ToastUtils.showMessage(SellCarActivity.this, this.getResources().getString(R.string.networkerror2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out of a picker, leave the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CITY) {
                // 返回城市信息
                if (data.hasExtra("city_id") && data.hasExtra("city_name")) {
                    int cityId = data.getIntExtra("city_id", 0);
                    String cityName = data.getStringExtra("city_name");
                    // A city_id of 0 is the fallback when the extra holds no usable number. In
                    // that case the map and label stay as they were, but isEdit is still set.
                    if (cityId != 0) {
                        HashMap<String, String> map_attribution = new HashMap<String, String>();
                        map_attribution.put("city_id", cityId + "");
                        map_attribution.put("city_name", cityName);
                        entity.setMap_attribution(map_attribution);
                        tvCity.setText(cityName);
                    }
                }

                isEdit = true;
            }
            if (requestCode == CAR_TYPE) {
                if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
                    String carTypeIds = data.getStringExtra("extra_value");
                    String carTypeLabel = data.getStringExtra("extra_strValue");
                    String brand_id = "";
                    String series_id = "";
                    if (!TextUtils.isEmpty(carTypeIds)) {
                        // For example, "12,345" gives brand_id "12" and series_id "345". A single
                        // id such as "12" leaves both as empty strings, and any parts after the
                        // second are ignored.
                        String[] ids = carTypeIds.split(",");
                        if (ids.length != 0) {
                            if (ids.length >= 2) {
                                // 品牌
                                brand_id = ids[0];
                                // 车系
                                series_id = ids[1];
                            }
                        }
                    }

                    String brandName = "";
                    String seriesName = "";
                    if (data.hasExtra("brand_name")) {
                        brandName = data.getStringExtra("brand_name");
                    }
                    if (data.hasExtra("series_name")) {
                        seriesName = data.getStringExtra("series_name");
                    }

                    Log.i("sell",
                            "brandId:" + brand_id + "--brandName:" + brandName
                                    + "--seriesId:" + series_id + "--seriesName:"
                                    + seriesName);

                    // The brand map and label are replaced only when both the id string and the
                    // label are non-empty. Brand and series names default to "" when their extras
                    // are absent.
                    if (!TextUtils.isEmpty(carTypeIds) && !TextUtils.isEmpty(carTypeLabel)) {
                        HashMap<String, String> map_brand = new HashMap<String, String>();
                        map_brand.put("brand_id", brand_id);
                        map_brand.put("brand_name", brandName);
                        map_brand.put("series_id", series_id);
                        map_brand.put("series_name", seriesName);
                        entity.setMap_brand(map_brand);

                        tvCarType.setText(carTypeLabel);
                    }
                }

                // Set on every RESULT_OK car-type reply, even when the map above was not replaced.
                // It becomes null when the brand_url extra is absent.
                entity.setLogoUrl(data.getStringExtra("brand_url"));
                isEdit = true;
            }
        }
    }

    /**
     * true makes the phone field non-focusable, hides the keyboard and shows the
     * sell_car_phone_stop hint. false reverses this: it focuses the field, clears the hint and
     * opens the keyboard.
     */
    private void setEditStyle(boolean disableInput) {
        if (disableInput) {
            etTelephone.clearFocus();
            etTelephone.setFocusable(false);
            etTelephone.setFocusableInTouchMode(false);
            etTelephone.clearFocus();
            Utils.hideKeyboard(context, etTelephone);
            etTelephone.setHint(getResources().getString(R.string.sell_car_phone_stop));
        } else {
            etTelephone.setFocusable(true);
            etTelephone.setFocusableInTouchMode(true);
            etTelephone.requestFocus();
            etTelephone.setHint("");
            Utils.openKeyboard(context, etTelephone);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last submission task, if one was ever started, through its onCancel.
        if (submitThread != null) {
            submitThread.onCancel();
        }
    }

}
