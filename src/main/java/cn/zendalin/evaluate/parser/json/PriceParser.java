/*
 * Turns one price option JSON object into a key-value pair: the text key becomes its display
 * string and search becomes its value.
 */
package cn.zendalin.evaluate.parser.json;

import cn.zendalin.evaluate.model.KeyValuePairs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Action 解析价格信息
 */
public class PriceParser extends AbstractParser<KeyValuePairs> {

	final private static String TEXT = "text";
	final private static String SEARCH = "search";

	@Override
	public JSONObject toJSONObject(KeyValuePairs object) throws JSONException {
		return null;
	}

	@Override
	public KeyValuePairs parse(JSONObject jsonObject) throws JSONException {
		KeyValuePairs keyValuePairs = new KeyValuePairs();
		// Each key is copied only when present, so a missing one leaves that field unset rather
		// than failing the parse.
		if (jsonObject.has(TEXT)) {
			keyValuePairs.setStrValue(jsonObject.getString(TEXT));
		}
		if (jsonObject.has(SEARCH)) {
			keyValuePairs.setValue(jsonObject.getString(SEARCH));
		}
		return keyValuePairs;
	}


}
