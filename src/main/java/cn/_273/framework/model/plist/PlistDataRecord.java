/*
 * Describes one list item template read from a plist record. The cell name selects the layout,
 * data holds actions for the item's root view, and datas holds actions for subviews tagged 1, 2,
 * and so on. The visible and height strings drive filtering and row height. build() parses these
 * string fields into ItemActions, macros and a height mode, and must run before getItemHeight,
 * getItemVisible or updateItem; the RecordMap constructor calls it. updateItem applies literal
 * values when the record is null, and record-driven values otherwise.
 */
package cn._273.framework.model.plist;

import android.view.View;
import android.widget.TextView;

import cn._273.framework.Framework;
import cn._273.framework.model.DataRecord;
import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.ObjectReflector;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.EventUtils;
import cn._273.framework.view.ViewUtils;
import cn._273.framework.widget.DataListViewItem;

import java.util.ArrayList;
import java.util.Arrays;

public class PlistDataRecord extends DataRecord implements Plistable
{
	/**
	 * With NONE the height is -1, CONSTANT gives a fixed number, DYNAMIC reads a macro, and AUTO,
	 * MAX and SUM measure the flagged subviews; AUTO and MAX compute the same result.
	 */
	private enum ItemHeightMode
	{
		NONE(0), CONSTANT(1), AUTO(2), MAX(3), SUM(4), DYNAMIC(5);

		private ItemHeightMode(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}

		private int value = 0;
	}

	/**
	 * Holds one key=param pair: property is the view key, and param is either a literal or a
	 * record property name.
	 */
	private class ItemAction
	{
		public String property;
		public String param;
		public PlistOperator operator;

		public void updateView(View v, Object record)
		{
			if (property != null)
			{
				Object param = this.param;

				// With a record, param names a property that is read by reflection; without one,
				// the literal string itself is applied.
				if (record != null)
					param = ObjectReflector.get(record, this.param);

				if (param != null)
				{
					// NOT negates only Booleans, and MINUS negates only Integer, Float or Double;
					// any other value passes through unchanged.
					switch (operator)
					{
					case NONE:
						break;
					case NOT:
						if (param instanceof Boolean)
							param = !((Boolean) param);
						break;
					case MINUS:
						if (param instanceof Integer)
							param = -(Integer) param;
						else if (param instanceof Float)
							param = -(Float) param;
						else if (param instanceof Double)
							param = -(Double) param;
						break;
					}
				}

				PlistCompatiblor.PlistEntry entry = PlistCompatiblor.getCompatibleItemEntry(property, param);

				if (Framework.getAdapter() != null)
				{
					Object formatedValue = Framework.getAdapter().formatValue(property, this.param, param);
					if (formatedValue != null)
						entry.value = formatedValue;
				}

				// 对于未定义类型的key，直接赋值
				boolean success = setValueForUndefinedKeyToView(v, entry.field, this.param, entry.value);
				// 以下情形为对可识别的key赋值
				if (!success)
				{
					// The fallback order is the adapter's updateView, then a reflective setter on
					// the view, and finally storage as an undefined key.
					if (Framework.getAdapter() != null)
						success = Framework.getAdapter().updateView(v, entry.field, entry.value);

					if (!success)
						if (!ObjectReflector.set(v, entry.field, entry.value))
							ViewUtils.setValueForUndefinedKey(v, entry.field, entry.value);
				}
			}
		}

		// 将未定义类型的key赋值给view
		// return true: 已经处理了
		// false: 没有处理
		private boolean setValueForUndefinedKeyToView(View v, String key, String param, Object value)
		{
			// Returns true when the key was handled here. The "text" branch casts the view to
			// TextView, so that key needs a TextView.
			boolean isSet = true;

			if (key.equals("valueKey") || key.equals("textKey"))
			{
				ViewUtils.setValueForUndefinedKey(v, key, value);
			}
			else if (key.equals("value"))
			{
				ViewUtils.setValueForUndefinedKey(v, key, value);

				// When a record property was resolved, param holds its name and differs from the
				// value, so that name is kept on the view as valueKey.
				if (param != null && !param.equals(value))
					ViewUtils.setValueForUndefinedKey(v, "valueKey", param);
			}
			else if (key.equals("text"))
			{
				((TextView) v).setText(ObjectConvertor.stringValue(value));

				if (param != null && !param.equals(value))
					ViewUtils.setValueForUndefinedKey(v, "textKey", param);
			}
			else if (key.equals("visibility"))
			{
				// The value is converted to an int, such as the View.INVISIBLE produced for
				// "hidden".
				v.setVisibility(ObjectConvertor.intValue(value));
			}
			else if (key.startsWith("_"))
			{
				// Keys with a leading underscore go into a per-view "params" map under the key
				// without the underscore, so "_id" is stored as "id"; the map is created on first
				// use.
				String propertyName = "params";
				RecordMap params = (RecordMap) ViewUtils.getValueForUndefinedKey(v, propertyName);
				if (params == null)
				{
					params = new RecordMap();
					ViewUtils.setValueForUndefinedKey(v, propertyName, params);
				}
				String paramKey = key.substring(1);
				params.put(paramKey, value);
			}
			else
			{
				// Click-event keys register a handler; any other key returns false, so the caller
				// falls back.
				if (EventUtils.isClickEvent(key))
					EventUtils.registerClickEvent(v, key, value);
				else
					isSet = false;
			}

			return isSet;
		}
	}

	/**
	 * Parses one action string into static actions, applied without a record, and dynamic actions,
	 * resolved against a record.
	 */
	private class ItemActions
	{
		private ArrayList<ItemAction> mStaticActions;
		private ArrayList<ItemAction> mDynamicActions;

		public ItemActions(String value)
		{
			mStaticActions = new ArrayList<ItemAction>();
			mDynamicActions = new ArrayList<ItemAction>();

			PlistOperator operator = PlistOperator.NONE;
			// Splitting "a=1&b=2" gives two actions. A piece without exactly one '=', such as
			// "Hello" or "a=b=c", becomes a "text" action whose param is the whole piece.
			String[] actionSet = value.split("&");
			for (int j = 0; j < actionSet.length; j++)
			{
				String piece = actionSet[j];
				String[] action = piece.split("=");
				String key;
				String param;
				if (action.length == 2)
				{
					key = action[0];
					param = action[1];
				}
				else
				{
					key = "text";
					param = piece;
				}

				boolean isDynamic = false;
				PlistMacro macro = new PlistMacro(param);
				// A macro with a property makes the action dynamic, and param becomes that
				// property name.
				if (macro.property != null)
				{
					isDynamic = true;
					operator = macro.operator;
					param = macro.property;
				}

				ItemAction act = new ItemAction();
				act.property = key;
				act.param = param;
				act.operator = operator;

				if (isDynamic)
					mDynamicActions.add(act);
				else
					mStaticActions.add(act);
			}
		}

		public void updateStaticItemsForView(View v)
		{
			for (ItemAction action : mStaticActions)
			{
				action.updateView(v, null);
			}
		}

		public void updateDynamicItemsForView(View v, Object record)
		{
			for (ItemAction action : mDynamicActions)
			{
				action.updateView(v, record);
			}
		}

		/**
		 * Only dynamic "text" actions are reapplied here, since the text decides the measured
		 * height.
		 */
		public void updateAutosizeItemsForView(View v, Object record)
		{
			for (ItemAction action : mDynamicActions)
			{
				if (action.property.equals("text"))
					action.updateView(v, record);
			}
		}
	}

	/**
	 * mItemAction comes from data and targets the root view; entry i of mItemActions comes from
	 * datas and targets the view tagged i + 1.
	 */
	private ItemActions mItemAction;
	private ArrayList<ItemActions> mItemActions;

	private ItemHeightMode mItemHeightMode;
	private PlistMacro mItemHeightMacro;
	private float mItemHeight;
	/**
	 * Flags which datas entries are measured for AUTO, MAX or SUM height; it is allocated only
	 * when datas is non-empty.
	 */
	private boolean[] mItemAutoHeights;
	private PlistMacro mItemVisibleMacro;
	private PlistMacro mItemRadioMacro;

	public String id;

	public String cell;
	public String data; // 局部更新
	public ArrayList<String> datas;

	public String visible;

	public String value; // 单选
	public String height;

	public PlistDataRecord()
	{
	}

	public PlistDataRecord(RecordMap fields)
	{
		super(fields);

		build();
	}

	public String getItemName()
	{
		return PlistCompatiblor.getCompatibleItemName(cell);
	}

	public float getItemHeight(DataListViewItem item, Object record)
	{
		// -1 means no height was specified.
		float height = -1f;
		if (mItemHeightMode != ItemHeightMode.NONE)
		{
			if (mItemHeightMode == ItemHeightMode.CONSTANT)
			{
				height = mItemHeight;
			}
			else
			{
				// Modes other than CONSTANT need a record, so a null record returns -1.
				if (record != null)
				{
					if (mItemHeightMacro != null)
					{
						height = mItemHeightMacro.parseFloat(record);
					}
					else
					{
						// If two flagged views measure 40 and 60, SUM gives 100, while MAX and
						// AUTO give 60.
						height = 0f;
						for (Integer i = 0, n = (datas != null ? datas.size() : 0); i < n; i++)
						{
							if (mItemAutoHeights[i] == true)
							{
								View view = item.getByTag(i + 1);
								if (view != null)
								{
									ItemActions itemActions = mItemActions.get(i);
									float size = 0f;

									itemActions.updateAutosizeItemsForView(view, record);
									// Measured at the view's width when it has one, else unbounded.
									int width = view.getWidth();
									// The height spec is always UNSPECIFIED, so the measured
									// height is the full content height.
									view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
											: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
											View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
									size = view.getMeasuredHeight();

									switch (mItemHeightMode)
									{
									case AUTO:
									case MAX:
										height = Math.max(height, size);
										break;
									case SUM:
										height += size;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return height;
	}

	public boolean getItemVisible(Object record)
	{
		// Without a visible macro, the record always counts as visible.
		return mItemVisibleMacro != null ? mItemVisibleMacro.parseBoolean(record) : true;
	}

	public void updateItem(DataListViewItem item, Object record)
	{
		// n is 0 when there are no datas, so only the root view is updated.
		Integer n = (mItemActions != null ? mItemActions.size() : 0);
		if (record != null)
		{
			if (mItemAction != null)
				mItemAction.updateDynamicItemsForView(item.getView(), record);

			for (Integer i = 0; i < n; i++)
			{
				View view = item.getByTag(i + 1);
				if (view != null)
				{
					ItemActions itemActions = mItemActions.get(i);
					itemActions.updateDynamicItemsForView(view, record);
				}
			}
		}
		else
		{
			if (mItemAction != null)
				mItemAction.updateStaticItemsForView(item.getView());

			for (Integer i = 0; i < n; i++)
			{
				View view = item.getByTag(i + 1);
				if (view != null)
				{
					ItemActions itemActions = mItemActions.get(i);
					itemActions.updateStaticItemsForView(view);
				}
			}
		}
	}

	public void selectItem(DataListViewItem item, Object record)
	{
	}

	public void build()
	{
		// 对datas进行初始化
		ArrayList<String> datas = this.datas;
		// The number of datas entries sizes mItemActions and mItemAutoHeights.
		int nItem = 0;
		if (datas != null)
			nItem = datas.size();
		if (nItem > 0)
		{
			mItemActions = new ArrayList<ItemActions>();
			for (int i = 0; i < nItem; i++)
			{
				String entry = datas.get(i);

				ItemActions actions = new ItemActions(entry);
				mItemActions.add(actions);
			}

			mItemAutoHeights = new boolean[nItem];
			Arrays.fill(mItemAutoHeights, false);
		}

		if (data != null)
		{
			mItemAction = new ItemActions(data);
		}
		if (visible != null)
		{
			mItemVisibleMacro = new PlistMacro(visible);
		}
		if (value != null)
		{
			mItemRadioMacro = new PlistMacro(value);
		}

		// 对height进行初始化
		mItemHeight = -1f;
		mItemHeightMode = ItemHeightMode.NONE;
		if (height != null)
		{
			mItemHeightMacro = new PlistMacro(height);
			// Height parsing is tried in order: a macro, then a plain number, then a mode with
			// optional indices.
			if (mItemHeightMacro.property != null)
			{
				mItemHeightMode = ItemHeightMode.DYNAMIC;
			}
			else
			{
				mItemHeightMacro = null;
				try
				{
					// For example, "44" gives CONSTANT with a height of 44.
					mItemHeight = Float.parseFloat(height);
					mItemHeightMode = ItemHeightMode.CONSTANT;
				}
				catch (Exception e)
				{
					mItemHeight = -1f;

					String mode = null;
					String[] items = null;
					// "sum:0,2" gives SUM with entries 0 and 2 flagged, and "max" flags every
					// entry. An out-of-range index is ignored, a non-numeric index throws
					// NumberFormatException, and more than one colon or an unknown mode leaves the
					// mode as NONE.
					String[] colon = height.split(":");
					if (colon.length == 1)
					{
						mode = height;
					}
					else if (colon.length == 2)
					{
						mode = colon[0];
						items = colon[1].split(",");
					}

					if (mode != null)
					{
						if (mode.equals("auto"))
						{
							mItemHeightMode = ItemHeightMode.AUTO;
						}
						else if (mode.equals("max"))
						{
							mItemHeightMode = ItemHeightMode.MAX;
						}
						else if (mode.equals("sum"))
						{
							mItemHeightMode = ItemHeightMode.SUM;
						}
	
						if (items != null)
						{
							for (String item: items)
							{
								int index = Integer.parseInt(item);
								if (index >= 0 && index < nItem)
								{
									mItemAutoHeights[index] = true;
								}
							}
						}
						else if (nItem > 0)
						{
							// The nItem guard matters because mItemAutoHeights is null when there
							// are no datas.
							Arrays.fill(mItemAutoHeights, true);
						}
					}
				}
			}
		}
	}

	/**
	 * A single record serves as its own visible data and as its own record at every index path.
	 */
	@Override
	public Object visibleDataForRecord(Object record)
	{
		return this;
	}

	@Override
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath)
	{
		return this;
	}
}
