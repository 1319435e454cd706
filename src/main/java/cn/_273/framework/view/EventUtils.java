/*
 * Attaches declarative click actions to views and runs them when the view is clicked.
 * registerClickEvent stores a push URL, statistics event or input key in the view's key/value
 * store from ViewUtils, or forwards it to the enclosing list item. invokeClickEvent reads the same
 * keys back when the shared listener fires, and tries push first, then stat, then input.
 */
package cn._273.framework.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.input.InputData;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.DataListViewItem;

public final class EventUtils {
	
	private static final String EVENT_PUSH = "push";
	private static final String EVENT_STAT = "stat";
	private static final String EVENT_INPUT = "input";
	
	public static boolean isClickEvent(final String e) {
		return !TextUtils.isEmpty(e) && (e.equals(EVENT_PUSH) || e.equals(EVENT_STAT) || e.equals(EVENT_INPUT));
	}

	/**
	 * Branch order matters here. A view whose tag is a list item only gets the value stored, and
	 * no listener is installed for it. An EditText gets keyboard input set up instead, so its
	 * value must be a String or null.
	 */
	public static void registerClickEvent(View v, final String key, Object value) {
		if (v.getTag() instanceof DataListViewItem) {
			ViewUtils.setValueForUndefinedKey(v, key, value);
		} else if (v instanceof Button) {
			ViewUtils.setValueForUndefinedKey(v, key, value);
			ViewUtils.initOnClickListener(v);
		} else if (v instanceof EditText) {
			// register in input manager
			ViewUtils.setValueForUndefinedKey(v, key, value);
			final String input = (String) value;
			InputManager.sharedManager().initKeyboardInput((EditText)v, input);
		} else {
			// With filltorow set, the event goes to the nearest ancestor list item, whose view
			// gets this key and this view's params. If there is no such ancestor, nothing is
			// stored.
			final boolean filltorow = ObjectConvertor.booleanValue(ViewUtils.getValueForUndefinedKey(v, "filltorow"));
			if (filltorow) {
				final DataListViewItem item = ViewUtils.getSuperItem(v);
				if (item != null) {
					// set inputview if necessary
					if (key.equals(EVENT_INPUT)) {
						item.setInputView(v);
					}
					// put value to superitem
					ViewUtils.setValueForUndefinedKey(item.getView(), key, value);
					
					// parameter transform
					final Object params = ViewUtils.getValueForUndefinedKey(v, "params");
					ViewUtils.setValueForUndefinedKey(item.getView(), "params", params);
				}
			} else {
				ViewUtils.setValueForUndefinedKey(v, key, value);
				ViewUtils.initOnClickListener(v);
			}
		}
	}

	/**
	 * Returns true only when a push starts or a stat event is posted. Showing input leaves it
	 * false, so ViewUtils then also runs any added handlers.
	 */
	public static boolean invokeClickEvent(View view) {
		boolean handled = false;
		final Adapter delegate = Framework.getAdapter();
		if (delegate != null) {
			final String pushUrl = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_PUSH);
			if (pushUrl != null) {
				Intent intent = ActivityUtils.getIntent(pushUrl);
				// A URL that resolves to no intent falls through to the stat and input checks.
				if (intent != null) {
					RecordMap params = (RecordMap) ViewUtils.getValueForUndefinedKey(view, "params");
					intent.addParams(params);
					ActivityUtils.push(view.getContext(), intent);
					return true;
				}
			}

			final String statEvent = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_STAT);
			if (statEvent != null) {
				delegate.postStats(statEvent);
				handled = true;
			} else {
				final String inputKey = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_INPUT);
				if (inputKey != null) {
					final Object tag = view.getTag();
					// For a list-item tag, the text and 'value' come from the item's input view,
					// which may be null.
					if (tag instanceof DataListViewItem) {
						final DataListViewItem item = (DataListViewItem)tag;
						view = item.getInputView();
					}
					if (view != null && view instanceof TextView) {
						final TextView tv = (TextView)view;
						final CharSequence text = tv.getText();
						final Object value = ViewUtils.getValueForUndefinedKey(view, "value");
						final InputData data = new InputData(text, value);
						InputManager.sharedManager().showInput(inputKey, data, tv);
					}
				}
			}
		}
		return handled;
	}

}
