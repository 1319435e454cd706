/*
 * Car model record. model_year has no setter and is read by CarModelAdapter, which groups rows by
 * it and shows no year header when it is empty or null.
 */
package cn.zendalin.evaluate.model;

/**
 * 车型。由Gson解析，字段名即JSON键：id, name, text, model_year
 */
public class CarModel extends BaseType {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	// 列表中显示的文字
	private String text;
	// 年款，如"2013"
	private String model_year;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getModelYear() {
		return model_year;
	}
}
