/* Stand-in for the "Drateno" account system (an outside sign-in system, not rebuilt): answers login
 * with the user-center JSON built from its input, and cancel when extra is "cancel". */
package com.drateno.sdk.basic;

import android.app.Activity;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import org.json.JSONObject;

public class AccountAdapterDrateno extends AccountAdapterBase {
    @Override
    public void login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        if ("cancel".equals(extra)) {
            callback.onFailed(1, 0, "cancel");
            return;
        }
        try {
            String uid = "a" + YEncodeUtil.MD5Encode(String.valueOf(extra)).substring(0, 12);
            JSONObject data = new JSONObject().put("uid", uid).put("token", YEncodeUtil.MD5Encode(uid + System.nanoTime()))
                    .put("yid", uid).put("isnewuser", 0).put("test_user", 0).put("extra", "");
            callback.onLogin(new JSONObject().put("data", data).toString(), uid, "");
        } catch (Exception e) {
            callback.onFailed(0, 0, e.getMessage());
        }
    }

    @Override
    public boolean hasSupport() {
        return true;
    }
}
