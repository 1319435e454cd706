/*
 * Keeps object properties as String-keyed entries and reads them back as typed values through
 * ObjectConvertor; a constructor also parses delimited key-value text.
 */
package cn._273.framework.util;

import java.util.HashMap;

/**
 * 使用HashMap管理对象属性
 * @hide
 *
 */
public class RecordMap extends HashMap<String, Object> {
    private static final long serialVersionUID = -2971982788354456189L;

    public RecordMap() {
        super();
    }

    /**
     * 使用HashMap保存pairSpac分隔的kvSpac字符串列表 如"k=v&k2=v2...."
     * 
     * @param kvStr
     * @param pairSpac
     * @param kvSpac
     */
    public RecordMap(String kvStr, String pairSpac, String kvSpac) {
        // Both separators are regular expressions because String.split takes one;
        // "a=1&b=2&c&d=4=5" with "&" and "=" gives {a=1, b=2}, since pieces that do not split into
        // exactly two parts are dropped. Values stay Strings.
        String[] arr = kvStr.split(pairSpac);
        for (int k = 0; k < arr.length; k++) {
            String[] arr2 = arr[k].split(kvSpac);
            if (arr2.length == 2) {
                this.put(arr2[0], arr2[1]);
            }
        }
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {

        // The default is returned only for a missing or null entry; a present value is always
        // converted, so "yes" yields false rather than defaultValue.
        Boolean ret = defaultValue;
        Object obj = this.get(key);
        if (obj != null) {
            ret = ObjectConvertor.booleanValue(obj);
        }

        return ret;
    }
    
    public Byte getByte(String key, Byte defaultValue) {
        Object obj = this.get(key);
        if (obj == null) {
            return defaultValue;
        }
        // A present string that is not a valid byte throws instead of yielding the default.
        return ObjectConvertor.byteValue(obj);
    }
    
    public char getChar(String key, char defaultValue) {

        char ret = defaultValue;
        Object obj = this.get(key);
        if (obj != null) {
            ret = ObjectConvertor.charValue(obj);
        }

        return ret;
    }
    
    public int getInt(String key, int defaultValue) {

        int ret = defaultValue;
        Object obj = this.get(key);
        if (obj != null) {
            ret = ObjectConvertor.intValue(obj);
        }

        return ret;
    }
    
    public float getFloat(String key, float defaultValue) {
        float ret = defaultValue;
        Object obj = this.get(key);
        if (obj != null) {
            ret = ObjectConvertor.floatValue(obj);
        }

        return ret;
    }
    
    public double getDouble(String key, double defaultValue) {
        double ret = defaultValue;
        Object obj = this.get(key);
        if (obj != null) {
            ret = ObjectConvertor.doubleValue(obj);
        }

        return ret;
    }
}
