/*
 * Builds each channel's adapters by reflection the first time the channel is asked for, then
 * serves them from a cache. Lookups of the same code return the same instances.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import java.util.HashMap;
import java.util.Map;

/** Finds a channel's adapters by name: com.drateno.sdk.basic.{Basic,Account,Pay}Adapter&lt;code&gt;. */
public class ChannelAdapterFactory {
    private static final ChannelAdapterFactory instance = new ChannelAdapterFactory();
    private final Map<String, ChannelAdapterBase> adapters = new HashMap<>();

    public static ChannelAdapterFactory getInstance() {
        return instance;
    }

    /**
     * synchronized, so two threads asking at once cannot both build a channel. A null or empty
     * code returns null and is never cached.
     */
    public synchronized ChannelAdapterBase getChannelAdapter(String channelCode) {
        if (channelCode == null || channelCode.isEmpty()) return null;
        // containsKey, not a null check on get, so a channel found to have no classes is cached as
        // null and reflection is not tried again.
        if (adapters.containsKey(channelCode)) return adapters.get(channelCode);
        // For "YYB" this tries com.drateno.sdk.basic.BasicAdapterYYB, then AccountAdapterYYB, then
        // PayAdapterYYB.
        BasicAdapterBase basic = create("BasicAdapter" + channelCode);
        AccountAdapterBase account = create("AccountAdapter" + channelCode);
        PayAdapterBase pay = create("PayAdapter" + channelCode);
        // A channel object is made if at least one of the three classes was found.
        ChannelAdapterBase adapter = basic == null && account == null && pay == null ? null
                : new ChannelAdapterBase(channelCode, basic, account, pay);
        adapters.put(channelCode, adapter);
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String simpleName) {
        try {
            // Needs a no-argument constructor. A class of the wrong type passes this unchecked
            // cast and only fails with ClassCastException at the assignment in getChannelAdapter.
            return (T) Class.forName("com.drateno.sdk.basic." + simpleName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
