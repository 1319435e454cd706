/*
 * Sends one price feedback report, built from the exact value, price_c and an EvaluateEntity, on
 * its own thread once started. It returns at once when there is no network.
 */
package cn.zendalin.evaluate.task;

import android.content.Context;

import cn.zendalin.evaluate.model.EvaluateEntity;
import cn.zendalin.evaluate.request.api.FeedbackPriceRequest;
import cn.zendalin.evaluate.util.Utils;

public class FeedbackPriceTask extends Thread {
	private Context mContext = null;
	private String mExact = "";
	private String price_c = "";
	private EvaluateEntity mEntity;

	public FeedbackPriceTask(Context context, String exact,String price_c, EvaluateEntity entity) {
		mContext = context;
		mExact = exact;
		this.price_c = price_c;
		mEntity = entity;
	}

	@Override
	public void run() {
		super.run();
		if (!Utils.CheckNetworkConnection(mContext)) {
			return;
		}
		// Any failure of the request is caught and dropped, so the caller gets no result or error
		// from this thread.
		try {
			FeedbackPriceRequest.feedback(mContext, mExact, price_c, mEntity);

		} catch (Exception e) {
		}
	}
}
