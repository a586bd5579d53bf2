/*
 * Test outcomes are read from events, a list of strings that the account listener builds from each
 * callback. Examples are "login Device Success" and "logout Success 0". Before every test the
 * shared singletons and static switches are reset, so no state carries over between tests. Work
 * that runs on a worker thread, such as an HTTP reply, finishes on the main looper, which
 * Robolectric does not run by itself. For this reason every wait goes through await, which runs
 * the looper while it checks a condition.
 */
package com.drateno.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.stubs.UserCenterServer;
import com.tencent.ysdk.api.YSDKTestControl;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Host side for the tests: an activity, the SDK set going, the server stand-in, a recording account listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Activity activity;
    protected Yodo1AccountHelper helper;
    /**
     * Switch events also carry the error, register events carry only the code, and login events
     * carry the type and code.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Builder.getInstance().init(activity, "appkey");
        // start() builds the HTTP server once per JVM and reuses it. On every call it writes
        // drateno_ops_url again, so the SDK set up in the line above sends its requests to this
        // port.
        UserCenterServer.start();
        // These static switches and the singleton's user would otherwise keep values from the
        // previous test.
        YSDKTestControl.setPaid(false);
        YSDKTestControl.setCancelLogin(false);
        Yodo1OpsUser.getInstance().setUser(null);
        helper = Yodo1AccountHelper.getInstance();
        helper.setAccountListener2(new Yodo1AccountListener() {
            public void onLogin(LoginType type, ResultCode code, int error) { events.add("login " + type + " " + code); }
            public void onSwitchAccount(LoginType type, ResultCode code, int error) { events.add("switch " + type + " " + code + " " + error); }
            public void onLogout(ResultCode code, int error) { events.add("logout " + code + " " + error); }
            public void onRegist(ResultCode code, int error) { events.add("regist " + code); }
        });
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from a worker thread). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms each, roughly 5 seconds. On timeout it returns
        // without failing, so the caller's assertion reports the problem.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop can end as soon as the condition holds. This final idle still runs any tasks
        // that were posted in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void awaitEvents(int count) throws InterruptedException {
        await(() -> events.size() >= count);
    }

    protected void login(LoginType type, String extra) throws InterruptedException {
        // Counting from the current size keeps older events from ending the wait. Any one new
        // event ends it, a failed or cancelled login included.
        int before = events.size();
        helper.login2(activity, false, type, extra);
        awaitEvents(before + 1);
    }
}
