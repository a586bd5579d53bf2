/*
 * The answer of a channel product request: an int result code and the channel's product list.
 */
package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import java.util.List;

public interface ChannelSDKRequestProductCallback {
    void onResult(int resultCode, List<ChannelPayInfo> products);
}
