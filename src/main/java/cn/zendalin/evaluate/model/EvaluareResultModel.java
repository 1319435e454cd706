/*
 * Holds one price evaluation result. Every price field is kept as raw text with no numeric
 * parsing, so callers must convert it and keep the units apart. factory_price is in ten-thousands
 * of yuan while the others are in yuan, so 12.5 there means 125 000 yuan. list_car has only a
 * getter, so only parsing fills it, and it is null when the response has no list.
 */
package cn.zendalin.evaluate.model;

import java.util.ArrayList;

/**
 * 估价结果（PriceEvaluateRequest从data中解析）。
 * 价格单位为元，factory_price（厂商指导价）单位为万元
 */
public class EvaluareResultModel extends BaseType {

	private static final long serialVersionUID = 1L;

	private String price;
	// 估价
	private String price_c;
	private String price_range;
	private String high_price;
	private String low_price;
	private String kilometer;
	private String factory_price;
	private String factory_price_title;
	private String head;
	// 推荐车源
	private ArrayList<CarIntroEntity> list_car;

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_c() {
		return price_c;
	}

	public void setPrice_c(String price_c) {
		this.price_c = price_c;
	}

	public void setPrice_range(String price_range) {
		this.price_range = price_range;
	}

	public String getHigh_price() {
		return high_price;
	}

	public void setHigh_price(String high_price) {
		this.high_price = high_price;
	}

	public String getLow_price() {
		return low_price;
	}

	public void setLow_price(String low_price) {
		this.low_price = low_price;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public String getFactory_price() {
		return factory_price;
	}

	public void setFactory_price(String factory_price) {
		this.factory_price = factory_price;
	}

	public void setFactory_price_title(String factory_price_title) {
		this.factory_price_title = factory_price_title;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public ArrayList<CarIntroEntity> getList_car() {
		return list_car;
	}
}
