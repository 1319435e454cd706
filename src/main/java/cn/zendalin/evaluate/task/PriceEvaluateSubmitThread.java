/*
 * Submits a car price evaluation request on a background thread and hands the parsed result to a
 * listener. onPreExecute shows a cancelable progress dialog and notifies the listener.
 * doInBackground builds form parameters from the EvaluateEntity, posts them through
 * OtherCarDataMgr and parses the JSON reply into an EvaluareResultModel. onPostExecute dismisses
 * the dialog and reports the code, success flag, error text and model. Every cancel path sets
 * mInterrupt, which suppresses the result callback, and the listener must be non-null before
 * execution because onPreExecute calls it without a check.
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
import cn.zendalin.evaluate.model.EvaluareResultModel;
import cn.zendalin.evaluate.model.EvaluateEntity;
import cn.zendalin.evaluate.request.api.PriceEvaluateRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 价格评估submit请求
 */
@SuppressWarnings("deprecation")
public class PriceEvaluateSubmitThread extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    /**
     * Stays empty on success and on a "timeout" reply; otherwise it holds the Car273Exception
     * message or the generic accident string.
     */
    private String error = "";
    /**
     * Only a Car273Exception sets this, so the listener gets 0 for timeouts and for every other
     * failure.
     */
    private int code = 0;
    private EvaluateEntity entity;
    /**
     * Becomes true only after the reply has been parsed; onPostExecute reports this field rather
     * than its result argument, and the two always match.
     */
    private boolean isSucc = false;
    private PriceAssessSubmitResultListener listener;
    /**
     * Filled inside doInBackground rather than here, so the entity is read on the worker thread at
     * execution time.
     */
    private ArrayList<NameValuePair> postParams;
    /**
     * Remains null unless parsing succeeds, so the listener must null-check it whenever isSucc is
     * false.
     */
    private EvaluareResultModel evModel;

    public PriceEvaluateSubmitThread(Context context, EvaluateEntity entity,
                                     PriceAssessSubmitResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.entity = entity;
        postParams = new ArrayList<NameValuePair>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Parameters are added in the order year, month, city, kilometer and then the optional
            // model_id. A missing attribution map throws a NullPointerException, which the generic
            // catch turns into the accident message.
            postParams.add(new BasicNameValuePair("year", entity.getYear()));
            postParams.add(new BasicNameValuePair("month", entity.getMonth()));
            postParams.add(new BasicNameValuePair("city", entity
                    .getMap_attribution().get("city_id")));
            postParams.add(new BasicNameValuePair("kilometer", entity
                    .getMileage()));
            // Without a brand map the request is still sent, just without model_id.
            if (entity.getMap_brand() != null) {
                postParams.add(new BasicNameValuePair("model_id", entity.getMap_brand().get("model_id")));
            }
            String data = OtherCarDataMgr.submitPriceAssess(context, postParams);// /网络请求
            Log.i("data", "评估返回:" + data);
            // The literal reply "timeout" ends the task as a failure before any parsing, with an
            // empty error and code 0; a null reply throws here and is reported as an accident.
            if (data.equals("timeout")) {
                isSucc = false;
                return isSucc;
            }
            PriceEvaluateRequest priceEvaluateRequest = new PriceEvaluateRequest();
            // Malformed JSON or parse errors fall through to the generic catch below.
            evModel = priceEvaluateRequest.parse(new JSONObject(data));
            isSucc = true;
        } catch (Car273Exception e) {
            e.printStackTrace();
            error = e.getMessage();
            code = e.getErrorCode();
        } catch (Exception e) {
            e.printStackTrace();
            error = context.getString(R.string.accident);
        }
        return isSucc;
    }

    /**
     * Sets the flag before cancelling so that no result is reported, and closes the dialog right
     * away instead of waiting for onCancelled.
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
        // A cancelled task, or one whose dialog was dismissed by the user, never reaches the
        // listener.
        if (!mInterrupt && listener != null) {
            listener.showResult(code, isSucc, error, evModel);
        }
    }

    /**
     * Written on the UI thread by the cancel paths and read in onPostExecute.
     */
    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg = null;

    protected void onPreExecute() {
        String message = context.getString(R.string.car_evaluate_sumbit_running);
        mProgressDlg = ProgressDialog.show(context, null, message);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // The back key dismisses the dialog and cancels the running request, while touches outside
        // the dialog are ignored.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                mInterrupt = true;
                cancel(true);
            }
        });
        listener.onPreExecute();
    }

    /**
     * The dialog exists only after onPreExecute, so cancelling earlier finds nothing to dismiss.
     */
    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public interface PriceAssessSubmitResultListener {
        public void showResult(int code, boolean isSucc, String error, EvaluareResultModel evModel);

        public void onPreExecute();
    }
}
