/*
 * Option pair for pickers. strValue is read for display, while value can be set but has no getter
 * in this class.
 */
package cn.zendalin.evaluate.model;

/**
 * 选项：strValue为显示文字（JSON键text），value为搜索值（JSON键search）
 */
public class KeyValuePairs extends BaseType {

	private static final long serialVersionUID = 1L;

	private String strValue;
	private String value;

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
