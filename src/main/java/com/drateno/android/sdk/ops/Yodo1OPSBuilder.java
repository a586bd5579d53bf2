/*
 * Each URL is the configured base followed by a fixed path.
 */
package com.drateno.android.sdk.ops;

import com.drateno.android.sdk.kit.YPropertiesUtils;

/** Server URLs, below the base address drateno_ops_url of the basic config. */
public class Yodo1OPSBuilder {
    private static final Yodo1OPSBuilder instance = new Yodo1OPSBuilder();

    public static Yodo1OPSBuilder getInstance() {
        return instance;
    }

    /**
     * Read fresh on each call, so setBasicConfigValue("drateno_ops_url", ...) takes effect on the
     * next request. An unset base gives a bare path such as "/uc/login/device".
     */
    public String baseUrl() {
        return YPropertiesUtils.getInstance().getBasicConfigValue("drateno_ops_url");
    }

    public String syncOrderInfo() { return baseUrl() + "/payment/order/sync"; }
    public String deviceLogin() { return baseUrl() + "/uc/login/device"; }
    public String channelLogin() { return baseUrl() + "/uc/login/channel"; }
}
