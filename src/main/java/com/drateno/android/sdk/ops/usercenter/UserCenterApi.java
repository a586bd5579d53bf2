/*
 * Builds a body of the form {"data":{...},"sign":"<md5>"} from key/value pairs and posts it
 * through Yodo1HttpManage to a Yodo1OPSBuilder URL. It then splits the server's answers on
 * error_code before they reach the caller.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import org.json.JSONObject;

/** User-center logins; an answer whose error_code is not 0 goes to onFailure. */
public class UserCenterApi {
    private static final UserCenterApi instance = new UserCenterApi();

    public static UserCenterApi getInstance() {
        return instance;
    }

    /**
     * All values are sent as strings. A null value is sent as "".
     */
    public void loginByDevice(String deviceId, String appkey, String regionCode, String publishCode, HttpYodo1Listener listener) {
        post(Yodo1OPSBuilder.getInstance().deviceLogin(), listener, "device_id", deviceId, "game_appkey", appkey,
                "region_code", regionCode, "publish_channel_code", publishCode);
    }

    /**
     * arg1, arg2 and arg3 are sent under the keys token, uid and extra.
     */
    public void loginByChannel(String arg1, String arg2, String arg3, String gameType, String channelVersion,
                               String appkey, String regionCode, String channelCode, HttpYodo1Listener listener) {
        post(Yodo1OPSBuilder.getInstance().channelLogin(), listener, "token", arg1, "uid", arg2, "extra", arg3,
                "game_type", gameType, "channel_version", channelVersion, "game_appkey", appkey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    /**
     * pairs alternate key, value. An odd count overruns the array inside the try, so the caller
     * gets onFailure(-1, ...).
     */
    private void post(String url, final HttpYodo1Listener listener, String... pairs) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            body.put("data", data);
            // The sign is the MD5 of data's exact serialized text, computed after all pairs are
            // in.
            body.put("sign", YEncodeUtil.MD5Encode(data.toString()));
        } catch (Exception e) {
            // This failure is reported synchronously on the calling thread, whereas network
            // answers arrive later on the main thread.
            listener.onFailure(-1, e.getMessage());
            return;
        }
        Yodo1HttpManage.getInstance().post(url, body.toString(), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
                // A parsed answer with error_code 1001 goes to onFailure(1001, its error text).
                // Only error_code 0 reaches onSuccess.
                if (errorCode != 0) listener.onFailure(errorCode, msg);
                else listener.onSuccess(errorCode, msg, jsonObject);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                listener.onFailure(errorCode, msg);
            }
        });
    }
}
