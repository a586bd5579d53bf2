/*
 * A single instance holds the application context and the game's app key, both set by init. The
 * region and the channel are read from the basic config on each call.
 */
package com.drateno.android.sdk;

import android.content.Context;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

/** What the game sets up the SDK with: its app key, and the app's region and channel. */
public class Yodo1Builder {
    private static final Yodo1Builder instance = new Yodo1Builder();
    private Context context;
    private String gameAppkey;

    public static Yodo1Builder getInstance() {
        return instance;
    }

    public void init(Context context, String gameAppkey) {
        // Keeps the application context, so the static instance does not keep the Activity alive.
        this.context = context.getApplicationContext();
        this.gameAppkey = gameAppkey;
        // Before this runs, getRegionCode returns "".
        YPropertiesUtils.getInstance().init(this.context);
    }

    public Context getContext() { return context; }
    public String getGameAppkey() { return gameAppkey; }
    public String getRegionCode() { return YPropertiesUtils.getInstance().getBasicConfigValue("drateno_region_code"); }
    /**
     * Before init the context is null, so this returns "".
     */
    public String getChannelCode() { return context == null ? "" : YSdkUtils.getChannelCode(context); }
}
