package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.res.Configuration;

public class YDeviceUtils {
    public static boolean isTvDevice(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** How many items of personal information the SDK has collected, as saved by the SDK. */
    public static String getInfoCollectCount(Context context) {
        return YSharedPreferences.getString(context, "drateno_info_collect_count");
    }

    /** Which items of personal information the SDK has collected, as saved by the SDK. */
    public static String getInfoCollectValues(Context context) {
        return YSharedPreferences.getString(context, "drateno_info_collect_values");
    }
}
