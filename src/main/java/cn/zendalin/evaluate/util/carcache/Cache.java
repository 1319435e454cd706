/*
 * Seven cache kinds, from car brand through model to city and hot city.
 */
package cn.zendalin.evaluate.util.carcache;

public enum Cache {
	CAR_BRAND, CAR_SERIES, CAR_TYPE, CAR_MODEL, CAR_HOT_BRAND, CITY, HOT_CITY, ;

}
