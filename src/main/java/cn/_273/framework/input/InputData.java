/*
 * Immutable pair of display text and underlying value with which an input starts.
 */
package cn._273.framework.input;

/**
 * 输入开始时的文字和值
 */
public class InputData {

	private final CharSequence mText;
	private final Object mValue;

	public InputData(CharSequence text, Object value) {
		mText = text;
		mValue = value;
	}

	public CharSequence getText() {
		return mText;
	}

	public Object getValue() {
		return mValue;
	}
}
