/*
 * Each config getter loads the basic config first, so it works even before Yodo1Builder.init. The
 * main class name comes from the manifest's application meta-data instead.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.pm.PackageManager;

/** Channel, publish code and SDK version from the basic config; main class from the manifest. */
public class YSdkUtils {
    private static String config(Context context, String key) {
        // A no-op once loaded. If the asset is missing, each call retries the load and the value
        // reads as "".
        YPropertiesUtils.getInstance().init(context);
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }

    public static String getChannelCode(Context context) { return config(context, "drateno_channel_code"); }
    public static String getPublishCode(Context context) { return config(context, "drateno_publish_code"); }
    public static String getSdkVersion(Context context) { return config(context, "drateno_sdk_version"); }

    public static String getMainClassName(Context context) {
        try {
            // With no meta-data at all, metaData is null and the exception path returns "". With
            // meta-data but no DRATENO_MAIN_CLASS key, getString returns null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("DRATENO_MAIN_CLASS");
        } catch (Exception e) {
            YLog.e("YSdkUtils", "DRATENO_MAIN_CLASS missing", e);
            return "";
        }
    }
}
