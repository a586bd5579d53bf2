package com.drateno.android.sdk.kit;

import android.content.Context;
import java.io.InputStream;
import java.util.Properties;

/** The SDK's basic config: assets/drateno_basic_config.properties of the app, loaded once by init. */
public class YPropertiesUtils {
    private static final YPropertiesUtils instance = new YPropertiesUtils();
    private final Properties basic = new Properties();
    private boolean loaded;

    public static YPropertiesUtils getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (loaded) return;
        try (InputStream in = context.getAssets().open("drateno_basic_config.properties")) {
            basic.load(in);
            loaded = true;
        } catch (Exception e) {
            android.util.Log.e("YPropertiesUtils", "basic config missing", e);
        }
    }

    public String getBasicConfigValue(String key) {
        return basic.getProperty(key, "");
    }

    /** Overrides one basic config value, e.g. the server address for a local server. */
    public void setBasicConfigValue(String key, String value) {
        basic.setProperty(key, value);
    }
}
