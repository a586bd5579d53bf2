/*
 * The host registers this listener through Yodo1AccountHelper.setAccountListener2. Each account
 * event reports a ResultCode and an int error code.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;

public interface Yodo1AccountListener {
    void onLogin(LoginType type, ResultCode resultCode, int errorCode);
    void onSwitchAccount(LoginType type, ResultCode resultCode, int errorCode);
    void onLogout(ResultCode resultCode, int errorCode);
    void onRegist(ResultCode resultCode, int errorCode);
}
