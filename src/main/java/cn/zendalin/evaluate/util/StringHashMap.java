/*
 * A HashMap from String to String under its own serializable type name.
 */
package cn.zendalin.evaluate.util;

import java.util.HashMap;

public class StringHashMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;		
}
