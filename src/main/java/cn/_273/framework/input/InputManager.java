/*
 * Shows an input for a named input type and reports the result through OnInputListener. Known
 * keyboard names get a framework AlertDialog with an EditText on the top activity. Other names go
 * to Adapter.showInput when an adapter exists. The TextView overload writes a DONE result back
 * onto the view.
 */
package cn._273.framework.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.app.ActivityUtils;
import cn._273.framework.view.ViewUtils;

import java.util.HashMap;

/**
 * 输入管理。输入方式的名字为键盘类型（text、number、decimal、phone、password）时由框架弹出输入框，
 * 其他名字交给Adapter.showInput。
 */
public final class InputManager {

	public enum InputEvent {
		DONE, CANCEL
	}

	public interface OnInputListener {
		/** DONE时text、value为输入的结果，CANCEL时为输入前的 */
		void onInput(InputEvent e, CharSequence text, Object value);
	}

	private static final InputManager sManager = new InputManager();
	/**
	 * Maps input names to InputType flags; a name outside this table gets no framework keyboard.
	 */
	private static final HashMap<String, Integer> KEYBOARDS = new HashMap<String, Integer>();

	static {
		KEYBOARDS.put("text", InputType.TYPE_CLASS_TEXT);
		KEYBOARDS.put("number", InputType.TYPE_CLASS_NUMBER);
		KEYBOARDS.put("decimal", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		KEYBOARDS.put("phone", InputType.TYPE_CLASS_PHONE);
		KEYBOARDS.put("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public static InputManager sharedManager() {
		return sManager;
	}

	/**
	 * 输入框按input的键盘类型输入，不认识的类型不改变。
	 */
	public void initKeyboardInput(EditText editText, String input) {
		Integer type = KEYBOARDS.get(input);
		if (type != null) {
			editText.setInputType(type);
		}
	}

	/**
	 * 输入完成后结果写回view：文字为text，值存为view的"value"。
	 */
	public void showInput(String name, InputData data, final TextView view) {
		showInput(name, data, new OnInputListener() {
			@Override
			public void onInput(InputEvent e, CharSequence text, Object value) {
				if (e == InputEvent.DONE) {
					view.setText(text);
					ViewUtils.setValueForUndefinedKey(view, "value", value);
				}
			}
		});
	}

	public void showInput(String name, final InputData data, final OnInputListener listener) {
		Integer type = KEYBOARDS.get(name);
		Adapter adapter = Framework.getAdapter();
		// The built-in dialog is used either for a known keyboard name, or as a plain-text
		// fallback when no adapter is set.
		if (type == null && adapter != null) {
			adapter.showInput(name, data.getText(), data.getValue(), listener);
			return;
		}
		// Requires a live activity from ActivityUtils to host the dialog.
		Activity activity = ActivityUtils.topActivity();
		final EditText editText = new EditText(activity);
		editText.setInputType(type != null ? type : InputType.TYPE_CLASS_TEXT);
		editText.setText(data.getText());
		// The dialog is not cancelable, so it can only be left through a button, and each button
		// calls the listener once.
		new AlertDialog.Builder(activity).setView(editText).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString();
						// The framework dialog has no separate value, so the typed string is
						// reported as both text and value.
						listener.onInput(InputEvent.DONE, text, text);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A cancelled input reports the original text and value unchanged.
						listener.onInput(InputEvent.CANCEL, data.getText(), data.getValue());
					}
				})
				.show();
	}

	/**
	 * 收起activity的软键盘
	 */
	public void hideInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token, and nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
