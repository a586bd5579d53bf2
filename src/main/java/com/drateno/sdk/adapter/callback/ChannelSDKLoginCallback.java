package com.drateno.sdk.adapter.callback;

public interface ChannelSDKLoginCallback {
    void onLogin(String arg1, String arg2, String arg3);

    /** errorCode 1 is cancel, 101 asks for device login instead. */
    void onFailed(int errorCode, int errorCodeChannel, String msg);
}
