/*
 * Receives the login result for a LoginDispatchTask and turns it into accountListener callbacks.
 * Both branches read the helper's current loginType, not the task's, so a device fallback is
 * reported as Device. On failure it clears the user, tracks the failure for Channel and Drateno, and
 * reports it. On success it stores user data and tells DmpManager, then lets the adapter consume
 * the result. When no step consumes the login, it tracks and reports success.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.plugin.dmp.DmpManager;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

import org.json.JSONObject;

class LoginDispatchCallback extends HttpYodo1Listener {
    private static final String TAG = "[Yodo1AccountHelper]";
    final LoginDispatchTask task;

    LoginDispatchCallback(LoginDispatchTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        task.accountHelper.getOpsUser().setUser(null);
        YLog.e(TAG,"login -> opsLogin failed, errorCode=" + errorCode + ", loginType=" + task.accountHelper.loginType + ", msg=" + msg);
        // Only account-system logins are tracked; device logins produce no user-center event.
        if (task.accountHelper.loginType == LoginType.Channel || task.accountHelper.loginType == LoginType.Drateno) {
            task.accountHelper.trackUserCenterLogin(0, errorCode, msg);
        }
        // Code 2 is the cancel code set by createLoginCallback and loginByDrateno, so the listener
        // receives Cancel; every other code, including 3 and 11, gives Failed.
        Yodo1ResultCallback.ResultCode rc = errorCode == 2
                ? Yodo1ResultCallback.ResultCode.Cancel
                : Yodo1ResultCallback.ResultCode.Failed;
        task.accountHelper.notifyLoginResult(task.isChange, task.accountHelper.loginType, rc, errorCode);
    }

    @Override
    public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
        YLog.i(TAG,"login -> opsLogin success, code=" + errorCode + ", loginType=" + task.accountHelper.loginType);
        boolean workDone = task.accountHelper.saveUserInfoForOps(task.activity, task.accountHelper.loginType, jsonObject);
        // Runs before the interception check, so DMP sees the user even when the adapter then ends
        // the chain.
        DmpManager.getInstance().onUserLogin(task.accountHelper.getOpsUser());
        if (workDone) {
            YLog.w(TAG,"login: message intercepted by adapter in saveUserInfoForOps, stopping callback chain.");
            return;
        }
        if (task.accountHelper.loginType == LoginType.Channel || task.accountHelper.loginType == LoginType.Drateno) {
            // Looks up the channel code taken when login2 ran, which for a Drateno login is still
            // the app's configured channel, not "Drateno".
            ChannelAdapterBase channelAdapterBase = task.accountHelper.findChannelAdapter(task.channelCode);
            if (channelAdapterBase != null) {
                AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
                // A true result means the adapter delivers the result itself; tracking and the
                // listener call below are skipped.
                boolean loginCallbackDone = accountAdapterBase.loginCallback(task.activity, task.isChange, task.extra, errorCode, msg);
                if (loginCallbackDone) {
                    YLog.w(TAG,"login: message intercepted by adapter in loginCallback, stopping callback chain.");
                    return;
                }
            }
            task.accountHelper.trackUserCenterLogin(1, errorCode, msg);
        }
        // Device logins reach here directly after storing the user; the code reported is the one
        // from the login step, 0 for channel and Drateno paths.
        task.accountHelper.notifyLoginResult(task.isChange, task.accountHelper.loginType, Yodo1ResultCallback.ResultCode.Success, errorCode);
    }
}
