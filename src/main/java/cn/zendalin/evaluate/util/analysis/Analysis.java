/*
 * Holds analytics event names and forwards each event to two trackers, Umeng then Google, so one
 * call records it in both.
 */
package cn.zendalin.evaluate.util.analysis;

import android.content.Context;

public class Analysis {

	// cs 车商
	// ce 车易估
	
	// cs
	public static final String CS_CLICK_EVALUATE = "CSClickEvaluate";
	public static final String CS_CLICK_EVALUATE_SUCCESS = "CSClickEvaluateSuccess";

	// ce
	public static final String CE_EVALUATE_RESULT = "CEEvaluateResult";
	public static final String CE_EVALUATE_NO_RESULT = "CEEvaluateNoResult";

	public static final String CE_EVALUATE_RESULT_CLICK_HEIGHT = "CEEvaluateResultClickHeight";
	public static final String CE_EVALUATE_RESULT_CLICK_MODERATE = "CEEvaluateResultClickModerate";
	public static final String CE_EVALUATE_RESULT_CLICK_LOW = "CEEvaluateResultClickLow";
	public static final String CE_EVALUATE_RESULT_CLICK_SELL_CAR = "CEEvaluateResultClickSellCar";

	public static final String CE_EVALUATE_NO_RESULT_CLICK_REPEAT_EVALUATE = "CEEvaluateNoResultClickRepeatEvaluate";
	public static final String CE_EVALUATE_NO_RESULT_CLICK_SELL_CAR = "CEEvaluateNoResultClickSellCar";

	public static final String CE_CLICK_EVALUATE = "CEClickEvaluate";
	public static final String CE_CLICK_EVALUATE_SUCCESS = "CEClickEvaluateSuccess";

	/**
	 * The key is used as the event name for both trackers; Google sends it as both the action and
	 * the label.
	 */
	public static void onEvent(Context context, String key) {
		Umeng.onEvent(context, key);
		Google.onEvent(context, key);
	}
	
	/**
	 * appendKey is passed to both trackers unchanged; Google sends it as the label instead of
	 * repeating the event name.
	 */
	public static void onEvent(Context context, String key, String appendKey) {
		Umeng.onEvent(context, key, appendKey);
		Google.onEvent(context, key, appendKey);
	}
}
