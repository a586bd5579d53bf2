/*
 * String values in one private preference file. A key never stored reads as "".
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

/** The SDK's values, kept in the app's private SharedPreferences. */
public class YSharedPreferences {
    private static final String NAME = "drateno_sdk";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString in the same process sees the new
        // value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
