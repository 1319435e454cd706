/*
 * Seven search kinds, the same constants in the same order as Cache.
 */
package cn.zendalin.evaluate.util.carcache;

public enum Search {
	CAR_BRAND, CAR_SERIES, CAR_TYPE, CAR_MODEL, CAR_HOT_BRAND, CITY, HOT_CITY, ;
}
