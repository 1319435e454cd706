/*
 * Tags a setter's parameter kind so that ObjectReflector can pick an ObjectConvertor conversion;
 * each constant carries a fixed integer code.
 */
package cn._273.framework.util;

public enum ObjectType {
    UNKNOWN(0), OBJECT(1), STRING(2), INTEGER(3), BOOLEAN(4), FLOAT(5), DOUBLE(6);
    
    private int value = 0;
    
    private ObjectType(int value) {
            this.value = value;
    }
    
    public int getValue() {
        return  this.value;
    }
}
