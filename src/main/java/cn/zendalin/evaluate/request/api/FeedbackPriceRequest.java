/*
 * Sends a user's corrected price for an evaluated car and reports whether the server accepted it.
 * feedback gathers the form fields from the EvaluateEntity, POSTs them, and reads the parsed reply
 * as a number.
 */
package cn.zendalin.evaluate.request.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.model.EvaluateEntity;
import cn.zendalin.evaluate.util.StringHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 *@Action 价格反馈
 */
public class FeedbackPriceRequest implements BaseRequest<Boolean> {


	public static boolean feedback(Context ctx,
			String exact,String changedPrice,EvaluateEntity evaluateEntity) throws JSONException, Car273Exception{
		
		boolean feedbackOk = false;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("exact", exact));
		params.add(new BasicNameValuePair("year", evaluateEntity.getYear()));//年代
		params.add(new BasicNameValuePair("month", evaluateEntity.getMonth()));
		
		/**
		 * 城市的id,从归属地信息中获取
		 */
		String city_id = evaluateEntity.getMap_attribution().get("city_id");
		
		
		params.add(new BasicNameValuePair("city", city_id));
		params.add(new BasicNameValuePair("kilometer", evaluateEntity.getMileage()));
		params.add(new BasicNameValuePair("price_c", changedPrice));
		// get car model_id
		if(evaluateEntity.getMap_brand()!=null){
			params.add(new BasicNameValuePair("model_id", evaluateEntity.getMap_brand().get("model_id")));
		}
		

		
		// An empty map is passed so the URL carries only the common query parameters, while every
		// feedback field travels in the POST body.
		String responseText = HttpToolkit.getInstance().doPost(GetRequestUri.makeFeedbackPriceUrl(new StringHashMap()), params);
		
		if(!TextUtils.isEmpty(responseText) && responseText.equals("timeout")){
			throw new Car273Exception("网络请求超时,请重试");
		}
		
		String respData = HttpToolkit.getInstance().ParseRespData(responseText);
		Log.i("FeedbackPriceRequest", "反馈结果-->"+respData);
		
		if(!TextUtils.isEmpty(respData)){
			try {
				// Only a reply that parses to 1 counts as success. "0" gives false, and a
				// non-numeric reply such as "ok" throws, is caught, and also leaves false.
				int feedbackResult = Integer.valueOf(respData);
				if(feedbackResult==1){
					feedbackOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return feedbackOk;
		
	}

	@Override
	public Boolean sendRequest(StringHashMap params)
			throws Car273Exception {
		return null;
	}

	@Override
	public Boolean parserJson(String json) throws Car273Exception {
		return null;
	}

}
