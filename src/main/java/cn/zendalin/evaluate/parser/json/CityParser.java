/*
 * Builds a City from a JSON object, copying name, domain and id only when each key is present, so
 * an absent key leaves that field as the new City had it.
 */
package cn.zendalin.evaluate.parser.json;

import cn.zendalin.evaluate.model.City;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Action 城市解析
 */
public class CityParser extends AbstractParser<City> {

	final private static String NAME = "name";
	final private static String DOMAIN = "domain";
	final private static String ID = "id";

	@Override
	public JSONObject toJSONObject(City object) throws JSONException {
		return null;
	}

	@Override
	public City parse(JSONObject jsonObject) throws JSONException {
		City city = new City();
		if(jsonObject.has(NAME)){
			city.setName(jsonObject.getString(NAME));
		}
		if(jsonObject.has(DOMAIN)){
			city.setDomain(jsonObject.getString(DOMAIN));
		}
		if(jsonObject.has(ID)){
			// getInt throws JSONException when the id value cannot be read as a number.
			city.setId(jsonObject.getInt(ID));
		}
		return city;
	}

}
