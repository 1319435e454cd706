/*
 * Cache directory names and JSON file prefixes for brand, series and model data, plus one cache
 * lifetime.
 */
package cn.zendalin.evaluate.util.carcache;

public class CarContants {

	// 下载的分类数据缓存目录
	public static final String CAR_BRAND_DIR_NAME = "car_brand";
	public static final String CAR_BRAND_JSON_PREFIX = "carType_";
	public static final String CAR_SERIES_DIR_NAME = "car_series";
	public static final String CAR_SERIES_JSON_PREFIX = "carBrand_";
	public static final String CAR_MODEL_DIR_NAME = "car_model";
	public static final String CAR_MODEL_JSON_PREFIX = "car_series_";

	/**
	 * Three days in milliseconds: 1000*60*60*24*3 = 259,200,000, small enough to stay exact in int
	 * arithmetic.
	 */
	public static final long JSON_CACHE_CONFIG_TIME = 1000 * 60 * 60 * 24 * 3;

}
