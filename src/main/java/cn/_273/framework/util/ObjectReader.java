/*
 * Parses a plist XML raw resource into nested Java collections with a pull parser.
 * getArrayFromPlist positions the parser on the root value and hands it to the recursive
 * readValue. Any parse or read error is logged and yields null.
 */
package cn._273.framework.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cn._273.framework.Framework;

/**
 * 读取plist资源(res/raw)：array为ArrayList，dict为RecordMap，string为String，integer为Integer，
 * real为Double，true/false为Boolean。
 */
public final class ObjectReader {

    /**
     * 根节点是array时返回它，否则或读取失败返回null。
     */
    public static ArrayList<Object> getArrayFromPlist(int resourceId) {
        InputStream in = null;
        try {
            in = Framework.getContext().getResources().openRawResource(resourceId);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // The first nextTag lands on the plist element and the second on the single root value
            // inside it.
            parser.nextTag(); // <plist>
            parser.nextTag();
            Object root = readValue(parser);
            if (root instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<Object> list = (ArrayList<Object>) root;
                return list;
            }
        } catch (Exception e) {
            Log.e("Failed to read plist " + resourceId + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /** parser在值的开始标签上，返回后停在它的结束标签上 */
    private static Object readValue(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        if (tag.equals("dict")) {
            RecordMap map = new RecordMap();
            String key = null;
            // Reads children until the dict's end tag. Each key element sets the key that the next
            // value is stored under, so <key>a</key><integer>1</integer> yields {a=1}.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                } else {
                    map.put(key, readValue(parser));
                }
            }
            return map;
        } else if (tag.equals("array")) {
            ArrayList<Object> list = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(readValue(parser));
            }
            return list;
        } else if (tag.equals("true") || tag.equals("false")) {
            // true and false are empty elements, so one nextTag moves onto their end tag, as
            // readValue requires.
            parser.nextTag();
            return tag.equals("true");
        } else if (tag.equals("integer")) {
            // A non-numeric value throws, and getArrayFromPlist turns that into a logged null
            // result for the whole file.
            return Integer.valueOf(parser.nextText().trim());
        } else if (tag.equals("real")) {
            return Double.valueOf(parser.nextText().trim());
        } else {
            // Any other element, including string, is returned as its text.
            return parser.nextText();
        }
    }
}
