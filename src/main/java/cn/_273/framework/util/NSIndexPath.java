/*
 * Row position used to address records in list data.
 */
package cn._273.framework.util;

/**
 * 列表中的位置
 */
public class NSIndexPath {
    public int row;
}
