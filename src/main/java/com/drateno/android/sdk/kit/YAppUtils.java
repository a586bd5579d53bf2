/*
 * Reads versionCode from the app's own package info, or 0 when the lookup fails.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

public class YAppUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
