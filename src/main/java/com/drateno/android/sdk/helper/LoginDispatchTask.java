/*
 * Runs on the UI thread for login2 and picks the login path from the requested type and channel
 * code, sharing one LoginDispatchCallback as that path's listener. A Channel request goes to
 * loginByDrateno when the channel code is "Drateno" and to loginByPayChannel otherwise. Device and
 * Drateno requests go to loginByDevice and loginByDrateno.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;

class LoginDispatchTask implements Runnable {
    private static final String TAG = "[Yodo1AccountHelper]";
    final Yodo1AccountHelper accountHelper;
    final Activity activity;
    final String channelCode;
    final boolean isChange;
    final String extra;
    /**
     * Used only to pick the path; the callback later reads the helper's loginType, which the
     * chosen path may set to something else.
     */
    final LoginType loginType;

    LoginDispatchTask(Yodo1AccountHelper accountHelper, Activity activity, String channelCode,
                      boolean isChange, String extra, LoginType loginType) {
        this.accountHelper = accountHelper;
        this.activity = activity;
        this.channelCode = channelCode;
        this.isChange = isChange;
        this.extra = extra;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        // One callback per run; the chosen path may still fall back to device login through it.
        HttpYodo1Listener callback = new LoginDispatchCallback(this);
        if (loginType == LoginType.Channel) {
            // "Drateno".equals(channelCode) is false for a null code, so a missing channel code
            // still goes to loginByPayChannel, which then reports the missing adapter.
            if (!"Drateno".equals(channelCode)) {
                YLog.d(TAG,"login: dispatching to loginByPayChannel, channelCode=" + channelCode);
                accountHelper.loginByPayChannel(activity, isChange, extra, callback);
                return;
            }
            YLog.d(TAG,"login: channelCode is Drateno, dispatching to loginByDrateno.");
            accountHelper.loginByDrateno(activity, isChange, extra, callback);
        } else if (loginType == LoginType.Device) {
            YLog.d(TAG,"login: dispatching to loginByDevice.");
            accountHelper.loginByDevice(activity, callback);
        } else if (loginType == LoginType.Drateno) {
            YLog.d(TAG,"login: dispatching to loginByDrateno.");
            // A LoginType value other than the three checked here starts no login and reports
            // nothing to the listener.
            accountHelper.loginByDrateno(activity, isChange, extra, callback);
        }
    }
}
