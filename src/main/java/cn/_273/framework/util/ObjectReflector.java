/*
 * Reads and writes a named property of an arbitrary object by reflection. get looks for a public
 * no-argument getX method, then a public field. set looks for a setX method whose parameter
 * accepts the value's class, then a lone setX with a primitive-style parameter, then a public
 * field, converting the value through ObjectConvertor when the target is int, boolean, float,
 * double or String. A RecordMap target skips reflection and is read or written as a map entry.
 * Each resolved getter or setter is cached in a static, unsynchronized map keyed by class and
 * field name; a failed lookup is logged and not cached.
 */
package cn._273.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ObjectReflector {
    /**
     * Keys are Class.toString() plus "." plus the field name; the setter picked for the first
     * value set on a key is reused for later values whatever their class.
     */
    private static HashMap<String, Setter> mSetterMap= new HashMap<String, Setter>();
    private static HashMap<String, Getter> mGetterMap= new HashMap<String, Getter>();
    
    /**
     * Returns the property value, or null when no getter or public field exists or the read fails;
     * object must be non-null, and a RecordMap simply returns its entry.
     */
    public static Object get(Object object, String field) {
        if (object instanceof RecordMap) {
            return ((RecordMap)object).get(field);
        }
        
        Object rvalue = null;
        String getterKey = object.getClass().toString()+"."+field;
        Getter getter = mGetterMap.get(getterKey);
        if (getter != null) {
            rvalue = invokeGetter(object, getter);
        }
        else {
            getter = getGetter(object, field);
            if (getter != null) {
                mGetterMap.put(getterKey, getter);
                rvalue = invokeGetter(object, getter);
            }
        }
        
        return rvalue;
    }
    
    /**
     * Returns true when the value was stored, and false when no setter or field matched or the
     * call or assignment failed. Example: set(bean, "age", "12") on a class with only setAge(int)
     * converts "12" to 12 before the call.
     */
    public static boolean set(Object object, String field, Object value) {
        if (object instanceof RecordMap) {
            ((RecordMap)object).put(field, value);
            return true;
        }
        
        boolean rvalue = false;
        String setterKey = object.getClass().toString()+"."+field;
        Setter setter = mSetterMap.get(setterKey);
        if (null != setter) {
            rvalue = invokeSetter(object, setter, value);
        }
        else {
            setter = getSetter(object, field, value);
            if (setter != null) {
                mSetterMap.put(setterKey, setter);
                rvalue = invokeSetter(object, setter, value);
            }
        }
        
        return rvalue;
    }
    
    /**
     * Returns the method's return value, or the exception itself instead of throwing when the
     * method is missing, inaccessible or throws; getMethod finds only public methods whose
     * parameter types match pType exactly.
     */
    public static Object invoke(Object bean, String methodName, Class<?>[] pType, Object[] pValue) {
        Method m = null;
        try {
            m = bean.getClass().getMethod(methodName, pType);
        } catch (SecurityException e) {
            return e;
        } catch (NoSuchMethodException e) {
            return e;
        }

        return invoke(bean, m, pValue);
    }
    
    /**
     * Holds a method or a field, whichever the lookup found.
     */
    private static class Getter {
        public Method   method;
        public Field    field;
    }
    
    private static class Setter extends Getter {
        /**
         * Tells invokeSetter which ObjectConvertor conversion to apply; OBJECT means the value is
         * passed unchanged.
         */
        public ObjectType paramType;
    }
    
    private static Object invokeGetter(Object object, Getter getter) {
        Object ret = null;
        if(getter.method != null) {
            try {
                ret = getter.method.invoke(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // The field is read when there is no method, or when the method yielded null.
        if (ret == null && getter.field != null) {
            Field field = getter.field;
            field.setAccessible(true);
            try {
                ret = field.get(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
       
        return ret;
    }
    
    private static Getter getGetter(Object object, String field) {
        // Builds the getter name from the field name, so "name" gives getName; field must be
        // non-empty.
        String methodName = "get" + field.substring(0, 1).toUpperCase(Locale.US) + field.substring(1);
        Method method = null;
        try {
            method = object.getClass().getMethod(methodName);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        
        Getter getter = null;
        if (method != null) {
            // A Setter is created because it subclasses Getter; its paramType stays unset and is
            // not used for reads.
            getter = new Setter();
            getter.method = method;
        }
        else {
            Field fd = null;
            try {
                // getField only finds public fields, including inherited ones.
                fd = object.getClass().getField(field);
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            }
            if (fd != null && (fd.getModifiers() & Modifier.PUBLIC) != 0) {
                getter = new Setter();
                getter.field = fd;
            }

            if (getter == null) {
                Log.e("Failed to get field "+field+"!");
            }
        }
        
        return getter;
    }
    
    public static boolean invokeSetter(Object object, Setter setter, Object value) {
        boolean res = false;
        
        if (null == setter) {
            return res;
        }
        
        if (setter.method != null) {
            Method method = setter.method;
            if (setter.paramType != ObjectType.OBJECT) {
                // An OBJECT method setter was chosen because its parameter already accepts the
                // value's class, so only the other types are converted.
                value = convertValue(value, setter.paramType);
            }
            
            // invoke reports failure by returning an exception rather than throwing it.
            Object ret = invoke(object, method, value);
            if (!(ret instanceof Exception)) {
                res = true;
            }
        }
        else if (setter.field != null) {
            Field field = setter.field;
            if (setter.paramType != ObjectType.OBJECT) {
                value = convertValue(value, setter.paramType);
            }
            
            field.setAccessible(true);
            try {
                // A value still incompatible after conversion makes field.set throw
                // IllegalArgumentException, which is swallowed and leaves res false.
                field.set(object, value);
                res = true;
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
            
        }
        
        return res;
    }
    
    private static Setter getSetter(Object object, String field, Object value) {
        // A null value is matched as Object, so the class-based method search then accepts only a
        // setter whose parameter is Object.
        Class<?> valueClazz = Object.class;
        if (value != null) {
            valueClazz = value.getClass();
        }
        
        Setter setter = null;
        setter = getSetterOfMethod(object, field, valueClazz);
        if (setter == null) {
            setter = getSetterOfField(object, field, value);
            if (setter == null) {
                Log.e("Failed to set field "+field+"!");
            }
        }
        
        return setter;
    }
    
    private static Setter getSetterOfField(Object object, String field, Object value) {
        Field fd = null;
        try {
            fd = object.getClass().getField(field);
        } catch (NoSuchFieldException e) {
        }
        
        Setter setter = null;
        if (fd != null) {
            setter = new Setter();
            setter.field = fd;
            // Class.toString gives "int" for primitives and "class java.lang.String" for classes,
            // the forms getParamType expects.
            setter.paramType = getParamType(fd.getType().toString());
        }
        
        return setter;
    }
    
    private static Setter getSetterOfMethod(Object object, String field, Class<?> valueClazz) {
        // Scans every public setX method, inherited ones included since getMethods returns them,
        // and considers only one-parameter overloads.
        String methodName = "set" + field.substring(0, 1).toUpperCase(Locale.US) + field.substring(1);
        
        Setter setter = null;
        boolean found = false;
        Method[] methods = object.getClass().getMethods();
        ArrayList<HashMap<String, Method>> primitiveSetters = new ArrayList<HashMap<String, Method>>();
        for (Method m : methods) {
            if (m.getName().equals(methodName)) {
                Type[] parameters= m. getGenericParameterTypes();
                if (parameters.length != 1) {
                    continue;
                }
                
                String ptype = parameters[0].toString();
                // A two-word string such as "class java.lang.Integer" or "interface
                // java.util.List" names a loadable type; a one-word string such as "int", or a
                // generic form like "java.util.List<java.lang.String>", is kept as a fallback
                // candidate.
                String[] parts = ptype.split(" ");
                if (parts.length == 2) {
                    ptype = parts[1];
                    Class<?> cptype = null;
                    try {
                        cptype = Class.forName(ptype);
                    } catch (ClassNotFoundException e) {
                    }
                    // The first overload whose parameter type accepts the value's class wins and
                    // receives the value without conversion.
                    if (cptype != null && cptype.isAssignableFrom(valueClazz)) {
                        setter = new Setter();
                        setter.method = m;
                        setter.paramType = ObjectType.OBJECT;
                        found = true;
                        break;
                    }
                }
                else {
                    HashMap<String, Method> map = new HashMap<String, Method>();
                    map.put(ptype, m);
                    primitiveSetters.add(map);
                }
            }
        }
        
        // fall back to the only setter taking a primitive parameter
        if (!found && primitiveSetters.size() == 1) {
            // With two or more candidates, e.g. setAge(int) and setAge(long), none is chosen and
            // null is returned.
            HashMap<String, Method> map = primitiveSetters.get(0);
            Map.Entry<String, Method> entry = map.entrySet().iterator().next();
            String ptype = entry.getKey();
            if (setter == null) {
                setter = new Setter();
            }
            setter.method = entry.getValue();
            // Names other than int, boolean, float and double map to UNKNOWN, and the value is
            // then passed unconverted.
            setter.paramType = getParamType(ptype);
        }
        
        return setter;
    }

    
    private static Object invoke(Object bean, Method m, Object pValue) {
        return invoke(bean, m, new Object[]{pValue});
    }
    
    /**
     * A null bean or method yields an IllegalArgumentException value; every failure comes back as
     * the returned exception after its stack trace is printed.
     */
    private static Object invoke(Object bean, Method m, Object[] pValue) {
        Object ret = null;

        if (bean == null || m == null) {
            ret = new IllegalArgumentException();
        }
        else {
            ret = null;
            try {
                ret = m.invoke(bean, pValue);
            } catch (IllegalArgumentException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (SecurityException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                ret = e;
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                ret = e;
                e.printStackTrace();
            }
            
            return ret;
        }
        
        return ret;
    }
    
    /**
     * OBJECT and UNKNOWN fall to the default and leave the value as it is; the other cases box the
     * converted primitive, e.g. INTEGER turns "7.9" into 7.
     */
    private static Object convertValue(Object value, ObjectType paramType) {
        
        switch (paramType) {
        
        case STRING:
            value = ObjectConvertor.stringValue(value);
            break;
            
        case INTEGER:
            value = ObjectConvertor.intValue(value);
            break;
            
        case BOOLEAN:
            value = ObjectConvertor.booleanValue(value);
            break;
            
        case FLOAT:
            value = ObjectConvertor.floatValue(value);
            break;
            
        case DOUBLE:
            value = ObjectConvertor.doubleValue(value);
            break;

        default:
            break;
        }
        
        return value;
    }
    
    /**
     * Matches both bare primitive names and the "class ..." form of Class.toString; "interface
     * ..." and any other text give UNKNOWN.
     */
    private static ObjectType getParamType(String ptype) {
        if (ptype == null) {
            return ObjectType.UNKNOWN;
        }
        
        if (ptype.equals("int")) {
            return ObjectType.INTEGER;
        }
        else if (ptype.equals("boolean")) {
            return ObjectType.BOOLEAN;
        }
        else if (ptype.equals("float")) {
            return ObjectType.FLOAT;
        }
        else if (ptype.equals("double")) {
            return ObjectType.DOUBLE;
        }
        else if (ptype.startsWith("class")) {
            if (ptype.equals("class java.lang.String")) {
                return ObjectType.STRING;
            }
            else {
                return ObjectType.OBJECT;
            }
        }
        
        return ObjectType.UNKNOWN;
    }
}
