/*
 * Static wrappers over android.util.Log. i, w and e always write; d checks the debug flag on every
 * call.
 */
package com.drateno.android.sdk.kit;

import android.util.Log;

/** SDK log: writes through android.util.Log; debug output follows the basic config's drateno_debug. */
public class YLog {
    private static final String TAG = "[Drateno]";

    /**
     * An exact, case-sensitive match: "TRUE", a missing key (which reads as "") or a config not
     * yet loaded all mean off.
     */
    public static boolean isOnDebug() {
        return "true".equals(YPropertiesUtils.getInstance().getBasicConfigValue("drateno_debug"));
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void i(String msg) { i(TAG, msg); }
    /**
     * The Throwable's toString becomes the message, and the stack trace is attached.
     */
    public static void i(String tag, Throwable e) { Log.i(tag, String.valueOf(e), e); }
    public static void d(String tag, String msg) { if (isOnDebug()) Log.d(tag, String.valueOf(msg)); }
    public static void d(String msg) { d(TAG, msg); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String msg) { e(TAG, msg); }
    public static void e(String tag, String msg, Throwable e) { Log.e(tag, String.valueOf(msg), e); }
}
