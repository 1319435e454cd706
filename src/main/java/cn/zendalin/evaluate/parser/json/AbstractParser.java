/*
 * Partial Parser that builds the array methods from single-object ones that subclasses must
 * supply. toJSONArray wraps one object, and parse(JSONArray) reads only the first element and
 * ignores the rest. getJSONObject throws if that element is not an object.
 */
package cn.zendalin.evaluate.parser.json;

import cn.zendalin.evaluate.model.BaseType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *@Action JSON解析基类，数组形式由单个对象的转换得到
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

	/**
	 * 包含单个对象的JSONArray
	 */
	@Override
	public JSONArray toJSONArray(T object) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(toJSONObject(object));
		return array;
	}

	/**
	 * 解析数组中的第一个对象，空数组返回null
	 */
	@Override
	public T parse(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		return parse(jsonArray.getJSONObject(0));
	}
}
