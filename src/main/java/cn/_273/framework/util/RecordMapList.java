/*
 * Typed list of RecordMap rows that adds nothing beyond ArrayList.
 */
package cn._273.framework.util;

import java.util.ArrayList;

/**
 * RecordMap数据列表
 * @hide
 *
 */
public class RecordMapList extends ArrayList<RecordMap> {
    private static final long serialVersionUID = -7243072270532611268L;
}
