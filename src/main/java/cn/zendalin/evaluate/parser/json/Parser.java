package cn.zendalin.evaluate.parser.json;

import cn.zendalin.evaluate.model.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Action JSON解析接口
 */
public interface Parser<T extends BaseType>{
	/**
	 * 对象转JSONObject实现JSON序列化
	 * 
	 * @param object
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSONObject(T object) throws JSONException;

	/**
	 * 对象转JSONArray
	 * 
	 * @param object
	 * @return JSONArray
	 * @throws JSONException
	 */
	public JSONArray toJSONArray(T object) throws JSONException;

	/**
	 * JSONObject转对应对象
	 * 
	 * @param jsonObject
	 * @return T
	 * @throws JSONException
	 */
	public T parse(JSONObject jsonObject) throws JSONException;

	/**
	 * JSONArray转对应对象
	 * 
	 * @param jsonArray
	 * @return T
	 * @throws JSONException
	 */
	public T parse(JSONArray jsonArray) throws JSONException;
}
