package com.drateno.sdk.adapter.callback;

public interface ChannelSDKPayCallback {
    /** resultCode 1 is success, 2 cancel, anything else failure. */
    void onResult(int resultCode, int errorCode, String msg);
}
