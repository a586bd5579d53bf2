/*
 * Handles the server result of the channel-session login started by LoginOpsTask, which passes it
 * inside a LoginOpsListener. On failure it clears the shared user and reports Failed. On success
 * it stores the response through saveUserInfoForOps and reports Success. Both paths always report
 * LoginType Channel, and task.isChange picks the switch or login callback.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;

class LoginOpsCallback extends HttpYodo1Listener {
    private static final String TAG = "[Yodo1AccountHelper]";
    final LoginOpsTask task;

    LoginOpsCallback(LoginOpsTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        YLog.e(TAG,"loginOps -> failed, errorCode=" + errorCode + ", msg=" + msg);
        task.accountHelper.getOpsUser().setUser(null);
        // The server error code is passed through unchanged, unlike loginToOps, which replaces it
        // with 11.
        task.accountHelper.notifyLoginResult(task.isChange, LoginType.Channel, Yodo1ResultCallback.ResultCode.Failed, errorCode);
    }

    @Override
    public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
        YLog.i(TAG,"loginOps -> success, code=" + errorCode);
        // The return value is ignored, so the listener is told Success even when the adapter says
        // it handled the login.
        task.accountHelper.saveUserInfoForOps(task.activity, LoginType.Channel, jsonObject);
        task.accountHelper.notifyLoginResult(task.isChange, LoginType.Channel, Yodo1ResultCallback.ResultCode.Success, errorCode);
    }
}
