/*
 * Parses one plist parameter into a literal or a property reference with an optional operator. It
 * evaluates that parameter against a record as a boolean or float, reading the property through
 * ObjectReflector.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.ObjectReflector;

/**
 * plist中的宏。语法：花括号里写记录的属性名，"{name}"读取记录的name，"{!name}"取反(NOT)，
 * "{-name}"取负(MINUS)。其他文字都是字面值，property为null。
 */
public class PlistMacro
{
	public String property;
	public PlistOperator operator = PlistOperator.NONE;

	private final String mText;

	public PlistMacro(String param)
	{
		mText = param;
		// Needs at least one character inside the braces, so "{}" and any text without enclosing
		// braces stay literal with a null property.
		if (param.length() > 2 && param.startsWith("{") && param.endsWith("}"))
		{
			String name = param.substring(1, param.length() - 1);
			if (name.charAt(0) == '!')
				operator = PlistOperator.NOT;
			else if (name.charAt(0) == '-')
				operator = PlistOperator.MINUS;
			// "{!visible}" gives NOT with property "visible", "{-offset}" gives MINUS with
			// "offset", and "{name}" gives NONE with "name".
			property = (operator == PlistOperator.NONE ? name : name.substring(1));
		}
	}

	/**
	 * 宏读取record的属性（NOT时取反），字面值按ObjectConvertor.booleanValue。
	 */
	public boolean parseBoolean(Object record)
	{
		// Only NOT affects the boolean result, so a MINUS macro read as a boolean returns the
		// plain property value.
		if (property == null)
			return ObjectConvertor.booleanValue(mText);
		boolean value = ObjectConvertor.booleanValue(ObjectReflector.get(record, property));
		return operator == PlistOperator.NOT ? !value : value;
	}

	/**
	 * 宏读取record的属性（MINUS时取负），字面值按数字解析。
	 */
	public float parseFloat(Object record)
	{
		// Only MINUS affects the float result, so NOT is ignored here.
		if (property == null)
			return ObjectConvertor.floatValue(mText);
		float value = ObjectConvertor.floatValue(ObjectReflector.get(record, property));
		return operator == PlistOperator.MINUS ? -value : value;
	}
}
