/*
 * A three-way result with a message. Its ResultCode also serves the account listener.
 */
package com.drateno.sdk.adapter.callback;

public interface Yodo1ResultCallback {
    enum ResultCode { Success, Failed, Cancel }

    void onResult(ResultCode resultCode, String msg);
}
