/*
 * Collects a sell-car submission: vehicle and location maps, the seller's phone number and a logo
 * address. The getters return the stored maps themselves, so edits made through them affect this
 * entity. The maps stay null until set, and logoUrl can be set but has no getter.
 */
package cn.zendalin.evaluate.model;

import java.util.HashMap;

/**
 * 卖车提交的信息。
 * map_brand：brand_id, brand_name, series_id, series_name；map_attribution：city_id, city_name
 */
public class SellCarEntity extends BaseType {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> map_brand;
	private HashMap<String, String> map_attribution;
	private String telephone;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
