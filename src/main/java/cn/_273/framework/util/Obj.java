/*
 * Shortcut for building one-entry RecordMap params.
 */
package cn._273.framework.util;

public final class Obj {
    /**
     * 只有一个键值的RecordMap，如r("url", url)
     */
    public static RecordMap r(String key, Object value) {
        RecordMap map = new RecordMap();
        map.put(key, value);
        return map;
    }
}
