package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.test.HostTest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.api.YSDKTestControl;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class YYBChannelTest extends HostTest {
    /**
     * Entries read "code error", for example "0 2". A test clears the list before the step whose
     * result it asserts, so older payments do not show up in that assertion.
     */
    private final List<String> results = new ArrayList<>();

    private void pay(PayAdapterYYB adapter, String orderId) throws InterruptedException {
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId(orderId);
        info.setProductId("gems");
        info.setProductPrice(6);
        adapter.pay(activity, info, null, "", Yodo1OpsUser.getInstance().getUser(),
                (code, error, msg) -> results.add(code + " " + error));
        // Waits only for a first entry, so it returns at once if results is already non-empty.
        // This happens on the second pay in queryMissOrderKeepsOnlyPaidOrders.
        await(() -> !results.isEmpty());
    }

    @Test
    public void lifecycleHooksSetUpYSDKFromBasicConfig() {
        BasicAdapterYYB basic = new BasicAdapterYYB();
        basic.onActivityCreate(activity);
        assertTrue(YSDKApi.inited);
        assertEquals("ysdktest", SdkConfigYYB.MODE);
        assertEquals("virtual", SdkConfigYYB.PAYTYPE);
        assertTrue(SdkConfigYYB.ONLINE_NETWORK);
        basic.onActivityResume(activity);
        assertTrue(YSDKApi.debugIconShown);
        basic.onSplashCreate(activity);
        assertEquals("com.drateno.example.GameActivity", YSDKApi.mainActivity);
    }

    @Test
    public void staticLogoutEndsTheUserCenterSession() throws Exception {
        login(LoginType.Device, "");
        BasicAdapterYYB.logout(activity);
        assertEquals("[login Device Success, logout Success 0]", events.toString());
    }

    @Test
    public void unpaidPaymentFailsAndPaidOneIsVerifiedByServer() throws Exception {
        new BasicAdapterYYB().onActivityCreate(activity);
        PayAdapterYYB adapter = new PayAdapterYYB();
        assertTrue(adapter.needVerifyOrder(activity));
        pay(adapter, "order-unpaid");
        assertEquals("[0 2]", results.toString());
        YSDKTestControl.setPaid(true);
        results.clear();
        pay(adapter, "order-paid");
        // With paid on, billing stores "3" and reports payState 0; the callback gives code 1 with
        // error 0.
        assertEquals("[1 0]", results.toString());
        // Each order keeps its own billing status, so the later paid order leaves the unpaid one
        // at "1".
        assertEquals("1", YSDKApi.orderStatus("order-unpaid"));
    }

    @Test
    public void queryMissOrderKeepsOnlyPaidOrders() throws Exception {
        new BasicAdapterYYB().onActivityCreate(activity);
        PayAdapterYYB adapter = new PayAdapterYYB();
        // Nothing is stored under MissOrderProductData yet, so queryMissOrder returns false and
        // the callback is not reached.
        assertFalse(adapter.queryMissOrder(activity, (code, list) -> results.add("called")));
        YSDKTestControl.setPaid(true);
        pay(adapter, "miss-paid");
        YSDKTestControl.setPaid(false);
        pay(adapter, "miss-unpaid");
        results.clear();
        // Three orders: miss-paid billed as "3", miss-unpaid billed as "1", and miss-unknown,
        // which billing never saw, so orderStatus gives null for it.
        YSharedPreferences.put(activity, "MissOrderProductData", "[{\"productId\":\"gems\",\"orderId\":\"miss-paid\"},"
                + "{\"productId\":\"gems\",\"orderId\":\"miss-unpaid\"},{\"productId\":\"gems\",\"orderId\":\"miss-unknown\"}]");
        List<ChannelPayInfo> found = new ArrayList<>();
        assertTrue(adapter.queryMissOrder(activity, (code, list) -> { results.add("" + code); found.addAll(list); }));
        await(() -> !results.isEmpty());
        // One callback with code 1 carries only miss-paid; the unpaid and unknown orders are left
        // out of the list.
        assertEquals("[1]", results.toString());
        assertEquals(1, found.size());
        assertEquals("miss-paid", found.get(0).getOrderId());
    }
}
