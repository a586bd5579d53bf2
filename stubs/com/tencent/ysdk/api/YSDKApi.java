/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    /** Billing answers unpaid; only test code (same package, under src/test) sets this. */
    static boolean paid;
    /** Sign-in answers cancel while this is set; only test code sets this. */
    static boolean cancelLogin;
    private static final Map<String, String> orders = new HashMap<>();
    private static UserLoginRet loginRet;
    public static boolean inited;
    public static boolean debugIconShown;
    public static String mainActivity;
    public static IScreenImageCapturer screenCapturer;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    public static void init() { inited = true; }
    public static void setAntiAddictLogEnable(boolean enable) {}
    public static void setScreenCapturer(IScreenImageCapturer capturer) { screenCapturer = capturer; }
    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener l) { antiRegisterWindowCloseListener = l; }
    /**
     * These return fixed strings; the real YSDK returns the device's QImei identifiers.
     */
    public static String getQImei() { return "qimei16"; }
    public static String getQImei36() { return "qimei36"; }
    public static void showDebugIcon(Activity activity) { debugIconShown = true; }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public static void setMainActivity(String name) { mainActivity = name; }

    /**
     * Calls the listener before returning and shows no sign-in screen. The real YSDK opens QQ or
     * WeChat sign-in and reports the result later.
     */
    public static void login(ePlatform platform, UserListener listener) {
        UserLoginRet ret = new UserLoginRet();
        if (cancelLogin) {
            ret.flag = platform == ePlatform.QQ ? 1001 : 2002;
            ret.msg = "user cancel";
        } else {
            ret.platform = platform.ordinal();
            ret.open_id = "openid-" + UUID.randomUUID();
            ret.pf = "yyb-" + platform.name();
            ret.pf_key = Integer.toHexString(ret.open_id.hashCode());
            ret.accessToken = "at-" + UUID.randomUUID();
            ret.payToken = "pt-" + UUID.randomUUID();
            loginRet = ret;
        }
        listener.OnLoginNotify(ret);
    }

    public static void logout() { loginRet = null; }
    public static boolean isLogin() { return loginRet != null; }

    /**
     * Ignores the zone, the amount and all other billing arguments. Only ysdkExt is used, as the
     * key of the order.
     */
    public static void recharge(String zoneId, String value, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        pay(ysdkExt, listener);
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String midasAppKey, byte[] resData,
                                String midasExt, String ysdkExt, PayListener listener) {
        pay(ysdkExt, listener);
    }

    private static void pay(String orderId, PayListener listener) {
        orders.put(orderId, paid ? "3" : "1");
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = paid ? 0 : 2;
        listener.OnPayNotify(ret);
    }

    /** The order's billing status ("3" paid, "1" unpaid), null for an order billing never saw. */
    public static synchronized String orderStatus(String orderId) { return orders.get(orderId); }
}
