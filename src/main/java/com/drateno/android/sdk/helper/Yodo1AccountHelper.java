/*
 * Routes account work for the game SDK through one shared helper: login, switching and logout,
 * login before payment, pushing player data, cloud saves, achievements and leaderboards. Each
 * operation finds a channel adapter by channel code through ChannelAdapterFactory, or, for device
 * login, calls UserCenterApi directly. Three pieces of state are shared by all paths: the
 * loginType field records which login path was last started, accountListener receives results, and
 * the Yodo1OpsUser singleton holds the current user. login2 checks its inputs and posts a
 * LoginDispatchTask on the UI thread. That task calls loginByPayChannel, loginByDrateno or
 * loginByDevice, and the server's reply is stored by saveUserInfoForOps. setAccountListener2 must
 * be called before login2, because login2 returns without any callback while the listener is null.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AccountHelper {
    private static final String TAG = "[Yodo1AccountHelper]";
    /**
     * With matches() the pattern must cover the whole string, so it is true only when the string
     * has at least one digit somewhere: "p1x" matches, "player" does not.
     */
    private static final Pattern digitPattern = Pattern.compile(".*\\d.*");
    /**
     * Set by loginByPayChannel, loginByDevice, loginByDrateno and loginBeforePay before their async
     * work starts, and read later by callbacks, logout2 and the feature methods. It is null until
     * the first login attempt, and logout2 does not reset it.
     */
    LoginType loginType;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static Yodo1AccountHelper instance;
    /**
     * Replaced by setAccountListener2 and may be null; the login, logout and notifyLoginResult
     * paths check it before calling.
     */
    private Yodo1AccountListener accountListener;
    /**
     * The login of a cross-type switch, started by logout2 once its logout succeeds or when no
     * channel adapter is there to log out.
     */
    private Runnable loginAfterLogout;

    private Yodo1AccountHelper() {}

    /** Resolve the ChannelAdapterBase for the given context's channel code, or null. */
    private ChannelAdapterBase resolveChannelAdapter(Context context) {
        // Reads the channel code from the context. hasSupport2 reads it from Yodo1Builder instead,
        // so the two lookups can reach different adapters if those codes differ.
        String channelCode = YSdkUtils.getChannelCode(context);
        return ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
    }

    /** Build the channel callback used when login initiates through a pay channel. */
    private ChannelSDKLoginCallback createLoginCallback(final Activity activity,
                                                         final ChannelAdapterBase channelAdapter,
                                                         final String channelCode,
                                                         final HttpYodo1Listener listener) {
        // Bridges the channel SDK result back into the HTTP-style listener. A success does not
        // finish the login; it hands the three channel strings to loginToOps for the server
        // session.
        return new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String arg1, String arg2, String arg3) {
                YLog.i(TAG,"channelLogin -> success, channelCode=" + channelCode + ", arg1=" + arg1 + ", arg2=" + arg2 + ", arg3=" + arg3);
                loginToOps(activity, arg1, arg2, arg3, channelAdapter, channelCode, listener);
            }

            @Override
            public void onFailed(int errorCode, int errorCodeChannel, String msg) {
                // Failure mapping: 101 switches to device login with the same listener, so the
                // caller gets the device result instead. 1 (cancel) becomes listener code 2 and is
                // tracked as state 0 ("cancel"). Anything else becomes listener code 0 and is
                // tracked as state 2 ("fail"). LoginDispatchCallback later turns code 2 into
                // ResultCode.Cancel.
                if (errorCode == 101) {
                    YLog.w(TAG,"channelLogin -> fallback to device login (errorCode=101), channelCode=" + channelCode);
                    loginByDevice(activity, listener);
                } else if (errorCode == 1) {
                    YLog.i(TAG,"channelLogin -> cancelled, channelCode=" + channelCode + ", channelErrorCode=" + errorCodeChannel);
                    listener.onFailure(2, msg);
                    trackChannelLogin(0, errorCodeChannel, msg, channelAdapter.getSDKVersion());
                } else {
                    YLog.e(TAG,"channelLogin -> failed, channelCode=" + channelCode + ", errorCode=" + errorCode + ", channelErrorCode=" + errorCodeChannel + ", msg=" + msg);
                    listener.onFailure(0, msg);
                    trackChannelLogin(2, errorCodeChannel, msg, channelAdapter.getSDKVersion());
                }
            }
        };
    }

    /** After channel login succeeds, call Drateno OPS server to obtain session. */
    private void loginToOps(Activity activity, String arg1, String arg2, String arg3,
                            ChannelAdapterBase channelAdapter, String channelCode,
                            final HttpYodo1Listener originalListener) {
        // Falls back to "offline" and "1" when the pay adapter is null or returns empty values;
        // see resolvePayInfo.
        String[] payInfo = resolvePayInfo(activity, channelAdapter.getPayAdapter());
        String gameType = payInfo[0];
        String channelVersion = payInfo[1];

        // Record the successful channel login
        trackChannelLogin(1, 0, null, channelAdapter.getSDKVersion());

        YLog.d(TAG,"channelLoginToOps: channelCode=" + channelCode + ", gameType=" + gameType + ", channelVersion=" + channelVersion);
        // Exchanges the channel credentials for a server session, sending them with the game
        // appkey, region and channel code.
        UserCenterApi.getInstance().loginByChannel(arg1, arg2, arg3, gameType, channelVersion, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), channelCode, new HttpYodo1Listener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                YLog.e(TAG,"channelLoginToOps -> failed, channelCode=" + channelCode + ", errorCode=" + errorCode + ", msg=" + msg);
                // The server's own error code is only logged; the caller always receives 11 for
                // this stage, which keeps it apart from channel-side failures (0, 2, 3).
                originalListener.onFailure(11, msg);
            }

            @Override
            public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
                YLog.i(TAG,"channelLoginToOps -> success, channelCode=" + channelCode);
                // Success is forwarded with code 0 and the server JSON unchanged; the caller's
                // listener passes that JSON to saveUserInfoForOps.
                originalListener.onSuccess(0, msg, jsonObject);
            }
        });
    }

    /* ---- loginType-based dispatch methods ---- */

    /** Dispatch login through a pay channel adapter. */
    void loginByPayChannel(Activity activity, boolean isChange, String extra, HttpYodo1Listener listener) {
        String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.i(TAG,"loginByPayChannel: isChange=" + isChange + ", channelCode=" + channelCode + ", extra=" + extra);

        ChannelAdapterBase channelAdapter = findChannelAdapter(channelCode);
        // When the adapter exists but account login is unsupported, the login is quietly switched
        // to device login and the caller still gets a result through the same listener.
        if (channelAdapter != null) {
            // Fall back to device login if channel does not support account login
            if (!hasSupport2()) {
                YLog.w(TAG,"loginByPayChannel: channel does not support login (hasSupport=false), falling back to device login. channelCode=" + channelCode);
                loginByDevice(activity, listener);
                return;
            }
            // loginType becomes Channel only after the support check; on the device path
            // loginByDevice sets it to Device.
            loginType = LoginType.Channel;
            channelAdapter.getAccountAdapter().login(activity, isChange, extra, createLoginCallback(activity, channelAdapter, channelCode, listener));
        } else {
            String msg = "loginByPayChannel: ChannelAdapter not found for channelCode=" + channelCode + ", SDK not imported!";
            YLog.e(TAG,msg);
            // Code 3 marks a missing adapter; LoginDispatchCallback reports it as Failed.
            listener.onFailure(3, msg);
        }
    }

    /** Dispatch login to generate a device-based OPS session. */
    void loginByDevice(Context context, HttpYodo1Listener listener) {
        String deviceId = Yodo1GameUtils.getDeviceId(context);
        String appkey = Yodo1Builder.getInstance().getGameAppkey();
        String regionCode = Yodo1Builder.getInstance().getRegionCode();
        YLog.i(TAG,"loginByDevice: deviceId=" + deviceId + ", appkey=" + appkey + ", regionCode=" + regionCode);

        // Set before the request so that any callback reading loginType sees Device. The server
        // response goes straight to the given listener with no channel step.
        loginType = LoginType.Device;
        UserCenterApi.getInstance().loginByDevice(deviceId, appkey, regionCode, YSdkUtils.getPublishCode(context), listener);
    }

    /** Dispatch login through the Drateno account system (channel SDK = Drateno). */
    final void loginByDrateno(Activity activity, boolean isChange, String extra, HttpYodo1Listener listener) {
        YLog.d(TAG,"loginByDrateno: isChange=" + isChange + ", extra=" + extra);
        // Always looks up the adapter registered under "Drateno", whatever channel the app is
        // configured for.
        ChannelAdapterBase channelAdapter = findChannelAdapter("Drateno");
        // Set before the support check, so the failure branch below also leaves loginType as
        // Drateno.
        loginType = LoginType.Drateno;

        // hasSupport2 checks the adapter of the configured channel (from Yodo1Builder), not the
        // "Drateno" adapter found above.
        if (channelAdapter != null && hasSupport2()) {
            channelAdapter.getAccountAdapter().login(activity, isChange, extra, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String arg1, String arg2, String arg3) {
                    YLog.i(TAG,"loginByDrateno -> success, arg1=" + arg1 + ", arg2=" + arg2 + ", arg3=" + arg3);
                    // No server call here: arg1 itself is treated as the login response JSON. If
                    // it fails to parse, null is passed with code 0. saveUserInfoForOps returns
                    // false for null, so the listener still reports success and no user data is
                    // stored.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(arg1);
                    } catch (JSONException e) {
                        YLog.e(TAG,"loginByDrateno: failed to parse arg1 as JSON", e);
                    }
                    listener.onSuccess(0, "", jsonObject);
                }

                @Override
                public void onFailed(int errorCode, int errorCodeDrateno, String msg) {
                    // Cancel (1) maps to code 2; every other failure maps to 0, and the Drateno-side
                    // code is only logged.
                    if (errorCode == 1) {
                        YLog.i(TAG, "loginByDrateno -> cancelled, errorCode=" + errorCode);
                        listener.onFailure(2, msg);
                    } else {
                        YLog.e(TAG, "loginByDrateno -> failed, errorCode=" + errorCode + ", channelErrorCode=" + errorCodeDrateno + ", msg=" + msg);
                        listener.onFailure(0, msg);
                    }
                }
            });
        } else {
            String msg = "loginByDrateno: Drateno ChannelAdapter not found or not supported!";
            YLog.e(TAG,msg);
            listener.onFailure(3, msg);
        }
    }

    /** Singleton. */
    public static Yodo1AccountHelper getInstance(){
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // check is repeated inside it so that two racing threads create just one instance.
        if(instance == null){
            synchronized (Yodo1AccountHelper.class) {
                if(instance == null)
                    instance = new Yodo1AccountHelper();
            }
        }
        return instance;
    }
    /**
     * Gets the ops user.
     *
     * @return the ops user
     */
    public Yodo1OpsUser getOpsUser() {
        // All callers share this one user object, so setUser(null) here is seen by every path that
        // reads it afterwards.
        return Yodo1OpsUser.getInstance();
    }

    /**
     * State mapping: 1 → "success", 0 → "fail", any other value → "cancel". This differs from
     * trackChannelLogin, where 0 means cancel and other values mean fail; state 2 is "cancel" here
     * but "fail" there. The message is left out when null or empty.
     */
    public void trackUserCenterLogin(int state, int code, String message) {
        JSONObject loginResult = new JSONObject();
        try {
            loginResult.put("usercenter_login_status",state == 1 ? "success" : state == 0 ? "fail" : "cancel");
            loginResult.put("usercenter_error_code", code);
            if(!TextUtils.isEmpty(message)) {
                loginResult.put("usercenter_error_message", message);
            }
            YTrack.track("sdk_login_usercenter", loginResult);
        } catch (JSONException e) {
            YLog.e(TAG,"trackUserCenterLogin: failed to build track JSON", e);
        }
    }

    /**
     * State mapping: 0 → "cancel", 1 → "success", any other value → "fail". The SDK version is
     * added every time; the message only when it is non-empty.
     */
    public void trackChannelLogin(int state, int code, String message, String version) {
        JSONObject loginResult = new JSONObject();
        try {
            loginResult.put("channel_login_status",state == 0 ? "cancel": state == 1 ? "success" : "fail");
            loginResult.put("channel_error_code", code);
            if(!TextUtils.isEmpty(message)) {
                loginResult.put("channel_error_message", message);
            }
            loginResult.put("channel_sdk_version", version);
            YTrack.track("sdk_login_channel", loginResult);
        } catch (JSONException e) {
            YLog.e(TAG,"trackChannelLogin: failed to build track JSON", e);
        }
    }

    /**
     * Maps 1 → Success and 2 → Cancel; every other code is reported as Failed, always with error
     * code 0.
     */
    public void notifyRegister(int code, String msg) {
        YLog.i(TAG,"callbackForYodo1RegisterView: code=" + code + ", msg=" + msg);
        if (accountListener == null) {
            return;
        }
        if (code == 1) {
            accountListener.onRegist(Yodo1ResultCallback.ResultCode.Success, 0);
        } else if (code == 2) {
            accountListener.onRegist(Yodo1ResultCallback.ResultCode.Cancel, 0);
        } else {
            accountListener.onRegist(Yodo1ResultCallback.ResultCode.Failed, 0);
        }

    }

    public void login(Activity context, boolean isChange, int type, String extra) {
        YLog.d(TAG,"login(int): isChange=" + isChange + ", loginType=" + type + ", extra=" + extra);
        // LoginType.getEntry converts the integer; if it gives null, login2 reports Failed with
        // code 0.
        login2(context, isChange, LoginType.getEntry(type), extra);
    }

    /**
     * 提交用户信息
     *
     * @param user     用户信息
     */
    public void submitUser2(final Activity activity, User user) {
        if (user == null) {
            YLog.w(TAG,"submitUser: user is null, ignored.");
            return;
        }
        YLog.d(TAG,"submitUser: playerId=" + user.getPlayerId() + ", nickName=" + user.getNickName()
                + ", level=" + user.getLevel() + ", serverId=" + user.getGameServerId());
        // 用户ID
        String playerId = user.getPlayerId();
        // 用户性别
        int gender = user.getGender();
        // 用户年龄
        int age = user.getAge();
        // 角色等级
        int level = user.getLevel();
        // 角色昵称
        String nickName = user.getNickName();
        // 服务器ID
        String serverId = user.getGameServerId();
        int partyid = user.getPartyid();
        String partyname = user.getPartyname();
        int partyroleid = user.getPartyroleid();
        String partyrolename = user.getPartyrolename();
        int power = user.getPower();
        String profession = user.getType();
        String roleCTime = user.getRoleCTime();

        // Merges into the shared user rather than replacing it. A field overwrites the stored
        // value only when it is non-empty or positive, so level 0 keeps the old level. playerId
        // must also contain a digit: "p7" is stored and "guest" is ignored. Gender accepts any
        // non-zero value, negatives included.
        User sharedUser = getOpsUser().getUser();
        if (!TextUtils.isEmpty(playerId)
                && containsDigit(playerId)) {
            sharedUser.setPlayerId(playerId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            sharedUser.setNickName(nickName);
        }
        //判断用户等级
        if (level > 0) {
            sharedUser.setLevel(level);
        }
        //判断用户年龄
        if (age > 0) {
            sharedUser.setAge(age);
        }
        //判断用户性别
        if (gender != 0) {
            sharedUser.setGender(gender);
        }
        //判断用户所在的服务器
        if (!TextUtils.isEmpty(serverId)) {
            sharedUser.setGameServerId(serverId);
        }
        if (partyid > 0) {
            sharedUser.setPartyid(partyid);
        }
        if (!TextUtils.isEmpty(partyname)) {
            sharedUser.setPartyname(partyname);
        }
        if (partyroleid > 0) {
            sharedUser.setPartyroleid(partyroleid);
        }
        if (!TextUtils.isEmpty(partyrolename)) {
            sharedUser.setPartyrolename(partyrolename);
        }
        if (power > 0) {
            sharedUser.setPower(power);
        }
        if (!TextUtils.isEmpty(profession)) {
            sharedUser.setType(profession);
        }
        if (!TextUtils.isEmpty(roleCTime)) {
            sharedUser.setRoleCTime(roleCTime);
        }

        //通道方法
        ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(activity);
        if (channelAdapterBase != null) {
            AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
            accountAdapterBase.submitUser(activity, sharedUser);
        }
    }

    /**
     * 检查字符串是否包含数字
     */
    private boolean containsDigit(String str){
        return digitPattern.matcher(str).matches();
    }

    /**
     * 支付之前调用的登录方法
     */
    public void loginBeforePay(final Activity activity, final String extra, final Yodo1ResultCallback callback){
        // loginType is read inside the listener at callback time, so it reflects whichever path
        // was finally taken, including a device fallback.
        String channelCode = YSdkUtils.getChannelCode(activity);
        //通道类型
        final ChannelAdapterBase channelAdapter = findChannelAdapter(channelCode);
        YLog.i(TAG,"loginBeforePay: channelCode=" + channelCode + ", extra=" + extra);

        // The outcome reaches the caller through callback, and also through
        // accountListener.onLogin when that listener is set.
        final HttpYodo1Listener listener = new HttpYodo1Listener() {
            @Override
            public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
                YLog.i(TAG,"loginBeforePay -> success, code=" + errorCode + ", loginType=" + loginType);
                // A true result means the adapter consumed the login inside saveLoginUserInfo; the
                // chain stops there and neither callback is called.
                boolean workDone = saveUserInfoForOps(activity, loginType, jsonObject);

                if (!workDone) {
                    //单独登录的回调
                    if (loginType == LoginType.Channel) {
                        if (channelAdapter != null) {
                            boolean loginCallbackDone = channelAdapter.getAccountAdapter().loginCallback(activity, false, extra, errorCode, msg);
                            if (loginCallbackDone) {
                                YLog.w(TAG, "loginBeforePay: message intercepted by adapter in loginCallback, stopping callback chain.");
                                return;
                            }
                        }
                        trackUserCenterLogin(1, errorCode, msg);
                    }

                    // callback is told before accountListener, so the caller's payment flow can
                    // continue before the general login listener runs.
                    callback.onResult(Yodo1ResultCallback.ResultCode.Success,msg);
                    //添加user center的回调
                    if (accountListener != null) {
                        accountListener.onLogin(loginType, Yodo1ResultCallback.ResultCode.Success, errorCode);
                    }
                } else {
                    YLog.w(TAG,"loginBeforePay: message intercepted by adapter in saveUserInfoForOps, stopping callback chain.");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                YLog.e(TAG,"loginBeforePay -> failed, errorCode=" + errorCode + ", loginType=" + loginType + ", msg=" + msg);
                // Clears the shared user first so no state from an earlier login stays after a
                // failed one.
                getOpsUser().setUser(null);
                callback.onResult(Yodo1ResultCallback.ResultCode.Failed,msg);
                //添加user center的回调
                if(accountListener != null) {
                    accountListener.onLogin(loginType, Yodo1ResultCallback.ResultCode.Failed, errorCode);
                }

                if (loginType == LoginType.Channel) {
                    trackUserCenterLogin(0, errorCode, msg);
                }
            }
        };

        //直接交由通道处理
        if (channelAdapter != null) {
            PayAdapterBase payAdapterBase = channelAdapter.getPayAdapter();
            // Both conditions are needed: account support on the configured channel and a login
            // demanded by its pay adapter. If either fails, device login is used with the same
            // listener.
            if (hasSupport2() && payAdapterBase.needLogin(activity)) {
                YLog.d(TAG,"loginBeforePay: channel requires login, proceeding with channel login.");
            } else {
                YLog.w(TAG,"loginBeforePay: channel does not support/require login (hasSupport=" + hasSupport2() + "), falling back to device login. channelCode=" + channelCode);
                loginByDevice(activity, listener);
                return;
            }
            // Unlike loginByPayChannel, this path always logs in with isChange false.
            loginType = LoginType.Channel;
            channelAdapter.getAccountAdapter().login(activity, false, extra,
                    createLoginCallback(activity, channelAdapter, channelCode, listener));
        }else{
            String msg = "loginBeforePay: ChannelAdapter not found for channelCode=" + channelCode + ", SDK not imported!";
            YLog.e(TAG,msg);
            // Goes through the same listener, so callback receives Failed and accountListener
            // receives onLogin Failed with code 3.
            listener.onFailure(3,msg);
        }
    }


    /**
     * 云存档保存
     */
    public void saveToCloud2(Context context, String key, String data) {
        YLog.d(TAG,"saveToCloud: key=" + key);
        //当前通道类型
        ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
        if (channelAdapterBase != null) {
            AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
            // With no adapter the save is only logged; the method gives no result to the caller in
            // either case.
            accountAdapterBase.saveToCloud(context, key, data);
        } else {
            YLog.w(TAG,"saveToCloud: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
        }
    }

    /**
     * 云存档读取
     */
    public void loadFromCloud(Context context, String key, final Yodo1ResultCallback listener) {
        YLog.d(TAG,"loadToCloud: key=" + key);
        ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
        if (channelAdapterBase != null) {
            AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
            // The pay-style callback is reused for the result. Only resultCode 1 counts as
            // Success; every other code, cancel included, is reported as Failed with the adapter's
            // message. A null listener is allowed.
            accountAdapterBase.loadToCloud(context, key, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int resultCode, int errorCode, String msg) {
                    YLog.i(TAG,"loadToCloud -> callback, status=" + resultCode + ", errorCode=" + errorCode);
                    Yodo1ResultCallback.ResultCode resCode = Yodo1ResultCallback.ResultCode.Failed;
                    if(resultCode == 1) {
                        resCode = Yodo1ResultCallback.ResultCode.Success;
                    }
                    if (listener != null) {
                        listener.onResult(resCode, msg);
                    }
                }
            });
        } else {
            YLog.w(TAG,"loadToCloud: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
        }
    }

    /**
     * 设置用户监听器
     */
    public void setAccountListener2(Yodo1AccountListener listener) {
        YLog.d(TAG,"setAccountListener: listener=" + (listener != null ? listener.getClass().getSimpleName() : "null"));
        // Replaces any earlier listener; passing null turns off later login, switch and logout
        // callbacks.
        accountListener = listener;
    }


    /**
     * 内部调用逻辑：按是否切换账号回调登录或切换结果
     *
     * @param isChange
     * @param loginType
     * @param state
     * @param errorCode
     */
    void notifyLoginResult(boolean isChange, LoginType loginType, Yodo1ResultCallback.ResultCode state, int errorCode) {
        // Nothing is reported when no listener is set. isChange picks onSwitchAccount instead of
        // onLogin with the same arguments.
        if (accountListener != null) {
            if (isChange) {
                accountListener.onSwitchAccount(loginType, state, errorCode);
            } else {
                accountListener.onLogin(loginType, state, errorCode);
            }
        }
    }

    public void loginOps(final Activity activity, boolean isChange, String username, final String uid,String extra){
        YLog.i(TAG,"loginOps: isChange=" + isChange + ", uid=" + uid + ", extra=" + extra);
        // Unlike login2, a missing listener only logs a warning; the request still runs, and its
        // results are dropped by notifyLoginResult.
        if (accountListener == null) {
            YLog.w(TAG,"loginOps: listener is null, callback will not be delivered. Please call setAccountListener() first.");
        }
        // runOnUiThread runs the task at once when already on the UI thread, otherwise posts it.
        // username is stored as the task's token and sent as the first loginByChannel argument.
        activity.runOnUiThread(
                new LoginOpsTask(this, activity, isChange, username, uid, extra));
    }

    public void login2(Activity activity, boolean isChange, LoginType loginType, String extra){
        String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.i(TAG,"login: isChange=" + isChange + ", loginType=" + loginType + ", extra=" + extra + ", channelCode=" + channelCode);

        // Returns with no callback at all, since there is no listener to tell.
        if (accountListener == null) {
            YLog.e(TAG,"login: listener is null! Please call setAccountListener() before login.");
            return;
        }

        if (loginType == null) {
            YLog.e(TAG,"login: loginType is null! Please pass a valid LoginType.");
            // A null type is reported through the callback that matches isChange, as Failed with
            // code 0.
            if (isChange) {
                accountListener.onSwitchAccount(null, Yodo1ResultCallback.ResultCode.Failed, 0);
            } else {
                accountListener.onLogin(null, Yodo1ResultCallback.ResultCode.Failed, 0);
            }
            return;
        }

        //单独切换账号情况
        if(isChange){ //false代表登录,true 代表切换用户
            // A switch needs an existing session; otherwise it fails with code 12, the same code
            // logout2 uses for "not logged in".
            if(!getOpsUser().isLogin()){
                YLog.w(TAG,"login: cannot switch account, user is not logged in.");
                accountListener.onSwitchAccount(loginType, Yodo1ResultCallback.ResultCode.Failed, 12);
                return ;
            }
            else if (loginType != this.loginType) {
                YLog.i(TAG,"login: cross-platform switch detected (current=" + this.loginType + " -> target=" + loginType + "), logout first then re-login.");
                // The new login starts only once logout2 has logged the old session out, which a
                // channel adapter may answer later, and reports through onSwitchAccount.
                loginAfterLogout = new LoginDispatchTask(this, activity, channelCode, true, extra, loginType);
                logout2(activity);
                return;
            }
        }

        // Dispatch happens on the UI thread because channel SDK login UIs need it; the task
        // carries the channel code read at the top of this method.
        activity.runOnUiThread(new LoginDispatchTask(this, activity, channelCode, isChange, extra, loginType));
    }


    public void logout2(final Activity activity){
        boolean isLogin = getOpsUser().isLogin();
        YLog.i(TAG,"logout: isLogin=" + isLogin + ", loginType=" + loginType);
        final Runnable nextLogin = loginAfterLogout;
        loginAfterLogout = null;

        // Needs both a logged-in user and a known loginType; otherwise Failed with code 12 is
        // reported when a listener is set.
        if(!isLogin || loginType == null){
            YLog.w(TAG,"logout: no logged-in user detected, cannot logout.");
            if (accountListener != null) {
                this.accountListener.onLogout(Yodo1ResultCallback.ResultCode.Failed, 12);
            }
            return;
        }

        YLog.d(TAG,"logout: playerId=" + getOpsUser().getUser().getPlayerId());

        // Channel logout is asynchronous through the adapter. Only resultCode 1 clears the user
        // and logs out of analytics. On cancel (2) or failure the session stays logged in.
        if(loginType == LoginType.Channel){
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(activity);
            if (channelAdapterBase != null) {
                channelAdapterBase.getAccountAdapter().logout(activity, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int resultCode, int errorCode, String msg) {
                        Yodo1ResultCallback.ResultCode rc = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == 1) {
                            getOpsUser().setUser(null);
                            rc = Yodo1ResultCallback.ResultCode.Success;
                            Yodo1Analytics.logout(true);
                            YLog.i(TAG,"logout -> channel logout success.");
                        } else if (resultCode == 2) {
                            rc = Yodo1ResultCallback.ResultCode.Cancel;
                            YLog.i(TAG,"logout -> channel logout cancelled.");
                        } else {
                            rc = Yodo1ResultCallback.ResultCode.Failed;
                            YLog.e(TAG,"logout -> channel logout failed, channelCode=" + resultCode + ", errorCode=" + errorCode + ", params=" + msg);
                        }
                        if (accountListener != null) {
                            accountListener.onLogout(rc, errorCode);
                        }
                        if (nextLogin != null && resultCode == 1) {
                            activity.runOnUiThread(nextLogin);
                        }
                    }
                });
            } else {
                YLog.w(TAG,"logout: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(activity));
                if (nextLogin != null) {
                    activity.runOnUiThread(nextLogin);
                }
            }
        }else{
            // Device and Drateno sessions are only cleared locally; success is reported at once,
            // before the analytics logout.
            YLog.i(TAG,"logout -> non-channel logout success, loginType=" + loginType);
            getOpsUser().setUser(null);
            if (accountListener != null) {
                accountListener.onLogout(Yodo1ResultCallback.ResultCode.Success, 0);
            }
            Yodo1Analytics.logout(true);
            if (nextLogin != null) {
                activity.runOnUiThread(nextLogin);
            }
        }
    }

    /**
     * 是否支持账户体系
     */
    public boolean hasSupport2() {
        // Uses the channel code from Yodo1Builder and is false when no adapter is registered for
        // it.
        ChannelAdapterBase channelAdapterBase = findChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        boolean result = channelAdapterBase != null && channelAdapterBase.getAccountAdapter().hasSupport();
        YLog.d(TAG,"hasSupport: channelCode=" + Yodo1Builder.getInstance().getChannelCode() + ", result=" + result);
        return result;
    }

    public boolean isLoginByChannel(Context context){
        ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
        // Asks the adapter itself whether the channel SDK has a session, which can differ from
        // getOpsUser().isLogin(); false when no adapter exists.
        boolean result = channelAdapterBase != null && channelAdapterBase.getAccountAdapter().isLoggin(context);
        YLog.d(TAG,"isLoginByChannel: channelCode=" + YSdkUtils.getChannelCode(context) + ", result=" + result);
        return result;
    }

    /**
     * Expects the server JSON to have a "data" field holding the payload. optString gives either
     * the string or a nested object's text, so both forms parse. Example: data
     * {"uid":"u1","token":"t1","isnewuser":1} marks the user logged in as a new user with uid u1
     * and token t1. Returns true only when the channel adapter's saveLoginUserInfo says it handled
     * the login, and callers then stop their callback chain.
     */
    public boolean saveUserInfoForOps(Activity activity, LoginType loginType, JSONObject jsonObject){
        YLog.d(TAG,"saveUserInfoForOps: loginType=" + loginType);
        if (jsonObject != null && loginType != null) {
            try {
                String result = jsonObject.optString("data");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObj = new JSONObject(result);
                    String uid = jsonObj.optString("uid");
                    String token = jsonObj.optString("token");
                    int isnewuser = jsonObj.optInt("isnewuser");

                    int testuser = jsonObj.optInt("test_user");
                    String yid = jsonObj.optString("yid");

                    User user = getOpsUser().getUser();
                    // optString gives "" for a missing yid, so the yid is always overwritten,
                    // unlike uid and token.
                    user.setYid(yid);
                    if (!TextUtils.isEmpty(uid)) {
                        user.setOpsUid(uid);
                        // The session counts as logged in only when the server returned a
                        // non-empty uid.
                        user.setIsLogin(true);
                    }

                    if (!TextUtils.isEmpty(token)){
                        user.setOpsToken(token);
                    }
                    // Only the value 1 sets these flags; a missing key reads as 0, which means
                    // false.
                    user.setIsNewUser(isnewuser == 1);
                    user.setTestUser(testuser == 1);
                    // Channel logins record the app's channel code; other types use the code their
                    // LoginType carries.
                    String from = loginType == LoginType.Channel ? YSdkUtils.getChannelCode(activity) : loginType.getChannelCode();
                    user.setFrom(from);
                    YLog.i(TAG,"saveUserInfoForOps: uid=" + uid + ", yid=" + yid + ", isNewUser=" + isnewuser + ", from=" + from);
                    String extra = jsonObj.optString("extra");

                    // Analytics get the user before the adapter sees it, so this happens even when
                    // the adapter then consumes the login.
                    Yodo1Analytics.login(user);

                    ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(activity);
                    if (channelAdapterBase != null) {
                        AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
                        if (accountAdapterBase != null) {
                            return accountAdapterBase.saveLoginUserInfo(activity, user, extra);
                        }
                    }
                }
            } catch (Exception e) {
                // Fields already set before an exception stay on the shared user, and the method
                // returns false.
                YLog.e(TAG,"saveUserInfoForOps: failed to parse OPS response", e);
            }
        }
        // Also reached for a null JSON, a null loginType, empty data or no adapter; the callers
        // then go on with their normal success chain.
        return false;
    }

    /**
     * Find channel adapter.
     *
     * @param channelCode the channel code
     * @return the channel adapter base
     */
    ChannelAdapterBase findChannelAdapter(String channelCode) {
        // Returns null when no adapter is registered for the code; callers here check for null
        // before use.
        return ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
    }

    /**
     * Resolve pay info: return [gameType, channelVersion] for a channel's pay adapter.
     *
     * @param activity     the activity
     * @param payAdapter   the pay adapter (may be null)
     * @return String[2] where [0] = gameType, [1] = channelVersion
     */
    String[] resolvePayInfo(Activity activity, PayAdapterBase payAdapter) {
        // Each default is replaced only by a non-empty value from the pay adapter. Example:
        // sdkMode "" and version "2.0" give ["offline", "2.0"].
        String gameType = "offline";
        String channelVersion = "1";
        if (payAdapter != null) {
            String sdkMode = payAdapter.getSdkMode(activity);
            if (!TextUtils.isEmpty(sdkMode)) {
                gameType = sdkMode;
            }
            String version = payAdapter.getChannelVersion(activity);
            if (!TextUtils.isEmpty(version)) {
                channelVersion = version;
            }
        }
        return new String[]{gameType, channelVersion};
    }

    /* ---- loginType-based features ---- */

    /**
     * 获取成就进度
     */
    public boolean getAchievementSteps2(Activity activity, final Yodo1ResultCallback listener) {
        YLog.d(TAG,"getAchievementSteps: loginType=" + loginType + ", isLogin=" + getOpsUser().isLogin());
        // Each feature method below shares this gate: it needs a known loginType and a logged-in
        // user, and only Channel sessions reach the adapter; Device and Drateno sessions get false.
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"getAchievementSteps: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(activity);
            if (channelAdapterBase != null) {
                // The boolean returned is the adapter's immediate answer. The progress itself
                // arrives later through listener, where only resultCode 1 is Success and every
                // other code is Failed.
                return channelAdapterBase.getAccountAdapter().getAchievementSteps(activity, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int resultCode, int errorCode, String msg) {
                        YLog.i(TAG,"getAchievementSteps -> callback, status=" + resultCode + ", errorCode=" + errorCode);
                        Yodo1ResultCallback.ResultCode rc = Yodo1ResultCallback.ResultCode.Failed;
                        if(resultCode == 1) {
                            rc = Yodo1ResultCallback.ResultCode.Success;
                        }
                        if (listener != null) {
                            listener.onResult(rc, msg);
                        }
                    }
                });
            }
            YLog.w(TAG,"getAchievementSteps: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(activity));
            return false;
        }

        return false;
    }

    /**
     * 打开指定排行榜
     */
    public boolean openAssignLeaderboards2(Activity activity, String leaderboardID) {
        YLog.d(TAG,"openAssignLeaderboards: id=" + leaderboardID + ", loginType=" + loginType + ", isLogin=" + getOpsUser().isLogin());
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"openAssignLeaderboards: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(activity);
            if (channelAdapterBase != null) {
                // Returns whatever the adapter reports for opening this leaderboard; the id is
                // passed unchanged.
                return channelAdapterBase.getAccountAdapter().openAssignLeaderboards(activity, leaderboardID);
            }
            YLog.w(TAG,"openAssignLeaderboards: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(activity));
            return false;
        }

        return false;
    }

    /**
     * 成就解锁
     */
    public boolean achievementsUnlock2(Activity context, String achievementId, final int increment) {
        YLog.d(TAG,"achievementsUnlock: achievement=" + achievementId + ", step=" + increment + ", loginType=" + loginType);
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"achievementsUnlock: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
            if (channelAdapterBase != null) {
                // increment is passed to the adapter as given, with no range check here.
                return channelAdapterBase.getAccountAdapter().achievementsUnlock(context, achievementId, increment);
            }
            YLog.w(TAG,"achievementsUnlock: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
            return false;
        }

        return false;
    }

    /**
     * 成就列表
     */
    public boolean achievementsOpen2(Activity context) {
        YLog.d(TAG,"achievementsOpen: loginType=" + loginType + ", isLogin=" + getOpsUser().isLogin());
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"achievementsOpen: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
            if (channelAdapterBase != null) {
                // Returns the adapter's result; false also covers a missing adapter, which is
                // logged.
                return channelAdapterBase.getAccountAdapter().achievementsOpen(context);
            }
            YLog.w(TAG,"achievementsOpen: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
            return false;
        }
        return false;
    }

    /**
     * 排行榜
     */
    public boolean openLeaderboards2(Activity context) {
        YLog.d(TAG,"openLeaderboards: loginType=" + loginType + ", isLogin=" + getOpsUser().isLogin());
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"openLeaderboards: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
            if (channelAdapterBase != null) {
                // Same gate as above; only the adapter's result decides the return value for a
                // Channel session.
                return channelAdapterBase.getAccountAdapter().openLeaderboards(context);
            }
            YLog.w(TAG,"openLeaderboards: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
            return false;
        }
        return false;
    }

    /**
     * 更新排行榜
     */
    public boolean updateScore2(Activity context, String totalScoreLeaderboardId, long totalScore) {
        YLog.d(TAG,"updateScore: id=" + totalScoreLeaderboardId + ", score=" + totalScore + ", loginType=" + loginType);
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.w(TAG,"updateScore: user is not logged in, operation denied.");
            return false;
        }
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapterBase = resolveChannelAdapter(context);
            if (channelAdapterBase != null) {
                // The score is passed as a long without checks; a non-Channel session returns
                // false without touching the adapter.
                return channelAdapterBase.getAccountAdapter().updateScore(context, totalScoreLeaderboardId, totalScore);
            }
            YLog.w(TAG,"updateScore: ChannelAdapter not found, channelCode=" + YSdkUtils.getChannelCode(context));
            return false;
        }
        return false;
    }


}
