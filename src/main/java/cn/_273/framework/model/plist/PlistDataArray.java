/*
 * Holds the list of PlistDataRecord templates built from a plist array resource, each element of
 * which must be a RecordMap. visibleDataForRecord drops the records whose visibility macro is
 * false for a given data record, and recordAtIndexPath picks a record by row.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectReader;
import cn._273.framework.util.RecordMap;

import java.util.ArrayList;

public class PlistDataArray extends ArrayList<PlistDataRecord> implements Plistable
{
	private static final long serialVersionUID = -5758055303041086577L;

	public static PlistDataArray initFromPlistId(int resourceId)
	{
		ArrayList<Object> records = ObjectReader.getArrayFromPlist(resourceId);
		// Null means the resource yielded no array.
		if (records == null)
			return null;
		return new PlistDataArray(records);
	}

	public PlistDataArray()
	{

	}

	public PlistDataArray(ArrayList<Object> elements)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			// An element that is not a RecordMap throws ClassCastException here.
			PlistDataRecord record = new PlistDataRecord((RecordMap)elements.get(i));
			this.add(record);
		}
	}

	@Override
	public Object visibleDataForRecord(Object record)
	{
		PlistDataArray records = this;

		// A null record skips filtering and returns this list itself.
		if (record != null)
		{
			PlistDataArray invisibleRecords = null;
			for (int i = 0; i < this.size(); i++)
			{
				PlistDataRecord r = records.get(i);
				if (r.getItemVisible(record) == false)
				{
					if (invisibleRecords == null)
						invisibleRecords = new PlistDataArray();
					invisibleRecords.add(r);
				}
			}

			if (invisibleRecords != null)
			{
				// Only a shallow clone is filtered, so this list keeps every record; when all
				// records are visible, no copy is made.
				records = (PlistDataArray)this.clone();
				records.removeAll(invisibleRecords);
			}
		}

		return records;
	}

	@Override
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath)
	{
		// Only the row is used, and the section is ignored; an out-of-range row throws
		// IndexOutOfBoundsException.
		return this.get(indexPath.row);
	}
}
