/*
 * Connects one channel SDK (YSDK) to the shared adapter lifecycle by overriding the
 * BasicAdapterBase application and activity callbacks. onActivityCreate initializes the SDK, reads
 * channel settings from the basic config into static SdkConfigYYB fields, and registers
 * screen-capture, share and anti-addiction-window callbacks. onActivityResume reads the mode
 * stored there to decide whether to show the debug icon. Activity results and the splash screen's
 * main class name are passed on to YSDKApi, and a static logout helper reaches a user-center class
 * by reflection.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BasicAdapterYYB extends BasicAdapterBase {

    /**
     * Static map from SDK return codes to readable names; it stays empty until onApplicationCreate
     * fills it, so get() on a code before then, or on an unlisted code, returns null.
     */
    public static HashMap<Integer, String> errorCodeMap = new HashMap<>();

    @Override
    public void onApplicationCreate(Application application) {
        YLog.i("ChannelAdapterTXYYB", "onCreateApplication");
        //错误码
        errorCodeMap.put(0, "Succ");
        // put() replaces an existing key, so running onApplicationCreate again leaves the same
        // contents.
        errorCodeMap.put(-1, "Error");
        errorCodeMap.put(1001, "QQ_UserCancel");
        errorCodeMap.put(1002, "QQ_LoginFail");
        errorCodeMap.put(1003, "QQ_NetworkErr");
        errorCodeMap.put(1004, "QQ_NotInstall");
        errorCodeMap.put(1005, "QQ_NotSupportApi");
        errorCodeMap.put(2000, "WX_NotInstall");
        errorCodeMap.put(2001, "WX_NotSupportApi");
        errorCodeMap.put(2002, "WX_UserCancel");
        errorCodeMap.put(2003, "WX_UserDeny");
        errorCodeMap.put(2004, "WX_LoginFail");
        errorCodeMap.put(3000, "GUEST_LoginFail");
        errorCodeMap.put(3100, "Login_TokenInvalid");
        errorCodeMap.put(3101, "Login_NotRegisterRealName");
        errorCodeMap.put(3102, "Login_CheckingToken");
        errorCodeMap.put(3103, "Login_NeedRegisterRealName");
        errorCodeMap.put(3104, "Login_Free_Login_Auth_Failed");
        errorCodeMap.put(3105, "Login_User_Logout");
        errorCodeMap.put(3201, "Relation_RelationNoPerson");
        errorCodeMap.put(3301, "Wakeup_NeedUserLogin");
        errorCodeMap.put(3302, "Wakeup_YSDKLogining");
        errorCodeMap.put(3303, "Wakeup_NeedUserSelectAccount");
        errorCodeMap.put(4001, "Pay_User_Cancle");
        errorCodeMap.put(4002, "Pay_Param_Error");
        errorCodeMap.put(4003, "Pay_Status_Unknown");
        errorCodeMap.put(5001, "Sandbox_User_No_Login");
        errorCodeMap.put(5002, "Sandbox_User_No_Support");
        errorCodeMap.put(6001, "Certification_No_Found_Error");
        errorCodeMap.put(7001, "METHOD_DEPRECATED");
        errorCodeMap.put(8002, "Cg_Login_Platform_Not_Support");
        errorCodeMap.put(8003, "Cg_Login_Platform_Wx_Code_Empty");
        errorCodeMap.put(8004, "Cg_Platform_Not_Found");
        errorCodeMap.put(8005, "Cg_Yyb_Return_Auth_Login_Result");
        errorCodeMap.put(9000, "Phone_Login_Error");
        errorCodeMap.put(9001, "Phone_Login_Cancel");
        errorCodeMap.put(9002, "Phone_Login_Switch");
        errorCodeMap.put(9003, "Phone_Anti_addiction");
        errorCodeMap.put(9004, "Phone_Oauth_Login_Back");
        errorCodeMap.put(9005, "Phone_Login_Ui_Close");
        errorCodeMap.put(10001, "Jw_Not_Support_Login_Platform");
        errorCodeMap.put(10002, "Login_Ui_Close");
        errorCodeMap.put(10003, "Game_Login_Fail");

    }

    @Override
    public void onApplicationAttach(Application application, Context base) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onApplicationLowMemory(Application application) {

    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        YLog.i("ChannelAdapterTXYYB", "onActivityCreate");
        //应用宝需要主动调用init
        YSDKApi.init();
        // These reads fill static SdkConfigYYB fields that print() and onActivityResume read
        // later, so they must run before both.
        SdkConfigYYB.offerId = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfigYYB.YYBOFFERID);

        String mode = YPropertiesUtils.getInstance().getBasicConfigValue("yyb_mode");
        String sdkMode = YPropertiesUtils.getInstance().getBasicConfigValue("drateno_sdk_mode");
        SdkConfigYYB.PAYTYPE = YPropertiesUtils.getInstance().getBasicConfigValue("yyb_paytype");
        // The mode is picked by exact string match: only the test-host value yields MODE
        // "ysdktest" with the test app key, while any other value, including null, yields "ysdk"
        // with the normal key.
        if ("https://ysdktest.qq.com".equals(mode)) {
            SdkConfigYYB.MODE = "ysdktest";
            SdkConfigYYB.midasAppkey = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfigYYB.YYBMIDASAPPKEY_TEST);
        } else {
            SdkConfigYYB.MODE = "ysdk";
            SdkConfigYYB.midasAppkey = YPropertiesUtils.getInstance().getBasicConfigValue(SdkConfigYYB.YYBMIDASAPPKEY);
        }

        // Only the exact string "online" sets true; a missing value (null) or any other text
        // leaves it false.
        SdkConfigYYB.ONLINE_NETWORK = "online".equals(sdkMode);

        // Called after every field above is assigned, so the log shows the values this launch will
        // use.
        print();

        if (YLog.isOnDebug()) {
            //防沉迷日志开关，仅调试时开启
            YSDKApi.setAntiAddictLogEnable(true);
        } else {
            YSDKApi.setAntiAddictLogEnable(false);
        }

        // The anonymous capturer holds the activity passed to this call and reads that activity's
        // window each time the SDK asks for an image.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                View screen = activity.getWindow().getDecorView();
                screen.setDrawingCacheEnabled(true);
                //需要build一下
                screen.buildDrawingCache();

                //截取状态栏以下的区域
                Rect frame = new Rect();
                screen.getWindowVisibleDisplayFrame(frame);
                // The visible frame's top edge is taken as the status bar height. For example, on
                // a 1080x2340 display with frame.top 80, the bitmap starts at y 80 and is
                // 1080x2260.
                int statusBarHeight = frame.top;
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics metric = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metric);

                int width = metric.widthPixels;
                int height = metric.heightPixels;

                Bitmap bmp = Bitmap.createBitmap(screen.getDrawingCache(), 0, statusBarHeight, width, height
                        - statusBarHeight);
                // The cache is destroyed and switched off once the region is taken, so the decor
                // view does not keep drawing into it after the capture.
                screen.destroyDrawingCache();
                screen.setDrawingCacheEnabled(false);
                return bmp;
            }
        });
        // Every share outcome is only logged, with share type, pass-through info and, on error,
        // code and message; nothing is reported back to the caller.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                YLog.i("ChannelAdapterTXYYB", "yyb 分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onError(ShareRet ret) {
                YLog.i("ChannelAdapterTXYYB", "yyb 分享失败  分享路径：" + ret.shareType.name() + " 错误码：" + ret.retCode + " 错误信息：" + ret.retMsg + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onCancel(ShareRet ret) {
                YLog.i("ChannelAdapterTXYYB", "yyb 分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }
        });
        // The anti-addiction register window close event is only logged here.
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {

            @Override
            public void onWindowClose() {
                YLog.i("ChannelAdapterTXYYB", "yyb setAntiRegisterWindowCloseListener onWindowClose.");
            }
        });

        // Logs both identifier forms the SDK reports, on every activity create.
        YLog.i("ChannelAdapterTXYYB", "YYB getQImei16 q16= " + YSDKApi.getQImei() + " , getQImei36 q36= " + YSDKApi.getQImei36());
    }

    /**
     * Logs the static SdkConfigYYB values; it is public and static, so other code can call it at
     * any time to log the values currently stored.
     */
    public static void print() {
        YLog.i("ChannelAdapterTXYYB", "YYB 支付类型（virtual为虚拟币prop为道具直购:" + SdkConfigYYB.PAYTYPE);
        YLog.i("ChannelAdapterTXYYB", "YYB Mode:" + SdkConfigYYB.MODE);
        YLog.i("ChannelAdapterTXYYB", "YYB offerId:" + SdkConfigYYB.offerId);
        YLog.i("ChannelAdapterTXYYB", "YYB ONLINE_NETWORK:" + SdkConfigYYB.ONLINE_NETWORK);
        // The app key itself is never written out: null or "" logs "(empty)", and any other value
        // logs "***".
        YLog.i("ChannelAdapterTXYYB", "YYB midasAppkey:"
                + (SdkConfigYYB.midasAppkey == null || SdkConfigYYB.midasAppkey.isEmpty() ? "(empty)" : "***"));
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {
        // Of the two values onActivityCreate assigns, only "ysdktest" contains "test", so the
        // debug icon appears only in test mode and is re-shown on each resume.
        if (SdkConfigYYB.MODE.contains("test")) {
            YSDKApi.showDebugIcon(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityBackPressed(Activity activity) {

    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every request and result code is forwarded unfiltered, so the SDK sees results of
        // activities it did not start as well.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        YLog.i("ChannelAdapterTXYYB", "onActivityResult");
    }

    @Override
    public void onSplashCreate(Activity activity) {
        // The splash activity registers the main activity's class name with the SDK, so this must
        // run while the splash screen is created.
        String mainActivityPath = YSdkUtils.getMainClassName(activity);
        YSDKApi.setMainActivity(mainActivityPath);
        YLog.i("ChannelAdapterTXYYB", "splashOnCreate,mainClassName:" + mainActivityPath);

    }

    /**
     * Logs out through a class found by name at runtime, so this module needs no compile-time
     * dependency on it. A new instance is made on each call through its no-argument constructor.
     * Any failure (class or method missing, constructor or invocation error) is caught and logged,
     * and the logout is then skipped without notice to the caller.
     */
    public static void logout(Activity currentActivity) {
        try {
            Class<?> yodoUserCenter = Class.forName("com.drateno.android.sdk.open.Yodo1UserCenter");
            Method logoutMethod = yodoUserCenter.getDeclaredMethod("logout", Activity.class);
            Object yodoUserCenterInstance = yodoUserCenter.newInstance();
            logoutMethod.invoke(yodoUserCenterInstance, currentActivity);
        } catch (Exception e) {
            YLog.i("ChannelAdapterTXYYB", e);
        }
    }
}
