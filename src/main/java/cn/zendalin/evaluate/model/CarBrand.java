/*
 * Brand record used in brand lists. type defaults to 0 and is the only field with a setter;
 * CacheDataManager sets it to 4096 to mark hot brands.
 */
package cn.zendalin.evaluate.model;

/**
 * 品牌。由Gson解析，字段名即JSON键：id, name, initial, spell, image, type
 */
public class CarBrand extends BaseType {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	// 首字母
	private String initial;
	// 全拼，用于排序
	private String spell;
	// 品牌logo地址
	private String image;
	// 类型，4096为热门品牌
	private int type;

	/**
	 * spell, image and type are not set here, and stay null or 0 until parsing or setType fills
	 * them.
	 */
	public CarBrand(int id, String name, String initial) {
		this.id = id;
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

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
