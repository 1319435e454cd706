/*
 * Posts the evaluation, sell-car and city-list forms through HttpToolkit to addresses resolved
 * from RequestUrl, and returns the raw response text. Only submitPriceAssess checks the API error
 * code; the other two leave that to their callers.
 */
package cn.zendalin.evaluate.manager;

import android.content.Context;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.request.api.GetRequestUri;
import cn.zendalin.evaluate.request.api.RequestUrl;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 *@Action 估价、卖车、城市列表的表单提交，返回完整的响应文本(超时为"timeout")
 */
public class OtherCarDataMgr {

	/**
	 * 提交估价。调用方从响应的data解析结果，所以返回完整响应；errorCode不为0时抛出其errorMessge
	 */
	public static String submitPriceAssess(Context context, List<NameValuePair> params) throws Car273Exception {
		String respContent = HttpToolkit.getInstance().doPost(
				GetRequestUri.getStringUrl(RequestUrl.PRICE_ASSESS), params);
		// The timeout marker is not JSON, so it is returned unchecked. Otherwise ParseRespData
		// runs only so it can throw, and its result is dropped.
		if (!"timeout".equals(respContent)) {
			HttpToolkit.getInstance().ParseRespData(respContent);
		}
		return respContent;
	}

	/**
	 * 提交卖车信息。调用方自己判断errorCode，所以错误响应也原样返回
	 */
	public static String submitSellCar(Context context, List<NameValuePair> params) throws Car273Exception {
		return HttpToolkit.getInstance().doPost(
				GetRequestUri.getStringUrl(RequestUrl.SELL_CAR), params);
	}

	/**
	 * 按省份(p_id)获取城市列表，原样返回响应
	 */
	public static String getCityList(Context context, List<NameValuePair> params) throws Car273Exception {
		return HttpToolkit.getInstance().doPost(
				GetRequestUri.getStringUrl(RequestUrl.GET_CITY_LIST), params);
	}
}
