package cn.zendalin.evaluate.request.api;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.util.StringHashMap;

import org.json.JSONException;

/**
 *@Action 搜索条件请求：各方法返回响应中data的JSON文本
 */
public class SearchConditionRequest {

	/**
	 * 价格选项列表
	 */
	public static String getPriceOption() throws Car273Exception {
		return request(GetRequestUri.makePriceOptionUrl(new StringHashMap()));
	}

	/**
	 * 车体类型列表
	 */
	public static String getCarTypeOption() throws Car273Exception {
		return request(GetRequestUri.makeCarTypeOptionUrl(new StringHashMap()));
	}

	/**
	 * 热门品牌列表
	 */
	public static String getHotCarBrandOption() throws Car273Exception {
		return request(GetRequestUri.makeHotCarBrandOptionUrl(new StringHashMap()));
	}

	/**
	 * 热门城市列表
	 */
	public static String getHotCityOption() throws Car273Exception {
		return request(GetRequestUri.makeHotCityOptionUrl(new StringHashMap()));
	}

	/**
	 * 车龄选项列表
	 */
	public static String getCarAgeOption() throws Car273Exception {
		return request(GetRequestUri.makeCarAgeOptionUrl(new StringHashMap()));
	}

	/**
	 * 里程选项列表
	 */
	public static String getKilometerOption() throws Car273Exception {
		return request(GetRequestUri.makeKilometerOptionUrl(new StringHashMap()));
	}

	/**
	 * 品牌列表，params可带model_id
	 */
	public static String getCarBrandOption(StringHashMap params) throws Car273Exception {
		return request(GetRequestUri.makeCarBrandOptionUrl(params));
	}

	/**
	 * 品牌下的车系列表，params带brand_id，可带model_id
	 */
	public static String getCarSeriesOption(StringHashMap params) throws Car273Exception, JSONException {
		return request(GetRequestUri.makeCarSeriesOptionUrl(params));
	}

	/**
	 * 车系下的车型列表，params带series_id
	 */
	public static String getCarModelOption(StringHashMap params) throws Car273Exception {
		return request(GetRequestUri.makeCarModelOptionUrl(params));
	}

	private static String request(String url) throws Car273Exception {
		String respContent = HttpToolkit.getInstance().doGet(url);
		if ("timeout".equals(respContent)) {
			throw new Car273Exception("网络请求超时,请重试");
		}
		return HttpToolkit.getInstance().ParseRespData(respContent);
	}
}
