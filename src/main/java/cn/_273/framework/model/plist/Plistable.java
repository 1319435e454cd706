/*
 * Interface for plist-described list data, giving records by index path and visible parts.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.NSIndexPath;

/**
 * 由plist描述的列表数据
 */
public interface Plistable
{
	/**
	 * 对record可见的部分
	 */
	Object visibleDataForRecord(Object record);

	PlistDataRecord recordAtIndexPath(NSIndexPath indexPath);
}
