/*
 * Thin wrapper over android.util.Log with a default tag.
 */
package cn._273.framework.util;

/**
 * 框架日志，未给tag时用"Framework"。
 */
public final class Log {
    private static final String TAG = "Framework";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    /**
     * Only debug logging accepts a custom tag; info and error always use the default tag.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
