/*
 * Collects the user's evaluation choices before submission. The getters return the stored maps
 * themselves, so changes made through them change this entity, and both maps are null until set.
 * All values are strings. For example, a mileage of "3.5" in ten-thousand-kilometre units means 35
 * 000 km.
 */
package cn.zendalin.evaluate.model;

import java.util.HashMap;

/**
 * 车辆估价提交的信息。
 * map_brand：brand_name, series_name, model_id("品牌,车系,车型"), model_name，
 * brand_id、series_id（由model_id拆出）；
 * map_attribution：city_id, city_name；year、month为上牌年月，mileage为行驶里程（万公里）；
 * year_max为车型年款；logoUrl为品牌logo地址
 */
public class EvaluateEntity extends BaseType {

	private static final long serialVersionUID = 1L;

	/**
	 * model_id joins three ids with commas. For example, "12,345,6789" gives brand 12, series 345
	 * and model 6789.
	 */
	private HashMap<String, String> map_brand;
	private HashMap<String, String> map_attribution;
	private String year;
	private String month;
	private String mileage;
	private String year_max;
	private String logoUrl;

	public HashMap<String, String> getMap_brand() {
		return map_brand;
	}

	public void setMap_brand(HashMap<String, String> map_brand) {
		this.map_brand = map_brand;
	}

	public HashMap<String, String> getMap_attribution() {
		return map_attribution;
	}

	public void setMap_attribution(HashMap<String, String> map_attribution) {
		this.map_attribution = map_attribution;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getYear_max() {
		return year_max;
	}

	public void setYear_max(String year_max) {
		this.year_max = year_max;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
