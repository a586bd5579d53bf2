/*
 * Holds one channel's code and its three adapters as ChannelAdapterFactory built them. The basic
 * and pay adapters may be null; the account adapter is never null.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;

/** A channel's adapters; a channel without an account adapter answers with the base's "not supported". */
public class ChannelAdapterBase {
    private final String channelCode;
    private final BasicAdapterBase basicAdapter;
    private final AccountAdapterBase accountAdapter;
    private final PayAdapterBase payAdapter;

    public ChannelAdapterBase(String channelCode, BasicAdapterBase basicAdapter, AccountAdapterBase accountAdapter, PayAdapterBase payAdapter) {
        this.channelCode = channelCode;
        this.basicAdapter = basicAdapter;
        // The fallback means getAccountAdapter and getSDKVersion always have an object to work on.
        this.accountAdapter = accountAdapter != null ? accountAdapter : new AccountAdapterBase();
        this.payAdapter = payAdapter;
    }

    /**
     * Null when the channel has no basic adapter class; callers such as GameActivity use the
     * result without a check.
     */
    public BasicAdapterBase getBasicAdapter() { return basicAdapter; }
    public AccountAdapterBase getAccountAdapter() { return accountAdapter; }
    public PayAdapterBase getPayAdapter() { return payAdapter; }

    /**
     * For the fallback, this returns whatever the plain AccountAdapterBase reports.
     */
    public String getSDKVersion() {
        return accountAdapter.getSDKVersion();
    }

    public String getChannelCode() { return channelCode; }
}
