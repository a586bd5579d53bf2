/*
 * Charges a product through the Tencent YSDK and reports the outcome to a channel pay callback.
 * pay stores the order id, callback and activity in fields, then starts either a virtual-currency
 * recharge or an item purchase depending on SdkConfigYYB.PAYTYPE. The shared payListener reads
 * those fields when YSDK answers and clears callback and activity once a result is delivered. In
 * virtual mode a successful payment is confirmed with the server through orderVerify before
 * success is reported. queryMissOrder reads orders saved in shared preferences and checks them one
 * after another with the same server call, returning the ones the server accepts.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class PayAdapterYYB extends PayAdapterBase {

    private static final String TAG = "ChannelAdapterTXYYB";

    /**
     * Order of the payment in progress; each pay call overwrites it, so the listener and
     * orderVerify use the order of the latest pay.
     */
    private String orderId;
    /**
     * Set by pay and cleared after a result is delivered; the login-expired branch of the listener
     * leaves it set.
     */
    private ChannelSDKPayCallback callback;
    /**
     * Activity handed to the reflective login when YSDK reports an expired login; cleared together
     * with the callback.
     */
    private Activity activity;

    /**
     * The order id and the shared payListener are passed to whichever YSDK call is made, and the
     * result arrives later in OnPayNotify.
     */
    @Override
    public void pay(final Activity activity, ChannelPayInfo payInfo,
                    Element paramiter, String extra, User uChannelUser,
                    ChannelSDKPayCallback callback) {
        YLog.i(TAG, " pay start:payInfo:" + payInfo
                + "  extraParam:" + extra);
        this.callback = callback;
        this.activity = activity;

        orderId = payInfo.getOrderId();
        // Fixed zone, matching the zoneid=1 that createOrderExtra sends.
        String zoneId = "1";
        // The price is scaled by ten and truncated by the int cast, e.g. 6.0 gives 60, 0.99 gives
        // 9, and 0.05 gives 0, which is then raised to 1; createOrderExtra computes the amount the
        // same way, so both agree.
        int payMoney = (int) (payInfo.getProductPrice() * 10.0);
        if (payMoney < 1) {
            payMoney = 1;// 最小为1
        }

        YLog.i(TAG, "YSDK, zoneId = " + zoneId);
        BasicAdapterYYB.print();

        // The constant comes first so a null PAYTYPE falls through to the item purchase instead of
        // throwing.
        if ("virtual".equals(SdkConfigYYB.PAYTYPE)) {
            // 购买虚拟币
            YSDKApi.recharge(zoneId, String.valueOf(payMoney), false, null, orderId, payListener);
        } else {
            // One unit of the product, priced with the scaled amount computed above.
            PayItem item = new PayItem();
            item.id = payInfo.getProductId();
            item.name = payInfo.getProductName();
            item.desc = payInfo.getProductDesc();
            item.price = payMoney;
            item.num = 1;
            //  购买道具
            YSDKApi.buyGoods(false, zoneId, item, SdkConfigYYB.midasAppkey, null, orderId, orderId, payListener);
        }
    }

    /**
     * Exact complement of needVerifyOrder: item purchases report success without server
     * verification, so the caller is asked to query the order instead.
     */
    @Override
    public boolean needQueryOrder(Activity activity) {
        // 购买道具时需要查询订单
        return !"virtual".equals(SdkConfigYYB.PAYTYPE);
    }

    /**
     * True only in virtual mode, where OnPayNotify verifies the order with the server before
     * reporting success; the activity argument is not read, which is why the listener can pass
     * null.
     */
    @Override
    public boolean needVerifyOrder(Activity activity) {
        return "virtual".equals(SdkConfigYYB.PAYTYPE);
    }

    /**
     * Builds an ampersand-joined key=value string of login tokens, zone, amount, platform and mode
     * from SdkConfigYYB; values are concatenated as stored, so a null field appears as the text
     * null.
     */
    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User uChannelUser) {
        int payMoney = (int) (payInfo.getProductPrice() * 10.0);
        if (payMoney < 1) {
            payMoney = 1;// 最小为1
        }
        // Platform 1 maps to qq and any other value to wechat, the same mapping orderVerify sends.
        String loginway = SdkConfigYYB.platform == 1 ? "qq" : "wechat";
        String gameType=SdkConfigYYB.ONLINE_NETWORK?"online":"offline";

        YLog.e(TAG, "SdkConfigYYB.PAYTYPE==" + SdkConfigYYB.PAYTYPE);
        return "openid=" + SdkConfigYYB.openid +
                "&openkey=" + SdkConfigYYB.accessToken +
                "&pfkey=" + SdkConfigYYB.pf_key +
                "&pf=" + SdkConfigYYB.pf +
                "&pay_token=" + SdkConfigYYB.payToken +
                "&zoneid=" + "1" +
                "&amt=" + payMoney +
                "&appid=" + SdkConfigYYB.offerId +
                "&loginway=" + loginway +
                "&game_type=" + gameType +
                "&pay_type=" + SdkConfigYYB.PAYTYPE +
                "&mode="+ SdkConfigYYB.MODE;
    }


    /**
     * Receives every YSDK pay result for this adapter. When ret.ret is 0, payState separates
     * success, cancel and other outcomes; otherwise ret.flag decides. Every branch except the
     * login-expired one reports to callback and then clears callback and activity, so a later
     * notification cannot reach the old caller.
     */
    private final PayListener payListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
            YLog.i(TAG, "OnPayNotify 用户支付信息：" + ret.toString());
            if (ret.ret == 0) {// 成功
                int payState = ret.payState;
                switch (payState) {
                    case 0:// 用户支付成功
                        // Virtual-currency payments are confirmed with the server first; item
                        // purchases report success at once.
                        if (needVerifyOrder(null)) {
                            // The fields are cleared only inside these callbacks, after the server
                            // answers, so a second pay started in between would replace the
                            // callback this verification reports to.
                            orderVerify(orderId, new HttpYodo1Listener() {
                                @Override
                                public void onSuccess(final int errorCode, final String msg, JSONObject ext) {
                                    YLog.i("onSucceed verifyOrder = " + ext);
                                    try {
                                        // A missing status gives an empty string and lands in the
                                        // 203 branch; a null ext throws, and the catch below also
                                        // reports 203.
                                        String status = ext.optString("status");
                                        if (String.valueOf(errorCode).equals("0")) {
                                            // Only error code 0 with status 3, 4 or 7 counts as
                                            // verified and reports 1, 0; every other combination,
                                            // including code 10, reports 203 with the server
                                            // message.
                                            if ("3".equals(status) || "4".equals(status) || "7".equals(status)) {
                                                if (callback != null) {
                                                    callback.onResult(1, 0, "");
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onResult(203, 203, msg);
                                                }
                                            }
                                        } else if(String.valueOf(errorCode).equals("10")){
                                            if(callback != null){
                                                callback.onResult(203, 203, msg);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onResult(203, 203, msg);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception while reading the response is reported as
                                        // a failed verification.
                                        YLog.i(TAG, e);
                                        if (callback != null) {
                                            callback.onResult(203, 203, msg);
                                        }
                                    }
                                    // Cleared after every branch of the reply, so one result
                                    // reaches the caller.
                                    callback = null;
                                    activity = null;
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    YLog.i("onFailed verifyOrder errorCode= " + errorCode + " msg:" + msg);
                                    if (callback != null) {
                                        callback.onResult(203, 203, msg);
                                    }
                                    callback = null;
                                    activity = null;
                                }
                            });
                        } else {
                            // Item purchases report success straight from the YSDK result.
                            if (callback != null) {
                                callback.onResult(1, 0, "");
                            }
                            callback = null;
                            activity = null;
                        }
                        break;
                    // A cancel reports code 2, with payState as the second value.
                    case 1:// 用户取消支付
                        YLog.i(TAG, "用户取消支付：" + ret);
                        if (callback != null) {
                            callback.onResult(2, payState, ret.toString());
                        }
                        callback = null;
                        activity = null;
                        break;
                    // Any other payState is reported with code 0 and the raw result text.
                    default:// 用户支付出现异常
                        YLog.i(TAG, "支付异常" + ret);
                        if (callback != null) {
                            callback.onResult(0, payState, ret.toString());
                        }
                        callback = null;
                        activity = null;
                        break;
                }
            } else {
                // With a nonzero ret.ret, flags 1001, 2002, 2003 and 4001 are treated as a cancel,
                // 3100 and 3101 as an expired login, and all others as an error reported with code
                // 0.
                switch (ret.flag) {
                    case 1001:
                    case 2002:
                    case 2003:
                    case 4001:
                        YLog.i(TAG, "用户取消支付：" + ret);
                        if (callback != null) {
                            callback.onResult(2, ret.flag, ret.toString());
                        }
                        callback = null;
                        activity = null;
                        break;
                    case 3100://登录态过期，请重新登录
                    case 3101:
                        // No result is sent and callback stays set, so the caller receives nothing
                        // for this payment once login is started.
                        YLog.i(TAG, "登录态过期，请重新登录：" + ret);
                        // 调起Yodo1 登录方式
                        callLogin(activity);
                        break;
                    default:
                        YLog.i(TAG, "支付异常" + ret);
                        if (callback != null) {
                            callback.onResult(0, ret.flag, ret.toString());
                        }
                        callback = null;
                        activity = null;
                        break;
                }
            }
        }
    };


    /**
     * Calls Yodo1AccountHelper.getInstance().login(activity, false, 0, "") by reflection; if the
     * class or method cannot be found, or the call throws, the exception is only logged.
     */
    public void callLogin(Activity activity) {
        // 调起Yodo1 登录方式
        try {
            Class cls = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
            // getDeclaredMethod also finds a non-public login, but invoking an inaccessible one
            // throws, which the catch logs.
            Method method = cls.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class);
            Object object = cls.getMethod("getInstance").invoke(null);
            method.invoke(object, activity, false, 0, "");
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * Posts the order to the server's sync URL and leaves the reply to the listener; used both for
     * a live virtual payment and for each missed order.
     */
    private void orderVerify(String orderId, HttpYodo1Listener listener) {
        String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        // The signature is the MD5 of the literal payment followed by the order id.
        String sign = YEncodeUtil.MD5Encode("payment" + orderId);
        String platform = SdkConfigYYB.platform == 1 ? "qq" : "wechat";
        // The body has the shape
        // {"data":{"orderid":…,"needSyncToServer":true,"extra":{"platform":…}},"sign":…}.
        JSONObject submitJson = new JSONObject();
        JSONObject jsonData = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            jsonData.put("orderid", orderId);
            jsonData.put("needSyncToServer", true);
            extra.put("platform", platform);
            jsonData.put("extra", extra);
            submitJson.put("data", jsonData);
            submitJson.put("sign", sign);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        // If a put failed, the partly built object is still sent.
        String str = submitJson.toString();
        YLog.i(TAG, " submit str=" + str + " url:" + url);
        Yodo1HttpManage.getInstance().post(url, str, listener);
    }


    // 补单，可能有时候丢失了某个订单信息，需要补单上去
    @Override
    public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback channelSDKRequestProductCallback) {
        // Returns true only when saved orders exist and a callback was given. The callback then
        // receives 1 with the verified orders, or 0 with an empty list, after every saved order
        // has been checked. With no saved orders or a null callback it returns false and nothing
        // is sent.
        YLog.i(TAG, "queryMissOrder activity:" + activity + " callback:" + channelSDKRequestProductCallback);
        List<ChannelPayInfo> missOrderList = getMissedFids(activity);
        // Filled by verifyMissOrder as the server accepts orders, so it is still empty when logged
        // below.
        final List<ChannelPayInfo> verifiedMissOrderList = new ArrayList<>();
        YLog.i(TAG, "queryMissOrder 丢单:" + missOrderList.size() + " 补单:" + verifiedMissOrderList.size());
        if (!missOrderList.isEmpty() && channelSDKRequestProductCallback != null) {
            //需要补单
            verifyMissOrder(missOrderList, 0, verifiedMissOrderList, new HttpYodo1Listener() {
                @Override
                public void onSuccess(int code, String msg, JSONObject jsonObject) {
                    YLog.i(TAG, "queryMissOrder queryMissOrder onSuccess verifiedMissOrder:" + verifiedMissOrderList.size());
                    // After the last order verifyMissOrder ends through onSuccess; onFailure is
                    // reached only for an index past the end. Both report the same way.
                    channelSDKRequestProductCallback.onResult(verifiedMissOrderList.isEmpty() ? 0 : 1, verifiedMissOrderList);
                }

                @Override
                public void onFailure(int code, String msg) {
                    YLog.i(TAG, "queryMissOrder queryMissOrder onFailure verifiedMissOrder:" + verifiedMissOrderList.size());
                    channelSDKRequestProductCallback.onResult(verifiedMissOrderList.isEmpty() ? 0 : 1, verifiedMissOrderList);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks orders one at a time by recursing from each server reply, so requests never overlap
     * and the list is shared without locking. A failed request or an unaccepted status just moves
     * on to the next order. For three orders the calls run with index 0, 1 and 2, and the reply
     * for index 2 ends the chain with onSuccess.
     */
    private void  verifyMissOrder(final List<ChannelPayInfo> missOrderList, final int index, final List<ChannelPayInfo> verifiedMissOrderList, final HttpYodo1Listener httpYodo1Listener) {
        YLog.i(TAG, "queryMissOrder 补单:" + index + " 补单:" + verifiedMissOrderList.size());
        // Guard for an index past the end, reported through onFailure.
        if (index >= missOrderList.size()) {
            httpYodo1Listener.onFailure(0, "index out of size");
            return;
        }
        final ChannelPayInfo payInfo = missOrderList.get(index);
        final String orderId = payInfo.getOrderId();
        orderVerify(orderId, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject ext) {
                YLog.i(TAG, "verifyMissOrder onSuccess orderId:" + orderId +" code:" + code + " msg:" + msg);
                try {
                    String status = ext.optString("status");
                    if (String.valueOf(code).equals("0")) {
                        // Same acceptance rule as a live verification: code 0 and status 3, 4 or
                        // 7.
                        if ("3".equals(status) || "4".equals(status) || "7".equals(status)) {
                            verifiedMissOrderList.add(payInfo);
                            YLog.i(TAG, "verifyMissOrder onSuccess orderId:" + orderId +" orderVerified");
                        }else {
                            YLog.i(TAG, "verifyMissOrder onSuccess orderId:" + orderId +" orderNotVerified1");
                        }
                    }else {
                        YLog.i(TAG, "verifyMissOrder onSuccess orderId:" + orderId +" orderNotVerified2");
                    }
                } catch (Exception e) {
                    YLog.i(TAG, e);
                    YLog.i(TAG, "verifyMissOrder onSuccess orderId:" + orderId +" orderNotVerified3");
                }
                if (index + 1 >= missOrderList.size()) {
                    httpYodo1Listener.onSuccess(0, "verify all product", null);
                } else {
                    verifyMissOrder(missOrderList, index + 1, verifiedMissOrderList, httpYodo1Listener);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                YLog.i(TAG, "verifyMissOrder onFailure orderId:" + orderId +" code:" + errorCode + " msg:" + msg);
                // A network failure on the last order still ends the chain with onSuccess, so the
                // caller gets the orders verified so far.
                if (index + 1 >= missOrderList.size()) {
                    httpYodo1Listener.onSuccess(0, "verify all product", null);
                } else {
                    verifyMissOrder(missOrderList, index + 1, verifiedMissOrderList, httpYodo1Listener);
                }
            }
        });
    }

    /**
     * Reads the JSON array stored under MissOrderProductData and turns each element into the
     * factory's ProductData for its productId, with order id, pay time, extras and discount set
     * from the element.
     */
    private List<ChannelPayInfo> getMissedFids(Activity activity) {
        final String key = "MissOrderProductData";
        String orderIdsStr = YSharedPreferences.getString(activity, key);
        YLog.i(TAG, "getMissedFids 获取丢失信息:" + orderIdsStr);
        final List<ChannelPayInfo> payInfos = new ArrayList<>();
        try {
            // A missing or empty stored string yields an empty list.
            if (!TextUtils.isEmpty(orderIdsStr)) {
                JSONArray productArray = new JSONArray(orderIdsStr);
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject jsonObject = productArray.getJSONObject(i);
                    final String productId = jsonObject.optString("productId");

                    ProductData productData = Yodo1ProductFactory.getInstance().getProductData(productId);

                    String orderId = jsonObject.optString("orderId");
                    productData.setOrderId(orderId);

                    long paytime = jsonObject.optLong("paytime");
                    productData.setPaytime(paytime);

                    String extras = jsonObject.optString("extras");
                    productData.setExtra(extras);

                    // optDouble returns NaN when discount is absent.
                    double discount = jsonObject.optDouble("discount");
                    productData.setDiscount(discount);
                    payInfos.add(productData);
                }
            }
            YLog.i(TAG, "getMissedFids 获取丢失信息:" + payInfos.size());
        } catch (Exception e) {
            // An exception on any entry ends the loop; entries added before it are still returned.
            YLog.i(TAG, e);
        }
        return payInfos;
    }
}
