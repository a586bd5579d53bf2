/*
 * Carries loginOps arguments onto the UI thread. When run, it finds the adapter for the activity's
 * channel and works out game type and channel version from its pay adapter. It then asks
 * UserCenterApi for a channel login with token, uid and extra, and a LoginOpsCallback wrapped in a
 * LoginOpsListener receives the result.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.sdk.adapter.ChannelAdapterBase;

class LoginOpsTask implements Runnable {
    private static final String TAG = "[Yodo1AccountHelper]";
    final Yodo1AccountHelper accountHelper;
    final Activity activity;
    final boolean isChange;
    /**
     * Holds the username passed to loginOps.
     */
    final String token;
    final String uid;
    final String extra;

    LoginOpsTask(Yodo1AccountHelper accountHelper, Activity activity, boolean isChange,
                 String token, String uid, String extra) {
        this.accountHelper = accountHelper;
        this.activity = activity;
        this.isChange = isChange;
        this.token = token;
        this.uid = uid;
        this.extra = extra;
    }

    @Override
    public void run() {
        HttpYodo1Listener callback = new LoginOpsCallback(this);
        String channelCode = YSdkUtils.getChannelCode(activity);
        // Resolved again from the activity at run time, not taken from the helper's loginType or
        // an earlier lookup.
        ChannelAdapterBase channelAdapterBase = accountHelper.findChannelAdapter(channelCode);
        // Gives "offline" and "1" unless the pay adapter returns non-empty values, also when the
        // channel has no adapter.
        String[] payInfo = accountHelper.resolvePayInfo(activity, channelAdapterBase == null ? null : channelAdapterBase.getPayAdapter());
        String gameType = payInfo[0];
        String channelVersion = payInfo[1];
        YLog.d(TAG,"loginOps: channelCode=" + channelCode + ", gameType=" + gameType + ", channelVersion=" + channelVersion);
        // token, uid and extra fill the three credential slots that createLoginCallback fills with
        // the channel SDK's strings.
        UserCenterApi.getInstance().loginByChannel(token, uid, extra, gameType, channelVersion, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), channelCode, new LoginOpsListener(this, callback));
    }
}
