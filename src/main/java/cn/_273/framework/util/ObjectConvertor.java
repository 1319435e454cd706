/*
 * Converts loosely typed values (strings, numbers, JSON, database rows, RecordMap entries) into
 * Java primitives, RecordMap maps, bean objects and SQL text. The scalar converters treat null as
 * the type's zero value and parse strings where they can, and ObjectReflector calls them to coerce
 * values before passing them to setters. JSON input flows through mapFromJsonObject and
 * listFromJsonArray into RecordMap form. objectFromMap then builds a bean through its public
 * no-argument constructor and fills it entry by entry via initRecord. The SQL builders write
 * values inline as literals, quoting strings and doubling embedded single quotes.
 */
package cn._273.framework.util;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象之间数据转换器
 * 支持各种对象转换为数值等基本数据类型，不支持数值等基本数据转换为对象
 * @hide
 *
 */
public final class ObjectConvertor {
    /**
     * Returns null for null, the same instance for a String, and toString() for anything else, so
     * the number 5 becomes "5".
     */
    public static String stringValue(Object value) {
        if (null == value) {
            return null;
        }
        else if (value instanceof String) {
            return (String)value;
        }
        else {
            return value.toString();
        }
    }

    /**
     * Null and any type other than String, Number or Boolean give false.
     */
    public static boolean booleanValue(Object value) {
        boolean res = false;
        if (null != value) {
            if (value instanceof String) {
                String valueStr = (String)value;
                // Boolean.parseBoolean ignores case, so "TRUE" and "1" are true while "yes" or "2"
                // are false.
                res = Boolean.parseBoolean(valueStr) || valueStr.equals("1");
            }
            else if (value instanceof Number) {
                // Truncates to int first, so 0.5 gives false and 2 gives true.
                res = (((Number)value).intValue() != 0);
            }
            else if (value instanceof Boolean) {
                res = (Boolean)value;
            }
        }
        return res;
    }

    public static byte byteValue(Object value) {
        byte res = 0;
        if (null != value) {
            if (value instanceof String) {
                // Unlike intValue, a non-numeric or out-of-range string such as "300" is not
                // caught here and throws NumberFormatException.
                res = Byte.parseByte((String)value);
            }
            else if (value instanceof Number) {
                // Number.byteValue keeps the low 8 bits, so 300 becomes 44.
                res = ((Number)value).byteValue();
            }
        }
        return res;
    }

    public static char charValue(Object value) {
        char res = 0;
        if (null != value) {
            if (value instanceof String) {
                // Takes the first character, so the string must be non-empty; "abc" gives 'a'.
                res = ((String)value).charAt(0);
            }
            else if (value instanceof Character) {
                res = (Character)value;
            }
            else if (value instanceof Number) {
                // Treats the number as a character code, so 65 gives 'A'.
                res = (char)((Number)value).intValue();
            }
        }
        return res;
    }

    public static int intValue(Object value) {
        int res = 0;
        if (null != value) {
            if (value instanceof String) {
                // a decimal string is truncated, an empty or other text gives 0
                try {
                    // Parsing through double also accepts forms such as "1e3" (1000) and "-7.9"
                    // (-7).
                    res = (int)Double.parseDouble((String)value);
                } catch (NumberFormatException e) {
                }
            }
            else if (value instanceof Number) {
                res = ((Number)value).intValue();
            }
        }
        return res;
    }

    public static float floatValue(Object value) {
        float res = 0f;
        if (null != value) {
            if (value instanceof String) {
                try {
                    // Float.parseFloat trims surrounding whitespace, so " 2.5 " gives 2.5.
                    res = Float.parseFloat((String)value);
                } catch (NumberFormatException e) {
                }
            }
            else if (value instanceof Number) {
                res = ((Number)value).floatValue();
            }
        }
        return res;
    }

    public static double doubleValue(Object value) {
        double res = 0.0;
        if (null != value) {
            if (value instanceof String) {
                try {
                    res = Double.parseDouble((String)value);
                } catch (NumberFormatException e) {
                }
            }
            else if (value instanceof Number) {
                res = ((Number)value).doubleValue();
            }
        }
        return res;
    }

    /**
     * Collects only the public fields declared directly on the object's class, static ones
     * included, keyed by field name with their current values; inherited fields are not returned
     * by getDeclaredFields, and obj must not be null.
     */
    public static RecordMap mapFromObject(Object obj) {
        RecordMap reMap = new RecordMap();
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            for (int k = 0; k < fields.length; k++) {
                Object value;
                try {
                    // Looks the field up again by name; any lookup or read failure is logged, that
                    // field is skipped, and the loop continues.
                    Field field = obj.getClass().getDeclaredField(fields[k].getName());
                    if ((field.getModifiers() & Modifier.PUBLIC) != 0) {
                        field.setAccessible(true);
                        value = field.get(obj);
                        reMap.put(fields[k].getName(), value);
                    }
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return reMap;
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
        return reMap;
    }

    /**
     * Requires a public no-argument constructor; if it is missing or construction fails, the error
     * is logged and null is returned without touching params.
     */
    public static Object objectFromMap(RecordMap params, Class<?> recordClass) {
        Constructor<?> constructor = null;
        try {
            constructor = recordClass.getConstructor();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object record = null;
        if (constructor != null) {
            try {
                record = constructor.newInstance();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (record != null) {
                // Each map entry is assigned through ObjectReflector.set, which picks a setX
                // method or a public field by the key name.
                initRecord(record, params);
            }
        }
        return record;
    }

    /**
     * JSON keys become property names; nested JSONObject or JSONArray values stay in their JSON
     * form because mapFromJsonObject converts only one level.
     */
    public static Object objectFromJsonObject(JSONObject obj, Class<?> recordClass) {
        RecordMap params = mapFromJsonObject(obj);
        return objectFromMap(params, recordClass);
    }

    /**
     * Every value is a String; a repeated name keeps the last pair's value.
     */
    public static RecordMap mapFromPairs(List<NameValuePair> pairs) {
        RecordMap params = new RecordMap();
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }

        return params;
    }

    public static ArrayList<Object> listFromJsonArray(JSONArray array) {
        ArrayList<Object> list = null;
        if (array == null) {
            return null;
        }
        else {
            list = new ArrayList<Object>();
        }

        // JSONObject elements become RecordMaps one level deep; other elements, including nested
        // JSONArrays, are added as they are, and an element whose read throws is logged and
        // skipped.
        for (int k = 0; k < array.length(); k++) {
            try {
                Object obj = array.get(k);
                if (obj instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject)obj;
                    RecordMap map = mapFromJsonObject(jsonObj);
                    list.add(map);
                }
                else {
                    list.add(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A null array gives null; otherwise every RecordMap element is turned into an instance of
     * recordClass.
     */
    public static ArrayList<Object> listFromJsonArray(JSONArray array, Class<?> recordClass) {
        ArrayList<Object> list = listFromJsonArray(array);
        if (list != null) {
            list = listByReplaceMapToRecord(list, recordClass);
        }
        return list;
    }

    /**
     * Recursively swaps RecordMaps for recordClass instances: a JSONArray is first turned into a
     * list by listFromJsonArray, a list is rebuilt element by element, a RecordMap is built with
     * objectFromMap, and anything else is returned unchanged. For example [{"id":1}, "x"] becomes
     * a list holding one record with id set and the string "x".
     */
    public static Object objectByReplaceMapToRecord(Object obj, Class<?> recordClass) {
        if (obj instanceof JSONArray) {
            ArrayList<Object> list = listFromJsonArray((JSONArray)obj);
            list = listByReplaceMapToRecord(list, recordClass);

            return list;
        }
        else if (obj instanceof ArrayList<?>) {
            obj = listByReplaceMapToRecord((ArrayList<?>)obj, recordClass);
        }
        else if (obj instanceof RecordMap) {
            obj = objectFromMap((RecordMap)obj, recordClass);
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Object> listByReplaceMapToRecord(ArrayList<?> mapList, Class<?> recordClass) {
        // Returns a new list and leaves mapList unchanged; nested lists are handled through the
        // mutual recursion with objectByReplaceMapToRecord.
        ArrayList<Object> list = new ArrayList<Object>();
        for (int k = 0; k < mapList.size(); k++) {
            Object obj = mapList.get(k);
            obj = objectByReplaceMapToRecord(obj, recordClass);
            list.add(obj);
        }

        return list;
    }

    /**
     * Copies each top-level key with its raw value, so a JSON null stays as the JSONObject.NULL
     * sentinel rather than becoming null.
     */
    public static RecordMap mapFromJsonObject(JSONObject obj) {
        RecordMap map = null;
        if (obj == null) {
            return null;
        }
        else {
            map = new RecordMap();
        }

        Iterator<String> it = obj.keys();
        while(it.hasNext()) {
            String key = it.next();
            try {
                Object value = obj.get(key);
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Builds a CREATE TABLE statement with one column per declared field, in the order
     * getDeclaredFields returns. A field of type Integer or a supertype such as Number or Object
     * gets INTEGER, one of type String or a supertype gets TEXT, and any other type, primitive int
     * included, gets a bare column name. For a class with Integer id and String name and table "t"
     * the result is "CREATE TABLE t(id INTEGER, name TEXT)".
     */
    public static String createSqlFromClass(Class<?> recordClass, String tableName) {
        if (recordClass == null || tableName == null) {
            return null;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE "+tableName+"(");

        Field[] fields = recordClass.getDeclaredFields();
        for (int k = 0; k < fields.length; k++) {
            Field f = fields[k];
            sql.append(f.getName());

            Class<?> fclass = f.getType();
            if (fclass.isAssignableFrom(Integer.class)) {
                sql.append(" INTEGER");
            }
            else if (fclass.isAssignableFrom(String.class)) {
                sql.append(" TEXT");
            }

            if (k != fields.length - 1) {
                sql.append(", ");
            }
        }

        sql.append(")");
        return sql.toString();
    }

    /**
     * Only the public declared fields of record become columns, via mapFromObject.
     */
    public static String insertSqlFromObject(Object record, String tableName) {
        Map<String, Object> params = mapFromObject(record);
        return insertSqlFromMap(params, tableName);
    }

    /**
     * Keys and values are appended in the same pass over the map, which keeps the column and value
     * lists aligned. Non-string values are written with String.valueOf, so null becomes the SQL
     * literal null. Example: {name="O'Neil", age=3} on table t gives INSERT INTO
     * t(name,age)VALUES('O''Neil',3), with column order following the HashMap.
     */
    private static String insertSqlFromMap(Map<String, Object> params, String tableName) {
        StringBuffer sql = new StringBuffer();
        StringBuffer keys = new StringBuffer();
        StringBuffer vals = new StringBuffer();

        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            keys.append(key);

            Object val = entry.getValue();
            if (val instanceof String) {
                // escape single quotes inside the SQL string literal
                vals.append("'"+((String)val).replace("'", "''")+"'");
            }
            else {
                vals.append(String.valueOf(val));
            }

            if(it.hasNext()) {
                keys.append(",");
                vals.append(",");
            }
        }

        sql.append("INSERT INTO ").append(tableName);
        sql.append("(").append(keys).append(")");
        sql.append("VALUES");
        sql.append("(").append(vals).append(")");

        return sql.toString();
    }

    /**
     * Reserved keys steer the query: __what sets the column list (default *), __order the ORDER BY
     * text, and __limit and __offset their clauses; __what and __order must be Strings because of
     * the casts. All other entries become equality conditions joined by AND.
     */
    public static String selectSqlFromMap(RecordMap params, String tableName) {
        RecordMap oParams = null;
        if (params != null) {
            // Works on a clone so that removing the reserved keys leaves the caller's map
            // unchanged.
            oParams = (RecordMap)params.clone();
        }
        else {
            oParams = new RecordMap();
        }

        String what = (String)oParams.get("__what");
        String order = (String)oParams.get("__order");
        String limit = stringValue(oParams.get("__limit"));
        String offset = stringValue(oParams.get("__offset"));
        if (what != null) {
            oParams.remove("__what");
        }
        else {
            what = "*";
        }
        oParams.remove("__order");
        oParams.remove("__limit");
        oParams.remove("__offset");

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ").append(what).append(" FROM ").append(tableName);

        if (oParams.size() > 0) {
            sql.append(" WHERE ");
            Iterator<Map.Entry<String, Object>> it = oParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // A null value yields "key IS null" because String.valueOf writes null; e.g.
                // {name="a", age=null, __limit=10} on t gives SELECT * FROM t WHERE name='a' AND
                // age IS null LIMIT 10, with condition order following the HashMap.
                sql.append(key).append(val == null ? " IS " : "=");
                if (val instanceof String) {
                    // escape single quotes inside the SQL string literal
                    sql.append("'"+((String)val).replace("'", "''")+"'");
                }
                else {
                    sql.append(String.valueOf(val));
                }
                if(it.hasNext()) {
                    sql.append(" AND ");
                }
            }
        }

        // The order, limit and offset texts are appended verbatim, without quoting.
        if (order != null) {
            sql.append(" ORDER BY ").append(order);
        }

        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }

        if (offset != null) {
            sql.append(" OFFSET ").append(offset);
        }

        return sql.toString();
    }

    /**
     * Reads the cursor's current row and stores every column as the String from getString, so the
     * caller must have moved the cursor onto a row first.
     */
    public static RecordMap mapFromCursor(Cursor cursor) {
        RecordMap map = new RecordMap();
        String[] names = cursor.getColumnNames();
        for (String name : names) {
            int ci = cursor.getColumnIndex(name);
            map.put(name, cursor.getString(ci));
        }
        return map;
    }


    /**
     * 使用哈希表初始化Object，Object需要提供set方法，哈希表中的key必需与set方法的field名对应
     *
     * @param record
     *          需要初始化的Object
     *
     * @param params
     *          初始化数据
     *
     */
    public static void initRecord(Object record, RecordMap params) {
        // The result of each set call is ignored, so keys with no matching setter or public field
        // are skipped after ObjectReflector logs them.
        Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            ObjectReflector.set(record, key, value);
        }
    }
}
