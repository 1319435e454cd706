/*
 * Asks the server for the departments of a named city with a GET on the city URL, and returns the
 * response after HttpToolkit has parsed it.
 */
package cn.zendalin.evaluate.request.api;

import android.text.TextUtils;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.util.StringHashMap;

import org.json.JSONException;

/**
 *  按城市查询部门
 */
public class CityRequest {
	/**
	 * 根据城市的地区名获取地区下的部门列表
	 * @param cityName 城市名字
	 * @return
	 * @throws JSONException
	 * @throws Car273Exception
	 */
	public static String getDeptByCity(String cityName) throws JSONException, Car273Exception {
		
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("city_name", cityName);
		
		String respContent = HttpToolkit.getInstance().doGet(GetRequestUri.makeCityUrl(strHashMap));
		
		// A body of exactly "timeout" becomes a Car273Exception with a retry message instead of
		// being parsed as data.
		if(!TextUtils.isEmpty(respContent) && respContent.equals("timeout")){
			throw new Car273Exception("网络请求超时,请重试");
		}
    	return HttpToolkit.getInstance().ParseRespData(respContent);
	}
}
