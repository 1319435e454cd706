/*
 * Maps an evaluation response to an EvaluareResultModel by copying nine string fields out of its
 * data object. The field constants hold the JSON key names it looks up.
 */
package cn.zendalin.evaluate.request.api;

import cn.zendalin.evaluate.model.EvaluareResultModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Action 评估车辆信息结果，评估价格
 */
public class PriceEvaluateRequest {

    /**
     * Key names that parse uses to look up values in the data object.
     */
    private final String price = "price";
    private final String price_c = "price_c";
    private final String key = "key";
    private final String price_range = "price_range";
    private String high_price = "high_price";
    private String low_price = "low_price";
    private String factory_price = "factory_price";
    private String factory_price_title = "factory_price_title";
    private String kilometer = "kilometer";
    private String head = "head";
    
    /**
     * Fields are read only from the nested "data" object. Without that key, or when it holds no
     * object, an empty model comes back.
     */
    public EvaluareResultModel parse(JSONObject jsonObject)throws JSONException 
    {
    	EvaluareResultModel assessModel = new EvaluareResultModel();
    	
    	JSONObject jsObject = jsonObject.optJSONObject("data");
    	if(jsObject != null){
			
			// optString does not throw: a missing key gives "", and a non-string value comes back
			// as text, so {"price": 12.5} sets price to "12.5".
			assessModel.setPrice(jsObject.optString(price));
			
			assessModel.setHead(jsObject.optString(head));
			
			assessModel.setPrice_c(jsObject.optString(price_c));

			assessModel.setPrice_range(jsObject.optString(price_range));

			assessModel.setHigh_price(jsObject.optString(high_price));
			
			assessModel.setLow_price(jsObject.optString(low_price));
			
			assessModel.setKilometer(jsObject.optString(kilometer));
			
			assessModel.setFactory_price_title(jsObject.optString(factory_price_title));
			
			assessModel.setFactory_price(jsObject.optString(factory_price));
			
		}

    	
		return assessModel;
    }

}
