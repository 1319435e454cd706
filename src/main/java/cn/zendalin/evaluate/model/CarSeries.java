/*
 * Car series record with no setters. CarFamilyAdapter upper-cases the first character of initial,
 * so initial must be non-empty for every series shown there.
 */
package cn.zendalin.evaluate.model;

/**
 * 车系。由Gson解析，字段名即JSON键：id, brand_id, name, initial, spell
 */
public class CarSeries extends BaseType {

	private static final long serialVersionUID = 1L;

	private int id;
	// 所属品牌
	private int brand_id;
	private String name;
	// 首字母
	private String initial;
	// 全拼，用于排序
	private String spell;

	public CarSeries(int id, int brand_id, String name, String initial) {
		this.id = id;
		this.brand_id = brand_id;
		this.name = name;
		this.initial = initial;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInitial() {
		return initial;
	}

	public String getSpell() {
		return spell;
	}
}
