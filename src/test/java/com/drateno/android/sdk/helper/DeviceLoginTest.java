package com.drateno.android.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.stubs.UserCenterServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    @Test
    public void deviceLoginStoresUidAndToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Builder.getInstance().init(activity, "appkey");
        UserCenterServer.start();
        final List<String> results = new ArrayList<>();
        Yodo1AccountHelper.getInstance().setAccountListener2(new Yodo1AccountListener() {
            public void onLogin(LoginType type, ResultCode code, int error) { results.add(type + " " + code); }
            public void onSwitchAccount(LoginType type, ResultCode code, int error) {}
            public void onLogout(ResultCode code, int error) {}
            public void onRegist(ResultCode code, int error) {}
        });
        Yodo1AccountHelper.getInstance().login2(activity, false, LoginType.Device, "");
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[Device Success]", results.toString());
        assertFalse(Yodo1OpsUser.getInstance().getUser().getOpsUid().isEmpty());
        assertFalse(Yodo1OpsUser.getInstance().getUser().getOpsToken().isEmpty());
    }
}
