/*
 * Converts plist-style item names and field/value pairs into the forms the Android view layer
 * uses: cell names become lowercase, underscore-separated layout names, and a few field keys are
 * renamed. Both methods are static and share no state.
 */
package cn._273.framework.model.plist;

import android.view.View;

import cn._273.framework.util.ObjectConvertor;

public final class PlistCompatiblor
{
	public final static class PlistEntry
	{
		public String field;
		public Object value;
	}

	public static String getCompatibleItemName(String name)
	{
		// Null names and names not ending in "Cell" come back unchanged; otherwise "HeaderCell"
		// yields "listitem_header", because each uppercase letter becomes '_' plus its lowercase
		// form.
		if (name != null && name.endsWith("Cell"))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("listitem");
			char[] s = name.toCharArray();
			// Stopping at length - 4 drops the "Cell" suffix.
			for (int i = 0; i < s.length - 4; i++)
			{
				char c = s[i];
				if (c >= 'A' && c <= 'Z')
					sb.append('_').append((char) (c + 'a' - 'A'));
				else
					sb.append(c);
			}
			name = sb.toString();
		}
		return name;
	}

	public static PlistEntry getCompatibleItemEntry(String field, Object value)
	{
		PlistEntry entry = new PlistEntry();
		entry.field = field;
		entry.value = value;

		// field must be non-null; a "hidden" value may be a Boolean or a literal such as "true".
		if (field.equals("hidden"))
		{
			entry.field = "visibility";
			boolean v = ObjectConvertor.booleanValue(value);
			// A true "hidden" maps to INVISIBLE, so the view keeps its space rather than becoming
			// GONE.
			if (v)
				entry.value = View.INVISIBLE;
			else
				entry.value = View.VISIBLE;
		}
		else if (field.equals("title"))
			entry.field = "text";
		else if (field.equals("on"))
			entry.field = "checked";

		return entry;
	}
}
