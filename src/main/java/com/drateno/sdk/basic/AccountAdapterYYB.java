/*
 * Login picks the YSDK platform from extra and waits for the listener. The listener either reports
 * the failure flag or stores the session in SdkConfigYYB's static fields before calling onLogin.
 * Those fields are shared session state: the pay adapter's order extra reads the openid and access
 * token, and logout clears them.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import org.json.JSONObject;

/** The YYB channel's account: logs in and out through YSDK (QQ, or WeChat when extra is "wx"). */
public class AccountAdapterYYB extends AccountAdapterBase {
    private static final String TAG = "ChannelAdapterTXYYB";

    @Override
    public void login(Activity activity, boolean isChange, String extra, final ChannelSDKLoginCallback callback) {
        // Any other extra, null included, gives QQ, since equals is called on the literal.
        final ePlatform platform = "wx".equals(extra) ? ePlatform.WX : ePlatform.QQ;
        YSDKApi.login(platform, new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                if (ret.flag != 0) {
                    YLog.i(TAG, "YSDK login failed, flag=" + ret.flag + " " + ret.msg);
                    // Flags 1001, 2002 and 2003 count as a cancel and pass 1 first; other nonzero
                    // flags pass 0, with the flag itself second and its message from
                    // BasicAdapterYYB.errorCodeMap.
                    boolean cancel = ret.flag == 1001 || ret.flag == 2002 || ret.flag == 2003;
                    callback.onFailed(cancel ? 1 : 0, ret.flag, BasicAdapterYYB.errorCodeMap.get(ret.flag));
                    return;
                }
                // The session is stored before onLogin so the callback, and whatever it starts,
                // already sees it; platform is 1 for QQ and 2 for WeChat.
                SdkConfigYYB.platform = platform == ePlatform.QQ ? 1 : 2;
                SdkConfigYYB.openid = ret.open_id;
                SdkConfigYYB.accessToken = ret.getAccessToken();
                SdkConfigYYB.payToken = ret.getPayToken();
                SdkConfigYYB.pf = ret.pf;
                SdkConfigYYB.pf_key = ret.pf_key;
                JSONObject json = new JSONObject();
                try {
                    json.put("platform", platform == ePlatform.QQ ? "qq" : "wechat");
                    json.put("pf", ret.pf);
                    json.put("pf_key", ret.pf_key);
                } catch (Exception e) {
                    // A failed put is only logged, and onLogin still runs with the fields added so
                    // far.
                    YLog.i(TAG, e);
                }
                callback.onLogin(SdkConfigYYB.accessToken, SdkConfigYYB.openid, json.toString());
            }
        });
    }

    @Override
    public void logout(Activity activity, ChannelSDKPayCallback callback) {
        YSDKApi.logout();
        // Only the openid and both tokens are reset; platform, pf and pf_key keep their values.
        SdkConfigYYB.openid = "";
        SdkConfigYYB.accessToken = "";
        SdkConfigYYB.payToken = "";
        // Success (1) is reported whenever YSDKApi.logout returns.
        callback.onResult(1, 0, "");
    }

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean isLoggin(Context context) {
        return YSDKApi.isLogin();
    }
}
