/*
 * Sends a sell-car request containing a city, an optional brand and series, and a mobile number on
 * a background thread, then returns the server's raw reply to a listener. onPreExecute shows a
 * cancelable progress dialog and calls the listener's onPreExecute. doInBackground builds the form
 * parameters from the SellCarEntity and posts them through OtherCarDataMgr. onPostExecute
 * dismisses the dialog and passes the success flag, error text and reply string to the listener.
 * Unlike the price evaluation task, the reply is not parsed, and no error code is kept.
 */
package cn.zendalin.evaluate.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import cn.zendalin.evaluate.R;
import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.manager.OtherCarDataMgr;
import cn.zendalin.evaluate.model.SellCarEntity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 卖车信息提交
 */
public class SellCarSubmitThread extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    /**
     * Stays empty on success and on a "timeout" reply; otherwise it holds the exception message or
     * the generic accident string.
     */
    private String error = "";
    private SellCarEntity entity;
    /**
     * Set true only once a non-timeout reply has arrived; this field, not the result argument, is
     * what the listener receives.
     */
    private boolean isSucc = false;
    private SellCarSubmitResultListener listener;
    private ArrayList<NameValuePair> postParams;
    /**
     * Holds the raw reply only on success, so the listener gets null for any failure.
     */
    private String data;

    public SellCarSubmitThread(Context context, SellCarEntity entity,
                               SellCarSubmitResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.entity = entity;
        postParams = new ArrayList<NameValuePair>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The city id is always sent first. If the attribution map is missing, a
            // NullPointerException is reported as the accident message.
            postParams.add(new BasicNameValuePair("city_id", entity
                    .getMap_attribution().get("city_id")));
            // The four brand and series fields are added together, and only when a brand map
            // exists.
            if (entity.getMap_brand() != null) {
                postParams.add(new BasicNameValuePair("series_id", entity.getMap_brand().get("series_id")));
                postParams.add(new BasicNameValuePair("brand_id", entity.getMap_brand().get("brand_id")));
                postParams.add(new BasicNameValuePair("series_name", entity.getMap_brand().get("series_name")));
                postParams.add(new BasicNameValuePair("brand_name", entity.getMap_brand().get("brand_name")));
            }
            // The mobile number is always the last parameter.
            postParams.add(new BasicNameValuePair("mobile", entity
                    .getTelephone()));
            // This local variable shadows the field, which is why the reply is copied into
            // this.data explicitly further down.
            String data = OtherCarDataMgr.submitSellCar(context, postParams);
            Log.i("data", "卖车提交返回结果:" + data);
            // The literal reply "timeout" is treated as failure with an empty error message; a
            // null reply throws here and ends up as the accident message.
            if (data.equals("timeout")) {
                isSucc = false;
                return isSucc;
            }
            this.data = data;
            isSucc = true;
        } catch (Car273Exception e) {
            e.printStackTrace();
            error = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            error = context.getString(R.string.accident);
        }
        return isSucc;
    }

    /**
     * Sets the flag before cancelling so that no result is reported, and closes the dialog
     * immediately.
     */
    public void onCancel() {
        mInterrupt = true;
        cancel(true);
        dismissProgressDlg();
    }

    protected void onCancelled() {
        mInterrupt = true;
        dismissProgressDlg();
        super.onCancelled();
    }

    @SuppressLint("NewApi")
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        dismissProgressDlg();
        super.onCancelled(result);
    }

    protected void onPostExecute(Boolean result) {
        dismissProgressDlg();
        // Cancelled or user-dismissed tasks never reach the listener.
        if (!mInterrupt && listener != null) {
            listener.showResult(isSucc, error, data);
        }
    }

    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg = null;

    protected void onPreExecute() {
        String message = context
                .getString(R.string.sell_car_sumbit_running);
        mProgressDlg = ProgressDialog.show(context, null, message);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // Backing out of the dialog cancels the running request, while touches outside it are
        // ignored.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mInterrupt = true;
                cancel(true);
            }
        });
        listener.onPreExecute();
    }

    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public interface SellCarSubmitResultListener {
        public void showResult(boolean isSucc, String error, String data);

        public void onPreExecute();
    }
}
