/*
 * Sets what a channel's pay adapter must provide, with pay as its only abstract method, and the
 * defaults for the rest: login is required before paying, no order query or verification is
 * needed, the order extra and version strings are empty, and no missed-order query runs.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import org.w3c.dom.Element;

public abstract class PayAdapterBase {
    public abstract void pay(Activity activity, ChannelPayInfo payInfo, Element paramiter, String extra, User user, ChannelSDKPayCallback callback);

    public boolean needLogin(Activity activity) { return true; }
    public String getSdkMode(Activity activity) { return ""; }
    public String getChannelVersion(Activity activity) { return ""; }
    public boolean needQueryOrder(Activity activity) { return false; }
    public boolean needVerifyOrder(Activity activity) { return false; }
    public String createOrderExtra(ChannelPayInfo payInfo, User user) { return ""; }
    public boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback) { return false; }
}
