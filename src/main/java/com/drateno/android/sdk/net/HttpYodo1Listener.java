/*
 * The answer of one HTTP request. Yodo1HttpManage posts one of the two methods to the main thread.
 */
package com.drateno.android.sdk.net;

import org.json.JSONObject;

public abstract class HttpYodo1Listener {
    public abstract void onSuccess(int errorCode, String msg, JSONObject jsonObject);

    public abstract void onFailure(int errorCode, String msg);
}
