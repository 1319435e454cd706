/*
 * Location record shared by provinces, cities and districts. ExtendsDbManager fills it from the
 * local database. Provinces get province_city 1 and no domain, cities get 2 along with a store
 * count and spell, and districts keep the default 0. The setters let other code build or adjust
 * instances after construction.
 */
package cn.zendalin.evaluate.model;

/**
 * 城市（省份也用此类表示）。JSON键：id, name, domain, dept_num, full_spell（对应spell）
 */
public class City extends BaseType {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String domain;
	// 门店数
	private int dept_num;
	// 全拼，用于排序
	private String spell;
	// 1 省份，2 城市
	private int province_city;

	public City() {
	}

	public City(int id, String name, String domain) {
		this.id = id;
		this.name = name;
		this.domain = domain;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getDept_num() {
		return dept_num;
	}

	public void setDept_num(int dept_num) {
		this.dept_num = dept_num;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public int getProvince_city() {
		return province_city;
	}

	public void setProvince_city(int province_city) {
		this.province_city = province_city;
	}
}
